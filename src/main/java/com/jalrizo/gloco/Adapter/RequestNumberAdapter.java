/*
 * Shows a list of request numbers, one row per model in request_all, each with a checkbox whose
 * ticked state is written back onto that model. getView inflates a row only when no recycled view
 * is handed in and keeps the row's widgets in a ViewHolder stored as the view's tag. On every bind
 * it puts the current model on the checkbox tag, so the one click listener made per row always
 * updates the model the row shows now.
 */
package com.jalrizo.gloco.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrizo.gloco.Model.RequestNumberModel;
import com.jalrizo.gloco.R;
import com.jalrizo.gloco.Request_PopUp;

import java.util.ArrayList;

public class RequestNumberAdapter extends BaseAdapter {

    /**
     * Holds the list handed to the constructor, so selections made through the checkboxes land on
     * the model objects the caller's list holds.
     */
    public ArrayList<RequestNumberModel> request_all=new ArrayList<>();
    RequestNumberModel requestNumberModel;

    Context mContext;
    Request_PopUp request_popUp;
    Activity mActivity;

    public RequestNumberAdapter(ArrayList<RequestNumberModel> all, Context context, Request_PopUp request_popUp, Activity activity){
        request_all=all;
        mContext=context;
        this.request_popUp=request_popUp;
        mActivity=activity;
    }
    @Override
    public int getCount() {
        return request_all.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids follow positions and shift when the list changes.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        RequestNumberAdapter.ViewHolder viewHolder = null;
        if (view == null) {

            viewHolder = new RequestNumberAdapter.ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.share_numberlist, parent, false);
            viewHolder.iv=(ImageView)view.findViewById(R.id.share_public_number_icon);
            viewHolder.number=(TextView)view.findViewById(R.id.share_request_name);
            viewHolder.checkBox=(CheckBox)view.findViewById(R.id.checkBox_public);
            view.setTag(viewHolder);

            // The model is read from the checkbox tag at click time rather than captured here,
            // because this listener is attached once and the row is later rebound to other models.
            viewHolder.checkBox.setOnClickListener( new View.OnClickListener() {
                public void onClick(View v) {
                    CheckBox cv = (CheckBox) v;
                    requestNumberModel = (RequestNumberModel) cv.getTag();
                    requestNumberModel.setSelected(cv.isChecked());
                }
            });
        }
        else {
            viewHolder = (RequestNumberAdapter.ViewHolder) view.getTag();
        }

        requestNumberModel=new RequestNumberModel();
        requestNumberModel= request_all.get(position);
        viewHolder.number.setText(requestNumberModel.getNumber());
        // setChecked does not fire an OnClickListener, so restoring the state during a bind never
        // writes it onto the previous model before the tag is replaced.
        viewHolder.checkBox.setChecked(requestNumberModel.isSelected());
        viewHolder.checkBox.setTag(requestNumberModel);

        return view;
    }

    private static class ViewHolder{
        ImageView iv;
        TextView number;
        CheckBox checkBox;
    }
}
