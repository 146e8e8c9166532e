/*
 * Starts password recovery. The user enters a mobile number, validateFields checks its length, and
 * SignUpp sends it to the PhoneVerification web call. Any non-empty reply is treated as the
 * one-time code and passed, together with the number, to PasswordVerification. An empty reply
 * shows a toast instead.
 */
package com.jalrizo.gloco;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrizo.gloco.Api.WebService;

public class ForgotPassword extends AppCompatActivity {
    TextView textView;
    EditText editText;
    /**
     * Read in validateFields, then used again by the task and by the next screen.
     */
    String mobileNumber;
    ImageView imageView;
    Button submit;
    /**
     * Sent with the PhoneVerification call.
     */
    String serviceToken = "SERVICE_TOKEN_PLACEHOLDER";
    SharedPreferences sp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        editText = (EditText)findViewById(R.id.mobile_no);
        textView = (TextView)findViewById(R.id.t5);
        imageView = (ImageView)findViewById(R.id.signup_image);
        submit = (Button)findViewById(R.id.button2);

        //action bar
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {

            // Colouring the status bar needs Lollipop, so all of these window changes sit inside
            // the version check.
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.status_bar));
        }



        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateFields();
            }
        });
    }
    private void validateFields() {



        boolean cancel = false;
        View focusView = null;



        mobileNumber = editText.getText().toString();


        if (mobileNumber.equals(null)) {
            editText.setError("Please enter mobile number.");
            focusView = editText;
            focusView.requestFocus();
            cancel = true;
        } else if (mobileNumber.length() < 10) {
            editText.setError("Please enter valid mobile number.");
            focusView = editText;
            focusView.requestFocus();
            cancel = true;
        }



        if (cancel) {
            focusView.requestFocus();
        } else {

            SignUpp signUpp = new SignUpp();
            signUpp.execute();

        }
    }

    private class SignUpp extends AsyncTask<String,Void,Void> {

        String ResposeFromSignUp;
        ProgressDialog progressDialog;
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(ForgotPassword.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.show();
        }

        protected void onProgressUpdate(Void... values) {
        }

        protected Void doInBackground(String... params) {
            // Runs off the UI thread because it is a network call; the reply is handled in
            // onPostExecute.
            ResposeFromSignUp = WebService.PhoneVerification(mobileNumber, serviceToken, "PhoneVerification");
            return null;
        }

        protected void onPostExecute(Void result) {

            try {
                String OTP = ResposeFromSignUp;

                // The reply itself is taken as the code, and any non-empty text moves on to the
                // next screen.
                if (OTP.length() > 0) {

                    Intent in = new Intent(ForgotPassword.this, PasswordVerification.class);
                    // PasswordVerification reads both of these extras.
                    in.putExtra("number", mobileNumber);
                    in.putExtra("OTP", OTP);
                    startActivity(in);

                } else {
                    Toast.makeText(ForgotPassword.this, "Phone Number not valid !", Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                // A null reply ends up here; the dialog is still dismissed below.
                e.printStackTrace();
            }

            progressDialog.dismiss();
        }
    }

}
