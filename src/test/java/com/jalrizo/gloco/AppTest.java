package com.jalrizo.gloco;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrizo.gloco.Api.WebService;
import com.jalrizo.gloco.Util.PasswordEncryption;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import standin.ServiceStandIn;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the service stand-in once on a loopback port and points the app's server setting at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final String TOKEN = "YOUR_SERVICE_TOKEN";
    /**
     * Initialised before the static block below, which reads its port; swapping the two would
     * leave SERVER null there.
     */
    static final ServiceStandIn SERVER = ServiceStandIn.start(0);
    static {
        // Set while the class loads, before any test reaches the app's WebService.
        System.setProperty("gloco.server", "127.0.0.1:" + SERVER.port());
    }
    /**
     * A 9-digit start varied by the clock per run; shared by every test in the JVM, so numbers
     * within a run don't repeat.
     */
    private static final AtomicLong NUMBERS = new AtomicLong(900000000L + System.nanoTime() % 90000000L);

    /** A fresh 10-digit mobile number starting with 9, as the contact sync keeps. */
    static String newNumber() {
        // Always 9 followed by nine digits while the counter stays below 1000000000: 912345678
        // gives 9912345678.
        return "9" + NUMBERS.incrementAndGet() % 1000000000L;
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Registers a user through the app's own WebService and returns its id. */
    static String signUp(String first, String number, String password) throws Exception {
        // The surname is always Test, hence names like "Bob Test" in the lists; the password is
        // MD5-hashed as the app sends it.
        String r = WebService.SignUpUser("+91", number, first, "Test", first.toLowerCase() + "@mail.com",
                new PasswordEncryption().md5(password), TOKEN, "SignUpUser");
        // The id comes from the first row of Table; a reply without it throws.
        return new JSONObject(r).getJSONArray("Table").getJSONObject(0).getString("UserId");
    }

    /** Uploads these numbers (+91) as the user's phone contacts, as the Contact screen's sync does. */
    static void addContacts(String userId, String... numbers) throws Exception {
        JSONArray a = new JSONArray();
        // The uploaded name is N followed by the number, not the account's name.
        for (String n : numbers) a.put(new JSONObject().put("countryCode", "+91").put("mobileNumber", n).put("name", "N" + n));
        WebService.AddContacts(userId, a.toString(), TOKEN, "AddContacts");
    }

    /** Stores the preferences that SignInActivity stores after a successful sign-in. */
    static void signedIn(String userId) {
        // Mode 0 is private; commit writes synchronously, so the next screen started reads this
        // user.
        context().getSharedPreferences("ContactShare", 0).edit()
                .putString("logged", "logged").putString("userId", userId).commit();
    }

    /** Holds the app's background tasks, queued one after another, until the latch is opened. */
    static CountDownLatch holdTasks() {
        CountDownLatch open = new CountDownLatch(1);
        // AsyncTask.execute runs tasks one at a time, so every task started after this one waits
        // for the latch.
        new AsyncTask<Void, Void, Void>() {
            @Override protected Void doInBackground(Void... v) {
                // An interrupt also ends the hold.
                try { open.await(); } catch (InterruptedException e) { }
                return null;
            }
        }.execute();
        return open;
    }

    /** Points the app's calls at this service address and returns the one they used. */
    static String url(String to) throws Exception {
        // Reads and sets the private static URL by reflection; pass the returned value back to
        // restore it.
        Field url = WebService.class.getDeclaredField("URL");
        url.setAccessible(true);
        String was = (String) url.get(null);
        url.set(null, to);
        return was;
    }

    /** Counts the adapter's change notices from now on, in the returned array's one element. */
    static int[] changesOf(Adapter adapter) {
        // A one-element array lets the observer increment a count the caller still sees.
        int[] changes = {0};
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override public void onChanged() { changes[0]++; }
        });
        return changes;
    }

    /** Idles the main looper until the condition holds, while background tasks run. */
    static void waitFor(BooleanSupplier condition) {
        // 15 s limit; the looper is idled before each check so results posted by background work
        // are delivered.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            try {
                // Gives background threads time between checks.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(context(), type));
    }

    static Intent nextStarted(Activity activity) {
        // Null when nothing was started; each call takes the intent off the queue.
        return shadowOf(activity).getNextStartedActivity();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
