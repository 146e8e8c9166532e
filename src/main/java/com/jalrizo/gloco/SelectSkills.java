/*
 * Lets the user pick skills from a list loaded from the web service, showing each pick as a label
 * in an AutoLabelUI and as a selected flag on its ModelSkills item. mModelSkillsList is the master
 * list. Typing in the search box swaps in an adapter over a filtered subset holding the same model
 * objects, and a click is mapped back to a master index through indexOf. Labels are keyed by
 * master index, so adding, removing and restoring them all line up with that list. Next sends the
 * selected skill ids and opens SignInActivity on a non-empty response; skip opens it directly. The
 * master list, with its flags, survives recreation through the saved instance state.
 */
package com.jalrizo.gloco;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tayc.glocoapp.AutoLabelUI;
import com.tayc.glocoapp.Label;
import com.jalrizo.gloco.Api.WebService;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectSkills extends AppCompatActivity{

    EditText edit_skills_search;
    private AutoLabelUI mAutoLabel;
    private RecyclerView recyclerView;
    /**
     * Master list; every label position in mAutoLabel is an index into this list, not into the
     * displayed adapter.
     */
    private ArrayList<ModelSkills> mModelSkillsList;
    ModelSkills modelSkills;
    /**
     * Whichever adapter is currently displayed, over either the full list or a filtered subset.
     */
    private MyRecyclerAdapter adapter;
    Button skills_next;
    TextView skip_featured;
    SharedPreferences sp;
    String serviceToken = "YOUR_SERVICE_TOKEN";
    Activity mActivity;
    String skillIds;
    private final String KEY_INSTANCE_STATE_PEOPLE = "statePeople";
    /**
     * Rebuilt on each AddSkills run; getSkills appends to it.
     */
    JSONArray selectedSkillsJson = new JSONArray();

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_skills);

        ActionBar bar = getSupportActionBar () ;
        bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#36465d")));

        Window window = getWindow();
        // Drawing system bar backgrounds and clearing translucency are both needed for
        // setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // finally change the color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(SelectSkills.this, R.color.status_bar));
        }


        edit_skills_search = (EditText)findViewById(R.id.editskills);
        mAutoLabel = (AutoLabelUI)findViewById(R.id.label_view_skill);
        mAutoLabel.setBackgroundResource(R.drawable.bg);
        recyclerView = (RecyclerView)findViewById(R.id.select_skills_recyclerview);
        skills_next = (Button)findViewById(R.id.skillsnext_skills);
        skip_featured = (TextView) findViewById(R.id.skip_featured_skills);
        // setRecyclerView creates the empty master list and starts the skill download;
        // setListeners only registers callbacks that read the list later.
        setListeners();
        setRecyclerView();

        edit_skills_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = edit_skills_search.getText().toString().toLowerCase(Locale.getDefault());
                // An empty query matches every item, because contains("") is true.
                ArrayList<ModelSkills> f_arr = myFilter(mModelSkillsList, text);
                // A new adapter is made on each keystroke; its click listener maps the filtered
                // position back to mModelSkillsList, which itemListClicked indexes into.
                adapter = new MyRecyclerAdapter(f_arr);
                recyclerView.setAdapter(adapter);
                adapter.setOnItemClickListener(itemClickListener);
            }
        });
        // The restore path makes its own adapter, as GetSkilss is still in flight; GetSkilss
        // then keeps a restored list. The labels of restored picks are added again.
        if (savedInstanceState != null){
            ArrayList<ModelSkills> people = savedInstanceState.getParcelableArrayList(KEY_INSTANCE_STATE_PEOPLE);
            if (people != null){
                // Replaces the empty list from setRecyclerView; GetSkilss, whose onPostExecute can
                // only run after onCreate returns, then sees a non-empty list and skips appending.
                mModelSkillsList = people;
                // Update our adapter with the restored people data
                adapter = new MyRecyclerAdapter(people);
                recyclerView.setAdapter(adapter);
                adapter.setOnItemClickListener(itemClickListener);
                // Labels are re-added with master indices so later removeLabel calls find them.
                for (int i = 0; i < people.size(); i++)
                    if (people.get(i).isSelected()) mAutoLabel.addLabel(people.get(i).getName(), i);
            }
        }

        skip_featured.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes on without sending anything; this activity stays on the back stack.
                Intent i = new Intent(getApplicationContext(),SignInActivity.class);
                startActivity(i);
            }
        });

        skills_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddSkills addSkills = new AddSkills();
                // A fresh task per click, as each AsyncTask can run only once.
                addSkills.execute();
            }
        });

    }

    private class AddSkills extends AsyncTask<String, Void, Void> {

        String ResposeFromAddSkills;

        @Override
        protected Void doInBackground(String... params) {
            sp		=	SelectSkills.this.getSharedPreferences("ContactShare", MODE_PRIVATE);

            WebService webService = new WebService();
            // Sends the skills that are selected now.
            selectedSkillsJson = new JSONArray();
            // Selection flags are read on the background thread; each selected item adds one
            // entry.
            for (int i = 0; i < mModelSkillsList.size(); i++) {
                getSkills(i);
            }
            ResposeFromAddSkills = webService.AddSkills(sp.getString("UserId", null),selectedSkillsJson.toString(),serviceToken,"AddSkills");

            return null;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(Void result) {

            try{

                String skillsresult = ResposeFromAddSkills;
                // Navigates only on a non-empty response; an empty one stays here, and a null one
                // throws and is logged below.
                if(skillsresult.length()>0){

                 Intent in = new Intent(getApplicationContext(),SignInActivity.class);
                 startActivity(in);
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Keeps, in order, the items whose lowercased name contains str; the same model objects are
     * returned, so changing a filtered item changes the master list.
     */
    public ArrayList<ModelSkills> myFilter(ArrayList<ModelSkills> arr, String str) {
        ArrayList<ModelSkills> f_arr = new ArrayList<>();
        for(ModelSkills s : arr){
            if(s.getName().toLowerCase().contains(str)){
                f_arr.add(s);
            }
        }
        return f_arr;
    }
    /**
     * Takes a master index and toggles that skill's label; the selected flag flips only when the
     * label operation reports success. Example: master [A,B,C] filtered by "c" shows [C]; tapping
     * row 0 maps to master index 2, adds label 2, then sets adapter row indexOf(C)=0 selected.
     */
    private void itemListClicked(int position) {
        modelSkills = mModelSkillsList.get(position);
        boolean isSelected = modelSkills.isSelected();
        boolean success;
        if (isSelected) {
            // remove the label
            success = mAutoLabel.removeLabel(position);

        } else {
            // add the label
            success = mAutoLabel.addLabel(modelSkills.getName(), position);
        }
        if (success) {
            // indexOf converts the master item to its row in the displayed list, filtered or not.
            adapter.setItemSelected(adapter.getPeople().indexOf(modelSkills), !isSelected);
        }
    }

    private void setListeners() {
        mAutoLabel.setOnLabelsCompletedListener(new AutoLabelUI.OnLabelsCompletedListener() {
            @Override
            public void onLabelsCompleted() {
                Snackbar.make(recyclerView, "Completed!", Snackbar.LENGTH_SHORT).show();
            }
        });
        mAutoLabel.setOnRemoveLabelListener(new AutoLabelUI.OnRemoveLabelListener() {
            @Override
            public void onRemoveLabel(Label removedLabel, int position) {
                // The position is the master index the label was added with, so the right item is
                // cleared even while a filter is showing.
                mModelSkillsList.get(position).setSelected(false);
                adapter.notifyDataSetChanged();
            }
        });
        mAutoLabel.setOnLabelsEmptyListener(new AutoLabelUI.OnLabelsEmptyListener() {
            @Override
            public void onLabelsEmpty() {
                Snackbar.make(recyclerView, "EMPTY!", Snackbar.LENGTH_SHORT).show();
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
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(mActivity);
        recyclerView.setLayoutManager(llm);

        // A fresh empty list before loading; on restore onCreate replaces it afterwards.
        mModelSkillsList = new ArrayList<ModelSkills>();
        GetSkilss getSkilss = new GetSkilss();
        getSkilss.execute();

    }

    private class GetSkilss extends AsyncTask<String, Void, Void> {

        ProgressDialog progressDialog;
        String ResposeFromGetSkills;

        @Override
        protected void onPreExecute() {


        }
        @Override
        protected void onPostExecute(Void result) {

            try {
                // Expects {"Table":[{"pkSkillID","SkillName"}...]}; a null response, a missing key
                // or a non-numeric id throws and shows the snackbar instead.
                JSONObject json = new JSONObject(ResposeFromGetSkills);

                JSONArray jsonArray = json.getJSONArray("Table");

                // The guard covers only the loop: the adapter below is rebuilt either way, over
                // the restored or newly loaded list.
                if (mModelSkillsList.isEmpty())
                for(int i=0;i<jsonArray.length();i++){

                    JSONObject obj = jsonArray.getJSONObject(i);
                    int skillsid = Integer.parseInt(obj.getString("pkSkillID"));
                    String skillname = obj.getString("SkillName");

                    mModelSkillsList.add(new ModelSkills(skillname,skillsid,false));

                }
                adapter = new MyRecyclerAdapter(mModelSkillsList);
                recyclerView.setAdapter(adapter);
                adapter.setOnItemClickListener(itemClickListener);

            } catch (Exception e) {
                e.printStackTrace();
                Snackbar.make(recyclerView, "Unable to load skills.", Snackbar.LENGTH_SHORT).show();
            }
        }

        @Override
        protected Void doInBackground(String... params) {

            ResposeFromGetSkills = WebService.GetSkills(serviceToken,"GetSkills");

            return null;
        }
        @Override
        protected void onProgressUpdate(Void... values) {

        }
    }

    /**
     * One listener shared by every adapter instance; it turns a displayed row into a master index
     * before itemListClicked uses it.
     */
    private final MyRecyclerAdapter.OnItemClickListener itemClickListener = new MyRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            itemListClicked(mModelSkillsList.indexOf(adapter.getPeople().get(position)));
        }
    };

    /**
     * Appends {"pkSkillID": id} to selectedSkillsJson when item p is selected, and returns that
     * same shared array.
     */
    private JSONArray getSkills(int p){

        ModelSkills model = mModelSkillsList.get(p);
        boolean isSelected = model.isSelected();
        if(isSelected){
            int skillsId =  model.getSkillsId();
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("pkSkillID", skillsId);
                    selectedSkillsJson.put(jsonObject);

                } catch (JSONException e) {
                    e.printStackTrace();
            }
        }

        return selectedSkillsJson;
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Now we want to save the skill list stored locally
        outState.putParcelableArrayList(KEY_INSTANCE_STATE_PEOPLE, mModelSkillsList);
    }

}
