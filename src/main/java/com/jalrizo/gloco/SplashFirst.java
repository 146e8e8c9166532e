/*
 * Decides the first screen on launch. If the "ContactShare" preferences already hold the "logged"
 * flag, it opens MainActivity. Otherwise, on Android 6.0 (API 23) and later it requests
 * READ_CONTACTS when that permission is missing, or opens GifScreen at once when it is granted.
 * Below API 23 it opens GifScreen after a 3-second wait on a background thread. When a permission
 * result arrives, a grant also leads to GifScreen after 3 seconds, while a denial or an
 * interrupted request shows a toast and finishes the activity.
 */
package com.jalrizo.gloco;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

public class SplashFirst extends AppCompatActivity {
    /**
     * Request code used to match the permission callback to this request.
     */
    private static final int PERMISSIONS_REQUEST_READ_CONTACTS = 0;
    Context context;
    SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash_first);
        sp = getSharedPreferences("ContactShare",MODE_PRIVATE);

        // The "hel" default makes a missing key compare unequal, so a fresh install never counts
        // as signed in.
        if (sp.getString("logged","hel").equals("logged")){
            Intent in = new Intent(this,MainActivity.class);
            in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(in);
        }
       else if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(checkSelfPermission(Manifest.permission.READ_CONTACTS)!= PackageManager.PERMISSION_GRANTED) {
                getPermissionToReadUserContacts();
            } else {
                Intent in = new Intent(SplashFirst.this, GifScreen.class);
                startActivity(in);
            }
       }
        else{
            // The 3000 ms sleep runs on a separate thread so the splash layout keeps drawing
            // during the wait.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(3000);
                        Intent in = new Intent(SplashFirst.this, GifScreen.class);
                        startActivity(in);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                }
            });
            thread.start();
       }
    }
    /**
     * Requests only on API 23 and later and only while the permission is still missing. The answer
     * arrives in onRequestPermissionsResult.
     */
    public void getPermissionToReadUserContacts() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, PERMISSIONS_REQUEST_READ_CONTACTS);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults){

        switch (requestCode) {

            // The switch acts only on request code 0; other codes are ignored.
            case PERMISSIONS_REQUEST_READ_CONTACTS:

                // The result arrays are empty when the request was interrupted
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // After a grant, the permission check inside now passes, so this call requests
                    // nothing further.
                    getPermissionToReadUserContacts();
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(3000);
                                Intent in = new Intent(SplashFirst.this, GifScreen.class);
                                startActivity(in);
                            } catch (InterruptedException ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                    thread.start();
                }
                else {
                    Toast.makeText(this, "Until you grant the permission, we can't display the names", Toast.LENGTH_SHORT).show();
                    // Closing the splash here leaves the app on no further screen when contacts
                    // access is refused.
                    finish();
                }
        }
    }
}
