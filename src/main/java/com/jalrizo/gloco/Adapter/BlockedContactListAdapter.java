/*
 * Lists blocked contacts, one row per entry with a round thumbnail, the name and an Unblock
 * button. getView inflates a row once, keeps its views in a ViewHolder stored as the row's tag,
 * and on every bind writes the row's current index into the button's tag. A button tap reads that
 * index, sets the shared number and country-code fields, and starts an Unblock task with those
 * values. It then drops the entry from the list. The Unblock task reads the saved user id from the
 * "ContactShare" preferences and sends the request off the UI thread.
 */
package com.jalrizo.gloco.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalrizo.gloco.Api.WebService;
import com.jalrizo.gloco.Model.BlockedContactListModel;
import com.jalrizo.gloco.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class BlockedContactListAdapter extends BaseAdapter {
    /**
     * Thumbnail prefix: a row's image URL is this plus the user id plus ".jpg", so user id 42
     * gives ".../img/thumb_42.jpg".
     */
    public static final String URL ="http://" + WebService.HOST + "/img/thumb_";


    /**
     * The caller's list itself, not a copy, so entries removed on unblock are gone from the
     * caller's list too.
     */
    public ArrayList<BlockedContactListModel> block_contact_all;
    /**
     * Holds the model of the row bound last; getView reassigns it on every call.
     */
    BlockedContactListModel blockedContactListModel;

    Context mContext;
    SharedPreferences sp;
    String imgUrl;
    String serviceToken = "SERVICE_TOKEN_PLACEHOLDER";
    public  BlockedContactListAdapter(ArrayList<BlockedContactListModel> block_list, Context context) {
        block_contact_all=block_list;
        mContext=context;
    }

    @Override
    public int getCount() {
        return block_contact_all.size();
    }

    @Override
    public Object getItem(int i) {
        return(block_contact_all.get(i));
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift once an entry is removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final BlockedContactListAdapter.ViewHolder viewHolder;
        // A null view means a new row, which is inflated and gets its click listener once; a
        // recycled row reuses the holder kept in its tag.
        if (view == null) {
            viewHolder = new BlockedContactListAdapter.ViewHolder();
            LayoutInflater inflater=LayoutInflater.from(mContext);
            view = inflater.inflate(R.layout.blocked_contact_list, viewGroup, false);

            viewHolder.profile_icon=(CircleImageView) view.findViewById(R.id.blocked_person_profile);
            viewHolder.ask_user_name=(TextView) view.findViewById(R.id.blocked_person_name);
            viewHolder.unblock_user=(Button) view.findViewById(R.id.unblock_person);
            viewHolder.unblock_user.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(block_contact_all!=null){
                        // The listener is attached only once per row view, so it reads the index
                        // that the latest bind wrote into the tag rather than a captured position.
                        int pos = (Integer)view.getTag();
                        number_for_unblock = block_contact_all.get(pos).getMobilenumber();
                        countrycode = block_contact_all.get(pos).getCountrycode();
                        Log.e("Get C_Code",countrycode);
                        // a missing country code is stored as the text "null"; default to +91
                        if(countrycode.equals("null"))
                        {
                            c_code="+91";
                        }
                        else
                        {
                            c_code=countrycode;
                        }
                        // The Unblock task is handed number_for_unblock and c_code, so a second
                        // tap before the task runs cannot change them.
                        Unblock unblock = new Unblock();
                        unblock.execute(number_for_unblock, c_code);
                        notifyDataSetChanged();
                        block_contact_all.remove(pos);

                    }
                }
            });
            view.setTag(viewHolder);
        } else {
            viewHolder = (BlockedContactListAdapter.ViewHolder) view.getTag();
        }

        blockedContactListModel = new BlockedContactListModel();

        blockedContactListModel = block_contact_all.get(i);
        viewHolder.ask_user_name.setText(blockedContactListModel.getBlocked_user_name());
        viewHolder.ask_user_name.setTag(Integer.valueOf(i));
        viewHolder.unblock_user.setTag(Integer.valueOf(i));
        imgUrl=URL+blockedContactListModel.getPkUserId()+".jpg";
        // Glide skips its memory cache and stores nothing on disk, so each bind fetches the
        // thumbnail from the server again.
        Glide
                .with(mContext)
                .load(imgUrl).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(viewHolder.profile_icon);

        return view;
    }

    /**
     * Set by the click handler for the most recent tap and handed to its Unblock task.
     */
    String countrycode,number_for_unblock,c_code;

    /**
     * Sends an unblock ("U") request for the number and country code it is handed; the response is
     * only logged.
     */
    private  class Unblock extends AsyncTask<String, Void, Void> {

        String ResposeFromAddContacts;

        @Override
        protected Void doInBackground(String... params) {

             // The saved user id is null when the "userId" key is absent.
             sp = mContext.getSharedPreferences("ContactShare", Context.MODE_PRIVATE);
            String useriid =sp.getString("userId",null);
            Log.e("Status",params[0]);
            Log.e("countryccc",params[1]);

            // Arguments: user id, number, country code, the "U" action, the token and the method
            // name; this runs on a worker thread.
            ResposeFromAddContacts = WebService.BlockUnblockNumber(useriid,params[0],params[1],  "U",serviceToken,"BlockUnblockNumber");
            Log.e("UnBlock Status",ResposeFromAddContacts);
            return null;

        }

        @Override
        protected void onPreExecute() {
        }

        /**
         * Does nothing on completion; the list was already changed when the button was tapped.
         */
        @Override
        protected void onPostExecute(Void result) {
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }


    /**
     * Row views found once at inflation and kept in the row's tag, so binding needs no further
     * lookups.
     */
    private static class ViewHolder
    {
        CircleImageView profile_icon;
        TextView ask_user_name;
        Button unblock_user;
    }

}
