/*
 * Binds received-notification models to rows that show a sender name, a message, an activity
 * picture and a round profile thumbnail. Pictures are fetched over HTTP from WebService.HOST
 * through Glide with memory and disk caching turned off, so every bind downloads them again. Each
 * bind first hides the five activity icons, then shows at most one, dinner_notification, loaded
 * for activity ids "1" to "5".
 */
package com.jalrizo.gloco.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalrizo.gloco.Api.WebService;
import com.jalrizo.gloco.Model.ReceiveNotificationModel;
import com.jalrizo.gloco.R;
import com.jalrizo.gloco.Request;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class RecieveNotificationAdapter extends BaseAdapter {
    /**
     * Profile thumbnail prefix: user id "42" is loaded from this prefix followed by "42.jpg".
     */
    public static final String URL = "http://" + WebService.HOST + "/img/thumb_";
    /**
     * Activity picture prefix: activity id "3" is loaded from this prefix followed by "3.png".
     */
    public static final String URL1 = "http://" + WebService.HOST + "/looking/";
    Context mContext;
    Request request;
    ReceiveNotificationModel receiveNotificationModel;
    /**
     * Held by reference; getCount and getView read it on each call.
     */
    ArrayList<ReceiveNotificationModel> Al;
    String pkActivityUserXrefID;
    String serviceToken = "YOUR_SERVICE_TOKEN";

    public RecieveNotificationAdapter(ArrayList<ReceiveNotificationModel> Al, Context context, Request request) {
        mContext = context;
        this.request = request;
        this.Al = Al;
    }

    @Override
    public int getCount() {
        return Al.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null for every position, so code that needs a model reads Al directly.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A row is inflated and its views looked up only when no recycled view is offered.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.recieve_notification_wishes, viewGroup, false);
            viewHolder.birthday_profile_notification = (CircleImageView) convertView.findViewById(R.id.birthday_profile_notification);
            viewHolder.coffee_notification = (ImageView) convertView.findViewById(R.id.coffee_image_notification);
            viewHolder.dinner_notification = (ImageView) convertView.findViewById(R.id.dinner_image_notification);
            viewHolder.drive_notification = (ImageView) convertView.findViewById(R.id.drive_image_notification);
            viewHolder.hangout_notification = (ImageView) convertView.findViewById(R.id.hangout_image_notification);
            viewHolder.movies_notification = (ImageView) convertView.findViewById(R.id.movies_image_notification);
            viewHolder.beforwish_notification = (ImageView) convertView.findViewById(R.id.birthday_image_notification);
            viewHolder.afterwish_notification = (ImageView) convertView.findViewById(R.id.wished_image_notification);
            viewHolder.birthday_person_name_notification = (TextView) convertView.findViewById(R.id.birthday_person_name_notification);
            viewHolder.birthday_msg_notification = (TextView) convertView.findViewById(R.id.birthday_msg_notification);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Reset on every bind, because a recycled row may still show the picture from its earlier
        // position.
        viewHolder.dinner_notification.setVisibility(View.INVISIBLE);
        viewHolder.coffee_notification.setVisibility(View.INVISIBLE);
        viewHolder.movies_notification.setVisibility(View.INVISIBLE);
        viewHolder.hangout_notification.setVisibility(View.INVISIBLE);
        viewHolder.drive_notification.setVisibility(View.INVISIBLE);


        // Shared field overwritten on each bind; only the current call uses it.
        receiveNotificationModel = Al.get(i);
        viewHolder.birthday_person_name_notification.setText(receiveNotificationModel.getName());
        viewHolder.birthday_msg_notification.setText(receiveNotificationModel.getMsg());

        // getPkaCTIVITYid() must not be null. Ids "1" to "5" all load into dinner_notification;
        // any other id leaves all five icons hidden.
        if (receiveNotificationModel.getPkaCTIVITYid().equals("1")) {

            final String imgpath = Al.get(i).getPkaCTIVITYid();
            if (!imgpath.equals("null")) {

                String url = URL1 + imgpath + ".png";
                // Skipping both caches makes Glide download the picture on each bind, including
                // when a row scrolls back into view.
                Glide.with(mContext).load(url)
                        .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(viewHolder.dinner_notification);
                viewHolder.dinner_notification.setVisibility(View.VISIBLE);
            }
        } else if (receiveNotificationModel.getPkaCTIVITYid().equals("2")) {
            final String imgpath = Al.get(i).getPkaCTIVITYid();
            if (!imgpath.equals("null")) {
                String url = URL1 + imgpath + ".png";
                Glide.with(mContext).load(url)
                        .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(viewHolder.dinner_notification);
                viewHolder.dinner_notification.setVisibility(View.VISIBLE);
            }

        } else if (receiveNotificationModel.getPkaCTIVITYid().equals("3")) {
            final String imgpath = Al.get(i).getPkaCTIVITYid();
            if (!imgpath.equals("null")) {

                String url = URL1 + imgpath + ".png";
                Glide.with(mContext).load(url)
                        .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(viewHolder.dinner_notification);
                viewHolder.dinner_notification.setVisibility(View.VISIBLE);
            }
        } else if (receiveNotificationModel.getPkaCTIVITYid().equals("4")) {
            final String imgpath = Al.get(i).getPkaCTIVITYid();
            if (!imgpath.equals("null")) {
                String url = URL1 + imgpath + ".png";
                Glide.with(mContext).load(url)
                        .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(viewHolder.dinner_notification);
                viewHolder.dinner_notification.setVisibility(View.VISIBLE);
            }
        } else if (receiveNotificationModel.getPkaCTIVITYid().equals("5")) {
            final String imgpath = Al.get(i).getPkaCTIVITYid();
            if (!imgpath.equals("null")) {

                String url = URL1 + imgpath + ".png";
                Glide.with(mContext).load(url)
                        .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(viewHolder.dinner_notification);
                viewHolder.dinner_notification.setVisibility(View.VISIBLE);
            }
        }


        // userid is compared with the text "null", not with a null reference; a null value here
        // would throw on equals.
        final String userid = Al.get(i).getPkUserID();

        // When the id is "null", a recycled row goes back to the default picture.
        if (!userid.equals("null")) {
            String url = URL + userid+".jpg";
            // Loading into a view that has a pending request replaces that request, so a recycled
            // row shows only its current user's picture.
            Glide.with(mContext).load(url)
                    .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(viewHolder.birthday_profile_notification);
        } else {
            // Cancels any load still pending for this view, so a late result can't replace the
            // default picture set next.
            Glide.clear(viewHolder.birthday_profile_notification);
            viewHolder.birthday_profile_notification.setImageResource(R.mipmap.d_profile);
        }



        return convertView;
    }

    /**
     * Child views cached on the row's tag at inflation.
     */
    private static class ViewHolder {
        CircleImageView birthday_profile_notification;
        TextView birthday_person_name_notification, birthday_msg_notification;
        ImageView beforwish_notification, afterwish_notification, birthday_image_notification;
        ImageView dinner_notification, coffee_notification, hangout_notification, movies_notification, drive_notification;

    }
}
