/*
 * Shows the phone's contacts as rows the server returns under "Table" in a list and rows under
 * "Table1" in a recycler below it, along with a search filter and a share-invite button.
 * onCreateView starts two background tasks in order. ChangeImage reads the device's phone numbers
 * into the shared json array. AddContacts then sends that array with the stored userId to the
 * AddContacts web call and splits the reply into contactAl and unactive_arraylist. Both go through
 * AsyncTask.execute on the default serial executor, so the second background step starts only
 * after the first has finished filling json. Search text filters contactAl by name, and a granted
 * READ_CONTACTS permission reattaches the fragment so the whole sequence runs again.
 */
package com.jalrizo.gloco;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.content.PermissionChecker;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrizo.gloco.Adapter.Contact_Adapter;
import com.jalrizo.gloco.Adapter.UnactiveUser;
import com.jalrizo.gloco.Api.WebService;
import com.jalrizo.gloco.Model.ContactModel;
import com.jalrizo.gloco.Model.UnactiveNumberModel;
import com.jalrizo.gloco.Util.Utility;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is the search box's query listener, so typing in the action-bar search narrows the
 * contact list.
 */
public class Contact extends Fragment implements SearchView.OnQueryTextListener
{
    View contact_view;
    private ListView listView;
    /**
     * Created only in AddContacts.onPostExecute, and search filtering goes through it.
     */
    private Contact_Adapter contact_adapter;
    /**
     * Rows from the server's "Table" array, kept unfiltered so every search runs against the full
     * set.
     */
    private ArrayList<ContactModel> contactAl;
    private RecyclerView recyclerView;
    /**
     * Passed along with every web call made from this fragment.
     */
    String serviceToken = "SERVICE_TOKEN_PLACEHOLDER";
    SharedPreferences sp;
    private ContactModel contactModel;
    private UnactiveUser unactiveUser;
    View horizontal_line;
    SharedPreferences.Editor editor;
    private String updated_country_code;
    private TextView recommended_friends,no_contact_msg;
    ArrayList<ContactModel> active_arraylist;
    /**
     * Rows from the server's "Table1" array, shown in the recycler below the main list.
     */
    ArrayList<UnactiveNumberModel> unactive_arraylist;
    /**
     * Written by ChangeImage and read by AddContacts, it holds one object per kept phone number
     * with countryCode, mobileNumber and name keys.
     */
    JSONArray json;
    private String contact;
    /**
     * Request code that onRequestPermissionsResult matches to recognise this READ_CONTACTS
     * request.
     */
    private static final int PERMISSIONS_REQUEST_READ_CONTACTS = 0;


    public Contact() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        contact_view= inflater.inflate(R.layout.fragment_contact, container, false);
        active_arraylist= new ArrayList<>();
        unactive_arraylist= new ArrayList<>();
        // The "ContactShare" preferences hold the userId that AddContacts later sends.
        sp =   getActivity().getSharedPreferences("ContactShare",Context.MODE_PRIVATE);

        no_contact_msg = (TextView)contact_view.findViewById(R.id.no_contact_msg);
        listView = (ListView) contact_view.findViewById(R.id.contact_list);
        horizontal_line = contact_view.findViewById(R.id.contact_viewbreaker);
        contactAl = new ArrayList<>();

        // Runs first and fills json from the device contacts.
        ChangeImage changeImage = new ChangeImage();
        changeImage.execute();

        recyclerView = (RecyclerView) contact_view.findViewById(R.id.unactiveuser_recycler_list);
        // Turns off nested scrolling so the recycler moves with the surrounding page instead of
        // scrolling on its own.
        recyclerView.setNestedScrollingEnabled(false);

        recommended_friends = (TextView)contact_view.findViewById(R.id.recommendedfriends);

