/*
 * Fills a read-only list from PopUp_private_number_model items, inflating a row only when no
 * recycled one is given and caching its number text and phone icon in a ViewHolder. The icon's
 * colour filter is then chosen from the model's status text.
 */
package com.jalrizo.gloco.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrizo.gloco.Model.PopUp_private_number_model;
import com.jalrizo.gloco.R;

import java.util.ArrayList;

/**
 * Read-only list of another user's public numbers in the profile pop-up: the number and a phone
 * icon, tinted red when the number is inactive (status "0").
 */
public class PopUp_private_number extends BaseAdapter {
    private Context mContext;
    /**
     * Kept by reference, so later changes to this list show after notifyDataSetChanged.
     */
    private ArrayList<PopUp_private_number_model> pop_up_al;

    public PopUp_private_number(Context context, ArrayList<PopUp_private_number_model> pop_up_al) {
        mContext = context;
        this.pop_up_al = pop_up_al;
    }

    @Override
    public int getCount() {
        return pop_up_al.size();
    }

    @Override
    public Object getItem(int position) {
        return pop_up_al.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.popup_private_number_design, parent, false);
            viewHolder.mob_icon = (ImageView) convertView.findViewById(R.id.popup_calling_icon);
            viewHolder.tv_number = (TextView) convertView.findViewById(R.id.popup_mobile_number);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        PopUp_private_number_model model = pop_up_al.get(position);
        viewHolder.tv_number.setText(model.getPrivate_number());
        // Status is compared as text and must not be null. Only "1" and "0" set a filter; any
        // other value leaves whatever filter the recycled row already had.
        if (model.getStatus().equals("1")) {
            viewHolder.mob_icon.setColorFilter(Color.argb(0, 0, 128, 0)); // green
        } else if (model.getStatus().equals("0")) {
            viewHolder.mob_icon.setColorFilter(Color.argb(255, 255, 0, 0)); //red
        }
        return convertView;
    }

    private static class ViewHolder {
        ImageView mob_icon;
        TextView tv_number;
    }
}
