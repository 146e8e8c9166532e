/*
 * Lets the user set a new password. validateFields checks the two fields and, when they pass,
 * starts ChangePassword. That task sends the userId and the result of PasswordEncryption.md5 for
 * the password to the ChangePassword web call. A usable reply opens SignInActivity on a cleared
 * task; otherwise a toast asks the user to try again.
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
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrizo.gloco.Api.WebService;
import com.jalrizo.gloco.Util.PasswordEncryption;

public class EnterPassword extends AppCompatActivity {
    TextView textView;
    EditText password,confirm_password;
    Button button;
    SharedPreferences sp;
    SharedPreferences.Editor editor;
    /**
     * Sent with the ChangePassword call.
     */
    String serviceToken = "SERVICE_TOKEN_PLACEHOLDER";
    /**
     * Set in validateFields before the task starts, and read in the task's background step.
     */
    String encryptedPwd;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_password);

        //action bar
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#36465d")));
        Window window = getWindow();

// clear FLAG_TRANSLUCENT_STATUS flag:
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // The system-bar flag has to be on and translucency off for the status bar colour set
        // below to show.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // finally change the color
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(this,R.color.status_bar));}
        //action bar end

        textView = (TextView)findViewById(R.id.set_password);
        password = (EditText)findViewById(R.id.enter_new_password);
        confirm_password = (EditText)findViewById(R.id.enter_confirm_password);
        button = (Button)findViewById(R.id.save_password);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                validateFields();
            }
        });
    }

    private void validateFields() {
        String pass = password.getText().toString();
        String c_password = confirm_password.getText().toString();
        PasswordEncryption passwordEncryption = new PasswordEncryption();
        // The confirmation text is hashed before any check; once validation passes the two fields
        // are equal, so this is also the hash of the password.
        encryptedPwd = passwordEncryption.md5(c_password);

        boolean cancel = false;
        View focusView = null;

        if (pass.equals(null)) {
            password.setError("Please enter Password");
            focusView = password;
            focusView.requestFocus();
            cancel = true;
        } else if (pass.length() < 4) {
            password.setError("Please enter more then 4 character");
            focusView = password;
            focusView.requestFocus();
            cancel = true;
        } else if (!pass.equals(c_password)) {
            confirm_password.setError("Passwords do not match");
            focusView = confirm_password;
            focusView.requestFocus();
            cancel = true;
        }

        // Only the first failing check sets an error, so one message shows at a time.
        if (cancel) {
            focusView.requestFocus();
        } else {

            ChangePassword changePassword = new ChangePassword();
            changePassword.execute();

        }
    }

    private class ChangePassword extends AsyncTask<String,Void,Void>
    {

        String ResposeFromChangePassword;

        ProgressDialog progressDialog;
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(EnterPassword.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.show();
        }
        protected void onProgressUpdate(Void... values) {
        }

        protected Void doInBackground(String... params)
        {
            sp = getSharedPreferences("ContactShare", MODE_PRIVATE);
            // Uses the stored userId, or the "number" extra passed to this activity if no userId
            // is stored.
            ResposeFromChangePassword = WebService.ChangePassword(sp.getString("userId",getIntent().getStringExtra("number")),encryptedPwd,serviceToken, "ChangePassword");
            return null;
        }
        protected void onPostExecute(Void result) {

            try {
                String status = ResposeFromChangePassword;

                // Any non-empty reply other than the literal "Error occured" counts as success.
                if (status.length() > 0 && !status.equals("Error occured")) {

                    Intent in = new Intent(EnterPassword.this, SignInActivity.class);
                    // NEW_TASK together with CLEAR_TASK opens sign-in on a fresh task, so Back
                    // cannot return to this screen or the steps before it.
                    in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(in);

                } else {
                    Toast.makeText(EnterPassword.this, "Unable to change password. Please try again.", Toast.LENGTH_LONG).show();
                }
            }
            catch (Exception e){

            }
            // A null reply throws inside the try and is dropped with no toast, but the dialog is
            // still dismissed here.
            progressDialog.dismiss();

        }
    }

}
