/*
 * Asks for a username, checks it locally, then sends it with the stored user id to the web
 * service's AddUsername call. validateFields rejects short input and otherwise starts
 * SelectUserName. That task shows a spinner, sends the request, and on a first-row Result of
 * "Success" opens SelectSkills, otherwise reveals the username message view.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrizo.gloco.Api.WebService;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectUsername extends AppCompatActivity {

    EditText selectUsername;
    Button next_to_skills;
    SharedPreferences sp;
    SharedPreferences.Editor editor;
    String serviceToken = "YOUR_SERVICE_TOKEN";
    TextView user_name_text,user_name_msg;
    ImageView user_icon;
    /**
     * Success is the exact Result text that lets the flow continue to skill selection.
     */
    String Username,UserId,Success= "Success";

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_username);

        ActionBar bar = getSupportActionBar () ;
        bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#36465d")));

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // finally change the color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(SelectUsername.this, R.color.status_bar));
        }

        user_name_text = (TextView) findViewById(R.id.select_username);
        user_name_msg = (TextView) findViewById(R.id.username_msg);
        user_icon = (ImageView) findViewById(R.id.usernameIcon);
        selectUsername = (EditText) findViewById(R.id.edit_username);

        next_to_skills = (Button)findViewById(R.id.button3);

        next_to_skills.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                validateFields();
            }
        });
    }

    private void validateFields() {

        boolean cancel = false;
        View focusView = null;

         Username = selectUsername.getText().toString();

        if(Username.equals(null)){
            selectUsername.setError("Please choose Username");
            focusView = selectUsername;
            focusView.requestFocus();
            cancel = true;
        }else if(Username.length()<2) {
            selectUsername.setError("Please enter valid username.");
            focusView = selectUsername;
            focusView.requestFocus();
            cancel = true;
        }

        // On error nothing is sent and the field keeps its error message.
        if (cancel) {
            // There was an error; focus the form field with the error.
            focusView.requestFocus();
        } else {
            SelectUserName selectUserName = new SelectUserName();
            // The task reads the Username field set above, so it must be assigned before execute.
            selectUserName.execute();
        }

    }
    private class SelectUserName extends AsyncTask<String, Void, Void> {

        ProgressDialog progressDialog;
        String ResposeFromSelectUserName;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(SelectUsername.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.show();
        }
        @Override
        protected void onPostExecute(Void result) {

            try{

                // Expects {"Table":[{"Result": ...}]} and checks only the first row; any parse
                // failure is logged and leaves the screen unchanged.
                JSONObject selusername = new JSONObject(ResposeFromSelectUserName);

                JSONArray sel_user_name =   selusername.getJSONArray("Table");

                JSONObject j =  sel_user_name.getJSONObject(0);

                String resul = j.getString("Result");

                if(resul.equals(Success)){

                    Intent in = new Intent(SelectUsername.this,SelectSkills.class);
                    startActivity(in);
                }else{
                    // Any Result other than "Success" keeps the user here with the message shown.
                    user_name_msg.setVisibility(View.VISIBLE);
                }
            }catch(Exception e){
                e.printStackTrace();
            }
            // Outside the try, so the spinner closes whether or not parsing succeeded.
            progressDialog.dismiss();
        }

        @Override
        protected Void doInBackground(String... params) {
            sp		=	SelectUsername.this.getSharedPreferences("ContactShare", MODE_PRIVATE);

            // Reads the id from the "UserId" key of the ContactShare preferences; a missing key
            // gives null.
            UserId = sp.getString("UserId", null);

            WebService webService = new WebService();
            ResposeFromSelectUserName = webService.AddUsername(UserId,Username,serviceToken,"AddUsername");

            return null;
        }
        @Override
        protected void onProgressUpdate(Void... values) {

        }
    }

}
