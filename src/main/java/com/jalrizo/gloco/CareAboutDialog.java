/*
 * Dialog that loads the list of things a user can care about, lets them filter it by typed text
 * and tick items, and shows each ticked item as a label in an AutoLabelUI. Selection state lives
 * on the models in care_about_al. shown_al is whatever the current adapter displays, and clicks
 * convert a shown position back to a care_about_al index, which also serves as the label id.
 * GetSkills first sets the adapter and shown_al. On submit, AddLPCare collects the ticked ids,
 * posts them and dismisses the dialog. The profile's callDialog is invoked at the same time.
 */
package com.jalrizo.gloco;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tayc.glocoapp.AutoLabelUI;
import com.tayc.glocoapp.Label;
import com.jalrizo.gloco.Adapter.CareAboutAdapter;
import com.jalrizo.gloco.Api.WebService;
import com.jalrizo.gloco.Model.CareAboutModel;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CareAboutDialog extends Dialog {
    private RecyclerView recyclerView;
    private AutoLabelUI mAutoLabel;
    private  CareAboutAdapter adapter;
    /**
     * Bundle key under which a saved list of models is looked for in onCreate.
     */
    private final String KEY_INSTANCE_STATE_PEOPLE = "statePeople";
    private ArrayList<CareAboutModel> care_about_al;
    private ArrayList<CareAboutModel> shown_al;
    CareAboutModel careAboutModel;
    Activity context;
    Context mcontext;
    JSONArray careIdsArray;
    Button next;
    SharedPreferences sp;
    EditText editText;
    String user_id;
    My_Profile my_profile;
    String skillIds;
    LinearLayout linearLayout;
    String serviceToken = "YOUR_SERVICE_TOKEN";
    /**
     * The My_Profile reference is kept so the submit button can call back into that screen.
     */
    public CareAboutDialog(Context context, String user_id,My_Profile my_profile) {
        super(context);
        this.mcontext = context;
        this.user_id = user_id;
        this.my_profile = my_profile;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.care_about_dialog);

        linearLayout = (LinearLayout) findViewById(R.id.skillsDialogLayout);
        mAutoLabel = (AutoLabelUI) findViewById(R.id.label_view_care);
        mAutoLabel.setBackgroundResource(R.drawable.bg);

        next = (Button)findViewById(R.id.care_submit);
        editText = (EditText)findViewById(R.id.editcareabout);

        setListeners();
        setRecyclerView();

        // Each edit makes a new adapter over the filtered items; its click listener maps the
        // filtered position back to care_about_al.
        editText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // myFilter lowercases names with the default locale too, so matching ignores case;
                // empty text matches every item and brings back the full list.
                String text = editText.getText().toString().toLowerCase(Locale.getDefault());
                ArrayList<CareAboutModel> f_arr = myFilter(care_about_al, text);

                adapter = new CareAboutAdapter(f_arr);
                // shown_al must always be the list the adapter holds, since itemClickListener uses
                // it to turn a clicked position into a model.
                shown_al = f_arr;
                recyclerView.setAdapter(adapter);
                adapter.setOnItemClickListener(itemClickListener);

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {


            }
        });


        if (savedInstanceState != null) {
            ArrayList<CareAboutModel> care_people = savedInstanceState.getParcelableArrayList(KEY_INSTANCE_STATE_PEOPLE);
            if (care_people != null) {
              // A restored list replaces the loaded one, so its selection flags and order define
              // the label indexes from here on.
              care_about_al = care_people;
                adapter.setCareAboutModels(care_people);
                recyclerView.setAdapter(adapter);
            }
        }


        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AddLPCare addLPCare = new AddLPCare();
                addLPCare.execute();

                // callDialog runs right away, not after AddLPCare's request has finished.
                CareAboutDialog.this.my_profile.callDialog(v);

            }
        });

    }

    /**
     * Returns a new list of the same model objects, in their original order, whose lowercased
     * names contain str; with "Music" and "Sports" and str "us", only "Music" is kept.
     */
    public ArrayList<CareAboutModel> myFilter(ArrayList<CareAboutModel> arr, String str) {
        ArrayList<CareAboutModel> f_arr = new ArrayList<>();
        for (CareAboutModel s : arr) {
            if (s.getCare_about_name().toLowerCase().contains(str)) {
                f_arr.add(s);
            }
        }
        return f_arr;
    }
    /**
     * position is an index into care_about_al, and the same index is the label id, so
     * removeLabel(position) finds the label that addLabel created for that item.
     */
    private void itemListClicked(int position){

        // notify label if new skills is selected or not
        boolean success = false;

        // get model at position
        careAboutModel = care_about_al.get(position);
        // get selected state of model
        boolean isSelected = careAboutModel.isSelected();

        if (isSelected) {

            // remove label
            success = mAutoLabel.removeLabel(position);


        } else {



            // add label
            success = mAutoLabel.addLabel(careAboutModel.getCare_about_name(), position);

        }

        if (success) {

            // update selected state of model
            adapter.setItemSelected(shown_al.indexOf(careAboutModel), !isSelected);




        }
    }


    private void setListeners() {

        mAutoLabel.setOnLabelsCompletedListener(new AutoLabelUI.OnLabelsCompletedListener() {
            @Override
            public void onLabelsCompleted() {

            }
        });

        mAutoLabel.setOnRemoveLabelListener(new AutoLabelUI.OnRemoveLabelListener() {
            @Override
            public void onRemoveLabel(Label removedLabel, int position) {

                // update selected state of model
                care_about_al.get(position).setSelected(false);
                adapter.notifyDataSetChanged();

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

                Snackbar.make(recyclerView, labelClicked.getText(),
                        Snackbar.LENGTH_SHORT).show();

            }
        });

    }

    private void setRecyclerView(){
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView_care);

        // improve performance if you know that changes in content do not change the child layout size in the RecyclerView
        recyclerView.setHasFixedSize(true);

        // use a linear layout manager
        RecyclerView.LayoutManager llm = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(llm);



        // load the care-about items; the adapter is set once they arrive
        care_about_al = new ArrayList<CareAboutModel>();
        GetSkills getSkilss = new GetSkills();
        getSkilss.execute();

    }

    private final CareAboutAdapter.OnItemClickListener itemClickListener = new CareAboutAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            // If the filter shows only the fourth item, a click at position 0 gets that model from
            // shown_al and indexOf gives 3 for itemListClicked.
            itemListClicked(care_about_al.indexOf(shown_al.get(position)));
        }
    };

    /**
     * When the item at position is selected, appends {"LpCareIds": id} to the array that is
     * posted.
     */
    private JSONArray getSkills(int position){


        CareAboutModel modelSkills = care_about_al.get(position);

        boolean isSelected = modelSkills.isSelected();
        if (isSelected) {
            int LpCareIds = modelSkills.getCare_about_skillsId();

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("LpCareIds", LpCareIds);
                // careIdsArray must exist before the first call; AddLPCare recreates it so each
                // submit sends only the current selection, e.g. ticked ids 4 and 9 give
                // [{"LpCareIds":4},{"LpCareIds":9}].
                careIdsArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Log.e("Care JSON", ""+ careIdsArray);
        return careIdsArray;
    }

    private class GetSkills extends AsyncTask<String, Void, Void> {

        String ResponseFromGetSkills;
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {

            // The progress dialog stays up until onPostExecute, which dismisses it outside the
            // try, so it also closes when parsing fails.
            progressDialog = new ProgressDialog( getContext() );
            progressDialog.setMessage( "Loading, please wait..." );
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(String... params) {

            ResponseFromGetSkills = WebService.GetSkills(serviceToken,"GetSkills");
            Log.e("Care About",ResponseFromGetSkills);
            return null;
        }


        @Override
        protected void onPostExecute(Void result) {


            try {
                JSONObject jsonObject = new JSONObject(ResponseFromGetSkills);
                // Items come from "Table1"; pkLPCareID arrives as a string and is parsed to an
                // int, and a bad row ends parsing before any adapter is set.
                JSONArray jsonArray = jsonObject.getJSONArray("Table1");

                for(int i= 0;i< jsonArray.length();i++){
                    JSONObject obj = jsonArray.getJSONObject(i);

                    int lpcareid = 0;
                    String lpcarename = "";
                    lpcareid = Integer.parseInt(obj.getString("pkLPCareID"));
                    lpcarename = obj.getString("CareAbout");

                    care_about_al.add(new CareAboutModel(lpcarename, lpcareid, false));
                }

                // specify an adapter
                adapter = new CareAboutAdapter(care_about_al);
                // shown_al refers to the same list as care_about_al, so shown and full positions
                // agree until text is typed.
                shown_al = care_about_al;
                recyclerView.setAdapter(adapter);

                adapter.setOnItemClickListener(itemClickListener);



            }catch (Exception e){e.printStackTrace();}


            progressDialog.dismiss();
        }


        @Override
        protected void onProgressUpdate(Void... values) {

        }
    }

    private class AddLPCare extends AsyncTask<String, Void, Void> {
        String ResponseFromAddSkills;

        @Override
        protected void onPreExecute() {


        }

        @Override
        protected Void doInBackground(String... params) {

            sp = getContext().getSharedPreferences("ContactShare", Context.MODE_PRIVATE);
            // Rebuilt from scratch on each submit, walking every model in care_about_al and
            // keeping only ticked ones.
            careIdsArray = new JSONArray();
            for (int i = 0; i < care_about_al.size(); i++) {
                getSkills(i);
            }
            String array = CareAboutDialog.this.careIdsArray.toString();
            Log.e("Add LPCare", array);


             // The ids go as a JSON array string together with the userId stored under
             // "ContactShare".
             ResponseFromAddSkills = WebService.AddLPCare(sp.getString("userId", null), array ,serviceToken,"AddLPCare");
            Log.e("LPCare", ResponseFromAddSkills);

            return null;
        }


        @Override
        protected void onProgressUpdate(Void... values) {

        }

        @Override
        protected void onPostExecute(Void result) {

            // The dialog closes only after the request returns, on the UI thread.
            dismiss();

        }
    }
}
