/*
 * Lists contacts who changed their public number: each row shows the name, a fixed message and a
 * thumbnail by user id, plus a button that opens the system insert-or-edit contact screen with the
 * new number. The row position is stored on the button at each bind. The click listener, created
 * once per inflated row, reads that position back and looks up the model in save_contact_all, so
 * recycled rows act on the item they currently show.
 */
package com.jalrizo.gloco.Adapter;

import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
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
import com.jalrizo.gloco.Model.UpdatePublicNumberModel;
import com.jalrizo.gloco.R;
import com.jalrizo.gloco.Request;

import java.util.ArrayList;

public class UpdatedPublicNumberAdapter extends BaseAdapter {

    /**
     * The pk user id and ".jpg" are appended, so id 7 gives thumb_7.jpg under the img path on
     * WebService.HOST.
     */
    public static final String URL="http://" + WebService.HOST + "/img/thumb_";

    ArrayList<UpdatePublicNumberModel> save_contact_all;

    UpdatePublicNumberModel updatePublicNumberModel;

    Context mContext;
    Request request;

    String number;

    String r;

    public UpdatedPublicNumberAdapter(ArrayList<UpdatePublicNumberModel> Al, Context context, Request request){
        mContext=context;
        this.request=request;
        save_contact_all=Al;
    }
    @Override
    public int getCount() {
        return save_contact_all.size();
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
    public View getView(final int position, View view, ViewGroup parent) {

        ViewHolder viewHolder = null;
        if (view == null) {

            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.updated_public_number, parent, false);
            viewHolder.request_image_update=(ImageView)view.findViewById(R.id.request_image_update);
            viewHolder.request_name_for_update=(TextView)view.findViewById(R.id.request_name_for_update);
            viewHolder.msg_for_update=(TextView)view.findViewById(R.id.msg_for_update);
            viewHolder.update_contact=(Button)view.findViewById(R.id.update_contact);


            viewHolder.update_contact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taken from the tag set at the latest bind, because the listener outlives the
                    // position it was created for.
                    int positions=(int)v.getTag();
                    number = save_contact_all.get(positions).getNumber();

                    // Logs the number at error level on every click.
                    Log.e("Updated Number",""+number);
                    Intent i = new Intent(Intent.ACTION_INSERT_OR_EDIT);
                    // The contacts item type with a PHONE extra lets the user pick an existing
                    // contact or create a new one, with this number filled in.
                    i.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE)
                            .putExtra(ContactsContract.Intents.Insert.PHONE, number);

                    v.getContext().startActivity(i);
                }
            });


            view.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) view.getTag();
        }

        updatePublicNumberModel=save_contact_all.get(position);
        viewHolder.request_name_for_update.setText(updatePublicNumberModel.getName());
        // The message is the same fixed text for every row.
        viewHolder.msg_for_update.setText("Updated his contact number");
        viewHolder.update_contact.setTag(position);

        String imgUrl= URL+save_contact_all.get(position).getPkUserId()+".jpg";
        // Caching is off in memory and on disk, so each bind reloads the thumbnail from the
        // server.
        Glide.with(mContext)
                .load(imgUrl)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(viewHolder.request_image_update);

        return view;
    }

    private static class ViewHolder{
        ImageView request_image_update;
        TextView request_name_for_update,msg_for_update;
        Button update_contact;


    }
}
