/*
 * Shows each looking-for item as a row with its text, an image fetched from the server by the
 * item's id, and an ask button that opens AskForContactList with that item's id and text as
 * extras. Rows are recycled through ViewHolder. The button's click listener is attached once per
 * inflated row and reads the current position from the button's tag.
 */
package com.jalrizo.gloco.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.guardanis.imageloader.ImageRequest;
import com.jalrizo.gloco.Api.WebService;
import com.jalrizo.gloco.AskForContactList;
import com.jalrizo.gloco.Model.LookingModel;
import com.jalrizo.gloco.R;
import com.jalrizo.gloco.fragment.LookingFor;

import java.util.ArrayList;

public class LookingAdapter extends BaseAdapter {

    Context mContext;
    String imgUrl;
    LookingModel lookingModel;
    ArrayList<LookingModel> arrayList_Looking;
    LookingFor lookingFor;
    /**
     * Base address for item images: getView appends the item id and ".png", so an item with id "7"
     * loads URL followed by "7.png".
     */
    public static final String URL="http://" + WebService.HOST + "/looking/";

    public LookingAdapter(Context mContext, ArrayList<LookingModel> arrayList_Looking, LookingFor lookingFor) {
        this.mContext = mContext;
        this.lookingFor=lookingFor;
        this.arrayList_Looking = arrayList_Looking;
    }

    @Override
    public int getCount() {
        return arrayList_Looking.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
    public static class ViewHolder {
        ImageView lookingfor_image;
        TextView textView;
        Button ask_for;
    }
    @Override
    public View getView(final int i, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if(convertView==null){
            viewHolder=new ViewHolder();
            convertView= LayoutInflater.from(mContext).inflate(R.layout.looking_for_list,parent,false);
            viewHolder.lookingfor_image=(ImageView) convertView.findViewById(R.id.lookingfor_image);
            viewHolder.textView=(TextView)convertView.findViewById(R.id.looking_item_name);
            viewHolder.ask_for=(Button)convertView.findViewById(R.id.ask_for);
            // This listener is created only when a row is inflated and outlives later rebinds, so
            // it reads the position from the button tag, which getView resets on every bind,
            // rather than capturing i.
            viewHolder.ask_for.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position =(int)v.getTag();
                    String asktype=arrayList_Looking.get(position).getId();
                    String activitytext=arrayList_Looking.get(position).getLookingItem();

                    Intent i=new Intent(mContext,AskForContactList.class);
                    i.putExtra("asktype",asktype);
                    i.putExtra("activitytext",activitytext);
                    mContext.startActivity(i);
                }
            });
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)convertView.getTag();
        }
        // lookingModel and imgUrl are shared fields overwritten on every bind; only the values for
        // the row being bound matter.
        lookingModel=arrayList_Looking.get(i);
        // This runs on every bind, recycled or not, so the ask button of a reused row acts on its
        // new item.
        viewHolder.ask_for.setTag(i);
        viewHolder.lookingfor_image.setTag(i);
        viewHolder.textView.setText(lookingModel.getLookingItem());

        imgUrl=URL+arrayList_Looking.get(i).getId()+".png";
        ImageRequest.create(viewHolder.lookingfor_image).setTargetUrl(imgUrl).execute();

        return convertView;
    }
}
