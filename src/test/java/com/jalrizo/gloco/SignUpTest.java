/*
 * Walks the sign-up screens in order: choosing a country and number, verifying the SMS code, and
 * entering personal details with a cropped picture. It goes on to picking a free username and
 * ticking skills, including across a filter and screen rotation. Each test prepares its user
 * through WebService or the shared preferences and starts the screen under test. It then checks
 * the next intent started and what the server stored. row lays the RecyclerView out at a fixed
 * size before searching it, so rows exist to click even though no window has measured the list.
 */
package com.jalrizo.gloco;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.jalrizo.gloco.Api.WebService;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignUpTest extends AppTest {

    @Test
    public void signUpVerifiesThePhoneWithTheCodeSent() {
        SignUp signUp = start(SignUp.class);
        Spinner countries = signUp.findViewById(R.id.country_name_spinner);
        // The country list fills in later, so the spinner is searched only once it has an adapter.
        waitFor(() -> countries.getAdapter() != null);
        // Robolectric's stand-in setSelection hands the listener no view; the app's listener uses it.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        try {
            // Selecting United States sets the code field to "+1", which is then passed in the
            // VerificationActivity intent.
            for (int i = 0; i < countries.getCount(); i++)
                if (countries.getItemAtPosition(i).equals("United States")) countries.setSelection(i);
            waitFor(() -> text(signUp.getWindow().getDecorView(), R.id.country_code_tv).equals("+1"));
        } finally {
            // The property is cleared in finally so later tests get the default spinner behaviour
            // again.
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
        String number = newNumber();
        type(signUp, R.id.mobile_sign_up, number);
        click(signUp, R.id.submit_sign_up);
        Intent verify = waitForStarted(signUp, VerificationActivity.class);
        assertEquals("+1", verify.getStringExtra("countrycode"));

        String sms = SERVER.codeSentTo(number);
        // The code is six digits and must not appear in any logged message.
        assertTrue(sms.matches("\\d{6}"));
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains(sms)));
        VerificationActivity verification = start(VerificationActivity.class, verify);
        type(verification, R.id.v_mobile_no, sms);
        click(verification, R.id.verify_button);
        // A correct code moves straight on to PersonalInformation, carrying the number and the
        // country code.
        Intent next = nextStarted(verification);
        assertEquals(PersonalInformation.class.getName(), next.getComponent().getClassName());
        assertEquals(number, next.getStringExtra("number"));
        assertEquals("+1", next.getStringExtra("countrycode"));
    }

    @Test
    public void personalDetailsRegisterTheUserThenUploadThePicture() throws Exception {
        String number = newNumber();
        PersonalInformation info = start(PersonalInformation.class, new Intent(context(), PersonalInformation.class)
                .putExtra("number", number).putExtra("countrycode", "+91"));
        click(info, R.id.user_profile_pic);
        IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        // Started by the activity itself, the request code is 203 with no fragment bits to mask
        // off.
        assertEquals(203, crop.requestCode);

        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        IntentForResult pick = shadowOf(cropper).getNextStartedActivityForResult();
        Uri picked = Uri.parse("content://media/external/images/1");
        // The stream is registered on the cropper's resolver, since the cropper is what opens the
        // picked image.
        shadowOf(cropper.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png(60, 40)));
        shadowOf(cropper).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // The cropper must finish with RESULT_OK, and its result intent is handed back to
        // PersonalInformation as the crop answer.
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        // Clearing the intents started so far leaves the SelectUsername start as the next one that
        // waitForStarted finds.
        shadowOf(info).clearNextStartedActivities();

        type(info, R.id.edittext4, "Asha");
        type(info, R.id.editText, "Rao");
        type(info, R.id.edittext8, "asha@mail.com");
        type(info, R.id.edittext9, "secret1");
        type(info, R.id.edittext10, "secret1");
        click(info, R.id.button9);
        waitForStarted(info, SelectUsername.class);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The upload toast comes after SelectUsername has started, so it is waited for separately.
        assertEquals("Image Uploaded Successfully.", ShadowToast.getTextOfLatestToast());

        // The id saved under "UserId" names the thumbnail the server should now serve; a 200
        // answer shows the picture arrived.
        String userId = context().getSharedPreferences("ContactShare", 0).getString("UserId", null);
        HttpURLConnection image = (HttpURLConnection) new URL("http://" + WebService.HOST + "/img/thumb_" + userId + ".jpg").openConnection();
        assertEquals(200, image.getResponseCode());
        image.disconnect();
    }

    @Test
    public void takenUsernameIsRefused_freeOneGoesOnToSkills() throws Exception {
        String other = signUp("Olga", newNumber(), "secret1");
        String taken = "u" + newNumber();
        WebService.AddUsername(other, taken, TOKEN, "AddUsername");
        // Olga holds the username first. Ravi's id is then stored so that SelectUsername acts for
        // him.
        signedUp(signUp("Ravi", newNumber(), "secret1"));

        SelectUsername select = start(SelectUsername.class);
        View message = select.findViewById(R.id.username_msg);
        type(select, R.id.edit_username, taken);
        click(select, R.id.button3);
        // A taken name shows the message and starts nothing.
        waitFor(() -> message.getVisibility() == View.VISIBLE);
        assertEquals("This username is not available", text(select.getWindow().getDecorView(), R.id.username_msg));
        assertNull(nextStarted(select));

        type(select, R.id.edit_username, "u" + newNumber());
        click(select, R.id.button3);
        waitForStarted(select, SelectSkills.class);
    }

    @Test
    public void skillsSentAreTheTickedOnes_includingOneTickedInTheFilteredList() throws Exception {
        String userId = signUp("Mira", newNumber(), "secret1");
        signedUp(userId);
        SelectSkills skills = start(SelectSkills.class);
        RecyclerView list = skills.findViewById(R.id.select_skills_recyclerview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // Java stays ticked, while Android is ticked and then unticked.
        row(list, "Java").performClick();
        row(list, "Android").performClick();
        row(list, "Android").performClick();
        // The filter "PHOTO" leaves the single row Photography, so matching ignores case.
        type(skills, R.id.editskills, "PHOTO");
        assertEquals(1, list.getAdapter().getItemCount());
        row(list, "Photography").performClick();
        // The tick is checked on a fresh lookup, after the list has been laid out again.
        assertTrue(((CheckBox) row(list, "Photography").findViewById(R.id.cbSelected_care_about)).isChecked());

        click(skills, R.id.skillsnext_skills);
        waitForStarted(skills, SignInActivity.class);
        JSONArray sent = new JSONObject(WebService.GetProfile(userId, "1", TOKEN, "GetProfile")).getJSONArray("Table2");
        // The server holds Java and Photography, the ticks made outside and inside the filter, in
        // the order they were made.
        assertEquals(2, sent.length());
        assertEquals("Java", sent.getJSONObject(0).getString("SkillName"));
        assertEquals("Photography", sent.getJSONObject(1).getString("SkillName"));
    }

    @Test
    public void pickedSkillsOutliveRotation_evenOneBeforeTheListLoads() throws Exception {
        String userId = signUp("Nia", newNumber(), "secret1");
        signedUp(userId);
        CountDownLatch held = holdTasks(); // the list comes only after the first rotation
        // The activity is set up and recreated before the held tasks are released, so the first
        // list load lands on the recreated screen.
        ActivityController<SelectSkills> screen = Robolectric.buildActivity(SelectSkills.class).setup().recreate();
        held.countDown();
        RecyclerView list = screen.get().findViewById(R.id.select_skills_recyclerview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        int all = list.getAdapter().getItemCount();
        row(list, "Java").performClick();

        // A second rotation follows after Java is ticked: the list loads again and the pick must
        // survive.
        SelectSkills skills = screen.recreate().get();
        RecyclerView again = skills.findViewById(R.id.select_skills_recyclerview);
        CountDownLatch loaded = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(loaded::countDown); // runs once the list is loaded again
        waitFor(() -> loaded.getCount() == 0);
        waitFor(() -> true);
        // The reloaded list has as many skills as before, and a single label, the one for Java, is
        // shown.
        assertEquals(all, again.getAdapter().getItemCount());
        assertEquals(1, ((android.view.ViewGroup) skills.findViewById(R.id.label_view_skill)).getChildCount());
        click(skills, R.id.skillsnext_skills);
        waitForStarted(skills, SignInActivity.class);
        JSONArray sent = new JSONObject(WebService.GetProfile(userId, "1", TOKEN, "GetProfile")).getJSONArray("Table2");
        assertEquals(1, sent.length());
        assertEquals("Java", sent.getJSONObject(0).getString("SkillName"));
        Parcel parcel = Parcel.obtain(); // as when the process is ended and the picks restored
        new ModelSkills("Java", 7, true).writeToParcel(parcel, 0);
        // The read position must go back to the start, or createFromParcel reads past the written
        // data.
        parcel.setDataPosition(0);
        // The skill id survives the parcel round trip.
        assertEquals(7, ModelSkills.CREATOR.createFromParcel(parcel).getSkillsId());
    }

    /** Stores the preference PersonalInformation stores after SignUpUser answered. */
    private static void signedUp(String userId) {
        // commit writes synchronously, so the preference is already stored when the next screen
        // starts.
        context().getSharedPreferences("ContactShare", 0).edit().putString("UserId", userId).commit();
    }

    private static Intent waitForStarted(Activity activity, Class<?> next) {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = nextStarted(activity)) != null);
        assertEquals(next.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    private static View row(RecyclerView list, String name) {
        // An exact 480 by 4000 size gives the RecyclerView room to create its rows. Layout runs on
        // every call, so the rows reflect the adapter after a filter.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        // The first row showing the name is returned; if there is none, an AssertionError is
        // thrown.
        for (int i = 0; i < list.getChildCount(); i++)
            if (text(list.getChildAt(i), R.id.person_name_care_about).equals(name)) return list.getChildAt(i);
        throw new AssertionError("no row " + name);
    }

    private static byte[] png(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A bitmap filled with one colour is encoded as PNG; the quality argument is ignored for
        // the lossless PNG format.
        bitmap.eraseColor(Color.rgb(230, 126, 34));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
