/*
 * Starts a phone-number sign-up. On creation, a background task fetches the country list from
 * WebService.GetCountryCode and fills a spinner. Picking a country writes the matching dialling
 * code into a disabled text view. Submit copies the number, country name and shown code into
 * fields, validates them, and if valid runs SignUpp, which calls WebService.PhoneVerification. A
 * non-empty reply is treated as the one-time code and sent with the number and code to
 * VerificationActivity; an empty reply shows a toast instead. The country names and codes are kept
 * in two parallel lists, so a spinner position indexes both.
 */
package com.jalrizo.gloco;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrizo.gloco.Api.WebService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SignUp extends AppCompatActivity {
    EditText mobile_sign_up;
    Button submit_sign_up;
    TextView sign_up_active,country_code_tv;
    /**
     * Parallel lists filled in the same loop, so index i of one always matches index i of the
     * other.
     */
    ArrayList<String> country_name_all,country_code_all ;
    String mobileNumber,country_name,county_code;
    private Spinner countryNameSpinner;
    SharedPreferences sp;
    String serviceToken = "SERVICE_TOKEN_PLACEHOLDER";

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        // Assumes the activity theme provides a support action bar; the next call dereferences it
        // directly.
        ActionBar bar = getSupportActionBar();
        country_name_all = new ArrayList<String>();
        country_code_all = new ArrayList<String>();

        bar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.actionbar)));
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.status_bar));
        }

        // Started before the views below are looked up. This works because onPostExecute is posted
        // to the main thread, so it cannot run until onCreate has returned and countryNameSpinner
        // and country_code_tv are set.
        GetCountryCode getCountryCode = new GetCountryCode();
        getCountryCode.execute();

        countryNameSpinner = (Spinner) findViewById(R.id.country_name_spinner);
        country_code_tv=(TextView)findViewById(R.id.country_code_tv);
        mobile_sign_up=(EditText)findViewById(R.id.mobile_sign_up);
        submit_sign_up=(Button)findViewById(R.id.submit_sign_up);
        sign_up_active=(TextView)findViewById(R.id.sign_up_active);
        // Disabled so the code can only come from the spinner selection handler, not from typing.
        country_code_tv.setEnabled(false);

        submit_sign_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // county_code is taken from the text view at click time, so it is whatever the
                // last spinner selection wrote there.
                mobileNumber = mobile_sign_up.getText().toString();
                // String.valueOf turns a null selection into the text "null" rather than throwing.
                country_name = String.valueOf(countryNameSpinner.getSelectedItem());
                county_code= country_code_tv.getText().toString();
                validateFields();
            }
        });
        sign_up_active.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SignUp.this,SignInActivity.class));
            }
        });
    }
    /**
     * The checks form an else-if chain, so only the first failure is reported. An empty number
     * fails first. Then any number shorter than 10 characters fails: "98765" is rejected and
     * "9876543210" passes. Only the length is checked, not the characters. A null selection
     * happens only when the spinner has no adapter or no items, for example after a failed country
     * fetch. Only when every check passes does it start SignUpp.
     */
    private void validateFields(){
        boolean cancel = false;
        View focusView = null;
        mobileNumber = mobile_sign_up.getText().toString();

        if(mobileNumber.isEmpty()){
            mobile_sign_up.setError("Please enter mobile number.");
            focusView = mobile_sign_up;
            focusView.requestFocus();
            cancel = true;
        }else if(mobileNumber.length()<10){
            mobile_sign_up.setError("Please enter valid mobile number.");
            focusView = mobile_sign_up;
            focusView.requestFocus();
            cancel = true;
        }else if(countryNameSpinner.getSelectedItem() == null){
            // A spinner shows no inline error, so a toast is used and focus is moved to it below.
            Toast.makeText(SignUp.this, "Please select country.", Toast.LENGTH_SHORT).show();
            focusView = countryNameSpinner;
            cancel = true;
        }

        if(cancel){
            focusView.requestFocus();
        }else{
            SignUpp signUpp = new SignUpp();
            signUpp.execute();
        }
    }
    /**
     * Loads the country rows and wires the spinner. The list adapter and selection handler are
     * installed only when the reply parses.
     */
    private class GetCountryCode extends AsyncTask<String, Void, Void> {
        String ResposeFromCountryCode;
        ProgressDialog progressDialog;

        @Override
        protected Void doInBackground(String... params) {
            ResposeFromCountryCode = WebService.GetCountryCode(serviceToken, "GetCountryCode");
            Log.e("C code",ResposeFromCountryCode);
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // Expects a "Table" array of objects with "CountryName" and "CountryCode". If any
                // row throws, the spinner gets no adapter, and validateFields then blocks
                // submission through its null-selection check.
                JSONArray jsonArray = new JSONObject(ResposeFromCountryCode).getJSONArray("Table");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    String c_name = jsonObject1.getString("CountryName");
                    String c_code=jsonObject1.getString("CountryCode");

                    country_code_all.add(c_code);
                    country_name_all.add(c_name);

                }
                // Rows use simple_list_item_1, whose root is a TextView; the cast in
                // onItemSelected relies on that.
                ArrayAdapter<String> cname = new ArrayAdapter<String>(SignUp.this, android.R.layout.simple_list_item_1
                        , country_name_all);

                cname.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                countryNameSpinner.setAdapter(cname);

                // Once the adapter is non-empty, the spinner reports its initial position 0, so
                // the first country's code appears without user action.
                countryNameSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // The position indexes country_code_all directly because the adapter was
                        // built from the index-aligned country_name_all.
                        String s1 = country_code_all.get(position);
                        Log.e("Code",s1);
                        ((TextView) view).setGravity(Gravity.CENTER);
                        country_code_tv.setText(s1);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Dismissed whether or not parsing succeeded, since the exception is caught above.
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(SignUp.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.show();

        }

    }

    /**
     * Sends the entered number for verification and routes on whether any text comes back.
     */
    private class SignUpp extends AsyncTask<String, Void, Void> {
        String ResposeFromSignUp;
        ProgressDialog progressDialog;
        @Override
        protected Void doInBackground(String... params) {
            // mobileNumber was set on the UI thread before execute, and the background thread only
            // reads it.
            ResposeFromSignUp = WebService.PhoneVerification(mobileNumber, serviceToken, "PhoneVerification");
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                String OTP = ResposeFromSignUp;
                // Any non-empty reply is accepted as the code. A null reply throws here and is
                // only printed, so no toast appears.
                if (OTP.length()>0){
                    Intent in = new Intent(SignUp.this, VerificationActivity.class);
                    // VerificationActivity receives the extras "number", "countrycode" and "OTP".
                    in.putExtra("number", mobileNumber);
                    in.putExtra("countrycode",county_code);
                    in.putExtra("OTP", OTP);
                    startActivity(in);
                }else{
                    Toast.makeText(SignUp.this, "Phone Number not valid.", Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(SignUp.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.show();
        }
    }
}
