/*
 * Binds each AskForModel to a row with a name, a round thumbnail and a check box, reusing inflated
 * rows through a ViewHolder kept in the row's tag. A tap on a box writes its state into the model
 * held in the box's tag. Every bind sets the box from that model again, so the selection survives
 * scrolling and lives only in the list the caller owns.
 */
package com.jalrizo.gloco.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalrizo.gloco.Api.WebService;
import com.jalrizo.gloco.Model.AskForModel;
import com.jalrizo.gloco.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * Contacts to ask along, each with a check box; the checked state is stored on each model, so
 * AskForContactList reads the selection from the list it passed in.
 */
public class AskForAdapter extends BaseAdapter {

    /**
     * The same list object the caller passed in, so changes it makes show here after
     * notifyDataSetChanged.
     */
    public ArrayList<AskForModel> ask_for_all;
    /**
     * Holds only the model of the row bound last; the click listener never reads it and uses the
     * check box tag instead.
     */
    AskForModel askForModel;
    Context mContext;

    public AskForAdapter(ArrayList<AskForModel> ask_for_list, Context context) {
        ask_for_all = ask_for_list;
        mContext = context;
    }

    @Override
    public int getCount() {
        return ask_for_all.size();
    }

    @Override
    public Object getItem(int i) {
        return ask_for_all.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so ids shift when the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.ask_for_list_design, viewGroup, false);
            viewHolder.profile_icon = (CircleImageView) view.findViewById(R.id.ask_profile_icon);
            viewHolder.ask_user_name = (TextView) view.findViewById(R.id.ask_name);
            viewHolder.checkBox = (CheckBox) view.findViewById(R.id.ask_checkbox);
            view.setTag(viewHolder);

            // Finds its model through the check box tag, so it stays right when the row is recycled.
            viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    CheckBox cb = (CheckBox) v;
                    ((AskForModel) cb.getTag()).setSelected(cb.isChecked());
                }
            });
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        askForModel = ask_for_all.get(i);
        viewHolder.ask_user_name.setText(askForModel.getAsk_user_name());
        // setChecked does not fire the OnClickListener, so restoring the box here never writes
        // back into a model.
        viewHolder.checkBox.setChecked(askForModel.isSelected());
        viewHolder.checkBox.setTag(askForModel);
        // The thumbnail path comes from the profile icon value, e.g. 42 gives /img/thumb_42.jpg on
        // WebService.HOST. Memory and disk caching are both off, so each bind loads the image
        // again.
        Glide
                .with(mContext)
                .load("http://" + WebService.HOST + "/img/thumb_" + askForModel.getProfile_icon() + ".jpg")
                .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(viewHolder.profile_icon);

        return view;
    }

    private static class ViewHolder {
        CircleImageView profile_icon;
        TextView ask_user_name;
        CheckBox checkBox;
    }
}
