/*
 * Signs a user in with a mobile number and password, and on success opens MainActivity.
 * validateFields reads both inputs and stores the number and the value returned by
 * PasswordEncryption.md5 in fields that the LogInUser task reads later, so it must run before the
 * task starts. LogInUser sends them to WebService.LoginUser along with the device maker, the model
 * and a stored "regId". It then reads the first "Table" row on the UI thread. A positive userId is
 * saved with a "logged" flag in the "ContactShare" preferences, which SplashFirst checks on
 * launch. Any other result, or any parse error, shows the form again with a failure toast.
 */
package com.jalrizo.gloco;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrizo.gloco.Api.WebService;
import com.jalrizo.gloco.Util.PasswordEncryption;

import org.json.JSONArray;
import org.json.JSONObject;

public class SignInActivity extends AppCompatActivity {
    TextView sign_up, sign_in, forget_password, not_receive_code;
    SharedPreferences sp;
    /**
     * Created once in onCreate and reused by LogInUser.onPostExecute to write the login result.
     */
    SharedPreferences.Editor editor;
    EditText user_mobile, user_password;
    Button sign_in_btn;
    /**
     * Filled by validateFields on each click and read by the background task, so these always hold
     * the values from the most recent validation.
     */
    String mobile;
    RelativeLayout relativeLayout;
    String encryptedPwd;

    String serviceToken = "SERVICE_TOKEN_PLACEHOLDER";
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        relativeLayout=(RelativeLayout)findViewById(R.id.signinrelative);

        // setStatusBarColor only takes effect when the window draws the system bar backgrounds and
        // the status bar is not translucent, so both flags are set first.
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.status_bar));
        }
        sign_up = (TextView) findViewById(R.id.t9);
        sign_in = (TextView) findViewById(R.id.t8);
        forget_password = (TextView) findViewById(R.id.textview8);
        not_receive_code = (TextView) findViewById(R.id.not_receive_code);
        user_mobile = (EditText) findViewById(R.id.edittext3);
        user_password = (EditText) findViewById(R.id.edit4);
        sign_in_btn = (Button) findViewById(R.id.button);
        // Uses the same "ContactShare" file that SplashFirst reads for the "logged" flag.
        sp = getSharedPreferences("ContactShare",MODE_PRIVATE);
        editor = sp.edit();

        sign_in_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validateFields also fills mobile and encryptedPwd as a side effect; skipping it
                // would send stale or null values.
                if (!validateFields()) return;
                // The form stays hidden while the request runs. Only the two failure paths in
                // onPostExecute make it visible again; on success the next screen replaces it.
                relativeLayout.setVisibility(View.INVISIBLE);
                LogInUser logInUser = new LogInUser();
                logInUser.execute();
            }
        });
    }

    /**
     * The public (View) signature is the form a layout's android:onClick handler needs.
     */
    public void backsignup(View view) {
        Intent i = new Intent(this, SignUp.class);
        startActivity(i);
    }

    public void forgotPassword(View view) {
        Intent i = new Intent(this, ForgotPassword.class);
        startActivity(i);
    }

    /**
     * Returns true only when both fields are non-empty. The password is hashed before any check,
     * so encryptedPwd is refreshed even when validation fails. If both fields are empty, both
     * errors are set and focusView ends on user_password, because the later check overwrites it.
     */
    private boolean validateFields(){
        mobile = user_mobile.getText().toString();
        String password = user_password.getText().toString();

        PasswordEncryption p=new PasswordEncryption();
        encryptedPwd = p.md5(password);

        boolean cancel = false;
        View focusView = null;

        if(mobile.isEmpty()){
            user_mobile.setError("Please enter mobile number.");
            focusView = user_mobile;
            focusView.requestFocus();
            cancel = true;
        }else if(mobile.length()<0){
            user_mobile.setError("Please enter valid mobile number/user name");
            focusView = user_mobile;
            focusView.requestFocus();
            cancel = true;
        }

        if(password.isEmpty()){
            user_password.setError("Please enter password.");
            focusView = user_password;
            focusView.requestFocus();
            cancel = true;
        }

        if(cancel){
            focusView.requestFocus();
        }
        return !cancel;
    }

    /**
     * onPreExecute shows a spinner that an outside touch cannot dismiss. doInBackground makes the
     * network call off the main thread, and onPostExecute parses the reply back on it and
     * dismisses the spinner.
     */
    private class LogInUser extends AsyncTask<String, Void, Void> {

        String ResposeFromLogInUser;
        ProgressDialog progressDialog;
        @Override
        protected Void doInBackground(String... params) {
            SharedPreferences  pref = getSharedPreferences("ContactShare", MODE_PRIVATE);
            pref.edit();
            // Falls back to null when no "regId" was ever stored, and that null is passed to the
            // service unchanged.
            String regId = pref.getString("regId",null);
            ResposeFromLogInUser = WebService.LoginUser(mobile, encryptedPwd, Build.MANUFACTURER, Build.MODEL,regId, serviceToken, "SignIn");
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // Expects {"Table":[{"userId":...,"logId":...}]}. A null reply, a missing key, an
                // empty array or a non-numeric userId throws and lands in the catch block below.
                JSONArray jsonArray = new JSONObject(ResposeFromLogInUser).getJSONArray("Table");
                JSONObject obj = jsonArray.getJSONObject(0);
                String usserId = obj.getString("userId");
                String logid = obj.getString("logId");
                // For example, userId "42" signs in, while "0" or "-1" shows "Login Failed !".
                if (Integer.parseInt(usserId) > 0) {
                    editor.putString("logged", "logged");
                    editor.putString("userId", usserId);
                    editor.putString("logid", logid);
                    // commit writes synchronously, so the "logged" flag is stored before
                    // MainActivity starts.
                    editor.commit();
                    Intent in = new Intent(SignInActivity.this, MainActivity.class);
                    // CLEAR_TOP with NEW_TASK starts MainActivity fresh and clears activities
                    // above any existing instance of it.
                    in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(in);
                } else {
                    relativeLayout.setVisibility(View.VISIBLE);
                    Toast.makeText(SignInActivity.this, " Login Failed !", Toast.LENGTH_LONG).show();
                }
                // The inputs are cleared after both a success and a rejection, but not when
                // parsing throws.
                user_mobile.setText("");
                user_password.setText("");
            } catch (Exception e) {
                relativeLayout.setVisibility(View.VISIBLE);
                Toast.makeText(SignInActivity.this, " Login Failed !", Toast.LENGTH_LONG).show();
            }
            // Runs after every branch because the catch block swallows the exception, so the
            // spinner never stays on screen.
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(SignInActivity.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setIndeterminate(true);
            progressDialog.show();
        }
    }
}