        recommended_friends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The invite text is built from the installed app's package name, so it always
                // points at this build.
                final String appPackageName = getContext().getPackageName();
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Hi There\n" +
                        "I tried this awesome app to stay updated when anyone in my contacts changes their number.\n" +
                        "You should try it too: " + "https://play.google.com/store/apps/details?id=" + appPackageName  );
                // The plain-text type lets any app that accepts shared text receive the invite.
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            }
        });

        // Queued behind ChangeImage on the serial executor, so its background step reads a json
        // that is already built.
        AddContacts addContacts = new AddContacts();
        addContacts.execute();

        return contact_view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without this the system never calls onCreateOptionsMenu, and no search item appears.
        setHasOptionsMenu(true);
    }


    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_main, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.requestFocus();
        // Shows the search field already expanded rather than as an icon.
        searchView.setIconified(false);
        searchView.setFocusable(true);
        // Each keystroke then reaches onQueryTextChange below.
        searchView.setOnQueryTextListener(this);
    }




    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);

    }


    // Hide keyboard for search function of contact

    public static void hideSoftKeyboard(Activity activity) {
        // Uses the window token of whichever view has focus, so the keyboard attached to that
        // window is hidden.
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                activity.getCurrentFocus().getWindowToken(), 0);
    }

    public  void touchLayoutToHideKeyboard(View view) {
        // EditText views are left out so that touching an input field can still bring up the
        // keyboard.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideSoftKeyboard(getActivity());
                    // Returning false leaves the touch unconsumed, so the view still handles its
                    // own clicks and scrolling.
                    return false;

                }
            });
        }
    }
        // Contact filter functionality
    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting adds nothing, because filtering already happens on every change; false lets
        // the SearchView do its default action.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Always filters from the full contactAl, so deleting characters widens the results again.
        ArrayList<ContactModel> filteredActiveList= myContactFilter(contactAl,newText);
        contact_adapter.setFilter(filteredActiveList);
        return true;
    }

    public ArrayList<ContactModel> myContactFilter(ArrayList<ContactModel> arr, String str)
    {
        ArrayList<ContactModel> f_arrr= new ArrayList<>();
        for (ContactModel s: arr
                )
        {
            // Case-insensitive substring match on the name, so an empty query matches every
            // contact; for example "ra" matches both "Rahul Sharma" and "Kiran".
            if (s.getName().toLowerCase().contains(str.toLowerCase()))
            {
                f_arrr.add(s);
            }

        }

        return f_arrr;
    }


    // Contact Fetching from mobile phone

    private class ChangeImage extends AsyncTask<String, Void, Void>{
        /**
         * Used only to log how long the contact read took.
         */
        long endnow,startnow;
        JSONArray jsonArray;
        @Override
        protected void onPreExecute() {
        }


        @Override
        protected Void doInBackground(String... arg0) {
            // Skips the read when the fragment is detached, leaving json unchanged.
            if(getActivity() != null) {
                startnow = android.os.SystemClock.uptimeMillis();
                ContentResolver cr = getContext().getContentResolver();

                json = new JSONArray();
                // Keys are the normalized numbers already added, so a number saved under several
                // contacts is sent only once.
                Hashtable<String,String> ht= new Hashtable<>();
                // Reads one row per phone number with its display name, sorted by name ascending,
                // using HAS_PHONE_NUMBER as the selection.
                Cursor c = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME},
                        ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
                if (c != null) {
                    while (c.moveToNext()) {
                        JSONObject contactJson = new JSONObject();
                        // Strips spaces, dashes, brackets and a "+91" prefix; for example "+91
                        // (98765) 432-10" becomes "9876543210".
                        String Phone_number = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).replaceAll("\\s+", "").replaceAll("-", "").replaceAll("\\(", "").replaceAll("\\)", "").replaceAll("\\+91", "").trim();
                        // Every kept number is sent with this fixed country code.
                        String c_code = "+91";
                        String name = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)).trim();
                        // Keeps only unseen numbers of exactly 10 characters that start with 9, 8
                        // or 7: "9876543210" is kept, "08012345678" (11 characters) is dropped,
                        // and "6123456789" (starts with 6) is dropped.
                        if (!ht.containsKey(Phone_number) && (Phone_number.length() == 10) && (Phone_number.startsWith("9") || Phone_number.startsWith("8") || Phone_number.startsWith("7"))) {
                            try {
                                contactJson.put("countryCode", c_code);
                                contactJson.put("mobileNumber", Phone_number);
                                // Names longer than 20 characters are cut to their first 20 and
                                // trimmed again, since the cut can leave a trailing space.
                                if(name.length()>20){
                                    contactJson.put("name", name.substring(0,20).trim());
                                }
                                else{
                                    contactJson.put("name", name);
                                }

                                // Marks the number as added so that later duplicates fail the
                                // containsKey check.
                                ht.put(Phone_number, "");
                                json.put(contactJson);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                    // Closes the cursor once every row has been read.
                    c.close();
                }

                endnow = android.os.SystemClock.uptimeMillis();
                Log.d("END", "TimeForContacts " + (endnow - startnow) + " ms");
            }
            return null;

        }
        @Override
        protected void onProgressUpdate(Void... values) {

            android.os.Debug.waitForDebugger();
        }
        @Override
        protected void onPostExecute(Void result) {

                Log.e("JSON Log", "" + json.toString());
                Log.e("JSON Length", "" + json.length());

        }
    }

    //Send fetch mobile number to server and get active or unactive user

    private class AddContacts extends AsyncTask<String,Void,Void>
    {

        /**
         * Raw web-service reply, parsed within the same background step.
         */
        String ResposeFromAddContacts;
        JSONArray jsonArray, jsonArray1;
        ProgressDialog progressDialog;
        protected void onPreExecute() {
            // Stays on screen until onPostExecute has built the adapters.
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("Loading, please wait...");
            progressDialog.show();
        }
        protected void onProgressUpdate(Void... values) {
            android.os.Debug.waitForDebugger();
        }

        protected Void doInBackground(String... params)
        {
            if(getActivity() != null){
                // The stored userId says whose contacts are being sent; if the key is missing,
                // null is sent.
                sp = getActivity().getSharedPreferences("ContactShare", Context.MODE_PRIVATE);
                // The whole array goes to the server as one JSON string.
                contact = json.toString();
                WebService w = new WebService();
                ResposeFromAddContacts = w.AddContacts(sp.getString("userId", null), contact, serviceToken, "AddContacts");
                Log.e("Contact", ResposeFromAddContacts);

                try {
                    // The reply must be an object holding both a "Table" and a "Table1" array; if
                    // either is missing, an exception ends parsing.
                    JSONObject jsonObject = new JSONObject(ResposeFromAddContacts);
                    jsonArray = jsonObject.getJSONArray("Table");
                    jsonArray1 = jsonObject.getJSONArray("Table1");


                    Log.e("Active Length", ""+jsonArray.length());
                    Log.e("UnActive Length", ""+jsonArray1.length());

                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject obj = jsonArray.getJSONObject(i);
                        String pkUserId = obj.getString("pkUserID");
                        String firstname = obj.getString("Firstname");
                        String lastname = obj.getString("Lastname");
                        // Joins the two names with one space; Firstname "A" and Lastname "B" give
                        // "A B".
                        String name = firstname + ' ' + lastname;
                        String number = obj.getString("Number");
                        String countrycode = obj.getString("CountryCode");
                        String status = obj.getString("NumberStatus");
                        String requestIdd = obj.getString("pkRequestID");
                        String isActive = obj.getString("isActive");
                        String isPublic = obj.getString("isPublic");
                        String isApproved = obj.getString("isApproved");

                        // Each row keeps its user, request and status fields for the list adapter.
                        contactAl.add(new ContactModel(name, number, pkUserId, status, countrycode, requestIdd, isActive, isApproved, isPublic));
                    }
                    for (int i = 0; i < jsonArray1.length(); i++) {
                        JSONObject obj = jsonArray1.getJSONObject(i);
                        // Each row keeps its number id, number, name, country code and invite
                        // flag.
                        unactive_arraylist.add(new UnactiveNumberModel(obj.getString("pkNumberID"), obj.getString("Number"), obj.getString("Name"), obj.getString("CountryCode"), obj.getString("isInvited")));
                    }
                }
                catch(Exception e){
                    // Any failure, including a missing key in one row, is only logged, and rows
                    // added before it stay in the lists.
                    e.printStackTrace();
                    Log.e("Contact Exception", e.getMessage());

                }
            }
            return null;
        }
        protected void onPostExecute(Void result) {
                // Adapters are built on the UI thread and only while the fragment is attached,
                // since they need a context and the inflated views.
                if (getActivity() != null) {
                    // The adapter is given contactAl itself, which onQueryTextChange filters
                    // later.
                    contact_adapter = new Contact_Adapter(getContext(), Contact.this, getActivity(), contactAl);
                    listView.setAdapter(contact_adapter);
                    Utility.setListViewHeightBasedOnChildren(listView);
                    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                    // The recycler is passed to its own adapter as well.
                    unactiveUser = new UnactiveUser(getContext(), unactive_arraylist, recyclerView);
                    recyclerView.setAdapter(unactiveUser);
                }
                // Dismissed whether or not the fragment is still attached.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
        }
    }
    public void getPermissionToReadUserContacts() {
        // Runtime permission prompts exist only from Android 6.0 (M); on older versions the
        // permission comes with installation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionChecker.checkSelfPermission(getContext(),
                    Manifest.permission.READ_CONTACTS)
                    != PackageManager.PERMISSION_GRANTED) {

                // The permission is NOT already granted.
                // Fire off an async request to actually get the permission
                // This will show the standard permission request dialog UI
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS},
                        PERMISSIONS_REQUEST_READ_CONTACTS);
            }
        }
    }

    // Callback with the request from calling requestPermissions(...)
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Make sure it's our original READ_CONTACTS request
        if (requestCode == PERMISSIONS_REQUEST_READ_CONTACTS) {
            // An empty result array means the request was interrupted, and that case is treated
            // like a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Recreates the view, which reads the phone's contacts and sends them.
                getFragmentManager().beginTransaction().detach(this).attach(this).commit();
            } else {
                Toast.makeText(getContext(), "Until you grant the permission, we can't display the Contacts", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
