/*
 * Shows the users returned by the GetActiveUsers web call for the stored userId, one
 * ContactModel_Blocking row each. onCreate colours the status bar, wires up the back button and
 * starts AddContacts. The task's background step only fetches the reply; onPostExecute parses the
 * "Table" array on the UI thread, fills all and shows it through ContactAdapter_Blocking. A
 * well-formed but empty table shows a message instead of rows.
 */
package com.jalrizo.gloco;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrizo.gloco.Adapter.ContactAdapter_Blocking;
import com.jalrizo.gloco.Api.WebService;
import com.jalrizo.gloco.Model.ContactModel_Blocking;
import com.jalrizo.gloco.Util.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactListForBlock extends AppCompatActivity {
    ListView listView;
    ContactAdapter_Blocking contactAdapter_blocking;
    /**
     * Rows parsed from the reply; the list is created once in onCreate and only ever appended to.
     */
    ArrayList<ContactModel_Blocking> all;
    /**
     * Sent with the GetActiveUsers call.
     */
    String serviceToken = "SERVICE_TOKEN_PLACEHOLDER";
    SharedPreferences sp;
    ContactModel_Blocking contactModel_blocking;
    SharedPreferences.Editor editor;
    ImageView back_activity_btn;
    TextView no_contact_msg;


    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_list_for_block);
        Window window = getWindow();

// clear FLAG_TRANSLUCENT_STATUS flag:
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // setStatusBarColor exists only from Lollipop on, and it takes effect only with the
        // system-bar flag set and the translucent flag cleared, as done above.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(this,R.color.status_bar));}

        back_activity_btn = (ImageView)findViewById(R.id.back_for_blocklist);

        back_activity_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        listView = (ListView)findViewById(R.id.contactlist_for_block);
        no_contact_msg = (TextView)findViewById(R.id.contactlist_for_block_msg);

        all = new ArrayList<>();

        AddContacts addContacts = new AddContacts();
        addContacts.execute();

    }

    @Override
    public void onBackPressed() {

        // Back, whether from the on-screen button or the device, just finishes this activity.
        finish();
    }

    private class AddContacts extends AsyncTask<String,Void,Void>
    {

        String ResponseFromAddContacts;
        protected void onPreExecute() {

        }
        protected void onProgressUpdate(Void... values) {

        }

        protected Void doInBackground(String... params)
        {
            // The userId in the "ContactShare" preferences selects whose active users are fetched;
            // if the key is missing, null is sent.
            sp = getSharedPreferences("ContactShare", MODE_PRIVATE);
            ResponseFromAddContacts = WebService.GetActiveUsers(sp.getString("userId",null), serviceToken, "GetActiveUsers");
            Log.e("Block list Contact",ResponseFromAddContacts);
            return null;
        }
        protected void onPostExecute(Void result) {

            // Clears any earlier adapter, so a failed parse leaves an empty list.
            listView.setAdapter(null);

            try {

                // The reply must be an object holding a "Table" array; otherwise the exception is
                // caught below.
                JSONObject jsonObject = new JSONObject(ResponseFromAddContacts);
                JSONArray jsonArray = jsonObject.getJSONArray("Table");
                for (int i = 0; i < jsonArray.length(); i++) {
                    // A new model is made for each row because every one is stored in all.
                    contactModel_blocking = new ContactModel_Blocking();
                    JSONObject obj = jsonArray.getJSONObject(i);
                    String pkUserId = obj.getString("pkUserID");
                    String firstname = obj.getString("Firstname");
                    String lastname = obj.getString("Lastname");
                    String number = obj.getString("Number");
                    String countrycode = obj.getString("CountryCode");
                    Log.e("Number block",number);
                    contactModel_blocking.setPkUserID(pkUserId);
                    // The display name is the first and last name joined by one space.
                    contactModel_blocking.setName(firstname + " " + lastname);
                    contactModel_blocking.setCountrycode(countrycode);
                    contactModel_blocking.setNumber(number);
                    all.add(contactModel_blocking);

                    // The adapter is rebuilt and reattached after every row, so once the loop ends
                    // it holds all rows in reply order.
                    contactAdapter_blocking = new ContactAdapter_Blocking(getApplication(), all);
                    listView.setAdapter(contactAdapter_blocking);
                    listView.setTextFilterEnabled(true);
                    Utility.setListViewHeightBasedOnChildren(listView);


                }

                // Only an empty but well-formed table shows the no-contact message.
                if (jsonArray.length() == 0) {

                    no_contact_msg.setVisibility(View.VISIBLE);
                }
            }
            catch(Exception e){
                // Any failure is only printed, and rows added before it stay visible.
                e.printStackTrace();
            }
        }
    }
}
