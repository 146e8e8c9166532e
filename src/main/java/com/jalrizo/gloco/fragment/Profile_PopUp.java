/*
 * Shows a dialog with another user's profile, looked up by user_id. Profile and cover thumbnails
 * are requested by URL from the web service host, and GetProfile fetches the profile JSON. Its
 * result fills the name and contact fields, a list of public numbers, and two label views for
 * skills and concerns. The content layout stays invisible until that fetch ends, and the request
 * button sends RequestNew with the stored userId and the shown user_id. Two sections switch
 * between a fixed collapsed height and the measured height of their label view plus 20.
 */
package com.jalrizo.gloco.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.guardanis.imageloader.ImageRequest;
import com.tayc.glocoapp.AutoLabelUI;
import com.tayc.glocoapp.AutoLabelUISettings;
import com.tayc.glocoapp.Label;
import com.jalrizo.gloco.Adapter.PopUp_private_number;
import com.jalrizo.gloco.Api.WebService;
import com.jalrizo.gloco.Model.PopUp_private_number_model;
import com.jalrizo.gloco.R;
import com.jalrizo.gloco.Util.Utility;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Profile_PopUp extends  Dialog {

    private CircleImageView image_view_profile;
    private TextView name_user;
    private TextView user_pop_occupation;
    /**
     * Passed with both GetProfile and RequestNew calls.
     */
    private String serviceToken = "YOUR_SERVICE_TOKEN";

    /**
     * Filled again on every GetProfile result; it is cleared first, so rows never pile up between
     * runs.
     */
    ArrayList<PopUp_private_number_model> pop_up_private_all = new ArrayList<>();
    PopUp_private_number_model popUp_private_number_model;
    ListView listView;
    RelativeLayout relativeLayout;

    private TextView dob;
    private TextView email;
    private TextView website;

    Button request;

    private LinearLayout pop_up_concerns_layout;
    private TextView see_all_pop_up_concerns;
    private TextView see_less_popUp_concerns;

    private LinearLayout linearLayout_interest;
    private TextView skills_see_all_popUp;
    private TextView see_less_popUp;

    private AutoLabelUI mAutoLabel;
    private AutoLabelUI label_view_about_care;

    /**
     * Id of the profile being shown; it selects both thumbnail URLs, the GetProfile lookup and the
     * target of RequestNew.
     */
    private String user_id;
    AutoLabelUISettings autoLabelUISettings;

    SharedPreferences sp;

    Context mContext;
    ImageView popup_cover_imageview;


    /**
     * parentContext owns the dialog window; context is kept in mContext and is only used by
     * RequestNew to read the shared preferences.
     */
    public Profile_PopUp(Context parentContext, Context context, String user_id) {
        super(parentContext);
        this.user_id = user_id;
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.fragment_profile__pop_up);
        image_view_profile = (CircleImageView) findViewById(R.id.popup_user_profile_photo);
        request = (Button) findViewById(R.id.popup_request);
        popup_cover_imageview= (ImageView) findViewById(R.id.popup_cover_image_view);

        relativeLayout = (RelativeLayout) findViewById(R.id.popup_relativeLayout8);
        // Stays hidden until GetProfile's onPostExecute makes it visible, whether or not parsing
        // succeeded.
        relativeLayout.setVisibility(View.INVISIBLE);

        listView = (ListView) findViewById(R.id.popup_numberlist_view);

        name_user = (TextView) findViewById(R.id.requester_profile_name);
        user_pop_occupation = (TextView) findViewById(R.id.user_pop_occupation);

        skills_see_all_popUp = (TextView) findViewById(R.id.skills_see_all_popUp);
        see_less_popUp = (TextView) findViewById(R.id.see_less_popUp);
        linearLayout_interest = (LinearLayout) findViewById(R.id.llllll);

        pop_up_concerns_layout = (LinearLayout) findViewById(R.id.popup_see_all);
        see_all_pop_up_concerns = (TextView) findViewById(R.id.see_all_pop_up_concerns);
        see_less_popUp_concerns = (TextView) findViewById(R.id.see_less_popUp_conserns);
        label_view_about_care = (AutoLabelUI) findViewById(R.id.label_view_about_care);

        mAutoLabel = (AutoLabelUI) findViewById(R.id.popup_label_view);
        dob = (TextView) findViewById(R.id.popup_dob_et);
        email = (TextView) findViewById(R.id.popup_email_et);
        website = (TextView) findViewById(R.id.popup_website_et);

        // Collapsed height for both the skills and the concerns sections, given to LayoutParams,
        // which counts in pixels.
        final int DPheight = 122;
        // A new LayoutParams replaces the one from the layout, so only width and height set here
        // apply from now on.
        linearLayout_interest.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DPheight));

        skills_see_all_popUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Expands to the label view's current measured height plus 20; for example, labels
                // 300 tall give a section 320 tall. The two toggles swap visibility so that only
                // one of them shows at a time.
                int layout_height = mAutoLabel.getHeight();
                linearLayout_interest.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, layout_height + 20));
                skills_see_all_popUp.setVisibility(View.INVISIBLE);
                see_less_popUp.setVisibility(View.VISIBLE);
            }
        });

        see_less_popUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                linearLayout_interest.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DPheight));

                see_less_popUp.setVisibility(View.INVISIBLE);
                skills_see_all_popUp.setVisibility(View.VISIBLE);
            }
        });


        // The concerns section starts collapsed in the same way as the skills section.
        pop_up_concerns_layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DPheight));

        see_all_pop_up_concerns.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same expansion as the skills section, measured from the concerns label view.
                int layout_height = label_view_about_care.getHeight();
                pop_up_concerns_layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, layout_height + 20));

                see_all_pop_up_concerns.setVisibility(View.INVISIBLE);
                see_less_popUp_concerns.setVisibility(View.VISIBLE);

            }
        });

        see_less_popUp_concerns.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop_up_concerns_layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DPheight));
                see_less_popUp_concerns.setVisibility(View.INVISIBLE);
                see_all_pop_up_concerns.setVisibility(View.VISIBLE);
            }
        });
        // Same "ContactShare" preferences that RequestNew reads later through mContext.
        sp = getContext().getSharedPreferences("ContactShare", Context.MODE_PRIVATE);

        // Thumbnail URLs are built from the host and user_id, as /img/thumb_<id>.jpg and
        // /CoverImg/thumb_<id>.jpg.
        ImageRequest.create(image_view_profile)
                .setTargetUrl("http://" + WebService.HOST + "/img/thumb_" + user_id + ".jpg")
                .execute();

        ImageRequest.create(popup_cover_imageview)
                .setTargetUrl("http://" + WebService.HOST + "/CoverImg/thumb_" + user_id + ".jpg")
                .execute();

        GetProfile getProfileNew = new GetProfile();
        // The profile is fetched once each time the dialog is created.
        getProfileNew.execute();

        mAutoLabel.setOnLabelsCompletedListener(new AutoLabelUI.OnLabelsCompletedListener() {
            @Override
            public void onLabelsCompleted() {
            }
        });

        mAutoLabel.setOnRemoveLabelListener(new AutoLabelUI.OnRemoveLabelListener() {
            @Override
            public void onRemoveLabel(Label removedLabel, int position) {
            }
        });

        mAutoLabel.setOnLabelsEmptyListener(new AutoLabelUI.OnLabelsEmptyListener() {
            @Override
            public void onLabelsEmpty() {
            }
        });

        mAutoLabel.setOnLabelClickListener(new AutoLabelUI.OnLabelClickListener() {
            @Override
            public void onClickLabel(Label labelClicked) {
            }
        });

        request.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every click starts a new task, so repeated clicks send repeated requests.
                RequestNew R = new RequestNew();
                R.execute();
                Toast.makeText(getContext(), "Request successfully send!", Toast.LENGTH_LONG).show();
            }
        });
    }

    private class RequestNew extends AsyncTask<String, Void, Void> {
        String ResponseFromRequestNew;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(String... arg0) {

            // The requester's id is read from preferences; if no "userId" is stored, null is
            // passed on.
            sp = mContext.getSharedPreferences("ContactShare", Context.MODE_PRIVATE);
            String user_id_sp = sp.getString("userId", null);

            // The stored id of the current user goes first and the id of the shown profile second.
            ResponseFromRequestNew = WebService.RequestNew(user_id_sp, user_id, serviceToken, "RequestNew");
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

        }

        @Override
        protected void onProgressUpdate(Void... values) {
            android.os.Debug.waitForDebugger();

        }
    }

    private class GetProfile extends AsyncTask<String, Void, Void> {
        String ResposeFromGetProfile;
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            // Unlike the one in LookingFor, this dialog keeps the default cancel behaviour.
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("Loading, please wait...");
            progressDialog.show();

        }

        @Override
        protected Void doInBackground(String... arg0) {

            ResposeFromGetProfile = WebService.GetProfile(user_id, "0", serviceToken, "GetProfile");
            Log.e("PopUp Profile", ResposeFromGetProfile);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {


            // The adapter, the number list and both label views are reset before parsing, so a
            // repeated run starts empty.
            listView.setAdapter(null);
            pop_up_private_all.clear();
            mAutoLabel.clear();
            label_view_about_care.clear();
            try {
                JSONObject jsonObj = new JSONObject(ResposeFromGetProfile);
                // All four arrays are fetched before any loop runs; if one is missing,
                // getJSONArray throws and nothing below is filled, but the dialog is still
                // dismissed.
                JSONArray profileArray = jsonObj.getJSONArray("Table");
                JSONArray popupPrivArray = jsonObj.getJSONArray("Table1");
                JSONArray popupskillArray = jsonObj.getJSONArray("Table2");
                JSONArray popupcareArray = jsonObj.getJSONArray("Table3");

                for (int i = 0; i < popupPrivArray.length(); i++) {
                    popUp_private_number_model = new PopUp_private_number_model();

                    JSONObject obj = popupPrivArray.getJSONObject(i);
                    String num = obj.getString("Number");
                    String numberstatus = obj.getString("NumberStatus");
                    String numberId = obj.getString("pkNumberId");
                    String isPublic = obj.getString("isPublic");

                    // Only rows whose isPublic is exactly the string "true" are kept; "false" or
                    // "True" are skipped.
                    if (isPublic.equals("true")) {
                        popUp_private_number_model.setNumberid(numberId);
                        popUp_private_number_model.setPrivate_number(num);
                        popUp_private_number_model.setStatus(numberstatus);
                        pop_up_private_all.add(popUp_private_number_model);
                    }
                    // The adapter is rebuilt after each row, so the last pass binds all the public
                    // rows; if Table1 is empty, the list keeps no adapter.
                    PopUp_private_number popUp_private_number = new PopUp_private_number(getContext(), pop_up_private_all);
                    listView.setAdapter(popUp_private_number);
                    popUp_private_number.notifyDataSetChanged();
                    Utility.setListViewHeightBasedOnChildren(listView);
                }

                // With more than one profile row, each one overwrites the text fields, so the last
                // row wins.
                for (int i = 0; i < profileArray.length(); i++) {
                    JSONObject obj = profileArray.getJSONObject(i);

                    String firstname = obj.getString("Firstname");
                    String lastname = obj.getString("Lastname");
                    // Both parts are trimmed and joined with one space; for example, " Ann " and
                    // "Lee " give "Ann Lee".
                    name_user.setText(firstname.trim() + " " + lastname.trim());

                    String profile_occupation = obj.getString("Occupation");
                    user_pop_occupation.setText(profile_occupation);

                    String dobb = obj.getString("DOB");
                    Log.e("DOB", "" + dobb);
                    dob.setText(dobb);

                    String emails = obj.getString("Email");
                    Log.e("Email", "" + emails);
                    email.setText(emails);

                    String website_str = obj.getString("Website");
                    Log.e("Website", "" + website_str);
                    website.setText(website_str);

                    String twitter_id_str = obj.getString("Twitter");
                    Log.e("Twitter", "" + twitter_id_str);

                    String private_request = obj.getString("isPrivateRequest");
                    // The button is only made visible here and never hidden, so its starting
                    // visibility comes from the layout.
                    if (private_request.equals("true")) {
                        request.setVisibility(View.VISIBLE);
                    }

                }

                // One settings object is built and shared by the skills and concerns label views.
                autoLabelUISettings = new AutoLabelUISettings.Builder()
                        .withBackgroundResource((R.drawable.bg))
                        .withIconCross(R.drawable.delete)
                        .withMaxLabels(25)
                        .withShowCross(false)
                        .withLabelsClickables(false)
                        .withTextColor(android.R.color.background_dark)
                        .withTextSize(R.dimen.label_title_size)
                        .withLabelPadding(20)
                        .build();

                mAutoLabel.setSettings(autoLabelUISettings);
                label_view_about_care.setSettings(autoLabelUISettings);

                for (int i = 0; i < popupskillArray.length(); i++) {
                    JSONObject sobj = popupskillArray.getJSONObject(i);

                    String skillsname = sobj.getString("SkillName");
                    Log.e("skillName", "" + skillsname);
                    // Empty names are skipped so that no blank labels appear.
                    if (!skillsname.isEmpty()) {
                        mAutoLabel.addLabel(skillsname);
                    }
                }

                for (int i = 0; i < popupcareArray.length(); i++) {
                    JSONObject sobj = popupcareArray.getJSONObject(i);

                    String carename = sobj.getString("CareAbout");
                    Log.e("CareName", "" + carename);
                    // Empty concerns are skipped in the same way as empty skills.
                    if (!carename.isEmpty()) {
                        label_view_about_care.addLabel(carename);
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
                Log.e("popup", e.getMessage());
                Log.e("popup skills issue", e.getMessage());
            }
            // Runs after the try block, so the dialog closes even when parsing fails partway.
            progressDialog.dismiss();
            relativeLayout.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            android.os.Debug.waitForDebugger();
        }
    }


}
