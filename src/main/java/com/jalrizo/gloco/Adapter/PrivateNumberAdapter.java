/*
 * Binds a list of PrivateNumberModel entries to rows that show the number, tint a call icon by
 * status and offer a popup menu on an option button. Menu choices start one of four AsyncTasks,
 * each calling WebService.ChangeNumberStatus with the entry's number id, a status code (0, 1, 3,
 * or the entry's current status for GoPublic), a flag and serviceToken. Deactivate and Activate
 * also set the model's status when they finish and redraw the list, so the row moves between the
 * two menus; Delete and GoPublic change nothing locally. The bound model, the popup, the delete
 * dialog and the parsed status live in shared fields, so handlers reload the model by position and
 * tasks copy what they need when they are created. After each action, and after a confirmed
 * delete, My_Profile.callDialog is called with the clicked view.
 */
package com.jalrizo.gloco.Adapter;

import android.annotation.SuppressLint;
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
import com.jalrizo.gloco.Model.PrivateNumberModel;
import com.jalrizo.gloco.My_Profile;
import com.jalrizo.gloco.R;

import java.util.ArrayList;

public class PrivateNumberAdapter extends BaseAdapter {
    private Context mActivity;
    /**
     * Held by reference, not copied: getCount and getView read it directly, so entries the caller
     * adds or removes appear after notifyDataSetChanged. The menu handlers index into it when
     * clicked, not when the row was bound.
     */
    private ArrayList<PrivateNumberModel> private_al;
    /**
     * Shared across all instances: holds the row views this adapter has created, so My_Profile can
     * show or hide their option buttons; a new adapter starts it afresh.
     */
    public static ArrayList<View> mPrivateList = new ArrayList<>();
    int layout_id;
    private PrivateNumberModel privateNumberModel;
    /**
     * Only the most recently opened popup is kept; each tap on an option button builds a new one
     * and replaces it here.
     */
    private PopupMenu pop_menu_private;
    /**
     * status and stats hold the last go-public choice, the raw status string and its parsed value;
     * the next GoPublic created reads stats.
     */
    String status;
    int stats;
    /**
     * Replaced each time a delete is chosen; the confirm and cancel listeners dismiss whatever
     * dialog this field holds when they run, which is the newest one.
     */
    private Dialog active_dialog_delete;
    /**
     * Receives callDialog(view) after each menu action and after a delete is confirmed.
     */
    My_Profile my_profile;
    /**
     * Passed as the token argument of every ChangeNumberStatus call made by the tasks below.
     */
    String serviceToken = "YOUR_SERVICE_TOKEN";
    public PrivateNumberAdapter(Context context, int layout_id, ArrayList<PrivateNumberModel> private_al,My_Profile my_profile) {
        mActivity = context;
        this.layout_id = layout_id;
        this.private_al = private_al;
        this.my_profile = my_profile;
        mPrivateList.clear();
    }

