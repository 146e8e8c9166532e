/*
 * Shows non-active contacts in a RecyclerView, sorted by name, with an invite button per row and a
 * progress row while more items load. The constructor sorts the given list in place. It also adds
 * a scroll listener that calls the OnLoadMoreListener once the last visible item comes within five
 * of the end, then sets isLoading until setLoaded is called. A null entry in the list is drawn as
 * the loading row. Clicking invite marks the model invited, sends the invite off the main thread
 * through Invite and shows the invited button.
 */
package com.jalrizo.gloco.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalrizo.gloco.Api.WebService;
import com.jalrizo.gloco.Model.UnactiveNumberModel;
import com.jalrizo.gloco.OnLoadMoreListener;
import com.jalrizo.gloco.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class UnactiveUser extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    ArrayList<UnactiveNumberModel> un_active_num_list = new ArrayList<UnactiveNumberModel>();
    Context mContext;
    /**
     * Passed unchanged as the token of every WebService.InviteNumber call.
     */
    String serviceToken = "YOUR_SERVICE_TOKEN";
    SharedPreferences sp;
    UnactiveNumberModel unactiveNumberModel;
    String number_id;
    String name_str;
    String mobile_no;
    String names;
    private Activity activity;

    private OnLoadMoreListener onLoadMoreListener;
    private boolean isLoading;
    private int lastVisibleItem, totalItemCount;
    /**
     * With 40 items and last visible position 35, 40 <= 35 + 5, so loading starts; at position 34
     * it does not.
     */
    private int visibleThreshold = 5;
    View un_active_view;

    public UnactiveUser(Context context, ArrayList<UnactiveNumberModel> alist, RecyclerView recyclerView) {
        un_active_num_list = alist;
        mContext = context;
        // Sorting in place also reorders the caller's list, since the adapter keeps that same list
        // object.
        Collections.sort(un_active_num_list, ALPHABETICAL_ORDER1);

        // The RecyclerView must already have a LinearLayoutManager set before this constructor
        // runs, or the cast or the later calls fail.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // isLoading stays true until the owner calls setLoaded, so further scrolling
                // triggers nothing until then; it is set even when no listener is registered.
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                    isLoading = true;
                }
            }
        });
    }

    /**
     * Sorts case-insensitively by name where a list is handed in, not while rows are bound;
     * getName must not be null, and null loading entries must not be in the list while sorting.
     */
    Comparator<UnactiveNumberModel> ALPHABETICAL_ORDER1 = new Comparator<UnactiveNumberModel>() {
        public int compare(UnactiveNumberModel object1, UnactiveNumberModel object2) {
            int res = String.CASE_INSENSITIVE_ORDER.compare(object1.getName().toString(), object2.getName().toString());
            return res;
        }
    };

    /**
     * A null listener only means the threshold is passed over without a call; isLoading is still
     * set.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.onLoadMoreListener = mOnLoadMoreListener;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof MyViewHolder) {
            unactiveNumberModel = un_active_num_list.get(position);
            final MyViewHolder userViewHolder = (MyViewHolder) holder;

            userViewHolder.unactive_person_name.setText(unactiveNumberModel.getName());
            userViewHolder.unactive_numershow.setText(unactiveNumberModel.getNumber());

            userViewHolder.invite.setTag(position);
            userViewHolder.invited.setTag(position);
            userViewHolder.invite.setTag(position);
            userViewHolder.invited.setTag(position);

            userViewHolder.unactive_numershow.setText(unactiveNumberModel.getNumber());
            userViewHolder.unactive_person_name.setText(unactiveNumberModel.getName());

            // getIsInvited must not return null; "0" shows invite, any other value shows invited.
            // Invite is made INVISIBLE and keeps its space, while invited is made GONE in the
            // other case.
            if (unactiveNumberModel.getIsInvited().equals("0")) {
                userViewHolder.invite.setVisibility(View.VISIBLE);
                userViewHolder.invited.setVisibility(View.GONE);
            } else {
                userViewHolder.invited.setVisibility(View.VISIBLE);
                userViewHolder.invite.setVisibility(View.INVISIBLE);
            }

        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    /**
     * The owner calls this after new items are appended, so the next time the threshold is crossed
     * another load can start.
     */
    public void setLoaded() {
        isLoading = false;
    }

    @Override
    public int getItemCount() {
        return un_active_num_list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry stands for the loading placeholder, so the list may hold nulls at bind
        // time.
        return un_active_num_list.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the two types from getItemViewType arrive here; any other value would return null.
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == VIEW_TYPE_ITEM)
        {
            View un_active_view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_unactive__no_list, parent, false);

            final MyViewHolder myViewHolder = new MyViewHolder(un_active_view);
            viewHolder = myViewHolder;


        }

        else if (viewType == VIEW_TYPE_LOADING)
        {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);

            viewHolder = new LoadingViewHolder(v);
        }
        return viewHolder;
    }

    /**
     * Copies model into a new list, so later changes to model do not reach the adapter, then sorts
     * the copy and redraws every row.
     */
    public void setFilter(ArrayList<UnactiveNumberModel> model)
    {
        un_active_num_list = new ArrayList<>();
        un_active_num_list.addAll(model);
        Collections.sort(un_active_num_list, ALPHABETICAL_ORDER1);
        notifyDataSetChanged();

    }

    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Sends one invite for the number id, name and number it is handed; the response is stored
     * but not used.
     */
    private class Invite extends AsyncTask<String, Void, Void> {
        String ResponseFromChangeNumberStatus;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(String... params) {

            // Reads the user id from the "ContactShare" preferences on each run; when it is
            // absent, null is sent as the user id.
            sp=mContext.getSharedPreferences("ContactShare", Context.MODE_PRIVATE);

            // The params are used in the order the click listener passes them: number id, name,
            // number.
            ResponseFromChangeNumberStatus = WebService.InviteNumber(sp.getString("userId",null), params[0], params[1], params[2], serviceToken, "InviteNumber");
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(Void result) {
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        CircleImageView unactive_person_pic;
        TextView unactive_person_name;
        TextView unactive_numershow;
        Button invite, invited;

        public MyViewHolder(View view)

        {
            super(view);

            unactive_person_pic = (CircleImageView) view.findViewById(R.id.unactive_person_pic);
            unactive_person_name = (TextView) view.findViewById(R.id.unactive_person_name);
            unactive_numershow = (TextView) view.findViewById(R.id.unactive_numershow);
            invite = (Button) view.findViewById(R.id.invite);
            invited = (Button) view.findViewById(R.id.invited);
            // These tags are overwritten with the position in onBindViewHolder for invite and
            // invited.
            invite.setTag(this);
            invited.setTag(this);
            unactive_numershow.setTag(this);
            unactive_person_name.setTag(this);

            invite.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view) {

                    // The holder's adapter position at click time picks the model, not the
                    // position seen at bind time.
                    int pos = getAdapterPosition();

                    // Invite is handed these values, so a quick second click cannot change them
                    // before the first request runs.
                    number_id = un_active_num_list.get(pos).getNumberId();
                    name_str = un_active_num_list.get(pos).getName();
                    mobile_no = un_active_num_list.get(pos).getNumber();
                    // Marks the number as invited, so a rebound row keeps "Invited".
                    un_active_num_list.get(pos).setIsInvited("1");
                    Invite invite = new Invite();
                    invite.execute(number_id, name_str, mobile_no);
                    // On the next bind, the "1" set above also makes onBindViewHolder hide invite.
                    invited.setVisibility(View.VISIBLE);
                }
            });
        }
    }
}
