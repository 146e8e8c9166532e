/*
 * Follows the splash screen's routing. With contacts permission granted, a first launch goes
 * through the intro to sign-in. A denied permission closes the splash, and a stored sign-in goes
 * straight to the main screen.
 */
package com.jalrizo.gloco;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTest {

    @Test
    public void firstLaunchShowsIntroThenSignIn_laterLaunchSkipsIntro() {
        // Granting contacts access up front lets the splash move on instead of waiting for a
        // permission answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        SplashFirst splash = start(SplashFirst.class);
        Intent intro = nextStarted(splash);
        assertEquals(GifScreen.class.getName(), intro.getComponent().getClassName());

        GifScreen gif = start(GifScreen.class, intro);
        click(gif, R.id.gif_get_started);
        assertEquals(SignInActivity.class.getName(), nextStarted(gif).getComponent().getClassName());

        // A second intro start goes directly to sign-in, so the get-started press above must have
        // been remembered.
        GifScreen again = start(GifScreen.class);
        assertEquals(SignInActivity.class.getName(), nextStarted(again).getComponent().getClassName());
    }

    @Test
    public void deniedContactsLeaveTheSplash() {
        SplashFirst splash = start(SplashFirst.class);
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        // Answers the splash's own permission request with a denial, using exactly the permissions
        // it asked for.
        splash.onRequestPermissionsResult(0, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(splash.isFinishing());
    }

    @Test
    public void signedInLaunchGoesToMain() {
        signedIn("1");
        SplashFirst splash = start(SplashFirst.class);
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }
}
