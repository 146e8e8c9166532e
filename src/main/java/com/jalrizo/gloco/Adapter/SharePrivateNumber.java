/*
 * Lists private numbers with a checkbox each and records the ticked state on the matching
 * SharePrivateNumberModel. A row is inflated only when no recycled view is handed in, and is
 * reused through a ViewHolder kept as its tag. Each bind puts the current model on the checkbox
 * tag, and the click listener made with the row reads the model back from that tag. A click
 * therefore always changes the model the row is showing, and the selections stay in
 * share_private_all, the list the caller handed in.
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

import com.jalrizo.gloco.Model.SharePrivateNumberModel;
import com.jalrizo.gloco.R;
import com.jalrizo.gloco.Request_PopUp;

import java.util.ArrayList;

public class SharePrivateNumber extends BaseAdapter
{
        public ArrayList<SharePrivateNumberModel> share_private_all=new ArrayList<>();
        SharePrivateNumberModel sharePrivateNumberModel;

        Context mContext;
        Request_PopUp request_popUp;
        Activity mActivity;

        public SharePrivateNumber(ArrayList<SharePrivateNumberModel> all, Context context, Request_PopUp request_popUp,Activity activity){
        share_private_all=all;
        mContext=context;
        this.request_popUp=request_popUp;
        mActivity=activity;
        }
        @Override
        public int getCount() {
            return share_private_all.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns null; rows are reached by position through share_private_all, and getItemId
            // uses the position as the id.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {

        ViewHolder viewHolder = null;
        if (view == null) {

        viewHolder = new ViewHolder();
        view = LayoutInflater.from(mContext).inflate(R.layout.share_private_number, parent, false);
        viewHolder.calling_icon=(ImageView)view.findViewById(R.id.share_private_number_calling_icon);
        viewHolder.private_number=(TextView)view.findViewById(R.id.share_private_number_contact);
        viewHolder.checkBox=(CheckBox)view.findViewById(R.id.share_private_checkBox1);
        view.setTag(viewHolder);

        // Attached once per inflated row; the model comes from the tag at click time, because the
        // row is rebound to other positions later.
        viewHolder.checkBox.setOnClickListener( new View.OnClickListener() {
public void onClick(View v) {
        CheckBox cv = (CheckBox) v;
        sharePrivateNumberModel = (SharePrivateNumberModel) cv.getTag();
        sharePrivateNumberModel.setSelected(cv.isChecked());
        }
        });
        }
        else {
        viewHolder = (ViewHolder) view.getTag();
        }

        sharePrivateNumberModel=new SharePrivateNumberModel();
        sharePrivateNumberModel= share_private_all.get(position);
        viewHolder.private_number.setText(sharePrivateNumberModel.getNumber());
        // setChecked does not trigger the click listener, so restoring a recycled row's state
        // cannot overwrite the previous model before the new tag is set.
        viewHolder.checkBox.setChecked(sharePrivateNumberModel.isSelected());
        viewHolder.checkBox.setTag(sharePrivateNumberModel);

        return view;
        }

private static class ViewHolder{
    ImageView calling_icon;
    TextView private_number;
    CheckBox checkBox;
}
}
