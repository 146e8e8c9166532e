/*
 * A dialog for choosing skills. It loads the catalogue from WebService.GetSkills into
 * mModelSkillsList and shows it in a RecyclerView filtered by the search box, with each selection
 * mirrored as a label in an AutoLabelUI. mModelSkillsList is the master list, while the adapter
 * may hold a filtered subset of the same objects, so click positions are mapped back to master
 * indices before labels change. Pressing next starts AddSkills, which collects the ids of selected
 * skills as {"pkSkillID": id} objects, sends them for user_id, then dismisses the dialog.
 * my_profile.callDialog runs as soon as that task is started, not after it finishes.
 */
package com.jalrizo.gloco;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import android.widget.TextView;

import com.tayc.glocoapp.AutoLabelUI;
import com.tayc.glocoapp.Label;
import com.jalrizo.gloco.Api.WebService;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SkillsDialog extends Dialog {
    Button skills_next;
    LinearLayout linearLayout;
    EditText editText;
    ModelSkills modelSkills;
    Activity context;

    TextView skip_featured_recycler;
    SharedPreferences sp;
    String serviceToken = "SERVICE_TOKEN_PLACEHOLDER";
    private ArrayList<ModelSkills> mModelSkillsList;
    private AutoLabelUI mAutoLabel;
    private MyRecyclerAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Bundle key under which a saved skill list is looked up when the dialog is recreated.
     */
    private final String KEY_INSTANCE_STATE_PEOPLE = "statePeople";
    String skillIds;
    String user_id;
    /**
     * Accumulator filled by getSkills; AddSkills resets it before each submission.
     */
    JSONArray skillIdsArray = new JSONArray();
    My_Profile my_profile;
    /**
     * Keeps user_id for the AddSkills call and my_profile for the follow-up callDialog.
     */
    public SkillsDialog(@NonNull Context context, String user_id,My_Profile my_profile) {
        super(context);
        mContext = context;
        this.user_id = user_id;
        this.my_profile = my_profile;

    }
    Context mContext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.skillsdialog);

        linearLayout = (LinearLayout) findViewById(R.id.skillsDialogLayout);
        mAutoLabel = (AutoLabelUI) findViewById(R.id.skillsDialog_label_view);
        mAutoLabel.setBackgroundResource(R.drawable.bg);
        skills_next = (Button) findViewById(R.id.skillsDialog_skillsnext);
        editText = (EditText) findViewById(R.id.skillsDialog_editskills);
        skip_featured_recycler = (TextView) findViewById(R.id.skip_featured_recycler);

        // setRecyclerView only starts the async load, so adapter stays null until
        // GetSkilss.onPostExecute builds it.
        setListeners();
        setRecyclerView();

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Matching is a case-insensitive substring test. For example, "ja" keeps both
                // "Java" and "Django", and empty text keeps every skill.
                String text = editText.getText().toString().toLowerCase(Locale.getDefault());

                ArrayList<ModelSkills> f_arr = myFilter(mModelSkillsList, text);
                // A new adapter is made on each edit, and the click listener is attached again.
                // itemClickListener reads adapter.getPeople(), so it always sees the list
                // currently shown.
                adapter = new MyRecyclerAdapter(f_arr);
                recyclerView.setAdapter(adapter);
                adapter.setOnItemClickListener(itemClickListener);

            }
        });



        // Replaces the master list with the saved copy when the dialog is recreated from saved
        // state.
        if (savedInstanceState != null) {
            ArrayList<ModelSkills> people = savedInstanceState.getParcelableArrayList(KEY_INSTANCE_STATE_PEOPLE);
            if (people != null) {
                mModelSkillsList = people;
                adapter.setPeople(mModelSkillsList);
                recyclerView.setAdapter(adapter);
            }
        }

        skills_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The submission runs in the background while my_profile.callDialog is invoked
                // immediately on the UI thread.
                AddSkills addSkills = new AddSkills();
                addSkills.execute();
                my_profile.callDialog(v);
            }
        });
    }

    /**
     * Returns a new list holding the same ModelSkills objects, not copies, so the filtered view
     * shares selection state with the master list.
     */
    public ArrayList<ModelSkills> myFilter(ArrayList<ModelSkills> arr, String str) {
        ArrayList<ModelSkills> f_arr = new ArrayList<ModelSkills>();

        for (ModelSkills s : arr) {
            if (s.getName().toLowerCase().contains(str)) {
                f_arr.add(s);
            }
        }
        return f_arr;
    }

    /**
     * Takes a master-list index and uses it as the label id. For example, with master [A,B,C] and
     * filter showing only [C], tapping row 0 maps to master index 2, adds label 2, and marks row
     * indexOf(C)=0 in the adapter. The selection flag is changed only when the AutoLabelUI call
     * reports success.
     */
    private void itemListClicked(int position) {
        modelSkills = mModelSkillsList.get(position);
        boolean isSelected = modelSkills.isSelected();
        boolean success;
        if (isSelected) {
            success = mAutoLabel.removeLabel(position);
        } else {
            success = mAutoLabel.addLabel(modelSkills.getName(), position);
        }
        if (success) {
            adapter.setItemSelected(adapter.getPeople().indexOf(modelSkills), !isSelected);
        }
    }

    private void setListeners() {
        mAutoLabel.setOnLabelsCompletedListener(new AutoLabelUI.OnLabelsCompletedListener() {
            @Override
            public void onLabelsCompleted() {

            }
        });
        // The position given here is the id passed to addLabel, which is a master-list index, so
        // the matching master entry is deselected.
        mAutoLabel.setOnRemoveLabelListener(new AutoLabelUI.OnRemoveLabelListener() {
            @Override
            public void onRemoveLabel(Label removedLabel, int position) {
                mModelSkillsList.get(position).setSelected(false);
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
                Snackbar.make(recyclerView, labelClicked.getText(), Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    private void setRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Tells the RecyclerView that item changes do not alter its own size, so it can skip
        // re-measuring itself.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(llm);

        mModelSkillsList = new ArrayList<>();
        GetSkilss getSkilss = new GetSkilss();
        getSkilss.execute();
    }


    /**
     * Maps an adapter row to its master index by object identity before toggling, because
     * filtering makes the two positions differ.
     */
    private final MyRecyclerAdapter.OnItemClickListener itemClickListener = new MyRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            itemListClicked(mModelSkillsList.indexOf(adapter.getPeople().get(position)));
        }
    };

    /**
     * Appends {"pkSkillID": id} to the shared skillIdsArray when the entry at that master index is
     * selected and returns the same array. For example, if skills 3 and 7 are selected, a full
     * pass builds [{"pkSkillID":3},{"pkSkillID":7}].
     */
    private JSONArray getSkills(int position) {
        ModelSkills modelSkills = mModelSkillsList.get(position);
        boolean isSelected = modelSkills.isSelected();
        if (isSelected) {
            int skillsId = modelSkills.getSkillsId();
            JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put("pkSkillID", skillsId);
                skillIdsArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return skillIdsArray;
    }

    /**
     * Fetches the catalogue once when the dialog's list is set up. All skills start unselected.
     */
    private class GetSkilss extends AsyncTask<String, Void, Void> {
        String ResposeFromGetSkills;
        ProgressDialog progressDialog;

        @Override
        protected Void doInBackground(String... params) {
            ResposeFromGetSkills = WebService.GetSkills(serviceToken, "GetSkills");
           Log.e("skills",ResposeFromGetSkills);
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

        @Override
        protected void onPostExecute(Void result) {
            try {

                // Expects a "Table" array whose rows have a "pkSkillID" string parsed as an int
                // and a "SkillName". If a row throws, the rows added so far stay in the list but
                // no adapter is installed.
                JSONArray jsonArray = new JSONObject(ResposeFromGetSkills).getJSONArray("Table");
                for (int i = 0; i <jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    int skillsid = Integer.parseInt(obj.getString("pkSkillID"));
                    String skillname = obj.getString("SkillName");
                    mModelSkillsList.add(new ModelSkills(skillname, skillsid, false));
                }
                adapter = new MyRecyclerAdapter(mModelSkillsList);
                recyclerView.setAdapter(adapter);
                adapter.setOnItemClickListener(itemClickListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs whether or not parsing succeeded.
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("Loading, please wait...");
            progressDialog.show();

        }
    }

    private class AddSkills extends AsyncTask<String, Void, Void> {
        String ResposeFromAddSkills;

        @Override
        protected Void doInBackground(String... params) {
            // A fresh array per submission, so ids from an earlier press do not pile up.
            skillIdsArray = new JSONArray();
            for (int i = 0; i < mModelSkillsList.size(); i++) {
                getSkills(i);
            }
            ResposeFromAddSkills = WebService.AddSkills(user_id, skillIdsArray.toString(), serviceToken, "AddSkills");
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

        @Override
        protected void onPostExecute(Void result) {
            // The dialog closes once the service call returns, without looking at the reply.
            dismiss();
        }

        @Override
        protected void onPreExecute() {

        }
    }

}
