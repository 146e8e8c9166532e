/*
 * Lists contacts that can be blocked, sorted by name ignoring case. Each row has a round
 * thumbnail, the name, the number with its country code and a Block button. The constructor sorts
 * the list handed in, so row indexes follow the sorted order. getView inflates a row once, keeps
 * its views in a ViewHolder in the row's tag, and on each bind tags the button with the row's
 * index. A tap starts a Block task off the UI thread for the tagged contact, then removes the
 * entry and redraws the list.
 */
package com.jalrizo.gloco.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Debug;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalrizo.gloco.Api.WebService;
import com.jalrizo.gloco.Model.ContactModel_Blocking;
import com.jalrizo.gloco.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ContactAdapter_Blocking extends BaseAdapter {
    /**
     * Thumbnail prefix: user id 42 gives ".../img/thumb_42.jpg".
     */
    public static final String URL ="http://" + WebService.HOST + "/img/thumb_";


    private Context mContext;
    /**
     * The caller's list, sorted in place by the constructor; removals on block change it as well.
     */
    ArrayList<ContactModel_Blocking>all_blocking;
    ContactModel_Blocking contactModel_blocking;
    SharedPreferences sp;
    String serviceToken = "SERVICE_TOKEN_PLACEHOLDER";

    public ContactAdapter_Blocking(Context c, ArrayList<ContactModel_Blocking> all) {
        mContext=c;
        all_blocking=all;
        Collections.sort(all_blocking, ALPHABETICAL_ORDER);
    }

    @Override
    public int getCount() {
        return all_blocking.size();
    }

    @Override
    public Object getItem(int i) {
        // Always null, so the model cannot be fetched through the adapter.
        return null;
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        // A new row is inflated and wired once; a recycled row reuses the holder from its tag.
        if (view == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater=LayoutInflater.from(mContext);
            view = inflater.inflate(R.layout.block_list_design, viewGroup, false);


            viewHolder.imageprofile=(CircleImageView) view.findViewById(R.id.block_image);
            viewHolder.phone_icon=(ImageView) view.findViewById(R.id.phone_icon);
            viewHolder.name=(TextView) view.findViewById(R.id.block_name);
            viewHolder.number=(TextView)view.findViewById(R.id.block_number);
            viewHolder.block=(Button)view.findViewById(R.id.block);

            viewHolder.block.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag holds the index set at the last bind, in the sorted order.
                    int pos = (Integer)view.getTag();

                    number_for_block=all_blocking.get(pos).getNumber();
                    countrycode=all_blocking.get(pos).getCountrycode();
                    // The Block task is handed number_for_block and countrycode, so a quick second
                    // tap cannot change which contact is blocked.
                    Block block = new Block();
                    block.execute(number_for_block, countrycode);
                    // Removing shifts later entries down, e.g. after removing index 2 of 5 the old
                    // index 3 is drawn at 2; the redraw re-tags every visible row so taps keep
                    // matching.
                    all_blocking.remove(pos);
                    notifyDataSetChanged();
                }
            });

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        contactModel_blocking = all_blocking.get(i);
        viewHolder.name.setText(contactModel_blocking.getName());
        // A country code "+44" and number "12345" show as "+44 12345".
        viewHolder.number.setText(contactModel_blocking.getCountrycode()+" "+contactModel_blocking.getNumber());
        viewHolder.phone_icon.setTag(Integer.valueOf(i));
        viewHolder.block.setTag(Integer.valueOf(i));
        String imgUrl=URL+all_blocking.get(i).getPkUserID()+".jpg";
        // No memory or disk caching, so each bind downloads the thumbnail again.
        Glide
                .with(mContext)
                .load(imgUrl).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(viewHolder.imageprofile);


        return view;
    }
    /**
     * Written by the click handler for the latest tap and handed to its Block task.
     */
    String countrycode,number_for_block;
    // The list is sorted once where it is handed in; names are compared ignoring case, and a null
    // name throws.
    Comparator<ContactModel_Blocking> ALPHABETICAL_ORDER =new Comparator<ContactModel_Blocking>() {
        @Override
        public int compare(ContactModel_Blocking object1, ContactModel_Blocking object2) {
            int res = String.CASE_INSENSITIVE_ORDER.compare(object1.getName().toString(),object2.getName().toString());
            return res;
        }
    };

    /**
     * Sends a block ("B") request for the number and country code it is handed; the response is
     * only logged.
     */
    private  class Block extends AsyncTask<String, Void, Void> {

        String ResposeFromAddContacts;

        @Override
        protected Void doInBackground(String... params) {

            sp = mContext.getSharedPreferences("ContactShare", Context.MODE_PRIVATE);
            // Null when no "userId" is saved.
            String useriid =sp.getString("userId",null);
            Log.e("Status block",useriid+params[0]);

            // Arguments: user id, number, country code, the "B" action, the token and the method
            // name.
            ResposeFromAddContacts = WebService.BlockUnblockNumber(useriid,params[0],params[1],  "B",serviceToken,"BlockUnblockNumber");
            Log.e("Block",ResposeFromAddContacts);
            return null;

        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(Void result) {
        }

        @Override
        protected void onProgressUpdate(Void... values) {

            Debug.waitForDebugger();
        }
    }


    /**
     * Row views found once at inflation and reused through the row's tag.
     */
    private static class ViewHolder
    {
        CircleImageView imageprofile;
        ImageView phone_icon;
        TextView name;
        TextView number;
        Button block;

    }
}
