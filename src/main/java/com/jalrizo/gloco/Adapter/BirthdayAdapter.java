/*
 * Binds a list of BirthdayModel rows to the birthdaywishes layout. Each row shows a person's name,
 * message and thumbnail, plus either a wish button for activity 6 or sure/not-sure buttons for
 * activities 1 to 5 while the item is unanswered. getView recycles row views through ViewHolder,
 * resets their visibility, then chooses the controls from the activity id and the isAccepted flag.
 * A tap stores the row's cross-reference id in pkActivityUserXrefID, then starts an Accept or
 * Reject task; the task copies that id and sends a status change through WebService off the main
 * thread. Accepts also call the Request's refreshActivityRequest, while declines drop the row from
 * the list at once.
 */
package com.jalrizo.gloco.Adapter;

import android.content.Context;
import android.os.AsyncTask;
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
import com.jalrizo.gloco.Model.BirthdayModel;
import com.jalrizo.gloco.R;
import com.jalrizo.gloco.Request;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class BirthdayAdapter extends BaseAdapter {
    Context mContext;
    BirthdayModel birthdayModel;
    /**
     * Held by reference, not copied, so the Reject handlers' removals also shrink the caller's
     * list; getCount and getView read it directly.
     */
    ArrayList<BirthdayModel> Al;
    public static final String URL = "http://" + WebService.HOST + "/img/thumb_";
    public static final String URL1 = "http://" + WebService.HOST + "/looking/";
    /**
     * Written by each button tap just before an Accept or Reject task is built; the task copies it
     * on construction, so the value only has to hold until then.
     */
    String pkActivityUserXrefID;
    String serviceToken = "SERVICE_TOKEN_PLACEHOLDER";
    /**
     * Receives refreshActivityRequest with the tapped button after every wish or sure tap.
     */
    Request request;

    public BirthdayAdapter(ArrayList<BirthdayModel> Al, Context mContext, Request request) {
        this.mContext = mContext;
        this.request=request;
        this.Al = Al;
    }

    @Override
    public int getCount() {
        // Follows the list's current size, which drops by one after each not-sure tap once
        // notifyDataSetChanged runs.
        return Al.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an item's id changes when an earlier item is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Passing parent with attachToRoot false supplies layout parameters while leaving it
            // to the list to add the row.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.birthdaywishes, parent, false);
            viewHolder.birthday_image = (CircleImageView) convertView.findViewById(R.id.birthday_person_image_profile);
            viewHolder.dinner = (ImageView) convertView.findViewById(R.id.dinner_image);
            viewHolder.beforwish = (ImageView) convertView.findViewById(R.id.birthday_image);
            viewHolder.afterwish = (ImageView) convertView.findViewById(R.id.wished_image);
            viewHolder.birthday_person_name = (TextView) convertView.findViewById(R.id.birthday_person_name);
            viewHolder.wish_btn = (Button) convertView.findViewById(R.id.wish);
            viewHolder.sure_btn = (Button) convertView.findViewById(R.id.sure);
            viewHolder.not_sure_btn = (Button) convertView.findViewById(R.id.not_sure);
            viewHolder.birthday_msg = (TextView) convertView.findViewById(R.id.birthday_msg);
            viewHolder.wish_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                }
            });
            // Storing the holder on the row lets later binds skip findViewById.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        // A reused row starts from the layout's hidden buttons and images; each branch shows its own
        viewHolder.dinner.setVisibility(View.INVISIBLE);
        viewHolder.wish_btn.setVisibility(View.GONE);
        viewHolder.sure_btn.setVisibility(View.GONE);
        viewHolder.not_sure_btn.setVisibility(View.GONE);
        viewHolder.beforwish.setVisibility(View.GONE);
        viewHolder.afterwish.setVisibility(View.GONE);
        // Field overwritten on every bind and read only within this call; click handlers go back
        // to Al by the tagged position instead.
        birthdayModel = Al.get(position);
        viewHolder.birthday_person_name.setText(birthdayModel.getName());
        viewHolder.birthday_msg.setText(birthdayModel.getMsg());


        // Listeners read the row position back from the view tag
        viewHolder.wish_btn.setTag(position);
        viewHolder.sure_btn.setTag(position);
        viewHolder.not_sure_btn.setTag(position);
        viewHolder.beforwish.setTag(position);
        viewHolder.afterwish.setTag(position);


        // The literal text "null" marks a user without a photo; such rows get the bundled default
        // image.
        String userid = Al.get(position).getPkUserID();
        if (!userid.equals("null")) {
            String userimglink = URL + userid + ".jpg";
            // Both Glide caches are bypassed, so every bind fetches the thumbnail from the server
            // again.
            Glide.with(mContext).load(userimglink).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(viewHolder.birthday_image);

        } else {
            // Clearing first cancels any load started while this recycled view showed another
            // user, which would otherwise replace the default image when it finished.
            Glide.clear(viewHolder.birthday_image);
            viewHolder.birthday_image.setImageResource(R.mipmap.d_profile);
        }
        // Accepted rows start with the activity image gone; branches 1 to 5 show it again, so it
        // stays hidden only for wishes and for unlisted activity ids.
        if (birthdayModel.getIsAccepted().equals("1")) {
            viewHolder.dinner.setVisibility(View.GONE);
        }


        // Activity 6 is a birthday wish; 1 to 5 are invitations that can be accepted or declined
        if (birthdayModel.getPkaCTIVITYid().equals("6")) {
            // Not yet wished: show the wish button and its picture. Sure and not sure become
            // INVISIBLE, which, unlike the GONE set above, keeps their space in the layout.
            if (birthdayModel.getIsAccepted().equals("0")) {
                viewHolder.wish_btn.setVisibility(View.VISIBLE);
                viewHolder.beforwish.setVisibility(View.VISIBLE);
                viewHolder.sure_btn.setVisibility(View.INVISIBLE);
                viewHolder.not_sure_btn.setVisibility(View.INVISIBLE);
            } else {

                // Any value other than "0" counts as already wished.
                viewHolder.afterwish.setVisibility(View.VISIBLE);
            }


            // Replaces the empty listener set at inflation, but only while the row shows a wish;
            // on other activities the button stays GONE whatever listener it holds.
            viewHolder.wish_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reading the tag set on this bind makes a recycled row act on the item it now
                    // shows rather than the one it was built for.
                    int posViewTag = (int) view.getTag();
                    pkActivityUserXrefID = Al.get(posViewTag).getPkActivityUserXrefID();
                    // The wish controls vanish before the server replies; afterwish is not shown
                    // here, so the wished picture appears only on a later bind of an item whose
                    // flag is no longer "0".
                    viewHolder.beforwish.setVisibility(View.INVISIBLE);
                    viewHolder.wish_btn.setVisibility(View.INVISIBLE);
                    Log.e("wish_btn_afterwish", pkActivityUserXrefID);
                    // Accept copies pkActivityUserXrefID when constructed, so the assignment above
                    // must come first.
                    Accept accept = new Accept();
                    accept.execute();
                    // execute returns at once, so this refresh runs while the status request may
                    // still be in progress.
                    request.refreshActivityRequest(view);
                }
            });


        } else if (birthdayModel.getPkaCTIVITYid().equals("1")) {

            // Invitation still pending: offer both choices.
            if (birthdayModel.getIsAccepted().equals("0")) {
                viewHolder.sure_btn.setVisibility(View.VISIBLE);
                viewHolder.not_sure_btn.setVisibility(View.VISIBLE);
            } else {

                // Accepted: show the activity picture, e.g. activity 1 loads URL1 + "1.png" with
                // no caching.
                viewHolder.dinner.setVisibility(View.VISIBLE);

                String pkaCTIVITYid = Al.get(position).getPkaCTIVITYid();
                if (!pkaCTIVITYid.equals("null")) {
                    String img = URL1 + pkaCTIVITYid + ".png";
                    Glide.with(mContext).load(img).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(viewHolder.dinner);

                }
            }

            // Hides both choices and shows the image slot, then sends status 1 and refreshes. No
            // Glide load starts here; the picture is fetched by getView once the item binds as
            // accepted.
            viewHolder.sure_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int posViewTag = (int) view.getTag();
                    pkActivityUserXrefID = Al.get(posViewTag).getPkActivityUserXrefID();
                    viewHolder.dinner.setVisibility(View.VISIBLE);
                    viewHolder.sure_btn.setVisibility(View.INVISIBLE);
                    viewHolder.not_sure_btn.setVisibility(View.INVISIBLE);
                    Log.e("sure_btn_dinner", pkActivityUserXrefID);
                    Accept accept = new Accept();
                    accept.execute();
                    request.refreshActivityRequest(view);
                }
            });

            // Sends status 2 and removes the row locally without waiting for the server's answer.
            viewHolder.not_sure_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int posViewTag = (int) view.getTag();
                    pkActivityUserXrefID = Al.get(posViewTag).getPkActivityUserXrefID();
                    viewHolder.sure_btn.setVisibility(View.INVISIBLE);
                    viewHolder.not_sure_btn.setVisibility(View.INVISIBLE);
                    Log.e("not_sure_btn_dinner", pkActivityUserXrefID);
                    Reject reject = new Reject();
                    reject.execute();
                    // posViewTag is an int, so the index overload of remove runs. Later items
                    // shift down one place, and notifyDataSetChanged rebinds them with their new
                    // positions as tags.
                    Al.remove(posViewTag);
                    notifyDataSetChanged();
                }
            });


        } else if (birthdayModel.getPkaCTIVITYid().equals("2")) {
            // Same flow as activity 1; only the log tags differ.
            if (birthdayModel.getIsAccepted().equals("0")) {
                viewHolder.sure_btn.setVisibility(View.VISIBLE);
                viewHolder.not_sure_btn.setVisibility(View.VISIBLE);
            } else {

                viewHolder.dinner.setVisibility(View.VISIBLE);
                String pkaCTIVITYid = Al.get(position).getPkaCTIVITYid();
                if (!pkaCTIVITYid.equals("null")) {
                    String img = URL1 + pkaCTIVITYid + ".png";
                    Glide.with(mContext).load(img).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(viewHolder.dinner);
                }
            }

            // Accept for this activity, the same sequence as activity 1's sure button.
            viewHolder.sure_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int posViewTag = (int) view.getTag();
                    pkActivityUserXrefID = Al.get(posViewTag).getPkActivityUserXrefID();
                    viewHolder.dinner.setVisibility(View.VISIBLE);
                    viewHolder.sure_btn.setVisibility(View.INVISIBLE);
                    viewHolder.not_sure_btn.setVisibility(View.INVISIBLE);
                    Log.e("sure_btn_coffee", pkActivityUserXrefID);
                    Accept accept = new Accept();
                    accept.execute();
                    request.refreshActivityRequest(view);
                }
            });
            // Decline for this activity: status 2 and an immediate local removal, as in activity
            // 1.
            viewHolder.not_sure_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int posViewTag = (int) view.getTag();
                    pkActivityUserXrefID = Al.get(posViewTag).getPkActivityUserXrefID();
                    viewHolder.sure_btn.setVisibility(View.INVISIBLE);
                    viewHolder.not_sure_btn.setVisibility(View.INVISIBLE);
                    Log.e("not_sure_btn_coffee", pkActivityUserXrefID);
                    Reject reject = new Reject();
                    reject.execute();
                    Al.remove(posViewTag);
                    notifyDataSetChanged();
                }
            });

        } else if (birthdayModel.getPkaCTIVITYid().equals("3")) {

            // Same pending/accepted split as activity 1.
            if (birthdayModel.getIsAccepted().equals("0")) {
                viewHolder.sure_btn.setVisibility(View.VISIBLE);
                viewHolder.not_sure_btn.setVisibility(View.VISIBLE);
            } else {

                viewHolder.dinner.setVisibility(View.VISIBLE);
                String pkaCTIVITYid = Al.get(position).getPkaCTIVITYid();
                if (!pkaCTIVITYid.equals("null")) {
                    String img = URL1 + pkaCTIVITYid + ".png";
                    Glide.with(mContext).load(img).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(viewHolder.dinner);

                }
            }

            // Accept for this activity, the same sequence as activity 1's sure button.
            viewHolder.sure_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int posViewTag = (int) view.getTag();
                    pkActivityUserXrefID = Al.get(posViewTag).getPkActivityUserXrefID();
                    viewHolder.dinner.setVisibility(View.VISIBLE);
                    viewHolder.sure_btn.setVisibility(View.INVISIBLE);
                    viewHolder.not_sure_btn.setVisibility(View.INVISIBLE);
                    Log.e("sure_btn_movies", pkActivityUserXrefID);
                    Accept accept = new Accept();
                    accept.execute();
                    request.refreshActivityRequest(view);
                }
            });
            // Decline for this activity, the same sequence as activity 1's not-sure button.
            viewHolder.not_sure_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int posViewTag = (int) view.getTag();
                    pkActivityUserXrefID = Al.get(posViewTag).getPkActivityUserXrefID();
                    viewHolder.sure_btn.setVisibility(View.INVISIBLE);
                    viewHolder.not_sure_btn.setVisibility(View.INVISIBLE);
                    Log.e("not_sure_btn_movies", pkActivityUserXrefID);
                    Reject reject = new Reject();
                    reject.execute();
                    Al.remove(posViewTag);
                    notifyDataSetChanged();
                }
            });

        } else if (birthdayModel.getPkaCTIVITYid().equals("4")) {
            // Same pending/accepted split as activity 1.
            if (birthdayModel.getIsAccepted().equals("0")) {

                viewHolder.sure_btn.setVisibility(View.VISIBLE);
                viewHolder.not_sure_btn.setVisibility(View.VISIBLE);
            } else {

                viewHolder.dinner.setVisibility(View.VISIBLE);
                String pkaCTIVITYid = Al.get(position).getPkaCTIVITYid();
                if (!pkaCTIVITYid.equals("null")) {
                    String img = URL1 + pkaCTIVITYid + ".png";
                    Glide.with(mContext).load(img).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(viewHolder.dinner);

                }
            }

            viewHolder.sure_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int posViewTag = (int) view.getTag();
                    pkActivityUserXrefID = Al.get(posViewTag).getPkActivityUserXrefID();
                    viewHolder.dinner.setVisibility(View.VISIBLE);
                    viewHolder.sure_btn.setVisibility(View.INVISIBLE);
                    viewHolder.not_sure_btn.setVisibility(View.INVISIBLE);
                    Log.e("sure_btn_hangout", pkActivityUserXrefID);
                    Accept accept = new Accept();
                    accept.execute();
                    request.refreshActivityRequest(view);
                }
            });
            // Decline for this activity, the same sequence as activity 1's not-sure button.
            viewHolder.not_sure_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int posViewTag = (int) view.getTag();
                    pkActivityUserXrefID = Al.get(posViewTag).getPkActivityUserXrefID();

                    viewHolder.sure_btn.setVisibility(View.INVISIBLE);
                    viewHolder.not_sure_btn.setVisibility(View.INVISIBLE);
                    Log.e("not_sure_btn_hangout", pkActivityUserXrefID);
                    Reject reject = new Reject();
                    reject.execute();
                    Al.remove(posViewTag);
                    notifyDataSetChanged();
                }
            });
        } else if (birthdayModel.getPkaCTIVITYid().equals("5")) {
            // Same pending/accepted split as activity 1.
            if (birthdayModel.getIsAccepted().equals("0")) {
                viewHolder.sure_btn.setVisibility(View.VISIBLE);
                viewHolder.not_sure_btn.setVisibility(View.VISIBLE);
            } else {

                viewHolder.dinner.setVisibility(View.VISIBLE);
                String pkaCTIVITYid = Al.get(position).getPkaCTIVITYid();
                if (!pkaCTIVITYid.equals("null")) {
                    String img = URL1 + pkaCTIVITYid + ".png";
                    Glide.with(mContext).load(img).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(viewHolder.dinner);

                }
            }

            viewHolder.sure_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int posViewTag = (int) view.getTag();
                    pkActivityUserXrefID = Al.get(posViewTag).getPkActivityUserXrefID();
                    viewHolder.dinner.setVisibility(View.VISIBLE);
                    viewHolder.sure_btn.setVisibility(View.INVISIBLE);
                    viewHolder.not_sure_btn.setVisibility(View.INVISIBLE);
                    Log.e("sure_btn_drive", pkActivityUserXrefID);
                    Accept accept = new Accept();
                    accept.execute();
                    request.refreshActivityRequest(view);
                }
            });
            // Decline for this activity; as in the other branches, the row is removed before the
            // server replies.
            viewHolder.not_sure_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int posViewTag = (int) view.getTag();
                    pkActivityUserXrefID = Al.get(posViewTag).getPkActivityUserXrefID();

                    viewHolder.sure_btn.setVisibility(View.INVISIBLE);
                    viewHolder.not_sure_btn.setVisibility(View.INVISIBLE);
                    Log.e("not_sure_btn_drive", pkActivityUserXrefID);
                    Reject reject = new Reject();
                    reject.execute();
                    Al.remove(posViewTag);
                    notifyDataSetChanged();
                }
            });
        }

        // Any other activity id leaves the row with just name, message and thumbnail, because
        // every button was hidden above.
        return convertView;
    }

    /**
     * Caches one row's child views; one instance lives on each inflated row and is reused with it.
     */
    private static class ViewHolder {
        CircleImageView birthday_image;
        TextView birthday_person_name, birthday_msg;
        Button wish_btn, sure_btn, not_sure_btn;
        ImageView dinner, beforwish, afterwish;
    }

    /**
     * Sends status "1" for the row tapped when the task was built. The id is copied at
     * construction on the main thread, so each handler sets pkActivityUserXrefID before creating
     * it; a task instance can run only once, hence a new one per tap.
     */
    private class Accept extends AsyncTask<String, Void, Void> {
        /**
         * The raw reply, only logged.
         */
        String ResposeFromGetRequests;
        // The id of the row tapped when this task was made; a later tap on another row keeps its own
        String activityUserXrefID = pkActivityUserXrefID;

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(String... params) {
            Log.e("Accept PkActivityUser", activityUserXrefID);
            WebService ws = new WebService();
            // status "1" marks the activity as accepted
            ResposeFromGetRequests = ws.ChangeActivityStatus(activityUserXrefID, "1", serviceToken, "ChangeActivityStatus");
            Log.e("Accept", ResposeFromGetRequests);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
        }
    }

    /**
     * Sends status "2" for the row tapped when the task was built, copying the id at construction
     * exactly as Accept does.
     */
    private class Reject extends AsyncTask<String, Void, Void> {
        /**
         * The raw reply, only logged.
         */
        String ResponseFromGetRequests;
        // The id of the row tapped when this task was made; a later tap on another row keeps its own
        String activityUserXrefID = pkActivityUserXrefID;

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(String... params) {
            Log.e("Reject PkActivityUser ", activityUserXrefID);
            WebService ws = new WebService();
            // status "2" marks the activity as rejected
            ResponseFromGetRequests = ws.ChangeActivityStatus(activityUserXrefID, "2", serviceToken, "ChangeActivityStatus");
            Log.e("Reject", ResponseFromGetRequests);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
        }
    }
}
