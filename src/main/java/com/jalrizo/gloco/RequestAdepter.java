/*
 * Binds RequestClass rows to a list row with a name, a profile thumbnail and accept and deny
 * buttons. The click listeners are attached once per inflated row and read the position from the
 * button tag that getView refreshes on every bind, so a recycled row acts on the item it currently
 * shows. Deny sends the request id to the web service in a background task and removes the row at
 * once; Accept opens a Request_PopUp for the id, stretched to full width.
 */
package com.jalrizo.gloco;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Debug;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalrizo.gloco.Api.WebService;
import com.jalrizo.gloco.Model.RequestClass;

import java.util.ArrayList;

class RequestAdepter extends BaseAdapter {
    Context mContext;
    ArrayList<RequestClass> request_classes_list;
    private RequestClass requestClass;
    private String pk_request_id, accept_request_id;
    Request request;
    Request_PopUp dialogCall;
    String serviceToken = "SERVICE_TOKEN_PLACEHOLDER";
    SharedPreferences sp;
    SharedPreferences.Editor editor;
    String imgUrl;
    public final static String URL = "http://" + WebService.HOST + "/img/thumb_";

    /**
     * The list is stored by reference, so removals made here also change the caller's list.
     */
    public RequestAdepter(ArrayList<RequestClass> Al, Context context, Request request) {
        mContext = context;
        this.request = request;
        request_classes_list = Al;
    }

    @Override
    public int getCount() {
        return request_classes_list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null)
        {
            viewHolder = new RequestAdepter.ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.request_list_design, parent, false);
            viewHolder.request_pro_img = (ImageView) convertView.findViewById(R.id.request_image_profile);
            viewHolder.request_name = (TextView) convertView.findViewById(R.id.notification_request_name);
            viewHolder.accept_btn = (Button) convertView.findViewById(R.id.accept);
            viewHolder.deny_btn = (Button) convertView.findViewById(R.id.deny);
            viewHolder.deny_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    // The tag was set to the bound position in getView, not the position at
                    // inflation.
                    int pos = (Integer) view.getTag();
                    // Stored in a field because DenyRequests reads the id from this adapter when
                    // its background work runs.
                    pk_request_id = request_classes_list.get(pos).getRequestId();
                    DenyRequests denyRequests = new DenyRequests();
                    denyRequests.execute();
                    // The row is removed as soon as the call starts, before the server replies.
                    request_classes_list.remove(pos);
                    notifyDataSetChanged();
                }
            });

            viewHolder.accept_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    int poss = (Integer) view.getTag();
                    accept_request_id = request_classes_list.get(poss).getRequestId();
                    dialogCall = new Request_PopUp(mContext, mContext, dialogCall, accept_request_id);
                    dialogCall.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                    dialogCall.show();
                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    Window window = dialogCall.getWindow();
                    lp.copyFrom(window.getAttributes());
                    // Layout parameters are applied after show() so the dialog window fills the
                    // screen width and wraps its content height.
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    window.setAttributes(lp);
                    notifyDataSetChanged();
                }
            });
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Kept in a field and overwritten on every bind.
        requestClass = request_classes_list.get(i);

        viewHolder.request_name.setText(requestClass.getName());
        viewHolder.deny_btn.setTag(i);
        viewHolder.accept_btn.setTag(i);

        // Built from the row's image name, e.g. "42" gives the thumb_42.jpg path under URL.
        imgUrl = URL + request_classes_list.get(i).getImg() + ".jpg";
        Log.e("Request Image", imgUrl);

        Glide.with(mContext)
                .load(imgUrl)
                .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(viewHolder.request_pro_img);

        return convertView;
    }

    private static class ViewHolder {
        TextView request_name;
        ImageView request_pro_img;
        Button  accept_btn,deny_btn;
    }

    private class DenyRequests extends AsyncTask<String, Void, Void>
    {
        String ResposeFromDenyRequests;
        ProgressDialog progressDialog;
        @Override
        protected Void doInBackground(String... params) {

            sp = mContext.getSharedPreferences("ContactShare",Context.MODE_PRIVATE);
            WebService web =  new WebService();
            ResposeFromDenyRequests = web.DenyRequests(pk_request_id,serviceToken,"DenyRequests");
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Closes the blocking dialog shown in onPreExecute once the deny call returns.
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(mContext);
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

}
