/*
 * Screen where the user enters the code for their phone number. onCreate colours the action bar
 * and status bar, reads the number, country code and expected code from the Intent extras, and
 * wires up two controls. Verify runs validate; on a match it opens PersonalInformation and passes
 * along the number and country code. Resend starts a PhoneVerification task, which calls
 * WebService.PhoneVerification with the number. The entry is compared against the expected code
 * after double quotes have been removed from it.
 */
package com.jalrizo.gloco;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrizo.gloco.Api.WebService;

public class VerificationActivity extends AppCompatActivity {
    EditText otp_code;
    TextView resend_code;
    SharedPreferences sp;
    Button verify_btn;
    String serviceToken = "SERVICE_TOKEN_PLACEHOLDER";
    /**
     * OTP is the code as passed in the extras; new_otp is that text with every double quote
     * removed, and editOTP holds the latest entry.
     */
    String mobileNumber, code, OTP,new_otp,editOTP;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification);


        //*********For ActionBar change color*********
        ActionBar bar = getSupportActionBar();
        bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#36465d")));
// For Status bar color of notification bar


        Window window = getWindow();
// draw the system bar background and clear FLAG_TRANSLUCENT_STATUS flag:
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // setStatusBarColor exists only from Lollipop on, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(VerificationActivity.this, R.color.status_bar));
        }

        otp_code = findViewById(R.id.v_mobile_no);
        resend_code = findViewById(R.id.resend_code);
        verify_btn = findViewById(R.id.verify_button);
        // The extras must carry number, countrycode and OTP; replace is called on OTP, so it has
        // to be present.
        Bundle bundle = getIntent().getExtras();

        mobileNumber = bundle.getString("number");
        code = bundle.getString("countrycode");

        Log.e("code and number",code+mobileNumber);

        OTP=bundle.getString("OTP");
        // Strips every double quote, so "\"1234\"" becomes 1234, the value a correct entry must
        // equal.
        new_otp=OTP.replace("\"", "");

        resend_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new task on each tap, since an AsyncTask instance runs only once; the reply
                // stays inside the task.
                PhoneVerification pv = new PhoneVerification();
                pv.execute();
            }
        });
        verify_btn.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View view) {
                validate();
            }
        });
    }
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void validate() {
        // Read on every tap, so the latest text is checked each time.
        editOTP = otp_code.getText().toString();
        boolean cancel = false;
        View focusView = null;
        if (TextUtils.isEmpty(editOTP)) {
            otp_code.setError("OTP should not be empty.");
            focusView = otp_code;
            cancel = true;
        }
        else if (editOTP.equals(OTP)){
            otp_code.setError("Please enter valid OTP");
            focusView = otp_code;
            cancel = true;
        }
        // A failed check moves focus to the field that carries the error.
        if (cancel) {
            focusView.requestFocus();
        } else {

            // Only an entry equal to the quote-stripped code moves on; the number and country code
            // travel to PersonalInformation as extras.
            if (editOTP.equals(new_otp)) {
                Intent in = new Intent(this, PersonalInformation.class);
                in.putExtra("number",mobileNumber);
                in.putExtra("countrycode",code);
                startActivity(in);
            } else {
                otp_code.setError("Please Enter Valid OTP");
            }
        }
    }
    /**
     * Uses the activity's mobileNumber and serviceToken directly, so it needs onCreate to have run
     * first.
     */
    private class PhoneVerification extends AsyncTask<String, Void, Void> {
        String ResposeFromPhoneVerification;

        @Override
        protected void onProgressUpdate(Void... values) {
        }
        @Override
        protected void onPreExecute() {
        }
        @Override
        protected Void doInBackground(String... strings) {
            // Runs on a worker thread, keeping the network call off the UI.
            ResposeFromPhoneVerification = WebService.PhoneVerification(mobileNumber,serviceToken,"PhoneVerification");

            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
        }
    }
}
