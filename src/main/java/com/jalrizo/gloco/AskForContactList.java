/*
 * Shows the active users returned by a web service and lets the user tick some of them; the send
 * button then posts one activity naming those users and closes the screen. onCreate reads the
 * activity id and text from the intent extras and starts AddContacts, which fills ask_for_al and
 * the list on the UI thread. On send, shareMynumber turns the ticked rows into JSON, and the click
 * stores that JSON and a timestamp in fields. AddActivity then reads those fields in the
 * background. Only rows that AddContacts has already loaded can be sent.
 */
package com.jalrizo.gloco;

import android.content.Context;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrizo.gloco.Adapter.AskForAdapter;
import com.jalrizo.gloco.Api.WebService;
import com.jalrizo.gloco.Model.AskForModel;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AskForContactList extends AppCompatActivity {
    ImageView back,send_Request;
    String activityId;
    String activityText;
    SharedPreferences sp;
    SharedPreferences.Editor editor;
    ArrayList<AskForModel>ask_for_al;
    ListView plan_for_listView;
    TextView no_looking_contact_msg;
    AskForAdapter askForAdapter;
    AskForModel askForModel;
    /**
     * Both fields are written in the send click before AddActivity starts, and that task reads
     * them on its background thread.
     */
    String pkUserID,activityDate;
    String serviceToken="YOUR_SERVICE_TOKEN";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask_for_contact_list);
        send_Request = (ImageView)findViewById(R.id.sendrequest);
        no_looking_contact_msg = (TextView)findViewById(R.id.looking_contactlist_msg);
        back = (ImageView)findViewById(R.id.back_askfor);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The launching intent must carry extras: "asktype" and "activitytext" are passed
        // unchanged to the service by AddActivity.
        Bundle b = getIntent().getExtras();
        activityId = b.getString("asktype");
        activityText = b.getString("activitytext");

        send_Request.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.N)
            @Override
            public void onClick(View v) {
                // Ticked users with ids 12 and 40 give the text [{"UserID":12},{"UserID":40}], and
                // no ticked rows give [].
                pkUserID = shareMynumber().toString();

                // Locale.US keeps the digits ASCII on any device, and HH gives a 24-hour clock in
                // the form yyyy-MM-dd HH:mm:ss.
                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                Date date = Calendar.getInstance().getTime();
                activityDate = dateFormat.format(date);

                AddActivity addActivity = new AddActivity();
                addActivity.execute();

                // The screen closes without waiting for the task, and AddActivity's onPostExecute
                // does nothing, so no reply is shown.
                onBackPressed();
            }
        });

        Window window = getWindow();
        // draw system bar backgrounds and clear FLAG_TRANSLUCENT_STATUS flag:
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // finally change the color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(this,R.color.status_bar));
        }

        // The list must exist before AddContacts runs, because its onPostExecute clears and
        // refills it.
        ask_for_al = new ArrayList<>();
        plan_for_listView = (ListView)findViewById(R.id.ask_for_list);

        AddContacts addContacts = new AddContacts();
        addContacts.execute();


    }

    @Override
    public void onBackPressed() {
        finish();
    }
    /**
     * Walks ask_for_al in order and, for each model whose isSelected is true, adds one {"UserID":
     * n} object to the array.
     */
    private JSONArray shareMynumber(){
        JSONArray jsonArray = new JSONArray();
        for(int i =0;i<ask_for_al.size(); i++){
            askForModel = new AskForModel();
            askForModel = ask_for_al.get(i);
            if(askForModel.isSelected()){
                // A non-numeric id throws NumberFormatException here, and only JSONException is
                // caught below.
                int number = Integer.parseInt(askForModel.getPkuserid());
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("UserID", number);
                    jsonArray.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return jsonArray;
    }


    /**
     * Fetches the active users for the stored userId in the background, then builds one model per
     * row on the UI thread.
     */
    private class AddContacts extends AsyncTask<String, Void, Void> {
        String ResposeFromAddContacts;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(String... params) {
            // The userId saved under "ContactShare" is sent as is, or as null when none was
            // stored.
            sp = getSharedPreferences("ContactShare", Context.MODE_PRIVATE);

            WebService web = new WebService();

            ResposeFromAddContacts = web.GetActiveUsers(sp.getString("userId",null),serviceToken,"GetActiveUsers");

            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

        @Override
        protected void onPostExecute(Void result) {
            // Clearing the adapter and the list first means a repeated load replaces the rows
            // instead of appending to them.
            plan_for_listView.setAdapter(null);
            ask_for_al.clear();
            try {
                // A null or non-JSON response, or a missing "Table", lands in the catch below,
                // which shows the message.
                JSONObject jsonObject = new JSONObject(ResposeFromAddContacts);
                JSONArray jsonArray = jsonObject.getJSONArray("Table");
                for(int i= 0;i< jsonArray.length();i++) {
                    AskForModel askForModel = new AskForModel();
                    JSONObject obj = jsonArray.getJSONObject(i);
                    // Each row must have pkUserID, Firstname, Lastname and pkRequestID; a missing
                    // key jumps to the catch, and rows parsed before it stay on screen.
                    String pkUserId = obj.getString("pkUserID");
                    String firstname = obj.getString("Firstname");
                    String lastname = obj.getString("Lastname");

                    String requestIdd = obj.getString("pkRequestID");

                    askForModel.setAsk_user_name(firstname+" "+lastname);
                    askForModel.setPkrequestid(requestIdd);
                    askForModel.setPkuserid(pkUserId);
                    // The profile icon is keyed by the user id rather than by a separate field.
                    askForModel.setProfile_icon(pkUserId);

                    ask_for_al.add(askForModel);

                    // The adapter is rebuilt after each row, so after the last row it covers the
                    // whole list.
                    askForAdapter = new AskForAdapter(ask_for_al, getApplication());
                    plan_for_listView.setAdapter(askForAdapter);
                }
                // Made visible here or on a failed reply, the message is never hidden again.
                if (jsonArray.length() == 0) {
                    no_looking_contact_msg.setVisibility(View.VISIBLE);
                }

            }catch (Exception e){e.printStackTrace();
                no_looking_contact_msg.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Posts the stored userId, the selected-user JSON, the activity id, the timestamp and the text
     * in one request.
     */
    private class AddActivity extends AsyncTask<String, Void, Void> {
        String ResposeFromAddActivity;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(String... params) {
            sp = getSharedPreferences("ContactShare", Context.MODE_PRIVATE);

            WebService web = new WebService();

            ResposeFromAddActivity = web.AddActivity(sp.getString("userId",null),pkUserID,activityId,
                    activityDate,activityText,serviceToken,"AddActivity");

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
