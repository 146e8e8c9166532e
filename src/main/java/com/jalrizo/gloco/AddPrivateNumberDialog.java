/*
 * Runs a two-step dialog that registers a phone number through the web service's AddContactNumber
 * call with "0" as its fourth argument, unlike AddNumberDialog, which sends "1". Creation starts a
 * task that fills the country spinner; the selected position sets a read-only code label. A valid
 * number starts a task that fetches a one-time code into new_otp and switches to the code form. A
 * matching code starts a task that sends the user id from shared preferences, the code and the
 * number, then hands back to the profile screen. The three tasks share the dialog's fields as
 * their inputs and outputs.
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

public class AddPrivateNumberDialog extends Dialog {
    /**
     * Sent with the web service calls made by each of the three tasks.
     */
    String serviceToken = "YOUR_SERVICE_TOKEN";
    private Spinner countryNameSpinner_pri;
    String country_name,user_id;
    SharedPreferences sp;
    String mobileNumber;
    String new_otp, getOtp,county_code;
    TextView country_code_tv_pri;
    EditText mobile_sign_up_pri,enter_otp_pri;
    /**
     * Parallel lists appended together per entry, so one spinner position indexes a name and its
     * matching code.
     */
    ArrayList<String> country_code_name_al, country_code_al;
    Button submit_sign_up_pri,submit_otp_pri;
    RelativeLayout add_number_relative_layout_pri,add_number_otp_layout_pri;
    Context mContext;
    My_Profile my_profile;


    /**
     * The stored user_id is kept, but the contact request reads its id from the "ContactShare"
     * preferences.
     */
    public AddPrivateNumberDialog(Context context, String user_id,My_Profile my_profile) {
        super(context);
        mContext = context;
        this.user_id = user_id;
        this.my_profile=my_profile;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_private_number_dialog);
        country_code_name_al = new ArrayList<String>();
        country_code_al = new ArrayList<String>();

        // Safe to start before the views are found because onPostExecute is delivered on the UI
        // thread after onCreate returns, when countryNameSpinner_pri and country_code_tv_pri are
        // assigned.
        GetCountryCode gettingCountryCodes = new GetCountryCode();
        gettingCountryCodes.execute();

        countryNameSpinner_pri = (Spinner) findViewById(R.id.country_name_spinner_dialog_private);
        country_code_tv_pri = (TextView) findViewById(R.id.country_code_tv_dialog_private);
        mobile_sign_up_pri = (EditText) findViewById(R.id.add_mobile_edittext_private);
        submit_sign_up_pri = (Button) findViewById(R.id.submit_sign_up_dialog_private);
        add_number_relative_layout_pri = (RelativeLayout) findViewById(R.id.private_relative_layout);
        add_number_otp_layout_pri = (RelativeLayout) findViewById(R.id.private_relative_layout_otp);

        enter_otp_pri = (EditText) findViewById(R.id.enter_otp_private);
        submit_otp_pri = (Button) findViewById(R.id.submit_otp_private);
        // The label's text comes only from the spinner listener, so direct input is disabled.
        country_code_tv_pri.setEnabled(false);

        submit_sign_up_pri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validateFields sets the error message and focus itself; the click only needs to
                // stop.
                if (!validateFields()) return;
                country_name=countryNameSpinner_pri.getSelectedItem().toString();
                mobileNumber=mobile_sign_up_pri.getText().toString();
                // Read on the UI thread into fields that PhoneVerification and AddContact later
                // read from worker threads.
                county_code=country_code_tv_pri.getText().toString();

                PhoneVerification phoneVerification=new PhoneVerification();
                phoneVerification.execute();

                // The code form is shown immediately, before the code request completes; new_otp
                // stays null, or holds an earlier code, until PhoneVerification's onPostExecute
                // runs.
                add_number_otp_layout_pri.setVisibility(View.VISIBLE);
                add_number_relative_layout_pri.setVisibility(View.INVISIBLE);
            }
        });
        submit_otp_pri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                country_name=countryNameSpinner_pri.getSelectedItem().toString();
                mobileNumber=mobile_sign_up_pri.getText().toString();
                county_code=country_code_tv_pri.getText().toString();
                getOtp=enter_otp_pri.getText().toString();

                // equals returns false when new_otp is null, so a code entered before the response
                // arrives counts as invalid.
                if(getOtp.equals(new_otp)) {
                    AddContact addContact = new AddContact();
                    addContact.execute();
                    // callDialog is invoked before dismiss, the reverse of AddNumberDialog's
                    // order, and neither waits for AddContact to finish.
                    my_profile.callDialog(v);
                    dismiss();

                }
                else {
                    Toast.makeText(getContext(),"Enter Valid OTP",Toast.LENGTH_SHORT).show();
                }

                // Runs after both branches, so a wrong code returns the user to the number form to
                // submit again for a new code.
                add_number_otp_layout_pri.setVisibility(View.INVISIBLE);
                add_number_relative_layout_pri.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Fetches the country table in the background and binds names to the spinner on the UI thread.
     */
    private class GetCountryCode extends AsyncTask<String , Void ,Void>
    {
        String ResposeFromCountryCode;
        ProgressDialog progressDialog;

        @Override
        protected Void doInBackground(String... params) {
            ResposeFromCountryCode= WebService.GetCountryCode(serviceToken,"GetCountryCode");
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
                // Expects a "Table" array of objects with "CountryName" and "CountryCode"; a null
                // response or a missing key throws, the adapter stays unset, and validateFields
                // then reports "Please select country."
                JSONObject jResultCode=new JSONObject(ResposeFromCountryCode);
                JSONArray jCountryCodeArray=jResultCode.getJSONArray("Table");
                for (int i=0;i<jCountryCodeArray.length();i++){
                    JSONObject jCountryObj=jCountryCodeArray.getJSONObject(i);
                    String c_name=jCountryObj.getString("CountryName");
                    String c_code=jCountryObj.getString("CountryCode");
                    country_code_al.add(c_code);
                    country_code_name_al.add(c_name);
                }

                ArrayAdapter<String> cname=new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1,country_code_name_al);
                cname.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                countryNameSpinner_pri.setAdapter(cname);

                countryNameSpinner_pri.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // For example, choosing the first name (position 0) puts
                        // country_code_al.get(0) into the label.
                        String s1 =String.valueOf(country_code_al.get(position));
                        country_code_tv_pri.setText(s1);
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
            // After the try/catch, so the progress dialog is dismissed on both success and
            // failure.
            progressDialog.dismiss();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    /**
     * Validates the number, then the country, stopping at the first failure; true means both
     * checks passed.
     */
    private boolean validateFields()
    {
        boolean cancel = false;
        View focusView = null;

        mobileNumber=mobile_sign_up_pri.getText().toString();

        if (mobileNumber.equals(null)) {
            mobile_sign_up_pri.setError("Please enter mobile number.");
            focusView = mobile_sign_up_pri;
            focusView.requestFocus();
            cancel = true;
        }
        else if (mobileNumber.length()<10)
        {
            // Triggered by any entry shorter than ten characters, so an empty field (length 0) and
            // a nine-digit 123456789 both fail here.
            mobile_sign_up_pri.setError("Please enter valid mobile number.");
            focusView = mobile_sign_up_pri;
            focusView.requestFocus();
            cancel = true;
        }
        else if (countryNameSpinner_pri.getSelectedItem() == null)
        {
            // getSelectedItem is null until an adapter with at least one entry is set, so a failed
            // country load stops submission here.
            Toast.makeText(getContext(),"Please select country.",Toast.LENGTH_SHORT).show();
            focusView = countryNameSpinner_pri;
            cancel = true;
        }

        if (cancel) {
            focusView.requestFocus();
        }
        return !cancel;
    }

    /**
     * Requests a one-time code for mobileNumber and keeps it in new_otp for the code form's
     * comparison.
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
                // Strips every double quote, so a response of "\"4821\"" becomes 4821; a null
                // response throws, is caught, and leaves new_otp unchanged.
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
     * Submits the preference-stored user id, country code and number with the literal "0" as the
     * fourth argument.
     */
    private class AddContact extends AsyncTask<String , Void ,Void>
    {
        String ResponseFromSignUp;
        @Override
        protected Void doInBackground(String... params) {
            // If "ContactShare" has no "userId" entry, getString returns null and that null is
            // passed to AddContactNumber.
            sp= getContext().getSharedPreferences("ContactShare", Context.MODE_PRIVATE);

            ResponseFromSignUp= WebService.AddContactNumber(sp.getString("userId",null),county_code,mobileNumber,"0",serviceToken,"AddContactNumber");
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
