/*
 * Lists the user's numbers, tinting each row's icon by the item's status string and giving its
 * option button a popup menu whose choices depend on that status. Each menu choice passes the
 * item's number id to one of four AsyncTasks, which call WebService.ChangeNumberStatus in the
 * background with the stored service token. Activate and Deactivate show a progress dialog, then
 * set the item's local status to "1" or "0" and refresh the list; Incognito and Delete change
 * nothing locally. The tasks read the adapter's shared fields, so the current item and status must
 * be set before a task is constructed. My_Profile.callDialog is invoked with the tapped view after
 * each action.
 */
package com.jalrizo.gloco.Adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Debug;
import android.support.annotation.RequiresApi;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrizo.gloco.Api.WebService;
import com.jalrizo.gloco.Model.MynumberList;
import com.jalrizo.gloco.My_Profile;
import com.jalrizo.gloco.R;

import java.util.ArrayList;

public class NumberAdapter extends BaseAdapter {
    Context mContext;
    MynumberList mynumberList;
    /**
     * All four tasks send this value with every status request.
     */
    String serviceToken = "YOUR_SERVICE_TOKEN";
    PopupMenu pop_up_menu;
    Dialog delete_confirm;
    String status;
    int stats;
    My_Profile my_profile;
    ArrayList<MynumberList> public_num_all;
    int my_mobile_no_list;
    /**
     * Static, so My_Profile can reach it: holds the row views this adapter has created, so their
     * option buttons can be shown or hidden; a new adapter starts it afresh.
     */
    public static ArrayList<View> myList = new ArrayList<>();

    /**
     * Al is kept by reference, so changes made through it, such as the status set by Activate and
     * Deactivate, appear once notifyDataSetChanged runs.
     */
    public NumberAdapter(Context mContext, int my_mobile_no_list, ArrayList<MynumberList> Al, My_Profile my_profile) {
        this.mContext = mContext;
        this.my_mobile_no_list = my_mobile_no_list;
        this.public_num_all = Al;
        this.my_profile = my_profile;
        myList.clear();
    }

