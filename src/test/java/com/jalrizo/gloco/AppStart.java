package com.jalrizo.gloco;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: starts the app in its host here, Robolectric, from the manifest's
 * launcher intent, grants what the user would grant (contacts), follows the screens the app starts
 * and prints the name of each. Run with -Dgloco.server=host:port pointing at the service stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /**
     * Each pass starts one screen, then idles the main looper every 50 ms for up to 5 s until that
     * screen starts another; it ends when none is started or an intent names no component.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the first screen starts, as a user would have.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (intent != null && intent.getComponent() != null) {
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildActivity(screen, intent).setup();
            System.out.println("screen: " + screen.getSimpleName());
            intent = null;
            for (long end = System.currentTimeMillis() + 5000; intent == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
                shadowOf(Looper.getMainLooper()).idle();
                intent = shadowOf(app).getNextStartedActivity();
            }
        }
    }
}
