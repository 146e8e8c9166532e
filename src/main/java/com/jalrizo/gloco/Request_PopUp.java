/*
 * Shows a dialog listing the stored user's phone numbers, fetched from the web service, and lets
 * the user tick which ones to share in answer to the requests named by requestIds. onCreate hides
 * the content panel, loads the profile thumbnail and starts GetProfile. GetProfile splits the
 * numbers into a public list and a private list, each with its own adapter, and then reveals the
 * panel. The submit button runs AcceptRequests, which calls shareMynumber to collect the ticked
 * entries from both lists and send them with requestIds, then closes the dialog. The two model
 * lists are shared by the adapters, which change their selected flags, and by shareMynumber, which
 * reads them.
 */
package com.jalrizo.gloco;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalrizo.gloco.Adapter.RequestNumberAdapter;
import com.jalrizo.gloco.Adapter.SharePrivateNumber;
import com.jalrizo.gloco.Api.WebService;
import com.jalrizo.gloco.Model.RequestNumberModel;
import com.jalrizo.gloco.Model.SharePrivateNumberModel;
import com.jalrizo.gloco.Util.Utility;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Request_PopUp extends Dialog{
    TextView heading;
    RequestNumberModel requestNumberModel;
    Activity mActivity;
    String serviceToken = "YOUR_SERVICE_TOKEN";
    SharedPreferences sp;
    Context mContext;
    ListView request_popuplist,private_number_list;
    /**
     * Holds only numbers whose isPublic is "true"; it is cleared and refilled by each GetProfile
     * result.
     */
    ArrayList<RequestNumberModel> request_num_all = new ArrayList<RequestNumberModel>();
    /**
     * Holds numbers whose isPublic is "false"; shareMynumber reads the selected flags that the
     * private-number adapter sets on these models.
     */
    ArrayList<SharePrivateNumberModel> share_num_al = new ArrayList<SharePrivateNumberModel>();
    RelativeLayout relativeLayout;
    CircleImageView imageViewprofile;
    TextView profile_name;
    ImageView pro_badge;
    SharePrivateNumberModel sharePrivateNumberModel;
    /**
     * Passed unchanged to the AcceptRequests call.
     */
    String requestIds;
    Request_PopUp dialogCall;
    String profile_pic_id;


    /**
     * The first context goes to Dialog itself; mContext is used for the shared preferences and the
     * progress dialogs.
     */
    public Request_PopUp(Context context, Context mContext,
                         Request_PopUp dialogCall,String requestIds) {
        super(context);
        this.mContext = mContext;
        this.requestIds = requestIds;
        this.dialogCall = dialogCall;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android throws if a window feature is requested
        // after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.fragment_request__pop_up);
        relativeLayout = (RelativeLayout)findViewById(R.id.requestpopup);
        // Kept hidden until GetProfile's onPostExecute shows it, which happens even when parsing
        // the response fails.
        relativeLayout.setVisibility(View.INVISIBLE);
        imageViewprofile = (CircleImageView) findViewById(R.id.user_profile_photo);
        sp		=	mContext.getSharedPreferences("ContactShare", Context.MODE_PRIVATE);
        profile_pic_id = sp.getString("userId",null);

        Glide.with(getContext()).load("http://" + WebService.HOST + "/img/thumb_"+profile_pic_id+".jpg").skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE).into(imageViewprofile);

        pro_badge = (ImageView)findViewById(R.id.pro_badge);
        profile_name = (TextView)findViewById(R.id.requester_profile_name);
        request_popuplist = (ListView)findViewById(R.id.request_popuplist);
        private_number_list = (ListView)findViewById(R.id.share_private_list_view);
        GetProfile getProfile = new GetProfile();
        // Fills both number lists asynchronously; the submit button is live before this finishes.
        getProfile.execute();
        Button myButton = (Button) findViewById(R.id.submit);
        myButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AcceptRequests acceptRequests = new AcceptRequests();
                // A fresh task per click, since an AsyncTask instance can be executed only once.
                acceptRequests.execute();
            }
        });


    }

    private class AcceptRequests extends AsyncTask<String, Void, Void> {

        ProgressDialog progressDialog;
        String ResposeFromAcceptRequests;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setMessage("Loading, please wait...");

            progressDialog.show();

        }
        @Override
        protected void onPostExecute(Void result) {

            // Closes this popup once the call returns; the response text is not inspected.
            dismiss();
            progressDialog.dismiss();
        }

        @Override
        protected Void doInBackground(String... params) {
            sp		=	mContext.getSharedPreferences("ContactShare", Context.MODE_PRIVATE);

            WebService webService = new WebService();
            // shareMynumber runs on the background thread and reads the selection state at that
            // moment; String.valueOf sends the array text, e.g.
            // [{"mobileID":"7"},{"mobileID":"9"}].
            ResposeFromAcceptRequests =  webService.AcceptRequests(requestIds,
                    String.valueOf(shareMynumber()),serviceToken,"AcceptRequests");

            return null;
        }
        @Override
        protected void onProgressUpdate(Void... values) {

        }
    }
    /**
     * Builds one {"mobileID": id} object per ticked number, public ones first and then private
     * ones, each group in list order. If nothing is ticked the result is an empty array, sent as
     * [].
     */
    private JSONArray shareMynumber(){

        JSONArray jsonArray = new JSONArray();
        String number,private_number;
        for(int i=0;i<request_num_all.size();i++){
            requestNumberModel = new RequestNumberModel();
            requestNumberModel = request_num_all.get(i);
            if(requestNumberModel.isSelected()){
                number = requestNumberModel.getNumberid();

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("mobileID", number);
                    jsonArray.put(jsonObject);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        for(int i=0;i<share_num_al.size();i++){

            sharePrivateNumberModel = new SharePrivateNumberModel();
            sharePrivateNumberModel = share_num_al.get(i);
            if(sharePrivateNumberModel.isSelected()){

                private_number =  sharePrivateNumberModel.getNumberid();

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("mobileID", private_number);
                    jsonArray.put(jsonObject);

                } catch (JSONException e) {
                    e.printStackTrace();
                }




            }


        }

        return jsonArray;

    }

    private class GetProfile extends AsyncTask<String, Void, Void> {

        ProgressDialog progressDialog;
        String ResposeFromGetProfile;

        @Override
        protected void onPreExecute() {

            progressDialog = new ProgressDialog(mContext);
            progressDialog.setMessage("Loading, please wait...");

            progressDialog.show();

        }
        @Override
        protected void onPostExecute(Void result) {

            // Detaches the old adapter and empties the public list so a repeated result does not
            // duplicate entries.
            request_popuplist.setAdapter(null);
            request_num_all.clear();
            try {

                // Expects {"Table1":[{"Number","pkNumberId","isPublic"}...]}; a null or malformed
                // response throws and jumps to the catch, leaving the lists as they stand.
                JSONObject json = new JSONObject(ResposeFromGetProfile);

                JSONArray jsonArray = json.getJSONArray("Table1");

                for(int i=0;i<jsonArray.length();i++){

                    requestNumberModel = new RequestNumberModel();
                    JSONObject jobj = jsonArray.getJSONObject(i);
                    String num			=	jobj.getString("Number");
                    String numberid			=	jobj.getString("pkNumberId");
                    String numberstatus			=	jobj.getString("isPublic");

                    // isPublic is compared as text, so a row with any value other than "true" or
                    // "false" lands in neither list.
                    if(numberstatus.equals("true")){
                        requestNumberModel.setNumber(num);
                        requestNumberModel.setStatus(numberstatus);
                        requestNumberModel.setNumberid(numberid);
                        request_num_all.add(requestNumberModel);
                    }
                }

                // The adapter gets the same list object, so selections it records are visible to
                // shareMynumber.
                RequestNumberAdapter numberAdapter = new RequestNumberAdapter(request_num_all,getContext(),
                        dialogCall,mActivity);
                request_popuplist.setAdapter(numberAdapter);
                numberAdapter.notifyDataSetChanged();
                // Runs after setAdapter so the helper works on the newly attached rows.
                Utility.setListViewHeightBasedOnChildren(request_popuplist);

                // A second pass over the same rows picks out the private numbers.
                for(int i=0;i<jsonArray.length();i++){

                    sharePrivateNumberModel = new SharePrivateNumberModel();
                    JSONObject jobj = jsonArray.getJSONObject(i);
                    String num			=	jobj.getString("Number");
                    String numberid			=	jobj.getString("pkNumberId");
                    String numberstatus			=	jobj.getString("isPublic");

                    if(numberstatus.equals("false")){
                        sharePrivateNumberModel.setNumber(num);
                        sharePrivateNumberModel.setStatus(numberstatus);
                        sharePrivateNumberModel.setNumberid(numberid);
                        share_num_al.add(sharePrivateNumberModel);
                    }

                }

                SharePrivateNumber sharePrivateNumber = new SharePrivateNumber(share_num_al,
                        getContext(),dialogCall,mActivity);
                private_number_list.setAdapter(sharePrivateNumber);
                sharePrivateNumber.notifyDataSetChanged();
                Utility.setListViewHeightBasedOnChildren(private_number_list);

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Outside the try, so the panel appears and the spinner closes even when the response
            // could not be parsed.
            relativeLayout.setVisibility(View.VISIBLE);
            progressDialog.dismiss();
        }

        @Override
        protected Void doInBackground(String... params) {
            // The user id read here is the same key onCreate uses for the thumbnail.
            sp		=	getContext().getSharedPreferences("ContactShare", Context.MODE_PRIVATE);

            WebService webService = new WebService();
            ResposeFromGetProfile =  webService.GetProfile(sp.getString("userId", null),"1",serviceToken,"GetProfile");

            return null;
        }
        @Override
        protected void onProgressUpdate(Void... values) {

        }
    }
}
