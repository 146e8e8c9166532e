/*
 * Builds a screen of pending contact and activity requests from two web calls and shows them in
 * five stacked lists. onCreateView inflates the layout hidden, creates empty backing lists and
 * starts two background tasks. Each task reads the stored user id from the "ContactShare"
 * preferences, calls the web service and parses named JSON tables into model rows; back on the UI
 * thread it binds adapters and makes the root view visible. GetRequests fills the request,
 * save-contact and public-number lists, GetActivityRequests fills the activity and notification
 * lists, and refreshActivityRequest reruns only the second task.
 */
package com.jalrizo.gloco;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Debug;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrizo.gloco.Adapter.BirthdayAdapter;
import com.jalrizo.gloco.Adapter.RecieveNotificationAdapter;
import com.jalrizo.gloco.Adapter.SaveContactAdapter;
import com.jalrizo.gloco.Adapter.UpdatedPublicNumberAdapter;
import com.jalrizo.gloco.Api.WebService;
import com.jalrizo.gloco.Model.BirthdayModel;
import com.jalrizo.gloco.Model.ReceiveNotificationModel;
import com.jalrizo.gloco.Model.RequestClass;
import com.jalrizo.gloco.Model.SaveContactModel;
import com.jalrizo.gloco.Model.UpdatePublicNumberModel;
import com.jalrizo.gloco.Util.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Request extends Fragment {

    ListView request_list, receive_notification, savecontactlist, update_Contaclist,birthdayList;
    TextView no_request_msg;
    SharedPreferences sp;
    BirthdayAdapter birthdayAdapter;
    RecieveNotificationAdapter recieveNotificationAdapter;
    /**
     * Sent with every web call made by both tasks in this fragment.
     */
    String serviceToken = "SERVICE_TOKEN_PLACEHOLDER";
    /**
     * GetRequests appends to requestClasses_Al, saveContactArray and updateContactArray in place,
     * while BirthdayAl and notificarionarray are replaced as a whole by GetActivityRequests.
     */
    ArrayList<RequestClass> requestClasses_Al;
    ArrayList<BirthdayModel> BirthdayAl;
    ArrayList<SaveContactModel> saveContactArray;
    ArrayList<ReceiveNotificationModel> notificarionarray;
    ArrayList<UpdatePublicNumberModel> updateContactArray;
    SharedPreferences.Editor editor;
    /**
     * jsonArray to jsonArray2 hold the three tables of the GetRequests reply, jsonArray3 and
     * jsonArray4 the two tables of the GetActivityRequests reply.
     */
    JSONArray jsonArray,jsonArray1,jsonArray2,jsonArray3,jsonArray4;
    View request_view;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        request_view = inflater.inflate(R.layout.fragment_request,container,false);
        // Kept hidden until a task's onPostExecute sets it visible, so lists are not seen before
        // they have been bound.
        request_view.setVisibility(View.INVISIBLE);
        no_request_msg = (TextView) request_view.findViewById(R.id.no_request_msg);
        receive_notification = (ListView) request_view.findViewById(R.id.receive_notification);
        request_list = (ListView) request_view.findViewById(R.id.request_list);
        birthdayList = (ListView) request_view.findViewById(R.id.birthday_list);
        savecontactlist = (ListView) request_view.findViewById(R.id.save_contactlist);
        update_Contaclist = (ListView) request_view.findViewById(R.id.update_contactlist);
        // Created before the tasks start because GetRequests adds to these lists from its
        // background thread; each new view begins with empty lists.
        requestClasses_Al = new ArrayList<>();
        BirthdayAl = new ArrayList<>();
        saveContactArray = new ArrayList<>();
        notificarionarray = new ArrayList<>();
        updateContactArray = new ArrayList<>();

        // With plain execute() the two tasks run one after the other on AsyncTask's serial
        // executor, so the activity call finishes its background work before the request call
        // starts.
        GetActivityRequests getActivityRequests = new GetActivityRequests();
        getActivityRequests.execute();

        GetRequests getRequests = new GetRequests();
        getRequests.execute();

        return request_view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    //********************* get  all request   ********************

    private class GetRequests extends AsyncTask<String, Void, Void>
    {
        String ResponseFromGetRequests;
        ProgressDialog progressDialog;
        SharedPreferences sps;
        @Override
        protected Void doInBackground(String... params) {
            // If the fragment is detached, no network call is made, but onPostExecute still runs
            // and shows the view.
            if(getActivity()!=null) {
                sp = getActivity().getSharedPreferences("ContactShare", Context.MODE_PRIVATE);
                WebService web = new WebService();
                // The user id comes from preferences and is null if it was never stored.
                ResponseFromGetRequests = web.GetRequests(sp.getString("userId", null), serviceToken, "GetRequests");
                Log.e("Get Request", ResponseFromGetRequests);

                try {
                    // All three tables are looked up before any loop runs, so a missing table key
                    // adds no rows at all, while a bad field inside a row stops parsing at that
                    // row and keeps the rows added before it.
                    JSONObject object = new JSONObject(ResponseFromGetRequests);
                    jsonArray = object.getJSONArray("Table");
                    jsonArray1 = object.getJSONArray("Table1");
                    jsonArray2 = object.getJSONArray("Table2");
                    editor = sp.edit();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject getjsonObject = jsonArray.getJSONObject(i);
                        String requestid = getjsonObject.getString("pkRequestId");
                        String firstname = getjsonObject.getString("FirstName");
                        String lastname = getjsonObject.getString("LastName");
                        // For example, "Ann" and "Lee" become "Ann Lee".
                        String name = firstname + " " + lastname;
                        String useridby = getjsonObject.getString("UserIdBy");

                        // Each row overwrites the same key, so after both loops it holds the last
                        // id read: with Table ids 5 and 7 and Table1 id 9 the stored value is "9",
                        // and with an empty Table1 it is "7".
                        editor.putString("pkRequestId", requestid);
                        editor.commit();
                        requestClasses_Al.add(new RequestClass(requestid, name, useridby));
                    }

                    for(int j=0; j < jsonArray1.length(); j++)
                    {
                        JSONObject getjsonArray1 = jsonArray1.getJSONObject(j);
                        String requestid2 = getjsonArray1.getString("pkRequestId");
                        String firstname1 = getjsonArray1.getString("FirstName");
                        String lastname1 = getjsonArray1.getString("LastName");
                        String name2 = firstname1 + " " + lastname1;
                        String useridby =  getjsonArray1.getString("UserIdBy");
                        String useridto =  getjsonArray1.getString("UserIdTo");
                        String approvednumber = getjsonArray1.getString("ApprovedNumbers");

                        editor.putString("pkRequestId", requestid2);
                        editor.commit();
                        saveContactArray.add(new SaveContactModel(useridby, useridto, name2,requestid2,approvednumber));

                    }

                    for(int m=0; m<jsonArray2.length(); m++)
                    {
                        JSONObject getjsonArray2 = jsonArray2.getJSONObject(m);

                        String pkuserId = getjsonArray2.getString("pkUserID");
                        String firstname1 = getjsonArray2.getString("FirstName");
                        String lastname1 = getjsonArray2.getString("LastName");
                        String name = firstname1 + " " + lastname1;

                        String number = getjsonArray2.getString("Number");
                        String countrycode =  getjsonArray2.getString("CountryCode");
                        // For example, country code "+1" and number "5550100" give "+1 5550100".
                        String updateNumber = countrycode + " " + number;

                        updateContactArray.add(new UpdatePublicNumberModel(name, updateNumber, pkuserId));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("Request Problem", e.getMessage());
                }
            }
            return  null;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            // Lists are bound only while attached, but the root view is made visible either way.
            if(getActivity()!=null)
            {
                if(requestClasses_Al.isEmpty())
                {
                    request_list.setVisibility(View.GONE);
                }
                else if(saveContactArray.isEmpty())
                {
                    savecontactlist.setVisibility(View.GONE);
                }

                // The adapter is given the same list object, so rows it removes also leave
                // requestClasses_Al.
                RequestAdepter ob = new RequestAdepter(requestClasses_Al, getActivity(), Request.this);
                request_list.setAdapter(ob);
                ob.notifyDataSetChanged();
                Utility.setListViewHeightBasedOnChildren(request_list);

                SaveContactAdapter saveContactAdapter = new SaveContactAdapter(saveContactArray, getActivity(), Request.this);
                savecontactlist.setAdapter(saveContactAdapter);
                saveContactAdapter.notifyDataSetChanged();
                Utility.setListViewHeightBasedOnChildren(savecontactlist);
                // The update list gets an adapter only when it has rows. Otherwise it is
                // hidden and keeps its old adapter.
                if(updateContactArray.isEmpty())
                {
                    update_Contaclist.setVisibility(View.GONE);
                }
                else {
                    UpdatedPublicNumberAdapter updatedPublicNumberAdapter = new UpdatedPublicNumberAdapter(updateContactArray, getActivity(), Request.this);
                    update_Contaclist.setAdapter(updatedPublicNumberAdapter);
                    Utility.setListViewHeightBasedOnChildren(update_Contaclist);
                }
            }
            request_view.setVisibility(View.VISIBLE);
            // The null check covers a dialog that was never created.
            if (progressDialog != null && progressDialog.isShowing())
                  progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            // The dialog cannot be cancelled by the back key or an outside touch; only
            // onPostExecute dismisses it.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Loading, please wait...");
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            Debug.waitForDebugger();
        }
    }

    //********************* get  all request Activity  ********************

    private class GetActivityRequests extends AsyncTask<String, Void, Void>
    {
        String ResposeFromGetRequests;
        ProgressDialog progressDialog;
        SharedPreferences sps;
        // Filled in the background; the lists shown stay untouched until onPostExecute replaces them.
        ArrayList<BirthdayModel> birthdays = new ArrayList<>();
        ArrayList<ReceiveNotificationModel> notifications = new ArrayList<>();

        @Override
        protected Void doInBackground(String... params) {
            if(getActivity()!=null)
            {
                // Reads the same "ContactShare" file as GetRequests, through the application
                // context.
                sps = getActivity().getApplicationContext().getSharedPreferences("ContactShare",Context.MODE_PRIVATE);
                WebService web = new WebService();
                ResposeFromGetRequests = web.GetActivityRequests(sps.getString("userId",null),serviceToken,"GetActivityRequests");
                Log.e("GetActivity Request",ResposeFromGetRequests);
                try
                {
                    JSONObject object = new JSONObject(ResposeFromGetRequests);
                    // Table1 feeds the notification list and Table the activity (birthday) list;
                    // both are looked up before either loop, so a missing key leaves both local
                    // lists empty.
                    jsonArray3 = object.getJSONArray("Table1");
                    jsonArray4 = object.getJSONArray("Table");

                    for (int i = 0; i < jsonArray4.length(); i++)
                    {
                        JSONObject getjsonObject = jsonArray4.getJSONObject(i);
                        String pkActivityID = getjsonObject.getString("pkActivityID");
                        String ActivityName = getjsonObject.getString("ActivityName");
                        String isAccepted = getjsonObject.getString("isAccepted");
                        String pkUserID = getjsonObject.getString("pkUserID");
                        String isActive = getjsonObject.getString("isActive");
                        String Firstname = getjsonObject.getString("Firstname");
                        String fkToUserID = getjsonObject.getString("fkToUserID");
                        String Lastname = getjsonObject.getString("Lastname");
                        String name = Firstname + " " +Lastname;
                        String request_msg = getjsonObject.getString("RequestText");
                        String pkActivityUserXrefID = getjsonObject.getString("pkActivityUserXrefID");

                        // Inserting at index 0 reverses the server order: rows A, B, C are shown
                        // as C, B, A.
                        birthdays.add(0,new BirthdayModel(name,pkActivityID,ActivityName,fkToUserID,isAccepted,pkUserID,isActive,pkActivityUserXrefID,request_msg));
                    }

                    for (int i = 0; i < jsonArray3.length(); i++)
                    {
                        JSONObject getjsonObject = jsonArray3.getJSONObject(i);
                        String pkActivityID = getjsonObject.getString("pkActivityID");
                        String ActivityName = getjsonObject.getString("ActivityName");
                        String isAccepted = getjsonObject.getString("isAccepted");
                        String pkUserID = getjsonObject.getString("pkUserID");
                        String isActive = getjsonObject.getString("isActive");
                        String Firstname = getjsonObject.getString("Firstname");
                        String Lastname = getjsonObject.getString("Lastname");
                        String name = Firstname + " " +Lastname;
                        // Notification rows take their message from "AcceptText", whereas activity
                        // rows use "RequestText".
                        String request_msg = getjsonObject.getString("AcceptText");
                        String pkActivityUserXrefID = getjsonObject.getString("pkActivityUserXrefID");

                        notifications.add(new ReceiveNotificationModel(name,pkActivityID,ActivityName,isAccepted,pkUserID,isActive,pkActivityUserXrefID,request_msg));
                    }
                }
                 catch (Exception e) {
                    e.printStackTrace();
                    Log.e("Request issue",e.getMessage());
                }

                Log.e("GetActivity Request",ResposeFromGetRequests);

            }
            return  null;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            // The old adapters are detached first, so a detached fragment is left with empty lists
            // rather than stale rows.
            birthdayList.setAdapter(null);
            receive_notification.setAdapter(null);
            if (getActivity() != null)
            {
                // The lists built in the background are swapped in here on the UI thread, so a
                // refresh replaces the rows: a reply with 2 rows after one with 3 shows 2.
                BirthdayAl = birthdays;
                notificarionarray = notifications;
                birthdayAdapter = new BirthdayAdapter(BirthdayAl,getActivity(),Request.this);
                birthdayList.setAdapter(birthdayAdapter);
                birthdayAdapter.notifyDataSetChanged();
                Utility.setListViewHeightBasedOnChildren(birthdayList);

                recieveNotificationAdapter = new RecieveNotificationAdapter(notificarionarray,getActivity(),Request.this);
                receive_notification.setAdapter(recieveNotificationAdapter);
                recieveNotificationAdapter.notifyDataSetChanged();
                Utility.setListViewHeightBasedOnChildren(receive_notification);

                if(notificarionarray.isEmpty())
                {
                    receive_notification.setVisibility(View.GONE);
                }
                else if(BirthdayAl.isEmpty())
                {
                    birthdayList.setVisibility(View.GONE);
                }
            }

            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            // Undoes the FLAG_NOT_TOUCHABLE set on the dialog window in onPreExecute.
            progressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            request_view.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPreExecute()
        {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("Loading, please wait...");
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            // While this flag is set the dialog's own window receives no touch events.
            progressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            progressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    //******************* refresh Activity Request **********************
    public void refreshActivityRequest(View view)
    {
        GetActivityRequests getActivityRequests = new GetActivityRequests();
        getActivityRequests.execute();
    }
}
