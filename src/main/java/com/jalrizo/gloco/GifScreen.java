/*
 * Decides at start-up whether to show the intro. PrefManager's first-launch flag sends a returning
 * user straight to SignInActivity. On a first launch the flag is cleared, the intro layout is
 * shown with a coloured status bar, and the screen waits for the button. Both paths finish this
 * activity, so Back does not return to it.
 */
package com.jalrizo.gloco;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

// The intro screen: shown once on the first launch, then goes on to sign-in.
public class GifScreen extends AppCompatActivity {
    PrefManager prefManager;
    Button get_started;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefManager = new PrefManager(this);
        // Returning before setContentView means returning users never have the layout inflated.
        if (!prefManager.isFirstTimeLaunch()) {
            launchSignIn();
            return;
        }
        // Cleared before the user taps, so leaving the intro in any other way also counts as
        // having seen it.
        prefManager.setFirstTimeLaunch(false);
        setContentView(R.layout.activity_gif_screen);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // setStatusBarColor exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.status_bar));
        }

        get_started = (Button) findViewById(R.id.gif_get_started);
        get_started.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchSignIn();
            }
        });
    }

    private void launchSignIn() {
        Intent i = new Intent(GifScreen.this, SignInActivity.class);
        startActivity(i);
        finish();
    }
}