    @Override
    public int getCount() {
        return public_num_all.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public static class ViewHolder {
        RelativeLayout relativeLayout;
        ImageView imageView_num;
        TextView number;
        RelativeLayout myButtons;
        ImageView mob_option;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.my_mobileno_list, parent, false);

            viewHolder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.relative);
            viewHolder.imageView_num = (ImageView) convertView.findViewById(R.id.calling_icon);
            viewHolder.number = (TextView) convertView.findViewById(R.id.my_mobile_number);
            viewHolder.myButtons = (RelativeLayout) convertView.findViewById(R.id.myButtons);
            viewHolder.mob_option = (ImageView) convertView.findViewById(R.id.mob_option);
            convertView.setTag(viewHolder);
            // Added only when a row is inflated, so myList holds each created view once however
            // often it is rebound; its size follows the number of views created, not the number of
            // items.
            myList.add(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // mynumberList is a single shared field. It is reassigned on every bind and again before
        // each menu action; each task keeps the item (and status) it was created with.
        mynumberList = public_num_all.get(position);

        viewHolder.mob_option.setTag(position);
        viewHolder.myButtons.setTag(position);

        viewHolder.number.setText(mynumberList.getNumber());

        // getStatus must not return null here. Status "1" gets a fully transparent tint, which
        // leaves the icon's own colors, and "0" gets opaque red. Any other value runs neither
        // branch, so a recycled row keeps the tint and option listener from its previous item.
        if (mynumberList.getStatus().equals("1")) {
            viewHolder.imageView_num.setColorFilter(Color.argb(0, 0, 128, 0));

            // Each bind sets a fresh listener that captures this position and holder, replacing
            // whatever listener the recycled view had.
            final ViewHolder holder = viewHolder;
            viewHolder.mob_option.setOnClickListener(new View.OnClickListener() {
                @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                @Override
                public void onClick(View view) {

                    // The constructor that takes a gravity is used only from API 22 up; older
                    // devices get the two-argument form with default placement, and setGravity
                    // below is called only from API 23.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                        pop_up_menu = new PopupMenu(mContext, holder.mob_option, Gravity.CENTER);
                    } else {
                        pop_up_menu = new PopupMenu(mContext, holder.mob_option);
                    }
                    // For an active number, this listener handles three menu ids: deactivate,
                    // incognito and delete.
                    pop_up_menu.getMenuInflater().inflate(R.menu.public_active_number_menu, pop_up_menu.getMenu());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        pop_up_menu.setGravity(Gravity.getAbsoluteGravity(45, 35));
                    }
                    pop_up_menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.deactivate_id:
                                    mynumberList = public_num_all.get(position);
                                    // Deactivate copies mynumberList into its own field when it is
                                    // constructed, so the item must be reassigned just before this
                                    // line.
                                    Deactivate deactivate = new Deactivate();
                                    deactivate.execute(mynumberList.getNumberid());
                                    // This refresh runs before the request has finished; the row
                                    // shows the new status only after onPostExecute changes it and
                                    // refreshes again.
                                    notifyDataSetChanged();
                                    my_profile.callDialog(view);
                                    break;

                                case R.id.deactivate_incognito:
                                    mynumberList = public_num_all.get(position);
                                    status = mynumberList.getStatus();
                                    // stats must be set before the task is created, because
                                    // Incognito keeps the value this shared field holds then. A
                                    // non-numeric status throws NumberFormatException here.
                                    stats = Integer.parseInt(status);
                                    Incognito incognito = new Incognito();
                                    incognito.execute(mynumberList.getNumberid());
                                    notifyDataSetChanged();
                                    System.gc();
                                    my_profile.callDialog(view);
                                    break;

                                case R.id.deactivate_delete_id:
                                    // Deleting asks first: only the confirm text starts the Delete
                                    // task, and cancel just closes the dialog. Both listeners read
                                    // the shared delete_confirm field when clicked, so they
                                    // dismiss whichever dialog the field holds at that moment.
                                    delete_confirm = new Dialog(mContext);
                                    delete_confirm.setContentView(R.layout.delete_confirm_dialog);

                                    TextView private_number_delete = (TextView) delete_confirm.findViewById(R.id.private_number_delete);
                                    TextView cancel01 = (TextView) delete_confirm.findViewById(R.id.cancel01);
                                    delete_confirm.show();
                                    // callDialog runs as soon as the confirmation opens, before
                                    // the user answers, and again after a confirmed delete.
                                    my_profile.callDialog(view);

                                    private_number_delete.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            mynumberList = public_num_all.get(position);
                                            // Delete keeps no item of its own and uses only the
                                            // number id passed here.
                                            Delete delete = new Delete();
                                            delete.execute(mynumberList.getNumberid());
                                            delete_confirm.dismiss();
                                            notifyDataSetChanged();
                                            System.gc();
                                            // Here view is the confirm text, because this
                                            // parameter shadows the menu's view.
                                            my_profile.callDialog(view);
                                        }
                                    });
                                    cancel01.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            delete_confirm.dismiss();
                                        }
                                    });
                                    break;
                            }
                            // Returning true marks the click as handled for every item, including
                            // ids that no case matches.
                            return true;
                        }
                    });
                    pop_up_menu.show();
                }
            });
        } else if (mynumberList.getStatus().equals("0")) {
            viewHolder.imageView_num.setColorFilter(Color.argb(255, 255, 0, 0));

            final ViewHolder holder = viewHolder;
            viewHolder.mob_option.setOnClickListener(new View.OnClickListener() {
                @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                @Override
                public void onClick(View view) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                        pop_up_menu = new PopupMenu(mContext, holder.mob_option, Gravity.CENTER);
                    } else {
                        pop_up_menu = new PopupMenu(mContext, holder.mob_option);
                    }
                    pop_up_menu.getMenuInflater().inflate(R.menu.public_deactive_number_menu, pop_up_menu.getMenu());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        pop_up_menu.setGravity(Gravity.getAbsoluteGravity(45, 35));
                    }
                    pop_up_menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.active_id:
                                    mynumberList = public_num_all.get(position);
                                    // Like Deactivate, Activate captures mynumberList when it is
                                    // constructed, so the reassignment must come first.
                                    Activate activate = new Activate();
                                    activate.execute(mynumberList.getNumberid());
                                    notifyDataSetChanged();
                                    my_profile.callDialog(view);
                                    break;

                                case R.id.go_incognito:
                                    mynumberList = public_num_all.get(position);
                                    status = mynumberList.getStatus();
                                    stats = Integer.parseInt(status);
                                    Incognito incognito = new Incognito();
                                    incognito.execute(mynumberList.getNumberid());
                                    notifyDataSetChanged();
                                    my_profile.callDialog(view);
                                    break;

                                case R.id.delete_id:
                                    delete_confirm = new Dialog(mContext);
                                    delete_confirm.setContentView(R.layout.delete_confirm_dialog);

                                    TextView private_number_delete = (TextView) delete_confirm.findViewById(R.id.private_number_delete);
                                    TextView cancel01 = (TextView) delete_confirm.findViewById(R.id.cancel01);
                                    delete_confirm.show();
                                    my_profile.callDialog(view);

                                    private_number_delete.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            mynumberList = public_num_all.get(position);
                                            Delete delete = new Delete();
                                            delete.execute(mynumberList.getNumberid());
                                            delete_confirm.dismiss();
                                            notifyDataSetChanged();
                                            System.gc();
                                            my_profile.callDialog(view);
                                        }
                                    });
                                    cancel01.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            delete_confirm.dismiss();
                                        }
                                    });
                                    break;
                            }
                            return true;
                        }
                    });
                    pop_up_menu.show();
                }
            });
        }

        return convertView;
    }


    /**
     * Runs one deactivate request: a progress dialog on the UI thread, the request on a background
     * thread, and then the local status set to "0" and the dialog closed.
     */
    private class Deactivate extends AsyncTask<String, Void, Void> {
        String ResposeFromChangeNumberStatus;
        ProgressDialog progressDialog;
        /**
         * Field initializers run when the task is constructed on the UI thread, so this holds
         * whichever item mynumberList pointed to at that moment.
         */
        final MynumberList number = mynumberList;

        //Initialize the progressDialog
        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setMessage("Loading, please wait...");
            progressDialog.show();

        }

        @Override
        protected Void doInBackground(String... strings) {
            // Sends 0 as the second argument, the same value onPostExecute then stores as the
            // local status; Activate differs only in sending 1.
            ResposeFromChangeNumberStatus = WebService.ChangeNumberStatus(strings[0], 0, 1, serviceToken, "ChangeNumberStatus");
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            Debug.waitForDebugger();
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // Runs on the UI thread after the request. It updates the item the task was
                // created for, even if another row was bound or tapped in between.
                number.setStatus("0");
                // Rebinds the rows, so the changed item picks up the red tint and the menu for
                // status "0".
                notifyDataSetChanged();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // This is outside the try, so the dialog closes even when the status update throws.
            progressDialog.dismiss();
        }
    }

    /**
     * Mirror of Deactivate: it sends 1 as the second argument and sets the local status to "1".
     */
    private class Activate extends AsyncTask<String, Void, Void> {
        String ResposeFromChangeNumberStatus;
        ProgressDialog progressDialog;
        final MynumberList number = mynumberList;

        //Initialize the progressDialog
        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setMessage("Loading, please wait...");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(String... strings) {
            ResposeFromChangeNumberStatus = WebService.ChangeNumberStatus(strings[0], 1, 1,
                    serviceToken, "ChangeNumberStatus");
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            Debug.waitForDebugger();
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // Same as Deactivate: this updates the item the task was created for, and the
                // dismiss below runs even if the update fails.
                number.setStatus("1");
                notifyDataSetChanged();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            progressDialog.dismiss();
        }

    }

    /**
     * Sends the item's status as read at construction, with 0 as the third argument where the
     * other tasks pass 1. It shows no dialog, and its onPostExecute leaves the list unchanged.
     */
    private class Incognito extends AsyncTask<String, Void, Void> {
        String ResposeFromChangeNumberStatus;
        final int currentStatus = stats;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            Debug.waitForDebugger();
        }

        @Override
        protected Void doInBackground(String... strings) {
            ResposeFromChangeNumberStatus = WebService.ChangeNumberStatus(strings[0], currentStatus, 0, serviceToken, "ChangeNumberStatus");
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
        }
    }

    /**
     * Sends 3 as the second argument for the given number id. There is no progress dialog and
     * onPostExecute is empty, so the item stays in public_num_all and on screen after the request.
     */
    private class Delete extends AsyncTask<String, Void, Void> {
        String ResposeFromChangeNumberStatus;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(String... strings) {
            ResposeFromChangeNumberStatus = WebService.ChangeNumberStatus(strings[0], 3, 1, serviceToken, "ChangeNumberStatus");
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            Debug.waitForDebugger();
        }
    }
}