    @Override
    public int getCount() {
        // One row per model; an empty list gives no rows.
        return private_al.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, not the model: getItem(3) yields 3.
        // Code that needs the model reads private_al.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Status "1" gets the active menu and status "0" the inactive one. Any other status gets no
     * new listener, so a recycled row keeps the listener and icon tint of whatever row it last
     * showed.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A row is inflated only when no recycled view is offered, and only then is it added to
        // mPrivateList. That list therefore grows with the number of distinct row views the
        // ListView creates, not with the number of entries.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.private_list_design, parent, false);
            viewHolder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.relative);
            viewHolder.mob_icon = (ImageView) convertView.findViewById(R.id.calling_icon_private);
            viewHolder.tv_private_number = (TextView) convertView.findViewById(R.id.mobile_number_private);
            viewHolder.option_private = (ImageView) convertView.findViewById(R.id.private_option_menu);
            convertView.setTag(viewHolder);
            mPrivateList.add(convertView);
        } else {
            // A recycled row brings its ViewHolder in the tag, so its child views are not looked
            // up again.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // privateNumberModel is one field shared by the whole adapter and is overwritten on every
        // row bind; the menu handlers reload it by position before use for that reason, and each
        // task keeps the model it was created with.
        privateNumberModel = private_al.get(position);
        // Records the current position on the option button. The click listeners below capture
        // position themselves and don't read this tag.
        viewHolder.option_private.setTag(position);
        viewHolder.tv_private_number.setText(privateNumberModel.getPrivate_number());
        // getStatus() must not return null, or equals throws NullPointerException while the row is
        // drawn.
        if (privateNumberModel.getStatus().equals("1")) {
            viewHolder.mob_icon.setColorFilter(Color.argb(0, 0, 128, 0)); // green
            // Final copy so the anonymous listener can reach this row's option button, which
            // anchors the popup.
            final ViewHolder holder = viewHolder;
            // Each bind with status "1" replaces the button's listener, so a recycled button acts
            // on the position it was last bound to.
            viewHolder.option_private.setOnClickListener(new View.OnClickListener() {
                                                             @SuppressLint("WrongConstant")
                                                             @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                                                             @Override
                                                             public void onClick(final View v) {
                                                                 // From API 22 the popup is built with center
                                                                 // gravity. Below that the two-argument constructor
                                                                 // is used and the default placement applies.
                                                                 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                                                                     pop_menu_private = new PopupMenu(mActivity, holder.option_private, Gravity.CENTER);
                                                                 } else {
                                                                     pop_menu_private = new PopupMenu(mActivity, holder.option_private);
                                                                 }
                                                                 pop_menu_private.getMenuInflater().inflate(R.menu.private_number_active_menu, pop_menu_private.getMenu());
                                                                 // On API 23 and up, the gravity given at
                                                                 // construction is replaced by the value computed
                                                                 // here.
                                                                 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                                     pop_menu_private.setGravity(Gravity.getAbsoluteGravity(45, 35));
                                                                 }
                                                                 pop_menu_private.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                                                     @Override
                                                                     public boolean onMenuItemClick(MenuItem item) {
                                                                         // Item ids map to actions as follows:
                                                                         // private_activate_id starts Deactivate,
                                                                         // private_delete_id opens the delete confirmation,
                                                                         // and private_go_public starts GoPublic. Any other
                                                                         // id does nothing.
                                                                         switch (item.getItemId()) {
                                                                             case R.id.private_activate_id:
                                                                                 // Reloaded because the shared field may hold another
                                                                                 // row by now. Deactivate's field initializer copies
                                                                                 // it when new runs on the next line, so this order
                                                                                 // matters.
                                                                                 privateNumberModel = private_al.get(position);
                                                                                 Deactivate deactivate = new Deactivate();
                                                                                 deactivate.execute(privateNumberModel.getNumberid());
                                                                                 // Runs before the task finishes, so this redraw
                                                                                 // still shows the old status. Deactivate redraws
                                                                                 // again in onPostExecute after setting "0".
                                                                                 notifyDataSetChanged();
                                                                                 my_profile.callDialog(v);
                                                                                 break;
                                                                             case R.id.private_delete_id:
                                                                                 // The dialog layout must contain
                                                                                 // private_number_delete and cancel01, or
                                                                                 // findViewById returns null and attaching their
                                                                                 // listeners throws.
                                                                                 active_dialog_delete = new Dialog(mActivity);
                                                                                 active_dialog_delete.setContentView(R.layout.delete_confirm_dialog);
                                                                                 TextView private_number_delete = (TextView) active_dialog_delete.findViewById(R.id.private_number_delete);
                                                                                 TextView cancel01 = (TextView) active_dialog_delete.findViewById(R.id.cancel01);
                                                                                 notifyDataSetChanged();
                                                                                 // Listeners are attached after show() but within the
                                                                                 // same UI-thread call, so they are in place before
                                                                                 // the user can tap either view.
                                                                                 active_dialog_delete.show();
                                                                                 my_profile.callDialog(v);
                                                                                 private_number_delete.setOnClickListener(new View.OnClickListener() {
                                                                                     @Override
                                                                                     public void onClick(View v) {
                                                                                         // Reloads by position at confirm time. If the list
                                                                                         // changed between opening the dialog and confirming,
                                                                                         // the entry now at that position is the one sent.
                                                                                         privateNumberModel = private_al.get(position);
                                                                                         Delete delete = new Delete();
                                                                                         // Sends status code 3 for this number id; neither
                                                                                         // the model nor private_al is changed, so the redraw
                                                                                         // below still lists the row.
                                                                                         delete.execute(privateNumberModel.getNumberid());
                                                                                         active_dialog_delete.dismiss();
                                                                                         notifyDataSetChanged();
                                                                                         // System.gc() only asks the VM to collect; it may
                                                                                         // have no effect.
                                                                                         System.gc();
                                                                                         // Here v is the confirm text view, because this
                                                                                         // onClick's parameter hides the option button's v.
                                                                                         my_profile.callDialog(v);
                                                                                     }
                                                                                 });
                                                                                 cancel01.setOnClickListener(new View.OnClickListener() {
                                                                                     @Override
                                                                                     public void onClick(View v) {
                                                                                         // Closes the dialog without starting a task or
                                                                                         // calling callDialog.
                                                                                         active_dialog_delete.dismiss();
                                                                                     }
                                                                                 });
                                                                                 break;
                                                                             case R.id.private_go_public:
                                                                                 privateNumberModel = private_al.get(position);
                                                                                 status = privateNumberModel.getStatus();
                                                                                 // Throws NumberFormatException if the status is not
                                                                                 // a plain integer.
                                                                                 stats = Integer.parseInt(status);
                                                                                 // GoPublic keeps the value stats holds when it is
                                                                                 // created, so a later click can't change what it sends.
                                                                                 GoPublic goPublic = new GoPublic();
                                                                                 // With stats at 1, this sends ChangeNumberStatus(id,
                                                                                 // 1, 1, serviceToken, "ChangeNumberStatus").
                                                                                 goPublic.execute(privateNumberModel.getNumberid());
                                                                                 notifyDataSetChanged();
                                                                                 my_profile.callDialog(v);
                                                                                 break;

                                                                         }
                                                                         // Returning true marks the click as handled for
                                                                         // every item, including ids not matched above.
                                                                         return true;
                                                                     }
                                                                 });
                                                                 pop_menu_private.show();
                                                             }
                                                         }
            );
        } else if (privateNumberModel.getStatus().equals("0")) {
            // Status "0" rows get an opaque red tint and the inactive menu, whose items mirror the
            // active one under their own ids.
            viewHolder.mob_icon.setColorFilter(Color.argb(255, 255, 0, 0)); //red
            final ViewHolder holder = viewHolder;
            viewHolder.option_private.setOnClickListener(new View.OnClickListener() {
                                                             @SuppressLint("WrongConstant")
                                                             @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                                                             @Override
                                                             public void onClick(final View v) {
                                                                 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                                                                     pop_menu_private = new PopupMenu(mActivity, holder.option_private, Gravity.CENTER);
                                                                 } else {
                                                                     pop_menu_private = new PopupMenu(mActivity, holder.option_private);
                                                                 }
                                                                 pop_menu_private.getMenuInflater().inflate(R.menu.private_number_deactive_menu, pop_menu_private.getMenu());
                                                                 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                                     pop_menu_private.setGravity(Gravity.getAbsoluteGravity(45, 35));
                                                                 }
                                                                 pop_menu_private.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                                                     @Override
                                                                     public boolean onMenuItemClick(MenuItem item) {
                                                                         // private_deactivate_id starts Activate,
                                                                         // private_deactivate_delete_id opens the same delete
                                                                         // confirmation, and private_deactivate_go_public
                                                                         // starts GoPublic.
                                                                         switch (item.getItemId()) {
                                                                             case R.id.private_deactivate_id:
                                                                                 privateNumberModel = private_al.get(position);
                                                                                 // Activate copies the just-reloaded model when
                                                                                 // constructed and sets it to "1" when done, so on
                                                                                 // redraw the row takes the active branch and its
                                                                                 // menu.
                                                                                 Activate activate = new Activate();
                                                                                 activate.execute(privateNumberModel.getNumberid());
                                                                                 notifyDataSetChanged();
                                                                                 my_profile.callDialog(v);
                                                                                 break;
                                                                             case R.id.private_deactivate_delete_id:
                                                                                 active_dialog_delete = new Dialog(mActivity);
                                                                                 active_dialog_delete.setContentView(R.layout.delete_confirm_dialog);
                                                                                 TextView private_number_delete = (TextView) active_dialog_delete.findViewById(R.id.private_number_delete);
                                                                                 TextView cancel01 = (TextView) active_dialog_delete.findViewById(R.id.cancel01);
                                                                                 // Redraws before the dialog appears; the list itself
                                                                                 // is unchanged at this point.
                                                                                 notifyDataSetChanged();
                                                                                 active_dialog_delete.show();
                                                                                 my_profile.callDialog(v);
                                                                                 private_number_delete.setOnClickListener(new View.OnClickListener() {
                                                                                     @Override
                                                                                     public void onClick(View v) {
                                                                                         // As in the active menu, the entry is taken by
                                                                                         // position when the user confirms, not when the
                                                                                         // dialog opened.
                                                                                         privateNumberModel = private_al.get(position);
                                                                                         Delete delete = new Delete();
                                                                                         delete.execute(privateNumberModel.getNumberid());
                                                                                         active_dialog_delete.dismiss();
                                                                                         notifyDataSetChanged();
                                                                                         System.gc();
                                                                                         my_profile.callDialog(v);
                                                                                     }
                                                                                 });
                                                                                 cancel01.setOnClickListener(new View.OnClickListener() {
                                                                                     @Override
                                                                                     public void onClick(View v) {
                                                                                         active_dialog_delete.dismiss();
                                                                                     }
                                                                                 });
                                                                                 break;
                                                                             case R.id.private_deactivate_go_public:
                                                                                 privateNumberModel = private_al.get(position);
                                                                                 status = privateNumberModel.getStatus();
                                                                                 // For a row still at status "0" this yields 0, so
                                                                                 // GoPublic sends ChangeNumberStatus(id, 0, 1,
                                                                                 // serviceToken, "ChangeNumberStatus").
                                                                                 stats = Integer.parseInt(status);
                                                                                 GoPublic goPublic = new GoPublic();
                                                                                 goPublic.execute(privateNumberModel.getNumberid());
                                                                                 notifyDataSetChanged();
                                                                                 my_profile.callDialog(v);
                                                                                 break;

                                                                         }
                                                                         return true;
                                                                     }
                                                                 });
                                                                 pop_menu_private.show();
                                                             }
                                                         }
            );
        }
        return convertView;
    }

    /**
     * Sends the number id with currentStatus and flag 1. onPostExecute does nothing, so the row's
     * status and menu stay as they were.
     */
    private class GoPublic extends AsyncTask<String, Void, Void> {
        String ResponseFromChangeNumberStatus;
        /**
         * Field initializers run during new GoPublic(), so stats must be set for the clicked row
         * before the task is created.
         */
        final int currentStatus = stats;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(String... args) {
            // Sends the status taken when the task was created.
            ResponseFromChangeNumberStatus = WebService.ChangeNumberStatus(args[0], currentStatus, 1, serviceToken, "ChangeNumberStatus");

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            Debug.waitForDebugger();
        }

    }

    /**
     * Shows a progress dialog, sends status 0 with flag 0, then sets the captured model to "0" and
     * redraws.
     */
    private class Deactivate extends AsyncTask<String, Void, Void> {
        String ResponseFromChangeNumberStatus;
        ProgressDialog progressDialog;
        /**
         * Copied during construction: the caller must reload privateNumberModel for the clicked
         * position just before new Deactivate().
         */
        final PrivateNumberModel model = privateNumberModel;

        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the UI thread before doInBackground, so the dialog is up before
            // the request starts.
            progressDialog = new ProgressDialog(mActivity);
            progressDialog.setMessage("Loading, please wait...");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(String... args) {
            // Runs on a background thread, so the web call can block without freezing the UI.
            ResponseFromChangeNumberStatus = WebService.ChangeNumberStatus(args[0], 0, 0, serviceToken, "ChangeNumberStatus");

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // onPostExecute runs on the UI thread, so the model and adapter can be updated here.
            try {
                // Updates the model the task was created for, even if another row was bound since.
                model.setStatus("0");
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Outside the try so the dialog closes even if updating the model or redrawing throws.
            progressDialog.dismiss();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            Debug.waitForDebugger();
        }

    }

    /**
     * Same sequence as Deactivate, but it sends status 1 and sets the model to "1".
     */
    private class Activate extends AsyncTask<String, Void, Void> {
        String ResponseFromChangeNumberStatus;
        ProgressDialog progressDialog;
        /**
         * Same capture rule as Deactivate: privateNumberModel must point at the clicked row when
         * this task is constructed.
         */
        final PrivateNumberModel model = privateNumberModel;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(mActivity);
            progressDialog.setMessage("Loading, please wait...");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(String... args) {
            ResponseFromChangeNumberStatus = WebService.ChangeNumberStatus(args[0], 1, 0, serviceToken, "ChangeNumberStatus");

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                model.setStatus("1");
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
            progressDialog.dismiss();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            Debug.waitForDebugger();
        }

    }
    /**
     * Sends status code 3 with flag 0. It shows no progress dialog and changes nothing on the UI
     * when it finishes.
     */
    private class Delete extends AsyncTask<String, Void, Void> {
        String ResponseFromChangeNumberStatus;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(String... args) {
            ResponseFromChangeNumberStatus = WebService.ChangeNumberStatus(args[0], 3, 0, serviceToken, "ChangeNumberStatus");


            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            Debug.waitForDebugger();
        }

    }
    /**
     * Child views of one row, found once at inflation and kept as the row's tag.
     */
    public static class ViewHolder {
        ImageView mob_icon, option_private;
        TextView tv_private_number;
        RelativeLayout relativeLayout;
    }
}
