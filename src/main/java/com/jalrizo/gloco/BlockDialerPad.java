/*
 * Lets the user type a number, shows a toast and sends a block request for that number, then
 * closes the screen. The button click copies the typed text into callInfo and starts BlockContact.
 * BlockContact reads the stored userId and calls the static WebService.BlockUnblockNumber in the
 * background. The screen finishes right away, and no reply is shown.
 */
package com.jalrizo.gloco;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalrizo.gloco.Api.WebService;

public class BlockDialerPad extends AppCompatActivity {
    TextInputEditText block_edit_text;
    Button btnCall_block;
    String callInfo;
    ImageView back_activity_btn;
    SharedPreferences sp;
    SharedPreferences.Editor editor;
    String serviceToken="YOUR_SERVICE_TOKEN";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block_dialer_pad);
        ActionBar actionBar = getSupportActionBar();
        // The screen's own back image stands in for the hidden action bar.
        actionBar.hide();

        block_edit_text =(TextInputEditText)findViewById(R.id.block_edit_text);
        btnCall_block =(Button)findViewById(R.id.btnCall_block);

        btnCall_block.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The text is captured on the UI thread before the task starts, so the background
                // call sees exactly what was typed; empty text is sent as it stands.
                callInfo = block_edit_text.getText().toString();
                Toast.makeText(BlockDialerPad.this, "Contact block"+callInfo,
                        Toast.LENGTH_SHORT).show();
                BlockContact blockContact = new BlockContact();
                blockContact.execute();
                // finish runs at once; the task keeps running after the screen is gone.
                onBackPressed();
            }
        });

        back_activity_btn = (ImageView)findViewById(R.id.back_activity_btn);
        back_activity_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private class BlockContact extends AsyncTask<String, Void, Void> {
        String ResponseFromBlockContact;
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(String... params) {
            sp = getSharedPreferences("ContactShare", Context.MODE_PRIVATE);

            // Every request passes the literal country code "+91" and the "B" argument, whatever
            // number was typed.
            ResponseFromBlockContact = WebService.BlockUnblockNumber(sp.getString("userId",null),callInfo,"+91","B",serviceToken,"BlockUnblockNumber");


            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

        @Override
        protected void onPostExecute(Void result) {
        }
    }
}
