/*
 * Shows the user's contacts sorted by name ignoring case. Each row has a thumbnail, the name, a
 * dialable number, a status icon and a Request or Requested button. getView inflates a row once,
 * wires its listeners, and on every bind tags each tappable view with the row's current index,
 * which the listeners read to find the contact. Tapping the thumbnail opens a full-width profile
 * popup and tapping the number opens the dialer. Tapping Request starts a RequestNew task off the
 * UI thread and marks the contact as asked. setFilter replaces the list with a sorted copy and
 * redraws.
 */
package com.jalrizo.gloco.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Debug;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.guardanis.imageloader.ImageRequest;
import com.jalrizo.gloco.Api.WebService;
import com.jalrizo.gloco.Contact;
import com.jalrizo.gloco.Model.ContactModel;
import com.jalrizo.gloco.R;
import com.jalrizo.gloco.fragment.Profile_PopUp;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Contact_Adapter extends BaseAdapter {
    /**
     * Thumbnail prefix: user id 42 gives ".../img/thumb_42.jpg".
     */
    public static final String URL ="http://" + WebService.HOST + "/img/thumb_";

    /**
     * At first the caller's list, sorted in place by the constructor; after setFilter, the
     * adapter's own copy.
     */
    ArrayList<ContactModel> contactAl;
    Context mContext;
    /**
     * Used to inflate rows, while mContext opens the popup and the dialer and reads the
     * preferences.
     */
    Activity mActivity;
    Contact contact;
    /**
     * The row views this adapter has inflated, one per row view.
     */
    public ArrayList<View> cList = new ArrayList<>();
    /**
     * The popup shown for the last thumbnail tap.
     */
    Profile_PopUp dialogCall;
    ContactModel contactModel;
    SharedPreferences sp;
    /**
     * User id of the contact most recently tapped for a request, handed to RequestNew.
     */
    String fromId;
    String serviceToken = "SERVICE_TOKEN_PLACEHOLDER";



    public Contact_Adapter(Context context, Contact contact, Activity activity, ArrayList<ContactModel> contactModels){

        this.mContext=context;
        this.contact = contact;
        contactAl = contactModels;
        mActivity=activity;
        Collections.sort(contactAl, ALPHABETICAL_ORDER);
    }



    @Override

    public int getCount() {
        return contactAl.size();
    }

    @Override
    public Object getItem(int i) {
        return contactAl.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        final ViewHolder holder;
        // A new row is inflated, wired once and added to cList; a recycled row reuses its holder,
        // so cList grows only with newly inflated views.
        if (view == null) {
            holder=new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(mActivity);
            view = inflater.inflate(R.layout.contact_list_design, viewGroup, false);
            holder.imageprofile =(CircleImageView)view.findViewById(R.id.active_contactlist_profile);
            holder.contact_image_view=(ImageView) view.findViewById(R.id.iv3);
            holder.name=(TextView) view.findViewById(R.id.textView7);
            holder.number=(TextView)view.findViewById(R.id.numershow);
            holder.request_new=(Button)view.findViewById(R.id.requestbutton);
            holder.requested=(Button) view.findViewById(R.id.requestbutton1);
            // Bound to this row view's holder, so a tap toggles the buttons of the row tapped,
            // whichever contact it shows now.
            final ViewHolder finalHolder = holder;
            holder.request_new.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    int positions = (Integer)view.getTag();
                    // RequestNew is handed fromId, so a later tap before it starts keeps this target.
                    fromId = contactAl.get(positions).getPkUserID();
                    // Marks the contact as asked (its request id is not known yet), so a redrawn
                    // row keeps "Requested".
                    contactAl.get(positions).setPkRequestId("");

                   RequestNew requestNew = new RequestNew();
                   requestNew.execute(fromId);

                   // Shows Requested at once, before the server answers; INVISIBLE keeps the
                   // Request button's space in the layout.
                   finalHolder.requested.setVisibility(View.VISIBLE);
                   finalHolder.request_new.setVisibility(View.INVISIBLE);

                }
            });

            holder.imageprofile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int pos = (Integer)v.getTag();
                    Log.e("UserId",""+contactAl.get(pos).getPkUserID());
                    dialogCall=new Profile_PopUp(mContext,mContext,contactAl.get(pos).getPkUserID());
                    // The animation style is set before show() so it applies when the popup opens.
                    dialogCall.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                    dialogCall.show();
                    // Copying the window's attributes keeps everything else and changes only the
                    // size: full width, height wrapping the content.
                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    Window window = dialogCall.getWindow();
                    lp.copyFrom(window.getAttributes());
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

                    window.setAttributes(lp);
                }
            });


            holder.number.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Index from the tag of the tapped number view.
                    int posi = (Integer)view.getTag();
                    // ACTION_DIAL only opens the dialer with the number filled in and does not
                    // place the call, so it needs no permission.
                    mContext.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" +contactAl.get(posi).getNumber())));
                }
            });

            view.setTag(holder);
            cList.add(view);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        contactModel = contactAl.get(i);

        holder.name.setText(contactModel.getName());
       holder.number.setText((contactModel.getCountrycode())+" "+contactModel.getNumber());
        // Every tappable view gets the index, since the listeners were attached once and must read
        // the current row.
        holder.request_new.setTag(Integer.valueOf(i));
        holder.requested.setTag(Integer.valueOf(i));
        holder.contact_image_view.setTag(Integer.valueOf(i));
        holder.number.setTag(Integer.valueOf(i));
        holder.imageprofile.setTag(Integer.valueOf(i));

        // Same URL pattern as the other lists: prefix, user id, ".jpg".
        String imgUrl=URL+contactAl.get(i).getPkUserID()+".jpg";
       ImageRequest
                .create(holder.imageprofile)
                .setMaxCacheDurationMs(1000L)
                .setTargetUrl(imgUrl)
                .execute();
        // Status "1" hides the request button. Status "0" shows a red icon and then the request or
        // requested button based on the request fields.
        holder.request_new.setVisibility(View.GONE);
        holder.requested.setVisibility(View.GONE);
        if(contactModel.getStatus().equals("1"))
        {
            // Alpha 0 makes the filter fully transparent, so the icon keeps its own colors.
            holder.contact_image_view.setColorFilter(Color.argb(0, 0, 128, 0));
            // INVISIBLE, unlike the GONE above, keeps the button's space.
            holder.request_new.setVisibility(View.INVISIBLE);
        }
        else if(contactModel.getStatus().equals("0"))
        {
            // Alpha 255 tints the icon solid red.
            holder.contact_image_view.setColorFilter(Color.argb(255, 255, 0, 0));
            // The text "null" means no request yet, so Request shows. After a tap sets the id to
            // "", this test fails and Requested shows only while getIsApproved() is "false".
            if(contactModel.getPkRequestId().equals("null"))
            {

                holder.request_new.setVisibility(View.VISIBLE);
            }
            else {

                // An approved request shows neither button.
                if(contactModel.getIsApproved().equals("false")) {
                    holder.requested.setVisibility(View.VISIBLE);
                }
            }
        }


        return view;
    }
    // The list is sorted where it is handed in, not while rows are drawn; a null name throws.
    Comparator<ContactModel> ALPHABETICAL_ORDER =new Comparator<ContactModel>() {
        @Override
        public int compare(ContactModel object1, ContactModel object2) {
            int res = String.CASE_INSENSITIVE_ORDER.compare(object1.getName().toString(),
                    object2.getName().toString());
            return res;
        }
    };

    /**
     * Row views looked up once at inflation and reused through the row's tag.
     */
    private static class ViewHolder
    {
        CircleImageView imageprofile;
        ImageView contact_image_view;
        TextView name;
        TextView number;
        Button request_new;
        Button requested;
    }
    /**
     * Copies the entries into a new list before sorting, so the caller's list keeps its own order.
     */
    public void setFilter(ArrayList<ContactModel> model)
    {
        contactAl = new ArrayList<>();
        contactAl.addAll(model);
        Collections.sort(contactAl, ALPHABETICAL_ORDER);
        notifyDataSetChanged();
    }

    /**
     * Sends a contact request from the saved user id to the user id it is handed; the response is
     * stored but not used.
     */
    private  class RequestNew extends AsyncTask<String, Void, Void> {

        String ResponseFromRequestNew;

        @Override
        protected Void doInBackground(String... params) {

            // The sender is the saved "userId", null when none is saved.
            sp = mContext.getSharedPreferences("ContactShare", Context.MODE_PRIVATE);
            String from_user_id =sp.getString("userId",null);
            // Arguments: sender id, target id, token and method name; this runs on a worker
            // thread.
            ResponseFromRequestNew = WebService.RequestNew(from_user_id,params[0],serviceToken, "RequestNew");
            return null;

        }

        @Override
        protected void onPreExecute() {
        }

        /**
         * Runs on the UI thread, where notifyDataSetChanged has to be called.
         */
        @Override
        protected void onPostExecute(Void result) {

            try {

                // A refresh after the request redraws the rows.
                notifyDataSetChanged();
            }catch (Exception e) {
                e.printStackTrace();

            }

        }

        @Override
        protected void onProgressUpdate(Void... values) {

            Debug.waitForDebugger();
        }
    }
}
