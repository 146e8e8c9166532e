/*
 * Shows and edits the user's profile screen: name and occupation, personal details, public and
 * private phone numbers, skills and causes as labels, a profile photo and a cover image. Each
 * server call runs in its own AsyncTask inner class. That class reads the user id from the
 * "ContactShare" preferences, calls WebService with serviceToken on a background thread and shows
 * a progress dialog around the call. GetProfile fills the fragment's fields, the two number lists
 * and the label views, then reveals the root view, which stays invisible from onCreateView until
 * that load ends. Edit buttons switch fields between read-only and editable; on save they copy the
 * text into fields that the upload tasks read. Photo changes come back through onActivityResult,
 * which shows the new bitmap at once and uploads it Base64-encoded.
 */
package com.jalrizo.gloco;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.icu.util.Calendar;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tayc.glocoapp.AutoLabelUI;
import com.tayc.glocoapp.AutoLabelUISettings;
import com.jalrizo.gloco.Adapter.NumberAdapter;
import com.jalrizo.gloco.Adapter.PrivateNumberAdapter;
import com.jalrizo.gloco.Api.WebService;
import com.jalrizo.gloco.Model.MynumberList;
import com.jalrizo.gloco.Model.PrivateNumberModel;
import com.jalrizo.gloco.Util.Utility;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class My_Profile extends Fragment
{
     /**
      * Sent with every WebService call in this class, as the argument just before the method-name
      * string.
      */
     String serviceToken = "SERVICE_TOKEN_PLACEHOLDER";

    /**
     * Hold the values read from the profile reply's Table, Table2 and Table3. GetProfile writes
     * them on the worker thread and reads them back in onPostExecute.
     */
    String firstname,lastname,dobb,emails,website,occu,skillsname,carename;
    private EditText website_et, email_et,user_occupation,requester_profile_first_last;
    private TextView dob_et,see_all_concerns,see_less_concerns,skills_see_all,see_less_skills,no_skills,nocare;
    TextView email_text_view, website_text_view;
    private ImageButton edit,f_edit,edit_personal_details, edit_causes,save_user_position,edit_user_position;
    private Button care_about_add_btn,personal_details_add_btn,skill_add_btn,cancel_edit,addDetails,edit_personal_details_save;
    private ImageView profile_cover,cover_image_view,pro;
    private CircleImageView circleImageView;
    /**
     * Copies of the edit fields taken when a save button is pressed. The update tasks read these
     * strings instead of the widgets, so their background step never touches a view.
     */
    private String dob_et_str,email_et_str,website_et_str,profile_occupation_str,user_name_first_str;
    private LinearLayout linearLayout_go_pro,care_about_layout;

    private ProgressBar task_complete_progress;
    private TextView task_complete;
    /**
     * Profile strength parsed from the ProfileStatus column and shown as a percentage. Exactly 100
     * swaps the go-pro panel for the pro badge.
     */
    private int counter;

    /**
     * Opened on the "ContactShare" file; every task reads the "userId" key from it, and getString
     * returns null when that key is absent.
     */
    SharedPreferences profile_sharedPreferences;
    /**
     * user_id is set only in GetProfile.doInBackground. The dialogs and the Glide image URLs use
     * it, so it is null until the first load has run.
     */
    private String profile_pic_id,user_id;

    private MynumberList mynumberList;

    private PrivateNumberModel privateNumberModel;
    private ListView number_list_view;
    private NumberAdapter numberAdapter;
    /**
     * Backing lists for the public and private number adapters. GetProfile clears and refills
     * these same instances on each load rather than replacing them.
     */
    private ArrayList<MynumberList> public_number_all;
    private ArrayList<PrivateNumberModel> private_num_all;
    private ListView private_contact_list;
    private PrivateNumberAdapter privateNumberAdapter;

    /**
     * Request codes passed to startActivityForResult, so onActivityResult can tell a gallery pick
     * from a camera capture. The crop screen uses the library's own request code.
     */
    private static final int CAMERA = 0;
    private static final int GALLERY = 5;

    private RelativeLayout interest_layout;
    private AutoLabelUI mAutoLabel, care_label;
    private AutoLabelUISettings autoLabelUISettings;

    private View profile_view;
    private PopupMenu add_public_private_popup;
    SharedPreferences.Editor editor;

    /**
     * Bitmap read back from the profile view after a crop and handed to ChangeImage for upload.
     */
    private Bitmap profile_bitmap;
    private CropImage.ActivityResult result;
    GetProfile getProfile;
    /**
     * Result of splitting the single name field on save. FirstName and LastName keep the raw
     * substrings; f_name and l_name are the trimmed values UpdateProfileDetails sends.
     */
    private String FirstName, LastName;
    String f_name, l_name;


    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);




    }


    @Override
    public View onCreateView(final LayoutInflater inflater,final ViewGroup container,Bundle savedInstanceState) {

        profile_sharedPreferences = getActivity().getSharedPreferences("ContactShare",Context.MODE_PRIVATE);
        profile_pic_id = profile_sharedPreferences.getString("userId",null);

        // The whole screen is hidden until GetProfile.onPostExecute makes it visible. No empty
        // fields are shown, and no edit control can be pressed before user_id is known.
        profile_view =  inflater.inflate(R.layout.fragment_my__profile,container,false);
        profile_view.setVisibility(View.INVISIBLE);


        number_list_view = (ListView)profile_view.findViewById(R.id.numberlist_view);

        circleImageView = (CircleImageView)profile_view.findViewById(R.id.user_my_profile_photo);
        profile_cover = (ImageView)profile_view.findViewById(R.id.profile_cover_edit);

        cover_image_view = (ImageView)profile_view.findViewById(R.id.cover_image_view);

        // Default avatar shown until Glide loads the server thumbnail.
        circleImageView.setImageResource(R.mipmap.d_profile);




        user_occupation = (EditText)profile_view.findViewById(R.id.user_occupation);
        dob_et = (TextView)profile_view.findViewById(R.id.dob_et);
        pro = (ImageView)profile_view.findViewById(R.id.pro_badge);
        no_skills = (TextView)profile_view.findViewById(R.id.noskills);
        interest_layout = (RelativeLayout)profile_view.findViewById(R.id.interest_layout);
        skills_see_all = (TextView)profile_view.findViewById(R.id.skills_see_all);
        see_less_skills = (TextView)profile_view.findViewById(R.id.see_less_skills);
        edit = (ImageButton)profile_view.findViewById(R.id.edit_numberlist);
        f_edit = (ImageButton)profile_view.findViewById(R.id.edit_numberlist1);
        email_et = (EditText)profile_view.findViewById(R.id.email_et);
        website_et = (EditText)profile_view.findViewById(R.id.website_et);
        nocare = (TextView)profile_view.findViewById(R.id.nocare);
        edit_personal_details = (ImageButton)profile_view.findViewById(R.id.edit_personal_details);
        edit_personal_details_save = (Button)profile_view.findViewById(R.id.edit_personal_details_save);
        requester_profile_first_last = (EditText) profile_view.findViewById(R.id.requester_profile_first_last);
        edit_user_position = (ImageButton)profile_view.findViewById(R.id.edit_user_position);
        save_user_position = (ImageButton) profile_view.findViewById(R.id.save_user_position);
        edit_causes = (ImageButton)profile_view.findViewById(R.id.edit_causes);
        care_about_layout = (LinearLayout)profile_view.findViewById(R.id.care_about_layout);
        see_all_concerns = (TextView)profile_view.findViewById(R.id.see_all_concerns);
        see_less_concerns = (TextView)profile_view.findViewById(R.id.see_less_concerns);
        mAutoLabel = (AutoLabelUI) profile_view.findViewById(R.id.label);
        care_label = (AutoLabelUI) profile_view.findViewById(R.id.label_care);
        skill_add_btn = (Button)profile_view.findViewById(R.id.skill_add_btn);
        personal_details_add_btn = (Button)profile_view.findViewById(R.id.personal_details_add_btn);
        care_about_add_btn = (Button)profile_view.findViewById(R.id.care_about_add_btn);
        cancel_edit = (Button)profile_view.findViewById(R.id.cancel_edit);
        addDetails = (Button)profile_view.findViewById(R.id.add);
        private_contact_list = (ListView)profile_view.findViewById(R.id.private_list_view);
        linearLayout_go_pro = (LinearLayout)profile_view.findViewById(R.id.linearLayout_go_pro);

        //load progress bar
        task_complete_progress = (ProgressBar) profile_view.findViewById(R.id.horizontal_progress_bar);

        task_complete = (TextView)profile_view.findViewById(R.id.task_complete);
        // Custom drawable for the profile-strength bar, whose progress is set from counter after
        // each load.
        task_complete_progress.setProgressDrawable(getResources().getDrawable(R.drawable.progress_custom_color));



        //array list initialize
        public_number_all = new ArrayList<>();
        private_num_all = new ArrayList<>();



        // First load of the profile. It uses execute(), the default serial executor, so the other
        // tasks started with execute() wait behind it.
        getProfile = new GetProfile();
        getProfile.execute();

        profile_view.findViewById(R.id.scrollprofile).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                profile_view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_MULTIPLE, KeyEvent.KEYCODE_SOFT_RIGHT));
                profile_view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_MULTIPLE, KeyEvent.KEYCODE_SOFT_RIGHT));
            }
        });
        // A click on the scroll container sends a soft-right key down and a back key up through
        // the root view.
        profile_view.findViewById(R.id.scrollprofile).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                profile_view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SOFT_RIGHT));
                profile_view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            }
        });

        // Unlocks the name and occupation fields and swaps the pencil for the save icon;
        // save_user_position reverses both steps.
        edit_user_position.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                edit_user_position.setVisibility(View.INVISIBLE);
                save_user_position.setVisibility(View.VISIBLE);

                requester_profile_first_last.setFocusableInTouchMode(true);
                user_occupation.setFocusableInTouchMode(true);
                requester_profile_first_last.setEnabled(true);
                user_occupation.setEnabled(true);
            }
        });

        save_user_position.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                edit_user_position.setVisibility(View.VISIBLE);
                save_user_position.setVisibility(View.INVISIBLE);

                requester_profile_first_last.setFocusableInTouchMode(false);
                user_occupation.setFocusableInTouchMode(false);
                requester_profile_first_last.setEnabled(false);
                user_occupation.setEnabled(false);

                // One field holds first and last name together, so it is split at the last space
                // and multi-word first names stay whole. For "Ana Maria Lopez", lastIndexOf
                // returns 9, giving f_name "Ana Maria" and l_name "Lopez".
                user_name_first_str = requester_profile_first_last.getText().toString();

                int index = user_name_first_str.lastIndexOf(" ");

                if (index > -1) {
                    FirstName = user_name_first_str.substring(0, index);
                    f_name = FirstName.trim();

                    // LastName keeps the leading space, which trim removes. Text with a trailing
                    // space, such as "Ana ", therefore gives f_name "Ana" and an empty l_name.
                    LastName = user_name_first_str.substring(index);
                    l_name = LastName.trim();
                } else {
                    // With no space at all, as in "Ana", the whole text becomes the first name and
                    // the last name is sent empty.
                    FirstName = user_name_first_str;
                    f_name = FirstName.trim();

                    LastName = "";
                    l_name = LastName.trim();
                }
                profile_occupation_str = user_occupation.getText().toString();

                // All three strings are copied before the task starts, because its background step
                // reads only these fields.
                UpdateProfileDetails updateProfileDetails = new UpdateProfileDetails();
                updateProfileDetails.execute();
            }
        });

        // Makes email and website editable and gives the date-of-birth field a date picker. The
        // click listener is attached again on every press, replacing the previous one.
        edit_personal_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                edit_personal_details.setVisibility(View.INVISIBLE);
                edit_personal_details_save.setVisibility(View.VISIBLE);

                dob_et.setFocusableInTouchMode(true);

                email_et.setFocusable(true);
                website_et.setFocusable(true);
                email_et.setFocusableInTouchMode(true);
                website_et.setFocusableInTouchMode(true);
                email_et.setEnabled(true);
                website_et.setEnabled(true);

                dob_et.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.N)
                    public void onClick(View v) {

                        // android.icu.util.Calendar needs API 24, which is why this handler
                        // carries @RequiresApi(N). The picker opens on today's date.
                        Calendar c = Calendar.getInstance();
                        int dd = c.get(Calendar.DAY_OF_MONTH);
                        int mm = c.get(Calendar.MONTH);
                        int yy = c.get(Calendar.YEAR);

                        //date picker dialog
                        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(),
                                new DatePickerDialog.OnDateSetListener() {
                                    // DatePicker reports the month zero-based, so it is shifted by
                                    // one. Month index 2 with day 5 becomes "3-5-" followed by the
                                    // year: month-day-year order, no zero padding.
                                    @Override
                                    public void onDateSet(DatePicker view, int yy,
                                                          int mm, int dd) {
                                        // set day of month , month and year value in the edit text
                                        dob_et.setText(
                                                (mm + 1) + "-" + dd
                                                        + "-" + yy);

                                    }
                                }, yy, mm, dd);
                        datePickerDialog.show();
                    }
                });

            }
        });

        // Locks the three personal fields again, copies their text and uploads it.
        // AddPersonalDetails runs on the thread pool, so it does not wait behind a load or delete
        // queued on the serial executor.
        edit_personal_details_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit_personal_details_save.setVisibility(View.INVISIBLE);
                edit_personal_details.setVisibility(View.VISIBLE);
                dob_et.setFocusableInTouchMode(false);
                dob_et.setEnabled(false);
                email_et.setEnabled(false);
                website_et.setEnabled(false);
                dob_et.setFocusable(false);
                email_et.setFocusable(false);
                website_et.setFocusable(false);

                dob_et_str = dob_et.getText().toString();
                email_et_str = email_et.getText().toString();
                website_et_str = website_et.getText().toString();

                AddPersonalDetails addPersonalDetails = new AddPersonalDetails();
                addPersonalDetails.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });

        final int interest_height = interest_layout.getHeight();
        Log.e("Interest height",interest_height +"");
        // Skills start collapsed at a fixed 114 pixels (LayoutParams takes raw pixels), which
        // clips the label view until skills_see_all expands it.
        interest_layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,114));

        skills_see_all.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {

                int interest_height = interest_layout.getHeight();
                Log.e("Interest height",interest_height +"");
                // Expanding uses the label view's current height plus 20 pixels; labels 300 pixels
                // tall give a 320-pixel container. The height is read at click time, so it
                // reflects the labels present then.
                int height = mAutoLabel.getHeight();
                int layout_height = height + 20;

                interest_layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, layout_height));
                skills_see_all.setVisibility(View.INVISIBLE);
                see_less_skills.setVisibility(View.VISIBLE);
            }
        });

        see_less_skills.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                int interest_height = interest_layout.getHeight();
                Log.e("Interest height",interest_height +"");
                // Back to the same collapsed 114-pixel height set at creation.
                interest_layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 114));
                see_less_skills.setVisibility(View.INVISIBLE);
                skills_see_all.setVisibility(View.VISIBLE);
            }
        });

        // Causes use the same collapse scheme as skills, with a collapsed height of 122 pixels.
        care_about_layout.setLayoutParams(new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 122));

        see_all_concerns.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {

                // Full height is the causes label view plus 20 pixels; 200 pixels of labels give
                // 220.
                int height = care_label.getHeight();
                int layout_height = height + 20;

                care_about_layout.setLayoutParams(new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, layout_height));
                see_all_concerns.setVisibility(View.INVISIBLE);
                see_less_concerns.setVisibility(View.VISIBLE);
            }
        });

        see_less_concerns.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {

                care_about_layout.setLayoutParams(new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 122));
                see_less_concerns.setVisibility(View.INVISIBLE);
                see_all_concerns.setVisibility(View.VISIBLE);
            }
        });

        // The add buttons shown for an empty section reuse that section's edit button through
        // performClick, so both paths open the same editor.
        skill_add_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                f_edit.performClick();
            }
        });

        personal_details_add_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                edit_personal_details.performClick();
            }
        });

        care_about_add_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                edit_causes.performClick();
            }
        });

        edit_causes.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Opens the causes editor with this fragment as its host. user_id is the value
                // read by the most recent GetProfile.
                CareAboutDialog careAboutDialog = new CareAboutDialog(getContext(), user_id, My_Profile.this);
                // The animation style is set before show() so it applies when the window enters.
                careAboutDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                careAboutDialog.show();


                // Width and height are changed after show(), on a copy of the shown window's
                // attributes, so the rest of them, the animation included, are kept.
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                Window window = careAboutDialog.getWindow();
                lp.copyFrom(window.getAttributes());
                //This makes the dialog take up the full width
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);
            }
        });

        f_edit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Skills editor, opened and widened the same way as the causes dialog.
                SkillsDialog skillsDialog = new SkillsDialog(getContext(), user_id, My_Profile.this);
                skillsDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                skillsDialog.show();


                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                Window window = skillsDialog.getWindow();
                lp.copyFrom(window.getAttributes());
                //This makes the dialog take up the full width
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);
            }
        });

        // Offers a choice between adding a public or a private number, each in its own full-width
        // dialog that is given this fragment.
        addDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The PopupMenu constructor that takes a gravity is used only from API 22
                // (LOLLIPOP_MR1); older devices get the anchor-only form.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    //Creating the instance of PopupMenu
                    add_public_private_popup = new PopupMenu(getContext(), addDetails, Gravity.CENTER);
                    //Inflating the Popup using xml file
                } else {
                    add_public_private_popup = new PopupMenu(getContext(), addDetails);
                }

                add_public_private_popup.getMenuInflater()
                        .inflate(R.menu.add_public_private_number, add_public_private_popup.getMenu());

                // PopupMenu.setGravity exists only from API 23, hence the guard.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    add_public_private_popup.setGravity(Gravity.getAbsoluteGravity(45, 35));
                }


                //registering popup with OnMenuItemClickListener
                add_public_private_popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {

                        switch (item.getItemId()) {
                            case R.id.public_contact_id:

                                AddNumberDialog addNumberDialog = new AddNumberDialog(getContext(), user_id, My_Profile.this);
                                addNumberDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                                addNumberDialog.show();


                                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                                Window window = addNumberDialog.getWindow();
                                lp.copyFrom(window.getAttributes());
                                //This makes the dialog take up the full width
                                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                                window.setAttributes(lp);


                                break;

                            case R.id.private_contact_id:

                                AddPrivateNumberDialog addPrivateNumberDialog = new AddPrivateNumberDialog(getContext(), user_id, My_Profile.this);
                                addPrivateNumberDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                                addPrivateNumberDialog.show();


                                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                                Window window_private = addPrivateNumberDialog.getWindow();
                                layoutParams.copyFrom(window_private.getAttributes());
                                //This makes the dialog take up the full width
                                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                                window_private.setAttributes(layoutParams);


                                break;

                        }
                        // Returns true for every item, unknown ids included, marking the click as
                        // handled.
                        return true;
                    }
                });

                add_public_private_popup.show();
            }
        });

        // Number edit mode shows cancel and add. It then walks the row views the adapters keep in
        // static lists and shows each row's controls.
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                cancel_edit.setVisibility(View.VISIBLE);
                edit.setVisibility(View.INVISIBLE);
                addDetails.setVisibility(View.VISIBLE);

                for (View view1 : NumberAdapter.myList) {

                    RelativeLayout myButtons = (RelativeLayout) view1.findViewById(R.id.myButtons);
                    myButtons.setVisibility(View.VISIBLE);
                }

                for (View view1 : PrivateNumberAdapter.mPrivateList)
                {
                    ImageView imageView = (ImageView)view1.findViewById(R.id.private_option_menu);
                    imageView.setVisibility(View.VISIBLE);
                }
            }
        });

        // Reverse of edit mode: hides cancel, add and the controls on every collected row.
        cancel_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                cancel_edit.setVisibility(View.INVISIBLE);
                edit.setVisibility(View.VISIBLE);
                addDetails.setVisibility(View.INVISIBLE);

                for (View view1 : NumberAdapter.myList) {

                    RelativeLayout myButtons = (RelativeLayout) view1.findViewById(R.id.myButtons);
                    myButtons.setVisibility(View.INVISIBLE);
                }

                for (View view1 : PrivateNumberAdapter.mPrivateList)
                {
                    ImageView imageView = (ImageView)view1.findViewById(R.id.private_option_menu);
                    imageView.setVisibility(View.INVISIBLE);
                }
            }
        });

        profile_cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showCoverImageAction();
            }
        });

        circleImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showProfileImgAction();

            }
        });

        System.gc();
        return profile_view;
    }

    /**
     * The keyboard is requested only when the view actually takes focus. SHOW_IMPLICIT lets the
     * system decline because the user did not ask for input directly.
     */
    public void showSoftKeyboard(View view)
    {
        if (view.requestFocus())
        {
            InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Hides whatever keyboard is attached to the view's window; flag 0 adds no conditions.
     */
    public void hideSoftKeyboard(View view)
    {
        InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapters keep the rows' views in static lists; let them go with the screen.
        NumberAdapter.myList.clear();
        PrivateNumberAdapter.mPrivateList.clear();
    }

    /**
     * Handles three results: the crop screen for the profile photo, and a gallery pick or camera
     * capture for the cover. Each shows the new image at once, then uploads it on the thread pool.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE)
        {
            result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK)
            {
                // The cropped image is shown from its URI and then read back from the view. The
                // cast expects setImageURI to have produced a BitmapDrawable.
                circleImageView.setImageURI(result.getUri());

                profile_bitmap = ((BitmapDrawable)circleImageView.getDrawable()).getBitmap();

                ChangeImage changeImage = new ChangeImage(profile_bitmap);
                changeImage.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            }

        }

        if (requestCode==GALLERY)
        {
            // A null intent, as when the picker is left without a choice, skips both display and
            // upload.
            if (data != null)
            {
                Uri contentURI = data.getData();
                try {
                    // MediaStore decodes the picked image at full size. An IOException leaves the
                    // cover view and the server unchanged and only prints the trace.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), contentURI);

                    cover_image_view.setImageBitmap(bitmap);


                    ChangeCoverImage changeCoverImage = new ChangeCoverImage(bitmap);
                    changeCoverImage.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        else if (requestCode == CAMERA)
        {
            // cancelled capture returns no data
            if (data != null && data.getExtras() != null)
            {
                // Without EXTRA_OUTPUT the camera app returns only a small thumbnail in the "data"
                // extra, and that thumbnail is what gets shown and uploaded.
                Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
                cover_image_view.setImageBitmap(thumbnail);

                ChangeCoverImage changeCoverImage = new ChangeCoverImage(thumbnail);
                changeCoverImage.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

        }

    }



    //public reloading fragment
    public void callDialog(View view)
    {
        // Re-fetches the whole profile and returns the number section to read mode, with both edit
        // buttons visible again and add and cancel hidden.
        GetProfile getProfile = new GetProfile();
        getProfile.execute();

        f_edit.setVisibility(View.VISIBLE);
        addDetails.setVisibility(View.INVISIBLE);
        cancel_edit.setVisibility(View.INVISIBLE);
        edit.setVisibility(View.VISIBLE);


    }

    public void choosePhotoFromGallary()
    {
        // Lets the user pick any image from external media; the result arrives in onActivityResult
        // under GALLERY.
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, GALLERY);
    }

    private void takePhotoFromCamera()
    {
        // No output file is supplied, so the result carries a thumbnail rather than a full-size
        // photo.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, CAMERA);
    }

    private void showCoverImageAction()
    {
        // Cover menu; the index passed to onClick matches the item's position in
        // pictureDialogItems.
        AlertDialog.Builder pictureDialog = new AlertDialog.Builder(getActivity());
        pictureDialog.setTitle("Select Action");
        String[] pictureDialogItems = {
                "Select photo from gallery",
                "Capture photo from camera",
                "Delete Cover Picture"};
        pictureDialog.setItems(pictureDialogItems,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                choosePhotoFromGallary();
                                break;
                            case 1:
                                takePhotoFromCamera();
                                break;
                            case 2:

                                // Delete and reload both use execute(). On the serial default
                                // executor the reload's background step starts only after the
                                // delete request returns, so the images are fetched after the
                                // server has acted.
                                DeleteCoverImage deleteCoverImage = new DeleteCoverImage();
                                deleteCoverImage.execute();

                                ImageLoader imageLoader = new ImageLoader();
                                imageLoader.execute();
                                break;
                        }
                    }
                });
        pictureDialog.show();
    }

    private void showProfileImgAction()
    {
        // Profile-photo menu: crop and upload a new picture, or delete the current one.
        AlertDialog.Builder pictureDialog = new AlertDialog.Builder(getActivity());
        pictureDialog.setTitle("Select Action");
        String[] pictureDialogItems = {
                "Change Profile Picture",
                "Remove Profile Picture"};
        pictureDialog.setItems(pictureDialogItems,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                // Starts the crop screen with a square 1:1 frame and guidelines.
                                // Passing the fragment routes the result to this fragment's
                                // onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                                CropImage.activity()
                                        .setGuidelines(CropImageView.Guidelines.ON)
                                        .setActivityTitle("Select Profile Picture")
                                        .setAspectRatio(1,1)
                                        .start(getContext(), My_Profile.this);
                                break;
                            case 1:
                               // Same delete-then-reload sequence as the cover menu.
                               DeleteImage deleteImage = new DeleteImage();
                               deleteImage.execute();

                                ImageLoader imageLoader = new ImageLoader();
                                imageLoader.execute();
                                break;
                        }
                    }
                });
        pictureDialog.show();
    }

    /**
     * Asks the server to remove the profile photo for the stored user id. Only the progress dialog
     * reflects the call; no result toast is shown.
     */
    private class DeleteImage extends AsyncTask<String,Void,Void>
    {
        ProgressDialog progressDialog;
        String ResposeFromDeletePrifileImg;

        @Override
        protected Void doInBackground(String... params)
        {
            profile_sharedPreferences = getActivity().getSharedPreferences("ContactShare", Context.MODE_PRIVATE);
            profile_pic_id = profile_sharedPreferences.getString("userId",null);

            WebService webService = new WebService();
            ResposeFromDeletePrifileImg = webService.DeleteImage(profile_sharedPreferences.getString("userId", null), serviceToken, "DeleteImage");

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            // Dismissed only if it is still showing, so a dialog already closed is left alone.
            if (progressDialog != null && progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }
        }

        @Override
        protected void onPreExecute()
        {
            // Created on the main thread before the request starts and dismissed in onPostExecute.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Loading, please wait...");
            progressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Void... values)
        {

        }
    }

    /**
     * Cover counterpart of DeleteImage, sending DeleteCoverImage for the stored user id.
     */
    private class DeleteCoverImage extends AsyncTask<String,Void,Void>
    {
        ProgressDialog progressDialog;
        String ResposeFromDeleteCoverImg;

        @Override
        protected Void doInBackground(String... params)
        {
            profile_sharedPreferences = getActivity().getSharedPreferences("ContactShare", Context.MODE_PRIVATE);
            profile_pic_id = profile_sharedPreferences.getString("userId",null);

            WebService webService = new WebService();
            ResposeFromDeleteCoverImg = webService.DeleteCoverImage(profile_sharedPreferences.getString("userId", null), serviceToken, "DeleteCoverImage");

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            if (progressDialog != null && progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }
        }

        @Override
        protected void onPreExecute()
        {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Loading, please wait...");
            progressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Void... values)
        {

        }
    }

    /**
     * Sends f_name, l_name and profile_occupation_str as split by the name save button. The reply
     * is kept in a field and not shown.
     */
    private class UpdateProfileDetails extends AsyncTask<String,Void,Void>
    {
        ProgressDialog progressDialog;
        String ResponseFromAddProfileDetails;
        @Override
        protected Void doInBackground(String... params)
        {
            profile_sharedPreferences = getActivity().getSharedPreferences("ContactShare", Context.MODE_PRIVATE);

            WebService webService = new WebService();
            ResponseFromAddProfileDetails = webService.UpdateProfileDetails(profile_sharedPreferences.getString("userId", null), f_name,l_name,profile_occupation_str, serviceToken, "UpdateProfileDetails");
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            if (progressDialog != null && progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }

        }

        @Override
        protected void onPreExecute()
        {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Loading, please wait...");
            progressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Void... values)
        {
            Debug.waitForDebugger();
        }
    }

    /**
     * Uploads the date of birth, email and website copied by the personal-details save button,
     * with the stored user id.
     */
    private class AddPersonalDetails extends AsyncTask<String, Void, Void>
    {
        ProgressDialog progressDialog;
        String ResponseFromAddPersonalDetails;
        @Override
        protected Void doInBackground(String... params)
        {
            profile_sharedPreferences = getActivity().getSharedPreferences("ContactShare", Context.MODE_PRIVATE);
            String Userid = profile_sharedPreferences.getString("userId",null);

            WebService webService = new WebService();
            ResponseFromAddPersonalDetails = webService.AddPersonalDetails(Userid, dob_et_str,email_et_str,website_et_str, "skype", "twitter", serviceToken, "AddPersonalDetails");
            Log.e("Personal Details",ResponseFromAddPersonalDetails);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            if (progressDialog != null && progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }

        }

        @Override
        protected void onPreExecute()
        {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Loading, please wait...");
            progressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Void... values)
        {
            Debug.waitForDebugger();
        }
    }

    /**
     * Uploads a cover bitmap: compresses it to JPEG at quality 100, Base64-encodes the bytes and
     * sends them. onPostExecute then toasts success or failure.
     */
    private class ChangeCoverImage extends AsyncTask<String, Void, Void>
    {
        ProgressDialog progressDialog;
        Bitmap userfile;
        String ResposeFromChangeCoverImages;

        public ChangeCoverImage(Bitmap image)
        {
            this.userfile = image;
        }

        @Override
        protected Void doInBackground(String... params)
        {

            // A null bitmap skips the upload, leaving the reply null.
            if (this.userfile != null)
            {
                try
                {

                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    this.userfile.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                    // Base64.DEFAULT breaks the output into lines of 76 characters, so the sent
                    // text contains newlines.
                    String encodeImage = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);

                    ResposeFromChangeCoverImages = WebService.ChangeCoverImage(profile_sharedPreferences.getString("userId", null), encodeImage, serviceToken, "ChangeCoverImage");
                    Log.e("Cover Profile Issue",ResposeFromChangeCoverImages);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    Log.e("Cover Profile", e.getMessage());
                }

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            try
            {
                // Success means an exact match with the quoted text, quotes included. If the
                // upload threw or was skipped, the reply is null, equals throws and the catch
                // swallows it. No toast appears then, though the dialog is still dismissed below.
                String cover_msg_success = "\"Msg : Done\"";
                if (ResposeFromChangeCoverImages.equals(cover_msg_success))
                {
                    Toast.makeText(getActivity(),"Cover image uploaded successfully !", Toast.LENGTH_LONG).show();
                }
                else
                {
                    Toast.makeText(getActivity(),"Unable to upload cover image , Please try again !", Toast.LENGTH_LONG).show();
                }

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            if (progressDialog != null && progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }

        }

        @Override
        protected void onPreExecute()
        {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Loading, please wait...");
            progressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Void... values)
        {
            Debug.waitForDebugger();
        }
    }

    /**
     * Profile-photo twin of ChangeCoverImage: same encoding and the same success test, sent as
     * ChangeImage.
     */
    private class ChangeImage extends AsyncTask<String, Void, Void>
    {
        ProgressDialog progressDialog;
        Bitmap userfile;
        String ResposeFromChangeImages;

        public ChangeImage(Bitmap image)
        {
            this.userfile = image;
        }

        @Override
        protected Void doInBackground(String... params)
        {

            if (this.userfile != null)
            {
                try
                {

                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    this.userfile.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                    String encodeImage = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);

                    ResposeFromChangeImages = WebService.ChangeImage(profile_sharedPreferences.getString("userId", null), encodeImage, serviceToken, "ChangeImage");
                    Log.e("Profile pic Issue",ResposeFromChangeImages);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    Log.e("Profile pic", e.getMessage());
                }

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            try
            {
                String profile_msg_success = "\"Msg : Done\"";
                if (ResposeFromChangeImages.equals(profile_msg_success))
                {
                    Toast.makeText(getActivity(),"Profile image uploaded successfully !", Toast.LENGTH_LONG).show();
                }
                else
                {
                    Toast.makeText(getActivity(),"Unable to upload profile image , Please try again !", Toast.LENGTH_LONG).show();
                }

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            if (progressDialog != null && progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }

        }

        @Override
        protected void onPreExecute()
        {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Loading, please wait...");
            progressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Void... values)
        {
            Debug.waitForDebugger();
        }
    }

    /**
     * Loads the whole profile in one call and spreads it out. Table gives the text fields and
     * strength, Table1 the numbers split by visibility, Table2 the skills and Table3 the causes.
     */
    private class GetProfile extends AsyncTask<String, Void, Void>
    {
        ProgressDialog progressDialog;
        String ResposeFromGetProfile;
        // Empty until read, so a reply that is not JSON or lacks Table2 or Table3 shows no labels.
        JSONArray jsonArray, jsonArray1, jsonArray2 = new JSONArray(), jsonArray3 = new JSONArray();
        @Override
        protected Void doInBackground(String... params) {

            // The shared lists are emptied here, after onPreExecute has detached them from the
            // ListViews, so a reload does not append to the previous numbers.
            public_number_all.clear();
            private_num_all.clear();

            // With no host activity at this point, nothing is fetched or parsed.
            if (getActivity() != null)
            {
                profile_sharedPreferences = getContext().getSharedPreferences("ContactShare", Context.MODE_PRIVATE);
                user_id = profile_sharedPreferences.getString("userId", null);

                WebService webService = new WebService();
                ResposeFromGetProfile = webService.GetProfile(user_id, "1", serviceToken, "GetProfile");
                Log.e("Get Profile", ResposeFromGetProfile);

                // Tables are read in order Table, Table1, Table2, Table3. Bad JSON or a missing
                // table jumps to the catch, and whatever was assigned before the failure is kept.
                try {
                    JSONObject jsonObject = new JSONObject(ResposeFromGetProfile);
                    jsonArray = jsonObject.getJSONArray("Table");
                    jsonArray1 = jsonObject.getJSONArray("Table1");
                    jsonArray2 = jsonObject.getJSONArray("Table2");
                    jsonArray3 = jsonObject.getJSONArray("Table3");

                    // Each row overwrites the same fields, so with several rows the last one wins.
                    // If ProfileStatus does not parse as an integer, the catch ends parsing and no
                    // numbers are read.
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        firstname = obj.getString("Firstname");
                        lastname = obj.getString("Lastname");
                        dobb = obj.getString("DOB");
                        emails = obj.getString("Email");
                        website = obj.getString("Website");
                        occu = obj.getString("Occupation");
                        counter = Integer.parseInt(obj.getString("ProfileStatus"));
                    }
                    for (int j = 0; j < jsonArray1.length(); j++)
                    {
                        JSONObject jobj = jsonArray1.getJSONObject(j);
                        String num = jobj.getString("Number");
                        String numberstatus = jobj.getString("NumberStatus");
                        String numberId = jobj.getString("pkNumberId");
                        String isPublic = jobj.getString("isPublic");

                        // isPublic is compared as the text "true" or "false"; any other value,
                        // other casing included, puts the number in neither list.
                        if (isPublic.equals("true"))
                        {
                            public_number_all.add(new MynumberList(numberId, num, numberstatus));
                        }
                        else if (isPublic.equals("false"))
                        {
                            private_num_all.add(new PrivateNumberModel(numberId, num, numberstatus));
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("profile", e.getMessage());
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            // Labels are cleared first so a reload replaces, rather than adds to, the shown skills
            // and causes.
            mAutoLabel.clear();
            care_label.clear();

            if (getActivity() != null)
            {
                // Shows first and last name joined by one space, the same form the name save
                // button splits again at the last space.
                requester_profile_first_last.setText(firstname + " " + lastname);
                dob_et.setText(dobb);
                email_et.setText(emails);
                website_et.setText(website);
                user_occupation.setText(occu);

                // Memory and disk caches are both skipped because the image URL stays the same
                // after an upload, and a cached copy would show the old picture.
                Glide.with(getContext())
                        .load("http://" + WebService.HOST + "/img/thumb_"+user_id+".jpg")
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(circleImageView);

                Glide.with(getContext())
                        .load("http://" + WebService.HOST + "/CoverImg/thumb_"+user_id+".jpg")
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(cover_image_view);

                // One settings object serves both label views: at most 25 labels, no delete cross
                // and no click handling, so the labels only display here.
                autoLabelUISettings = new AutoLabelUISettings.Builder()
                        .withBackgroundResource(R.drawable.bg)
                        .withIconCross(R.drawable.delete)
                        .withMaxLabels(25)
                        .withShowCross(false)
                        .withLabelsClickables(false)
                        .withTextColor(android.R.color.background_dark)
                        .withTextSize(R.dimen.label_title_size)
                        .withLabelPadding(10)
                        .build();

                mAutoLabel.setSettings(autoLabelUISettings);

                care_label.setSettings(autoLabelUISettings);

                try
                {
                    //mynumber list adapter
                    numberAdapter = new NumberAdapter(getActivity(), R.layout.my_mobileno_list, public_number_all, My_Profile.this);
                    number_list_view.setAdapter(numberAdapter);
                    numberAdapter.notifyDataSetChanged();
                    Utility.setListViewHeightBasedOnChildren(number_list_view);

                    //private adapter
                    privateNumberAdapter = new PrivateNumberAdapter(getContext(), R.layout.private_list_design, private_num_all, My_Profile.this);
                    private_contact_list.setAdapter(privateNumberAdapter);
                    privateNumberAdapter.notifyDataSetChanged();
                    Utility.setListViewHeightBasedOnChildren(private_contact_list);

                    for (int i = 0; i < jsonArray2.length(); i++)
                    {
                        JSONObject sobj = jsonArray2.getJSONObject(i);
                        skillsname = sobj.getString("SkillName");

                        // Blank skill names are skipped rather than shown as empty labels; causes
                        // below follow the same rule.
                        if (!skillsname.isEmpty())
                        {
                            mAutoLabel.addLabel(skillsname);
                        }
                    }
                    for (int i = 0; i < jsonArray3.length(); i++)
                    {
                        JSONObject care_object = jsonArray3.getJSONObject(i);
                        carename = care_object.getString("CareAbout");

                        if (!carename.isEmpty())
                        {
                            care_label.addLabel(carename);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("Get Get Profile", e.getMessage());
                }

                // Only exactly 100 hides the go-pro panel. Nothing here shows the panel again, so
                // a later load with a lower value leaves it hidden.
                if (counter == 100) {
                    linearLayout_go_pro.setVisibility(View.GONE);
                    pro.setVisibility(View.VISIBLE);
                }

                // counter feeds both the bar and the text directly; 73 shows "Profile Strength :
                // 73%".
                task_complete_progress.setProgress(counter);
                task_complete.setText("Profile Strength : " + counter + "%");
            }

            if (progressDialog != null && progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }
            // Reached whether or not fetching and parsing succeeded, so the screen always becomes
            // visible once a load ends.
            profile_view.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPreExecute()
        {
            // Detaching the adapters first keeps the ListViews from drawing rows from the shared
            // lists while doInBackground empties them.
            number_list_view.setAdapter(null);
            private_contact_list.setAdapter(null);
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setProgressStyle(Integer.MIN_VALUE);
            // Back and outside touches cannot close this dialog, so the user waits for the load to
            // end.
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("Loading, please wait...");
            progressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Void... values)
        {
            Debug.waitForDebugger();
        }
    }

    /**
     * Refreshes both thumbnails after a delete. Its background step does nothing, so it only waits
     * its turn behind the delete on the serial executor and then reloads the images.
     */
    private class ImageLoader extends AsyncTask<String, Void, Void>
    {
        ProgressDialog progressDialog;

        @Override
        protected Void doInBackground(String... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            // Glide must be called on the main thread.
            Glide.with(getContext())
                    .load("http://" + WebService.HOST + "/img/thumb_"+user_id+".jpg")
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(circleImageView);

            // Same cache bypass as in GetProfile, so the server's state after the delete is shown
            // rather than a cached copy.
            Glide.with(getContext())
                    .load("http://" + WebService.HOST + "/CoverImg/thumb_"+user_id+".jpg")
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(cover_image_view);

            if (progressDialog != null && progressDialog.isShowing())
            {
                if (progressDialog != null && progressDialog.isShowing())
                {
                    progressDialog.dismiss();
                }
            }
        }

        @Override
        protected void onPreExecute()
        {
            // This dialog closes once both image requests have been handed to Glide, which loads
            // them asynchronously, not when the images finish loading.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Loading, please wait...");
            progressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Void... values)
        {
            Debug.waitForDebugger();
        }
    }
}
