/*
 * Loads the list of skills from the web service each time this fragment's view is created and
 * shows them in a ListView. Creating the view starts a GetSkilss task on the thread pool executor,
 * and the task shows a progress dialog that the user cannot cancel. On the worker thread it reads
 * the entries of the "Table2" array into LookingModel items, then binds them through a
 * LookingAdapter on the UI thread. Each task fills the list that existed when it was built, and
 * onDestroyView closes the dialog of the current task.
 */
package com.jalrizo.gloco.fragment;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jalrizo.gloco.Adapter.LookingAdapter;
import com.jalrizo.gloco.Api.WebService;
import com.jalrizo.gloco.Model.LookingModel;
import com.jalrizo.gloco.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LookingFor extends Fragment {

    View looking_for_view;
    LookingAdapter lookingAdapter;
    ListView listView;
    LookingModel lookingModel;
    ArrayList<LookingModel> looking_all;

    /**
     * Passed with every GetSkills call made by the task.
     */
    String serviceToken = "YOUR_SERVICE_TOKEN";

    private boolean isFragmentLoaded = false;
    /**
     * Kept so that onDestroyView can reach the progress dialog of the load that is running.
     */
    private GetSkilss getSkilss;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        looking_for_view = inflater.inflate(R.layout.fragment_looking_for, container, false);
        listView = (ListView) looking_for_view.findViewById(R.id.looking_list);
        // The new list must exist before the task is built, because the task's field initializer
        // captures looking_all at construction; in the reverse order the task would fill the
        // previous view's list.
        looking_all = new ArrayList<>();
        getSkilss = new GetSkilss();
        // Running on the thread pool keeps this load from waiting behind other AsyncTasks that use
        // the default serial executor.
        getSkilss.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return looking_for_view;

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // The load's dialog goes with the view; the next view starts its own load.
        if (getSkilss.progressDialog != null && getSkilss.progressDialog.isShowing()) {
            getSkilss.progressDialog.dismiss();
        }
        super.onDestroyView();
    }


    private class GetSkilss extends AsyncTask<String, Void, Void> {

        ProgressDialog progressDialog;
        // The list of the view this load was started for; a newer view has its own.
        ArrayList<LookingModel> skills = looking_all;

        String ResposeFromLookingFor;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("Loading, please wait...");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(String... arg0) {

            ResposeFromLookingFor = WebService.GetSkills(serviceToken, "GetSkills");

            // If any entry is missing a key, the loop stops with an exception; the entries added
            // before it stay in the list and are still shown.
            try {
                JSONObject jsonObj = new JSONObject(ResposeFromLookingFor);
                JSONArray skillsArray = jsonObj.getJSONArray("Table2");

                for (int i = 0; i < skillsArray.length(); i++) {
                    JSONObject obj = skillsArray.getJSONObject(i);
                    String activityId = obj.getString("pkActivityID");
                    String Activityname = obj.getString("ActivityName");
                    skills.add(new LookingModel(activityId, Activityname));
                }

            } catch (Exception e) {
                e.printStackTrace();
                Log.e("looking", e.getMessage());
            }

            Log.e("Looking for item", ResposeFromLookingFor);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The old adapter is detached before a new one is built over this task's list.
            listView.setAdapter(null);
            // The fragment itself is passed to the adapter along with the parsed list.
            lookingAdapter = new LookingAdapter(getActivity(), skills, LookingFor.this);
            listView.setAdapter(lookingAdapter);
            lookingAdapter.notifyDataSetChanged();
            // The dialog was made non-cancelable, so it closes here or when the view goes.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

        }

        @Override
        protected void onProgressUpdate(Void... values) {
            android.os.Debug.waitForDebugger();
        }
    }

}
