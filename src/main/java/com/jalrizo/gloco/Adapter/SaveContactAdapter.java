/*
 * Lists accepted requests: each row shows the requester's name, a fixed message and a thumbnail
 * loaded by user id, plus a button that opens the system insert-or-edit contact screen with that
 * request's approved numbers. getView stores the row position on the save button at each bind. The
 * click listener, made once per inflated row, reads that position back and parses the
 * approved-numbers JSON into "+"-prefixed strings in numberAl. It then turns each string into a
 * work phone data row and starts the activity. numberAl, jsonArray and number are fields shared by
 * all rows and are rebuilt on each click.
 */
package com.jalrizo.gloco.Adapter;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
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
import com.jalrizo.gloco.Model.SaveContactModel;
import com.jalrizo.gloco.R;
import com.jalrizo.gloco.Request;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaveContactAdapter extends BaseAdapter {

    /**
     * Thumbnail base: the user id and ".jpg" are appended, so user id 42 gives thumb_42.jpg under
     * the img path on WebService.HOST.
     */
    public static final String URL="http://" + WebService.HOST + "/img/thumb_";

    ArrayList<SaveContactModel> save_contact_all;

    SaveContactModel saveContactModel;

    Context mContext;
    Request request;
    JSONArray jsonArray;

    ArrayList<String> numberAl = new ArrayList<>();
    String number,numbers;

    String r;
    String num;

    public SaveContactAdapter(ArrayList<SaveContactModel> Al, Context context, Request request){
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
            view = LayoutInflater.from(mContext).inflate(R.layout.savecontact_design, parent, false);
            viewHolder.request_image_save=(ImageView)view.findViewById(R.id.request_image_save);
            viewHolder.request_name_for_save=(TextView)view.findViewById(R.id.request_name_for_save);
            viewHolder.msg_for_save=(TextView)view.findViewById(R.id.msg_for_save);
            viewHolder.save_contact_btn=(Button)view.findViewById(R.id.save_contact);
            viewHolder.update_contact=(Button)view.findViewById(R.id.update_contact);


            viewHolder.save_contact_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The position comes from the tag set at the latest bind, not from the
                    // captured position, because the listener is attached only once and the view
                    // is recycled for other rows.
                    int positions=(int)v.getTag();

                    number = save_contact_all.get(positions).getApprovedNumbers();

                    try {
                        // Cleared first so that numbers from an earlier click do not carry over
                        // into this contact.
                        numberAl.clear();
                        // Expects a JSON array of objects with a "num" field; [{"num":"15551234"}]
                        // yields "+15551234". If parsing fails partway, numbers added before the
                        // failure are still used and the error is only printed.
                        jsonArray=new JSONArray(number);
                        for(int i=0;i<jsonArray.length();i++) {
                            JSONObject jsonObject=jsonArray.getJSONObject(i);
                            num=jsonObject.getString("num");
                            StringBuffer sb=new StringBuffer();
                            numbers=sb.append("+").append(num).toString();
                            numberAl.add(numbers);

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // One ContentValues per number, each a Phone data row typed as work; an empty
                    // numberAl gives an empty list, and the contact screen then opens with no
                    // phone rows.
                    ArrayList<ContentValues> data = new ArrayList<ContentValues>();

                    for(int i=0;i<numberAl.size();i++) {
                        ContentValues row1 = new ContentValues();
                        row1.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                        row1.put(ContactsContract.CommonDataKinds.Phone.NUMBER, numberAl.get(i));
                        row1.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
                        data.add(row1);
                    }

                    Intent i = new Intent(Intent.ACTION_INSERT_OR_EDIT);
                    i.setType("vnd.android.cursor.item/person");
                    // The numbers travel only as rows in the DATA extra; PHONE_TYPE is sent
                    // alongside them.
                    i.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK)
                            .putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, data);
                    v.getContext().startActivity(i);
                }
            });


            view.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) view.getTag();
        }

        saveContactModel=save_contact_all.get(position);
        viewHolder.request_name_for_save.setText(saveContactModel.getName());
        // The message is the same for every row, whatever the model holds.
        viewHolder.msg_for_save.setText("Your Request is accepted");
        viewHolder.save_contact_btn.setTag(position);

        String imgUrl= URL+save_contact_all.get(position).getUserIdTo()+".jpg";
        // Memory and disk caching are both off, so every bind fetches the thumbnail again over the
        // network and shows a changed picture at once.
        Glide.with(mContext)
                .load(imgUrl)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(viewHolder.request_image_save);

        return view;
    }

    private static class ViewHolder{
        ImageView request_image_save;
        TextView request_name_for_save,msg_for_save;
        Button save_contact_btn,update_contact;


    }
}
