/*
 * Screen where the user enters a one-time code and it is checked against the code passed in the
 * launching Intent. onCreate styles the action and status bars, binds the views and reads the
 * "number" and "OTP" extras. The verify button runs validate, which on a match starts
 * EnterPassword with the same number. The resend link runs PhoneVerification in the background,
 * which calls the web service for that number while a progress dialog is shown.
 */
package com.jalrizo.gloco;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrizo.gloco.Api.WebService;

public class PasswordVerification extends AppCompatActivity {

    ImageView imageView;
    EditText otp_code;
    TextView textView,resend;
    Button verify;
    String  mobileNumber,editOTP,OTP;
    SharedPreferences sp;
    TextView textView1;
    /**
     * Sent along with the web service call that this screen makes.
     */
    String  serviceToken = "YOUR_SERVICE_TOKEN";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_verification);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#36465d")));
        Window window = this.getWindow();

// draw system bar backgrounds and clear FLAG_TRANSLUCENT_STATUS flag:
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

// finally change the color
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.status_bar));
        }
        imageView = (ImageView)findViewById(R.id.password_verification_image);

        otp_code = (EditText) findViewById(R.id.password_v_mobile_no);
        resend = (TextView) findViewById(R.id.password_resend_code);
        verify = (Button)findViewById(R.id.password_verify_button);

        // The extras must be present: getExtras returns null when the Intent carries none, and the
        // next line would then throw.
        Bundle extras = getIntent().getExtras();
        mobileNumber = extras.getString("number");
        // This is the expected code; validate compares the user's input against it after removing
        // double quotes.
        OTP = extras.getString("OTP");

        resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneVerification phoneVerification = new PhoneVerification();
                phoneVerification.execute();
            }
        });

        verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validate();
            }
        });
    }

    /**
     * Runs the resend request off the main thread. onPreExecute and onPostExecute run on the main
     * thread, so the dialog is shown before the call and dismissed after it.
     */
    private class PhoneVerification extends AsyncTask<String, Void, Void>
    {
        String ResposeFromPhoneVerification;
        ProgressDialog progressDialog;


        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(PasswordVerification.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(String... params)
        {
            // Sends the stored phone number to the web service again and keeps the reply in
            // ResposeFromPhoneVerification.
            ResposeFromPhoneVerification = WebService.PhoneVerification(mobileNumber,serviceToken,"PhoneVerification");
            return null;

        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(Void result)
        {
            progressDialog.dismiss();
        }
    }

    private void validate() {

        editOTP = otp_code.getText().toString();
        View focusView = null;
        boolean cancel = false;

        // An empty input is reported first. Otherwise the code must have at least six characters
        // and equal OTP with every double quote removed, so an OTP of "\"123456\"" accepts 123456.
        if (TextUtils.isEmpty(editOTP)) {
            otp_code.setError("OTP should not be empty.");
            focusView = otp_code;
            focusView.requestFocus();
            cancel = true;
        }
        else if (editOTP.length() < 6 || !editOTP.equals(OTP.replace("\"", "")))
        {
            otp_code.setError("Please enter valid OTP");
            focusView = otp_code;
            focusView.requestFocus();
            cancel = true;
        }

        // On failure, focus returns to the code field. On success, EnterPassword opens with the
        // number, and this activity is not finished.
        if (cancel) { focusView.requestFocus();} else
        {
            Intent in =new Intent(PasswordVerification.this,EnterPassword.class);
            in.putExtra("number",mobileNumber);
            startActivity(in);
        }
    }


}
