package com.jalrizo.gloco;

import android.Manifest;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTest {

    @Test
    public void firstLaunchShowsIntroThenSignIn_laterLaunchSkipsIntro() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        SplashFirst splash = start(SplashFirst.class);
        Intent intro = nextStarted(splash);
        assertEquals(GifScreen.class.getName(), intro.getComponent().getClassName());

        GifScreen gif = start(GifScreen.class, intro);
        click(gif, R.id.gif_get_started);
        assertEquals(SignInActivity.class.getName(), nextStarted(gif).getComponent().getClassName());

        GifScreen again = start(GifScreen.class);
        assertEquals(SignInActivity.class.getName(), nextStarted(again).getComponent().getClassName());
    }

    @Test
    public void signedInLaunchGoesToMain() {
        signedIn("1");
        SplashFirst splash = start(SplashFirst.class);
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }
}
