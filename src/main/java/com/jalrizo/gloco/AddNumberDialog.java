/*
 * Runs a two-step dialog that registers a phone number through the web service's AddContactNumber
 * call: a number form first, then a one-time-code form in the same layout. On creation a
 * background task loads country names and codes into a spinner, and picking a country writes its
 * code into a read-only label. Submitting a valid number starts a second task that requests a code
 * and keeps it in new_otp while the code form is shown. Submitting a matching code starts a third
 * task that sends the stored user id, country code and number, then closes the dialog. The tasks
 * read and write the dialog's fields instead of taking parameters.
 */
package com.jalrizo.gloco;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Debug;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrizo.gloco.Api.WebService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddNumberDialog extends Dialog {

    /**
     * Sent with the web service calls made by each of the three tasks.
     */
    String serviceToken = "YOUR_SERVICE_TOKEN";
    private Spinner countryNameSpinner;
    String country_name,user_id;
    SharedPreferences sp;
    String mobileNumber;
    String new_otp, getOtp,county_code;
    TextView country_code_tv;
    EditText mobile_sign_up,enter_otp;
    /**
     * Filled in the same order by GetCountryCode, so a single spinner position indexes both a
     * country name and its code.
     */
    ArrayList<String> country_name_al, country_code_al;
    Button submit_sign_up,submit_otp;
    RelativeLayout add_number_relative_layout,add_number_otp_layout;
    Context mContext;
    My_Profile my_profile;

    /**
     * Keeps the context and the profile screen whose callDialog runs once a code is accepted; the
     * contact request itself reads the user id from shared preferences rather than this field.
     */
    public AddNumberDialog(Context context,String user,My_Profile myProfile) {
        super(context);
        mContext=context;
        my_profile=myProfile;
        user_id=user;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_number_dialog);
        country_name_al = new ArrayList<String>();
        country_code_al = new ArrayList<String>();

        // Started before the views are looked up; this works because onPostExecute runs on the UI
        // thread only after onCreate has returned, by which time countryNameSpinner and
        // country_code_tv are assigned.
        GetCountryCode gettingCountryCodes = new GetCountryCode();
        gettingCountryCodes.execute();

        countryNameSpinner = (Spinner) findViewById(R.id.country_name_spinner_dialog);
        country_code_tv = (TextView) findViewById(R.id.country_code_tv_dialog);
        mobile_sign_up = (EditText) findViewById(R.id.add_mobile_edittext);
        submit_sign_up = (Button) findViewById(R.id.submit_sign_up_dialog);
        add_number_relative_layout = (RelativeLayout) findViewById(R.id.relative_layout);
        add_number_otp_layout = (RelativeLayout) findViewById(R.id.relative_layout_otp);

        enter_otp = (EditText) findViewById(R.id.enter_otp);
        submit_otp = (Button) findViewById(R.id.submit_otp);
        // The label is filled only by the spinner listener, so direct input is disabled.
        country_code_tv.setEnabled(false);


        submit_sign_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validateFields already shows the error and moves focus, so the click simply
                // stops here.
                if (!validateFields()) return;
                // Captured on the UI thread so the background tasks read these shared fields as
                // fixed values.
                country_name=countryNameSpinner.getSelectedItem().toString();
                mobileNumber=mobile_sign_up.getText().toString();
                county_code=country_code_tv.getText().toString();
                PhoneVerification phoneVerification=new PhoneVerification();
                phoneVerification.execute();

                // The code form appears at once, before PhoneVerification returns; until its
                // onPostExecute runs, new_otp keeps its previous value, which is null on first
                // use.
                add_number_otp_layout.setVisibility(View.VISIBLE);
                add_number_relative_layout.setVisibility(View.INVISIBLE);
            }

        });
        submit_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                country_name=countryNameSpinner.getSelectedItem().toString();
                mobileNumber=mobile_sign_up.getText().toString();
                county_code=country_code_tv.getText().toString();
                getOtp=enter_otp.getText().toString();

                // String.equals returns false for a null argument, so a code typed before the
                // response arrives is rejected as invalid.
                if(getOtp.equals(new_otp)) {
                    AddContact addContact = new AddContact();
                    addContact.execute();

                    // AddContact runs in the background; the dialog is dismissed and callDialog is
                    // invoked without waiting for it to finish.
                    dismiss();
                    my_profile.callDialog(v);

                }
                else {
                        Toast.makeText(getContext(),"Enter Valid OTP",Toast.LENGTH_SHORT).show();
                }

                // Runs after both branches, so a wrong code returns the user to the number form,
                // where a new submit requests another code.
                add_number_otp_layout.setVisibility(View.INVISIBLE);
                add_number_relative_layout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Network call on a worker thread, then JSON parsing and spinner binding on the UI thread.
     */
    private class GetCountryCode extends AsyncTask<String , Void ,Void>
    {
        String ResponseFromCountryCode;
        ProgressDialog progressDialog;

        @Override
        protected Void doInBackground(String... params) {
            ResponseFromCountryCode= WebService.GetCountryCode(serviceToken,"GetCountryCode");
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("Please wait...");
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Void value) {
            try {
                // Expects an object whose "Table" array holds entries with "CountryName" and
                // "CountryCode"; a null response or a missing key throws, the adapter is never
                // set, and validateFields later reports "Please select country."
                JSONObject jResultCode=new JSONObject(ResponseFromCountryCode);
                JSONArray jCountryCodeArray=jResultCode.getJSONArray("Table");
                for (int i=0;i<jCountryCodeArray.length();i++){
                    JSONObject jCountryObj=jCountryCodeArray.getJSONObject(i);
                    String country_name=jCountryObj.getString("CountryName");
                    String country_code=jCountryObj.getString("CountryCode");
                    country_name_al.add(country_name);
                    country_code_al.add(country_code);
                }

                ArrayAdapter<String> c_name=new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1,country_name_al);
                c_name.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                countryNameSpinner.setAdapter(c_name);

                countryNameSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // For example, selecting the third name (position 2) shows
                        // country_code_al.get(2) in the label.
                        String s1 =String.valueOf(country_code_al.get(position));
                        country_code_tv.setText(s1);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // Placed after the try/catch, so the progress dialog closes whether or not parsing
            // succeeded.
            progressDialog.dismiss();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }


    /**
     * Checks the number, then the country, stopping at the first failure; returns true only when
     * both pass.
     */
    private boolean validateFields()
    {
        boolean cancel = false;
        View focusView = null;

        mobileNumber=mobile_sign_up.getText().toString();

        if (mobileNumber.equals(null)) {
            mobile_sign_up.setError("Please enter mobile number.");
            focusView = mobile_sign_up;
            focusView.requestFocus();
            cancel = true;
        }
        else if (mobileNumber.length()<10)
        {
            // Reached for any entry shorter than ten characters, including an empty field (length
            // 0); ten or more characters of any kind pass.
            mobile_sign_up.setError("Please enter valid mobile number.");
            focusView = mobile_sign_up;
            focusView.requestFocus();
            cancel = true;
        }
        else if (countryNameSpinner.getSelectedItem() == null)
        {
            // getSelectedItem is null while no adapter is set or the country list is empty, as
            // happens when loading failed.
            Toast.makeText(getContext(),"Please select country.",Toast.LENGTH_SHORT).show();
            focusView = countryNameSpinner;
            cancel = true;
        }

        if (cancel) {
            focusView.requestFocus();
        }
        return !cancel;
    }

    /**
     * Requests a one-time code for mobileNumber and stores it in new_otp for the code form to
     * compare against.
     */
    private class PhoneVerification extends AsyncTask<String , Void ,Void>
    {
        String ResponseFromSignUp;
        ProgressDialog progressDialog;
        @Override
        protected Void doInBackground(String... params) {
            ResponseFromSignUp= WebService.PhoneVerification(mobileNumber,serviceToken,"PhoneVerification");
            return null;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("Please wait...");
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Void value) {
            try {
                String OTP=ResponseFromSignUp;
                // Every double quote is removed, so a response of "\"4821\"" becomes 4821; a null
                // response throws here, is caught, and new_otp keeps its old value.
                new_otp=OTP.replace("\"","");
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            progressDialog.dismiss();
        }
        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    /**
     * Submits the preference-stored user id, country code and number with the literal "1" as the
     * fourth argument.
     */
    private class AddContact extends AsyncTask<String , Void ,Void>
    {
        String ResponseFromSignUp;
        @Override
        protected Void doInBackground(String... params) {
            // sp.getString returns null when "userId" is absent from the "ContactShare"
            // preferences, and that null is passed on to the call.
            sp= getContext().getSharedPreferences("ContactShare", Context.MODE_PRIVATE);

            ResponseFromSignUp= WebService.AddContactNumber(sp.getString("userId",null),county_code,mobileNumber,"1",serviceToken,"AddContactNumber");
            return null;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected void onPostExecute(Void value) {
        }
        @Override
        protected void onProgressUpdate(Void... values) {
            Debug.waitForDebugger();
        }
    }
}
