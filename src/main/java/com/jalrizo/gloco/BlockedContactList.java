/*
 * Lists the numbers the user has blocked, fetched by GetAllBlockedList from a web service. Two
 * floating buttons open ContactListForBlock or BlockDialerPad to add more. The list is fetched in
 * onCreate and again in every onResume, so coming back from either screen refreshes it. The first
 * display therefore starts two fetches. Each onPostExecute clears the list before filling it, so
 * the last one to finish decides what is shown.
 */
package com.jalrizo.gloco;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrizo.gloco.Adapter.BlockedContactListAdapter;
import com.jalrizo.gloco.Api.WebService;
import com.jalrizo.gloco.Model.BlockedContactListModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BlockedContactList extends AppCompatActivity {
    SharedPreferences sp;
    ArrayList<BlockedContactListModel>al;
    com.github.clans.fab.FloatingActionMenu materialDesignFAM;
    com.github.clans.fab.FloatingActionButton floatingActionButton1, floatingActionButton2;
    BlockedContactListAdapter blockedContactListAdapter;
    BlockedContactListModel blockedContactListModel;
    ImageView back_activity_btn;
    TextView no_blockedlist_msg;
    ListView blocked_contact_list;
    String serviceToken="YOUR_SERVICE_TOKEN";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blocked_contact_list);

        // Starting the task before al and the views are set works because onPostExecute is posted
        // to the UI thread and runs only after onCreate has returned.
        GetAllBlockedList getAllBlockedList = new GetAllBlockedList();
        getAllBlockedList.execute();

        Window window = getWindow();
        // draw system bar backgrounds and clear FLAG_TRANSLUCENT_STATUS flag:
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // finally change the color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(this,R.color.status_bar));
        }

        al = new ArrayList<>();
        blocked_contact_list = (ListView)findViewById(R.id.blocked_contact_list);
        no_blockedlist_msg = (TextView)findViewById(R.id.blocked_list_msg);

        materialDesignFAM = (com.github.clans.fab.FloatingActionMenu) findViewById(R.id.menu);
        floatingActionButton1 = (com.github.clans.fab.FloatingActionButton) findViewById(R.id.menu_item);
        floatingActionButton2 = (com.github.clans.fab.FloatingActionButton) findViewById(R.id.menu_item1);
        floatingActionButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplication(),ContactListForBlock.class);
                startActivity(i);

            }
        });

        floatingActionButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplication(),BlockDialerPad.class);
                startActivity(i);

            }
        });

        back_activity_btn = (ImageView)findViewById(R.id.back_activity_button);
        back_activity_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, and again each time the user returns from the
        // add-block screens.
        GetAllBlockedList getAllBlockedList = new GetAllBlockedList();
        getAllBlockedList.execute();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private class GetAllBlockedList extends AsyncTask<String, Void, Void> {
        String ResponseFromGetAllBlockedList;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(String... params) {
            sp = getSharedPreferences("ContactShare", Context.MODE_PRIVATE);
            WebService web = new WebService();
            // The userId saved under "ContactShare" is sent as is, or as null when none was
            // stored.
            ResponseFromGetAllBlockedList = web.GetBlockedNumbers(sp.getString("userId",null),serviceToken,"GetBlockedNumbers");
            Log.e("Blocked List",ResponseFromGetAllBlockedList);

            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

        @Override
        protected void onPostExecute(Void result) {
            // Clearing first keeps repeated refreshes from stacking duplicate rows.
            al.clear();
            blocked_contact_list.setAdapter(null);
            try {
                JSONObject jsonObject = new JSONObject(ResponseFromGetAllBlockedList);
                JSONArray jsonArray = jsonObject.getJSONArray("Table");
                // The message is both shown and hidden here, so it disappears once a later refresh
                // returns blocked numbers.
                if (jsonArray.length() ==0){
                    no_blockedlist_msg.setVisibility(View.VISIBLE);
                } else {
                    no_blockedlist_msg.setVisibility(View.GONE);
                }

                for(int j= 0;j<jsonArray.length();j++){
                    blockedContactListModel = new BlockedContactListModel();
                    JSONObject jobj = jsonArray.getJSONObject(j);
                    String username = jobj.getString("UserName");
                    String countrycode = jobj.getString("CountryCode");
                    String number = jobj.getString("Number");
                    // Each row must have UserName, CountryCode, Number and pkUserID; a missing key
                    // ends parsing in the catch and keeps the rows already added.
                    String pkUserID = jobj.getString("pkUserID");
                    blockedContactListModel.setMobilenumber(number);
                    blockedContactListModel.setPkUserId(pkUserID);
                    blockedContactListModel.setCountrycode(countrycode);
                    // A JSON null name comes back from getString as the text "null", so the bare
                    // number is shown as the name instead.
                    if (username.equals("null")){
                        blockedContactListModel.setBlocked_user_name(number);

                    }else {blockedContactListModel.setBlocked_user_name(username);}

                    al.add(blockedContactListModel);

                    // The adapter is rebuilt after each row, so after the last row it covers every
                    // blocked entry.
                    blockedContactListAdapter = new BlockedContactListAdapter(al,getApplicationContext());
                    blocked_contact_list.setAdapter(blockedContactListAdapter);
                }



            }catch (Exception e){
                // When the reply cannot be parsed, the list stays empty and the message keeps
                // whatever visibility it had.
                e.printStackTrace();
            }

        }

    }
}
