/*
 * Registration screen that collects first and last name, email, password and an optional square
 * profile picture, then signs the user up. The next button runs validateFields; when every check
 * passes, it starts PersonalInfo. PersonalInfo sends the country code and number from the
 * launching Intent, the names, the email and the hashed password to the web service. For each
 * reply row with a non-empty UserId, the id is saved in the "ContactShare" preferences,
 * ChangeImage uploads the cropped bitmap, and SelectUsername opens. These steps pass data through
 * shared fields (encryptPwd, userId, editor, profile_pic_bitmap), so they must run in this order.
 */
package com.jalrizo.gloco;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jalrizo.gloco.Api.WebService;
import com.jalrizo.gloco.Util.PasswordEncryption;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonalInformation extends AppCompatActivity implements View.OnClickListener{
    EditText first_name_et,last_name_et,email_et, password, confirm_password;
    /**
     * Snapshots taken by validateFields and read later by PersonalInfo. encryptPwd holds the md5
     * of the password, and userId holds the id from the sign-up reply.
     */
    String first_name, last_name, email, password_str, confirm_password_str, encryptPwd, userId;
    SharedPreferences sp;
    ImageView email_icon,password_icon,confirm_icon;
    Button info_next;
    LinearLayout linearLayout;
    SharedPreferences.Editor editor;
    CircleImageView user_profile_pic;
    /**
     * Set only after a successful crop. If no picture is picked it stays null, and ChangeImage
     * then uploads nothing.
     */
    Bitmap profile_pic_bitmap;

    String code;
    String number;
    String serviceToken= "YOUR_SERVICE_TOKEN";
    String CountryID="";
    CropImage.ActivityResult result;
    String CountryCode;


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_information);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#36465d")));
        actionBar.setTitle("Personal Info");
        Window window = this.getWindow();

// draw system bar backgrounds and clear FLAG_TRANSLUCENT_STATUS flag:
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

// finally change the color
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.status_bar));
        }
        email_icon = (ImageView)findViewById(R.id.imageView8);
        password_icon = (ImageView)findViewById(R.id.imageView9);
        confirm_icon = (ImageView)findViewById(R.id.imageView10);
        linearLayout = (LinearLayout)findViewById(R.id.personalLayout);
        first_name_et = (EditText)findViewById(R.id.edittext4);
        last_name_et = (EditText)findViewById(R.id.editText);
        email_et = (EditText)findViewById(R.id.edittext8);
        password = (EditText)findViewById(R.id.edittext9);
        confirm_password = (EditText)findViewById(R.id.edittext10);
        info_next = (Button)findViewById(R.id.button9);
        user_profile_pic = (CircleImageView)findViewById(R.id.user_profile_pic);

        info_next.setOnClickListener(this);

        // The launching Intent must carry "number" and "countrycode"; both are passed on to
        // SignUpUser.
        Bundle b = getIntent().getExtras();
        number = b.getString("number");
        code = b.getString("countrycode");

        Log.e("code and number",code+number);
    }


    /**
     * Opens the cropper with guidelines shown and a 1:1 aspect ratio, so the result fits the
     * circular view. The result comes back through onActivityResult.
     */
    public void onSelectImageClick(View view) {
        CropImage.activity()
                .setGuidelines(CropImageView.Guidelines.ON)
                .setActivityTitle("Select Profile Picture")
                .setAspectRatio(1,1)
                .start(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only cropper results are handled; other request codes are ignored.
        if(requestCode==CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE)
        {
            result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                ((CircleImageView) findViewById(R.id.user_profile_pic)).setImageURI(result.getUri());

                // The cast requires the view's drawable to be a BitmapDrawable. The bitmap taken
                // here is what ChangeImage later uploads.
                profile_pic_bitmap = ((BitmapDrawable) user_profile_pic.getDrawable()).getBitmap();
            }
        }
    }

    @Override
    public void onClick(View v) {
        validateFields();
    }

    private void validateFields() {
        final String emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";
        first_name = first_name_et.getText().toString();
        last_name = last_name_et.getText().toString();
        email = email_et.getText().toString();
        password_str = password.getText().toString();
        confirm_password_str = confirm_password.getText().toString();

        // Every check runs, so several fields can show errors at once. focusView ends on the last
        // failing field in check order.
        View focusView = null;
        boolean cancel = false;

        if (first_name.isEmpty()) {
            first_name_et.setError("Please enter First name.");
            focusView = first_name_et;
            focusView.requestFocus();
            cancel = true;
        }
        if (last_name.isEmpty()) {
            last_name_et.setError("Please enter Last name.");
            focusView = last_name_et;
            focusView.requestFocus();
            cancel = true;
        }
        if (password_str.isEmpty()) {
            password.setError("Please enter passowrd.");
            focusView = password;
            focusView.requestFocus();
            cancel = true;
        }
        if (confirm_password_str.isEmpty()) {
            confirm_password.setError("Please re-enter password.");
            focusView = confirm_password;
            focusView.requestFocus();
            cancel = true;
        }
        // equals(null) is false for any String, so this block runs whenever the texts were read.
        // Matching passwords, even two empty ones, are hashed into encryptPwd. Different passwords
        // mark the password field.
        if (!password_str.equals(null) && !confirm_password_str.equals(null)) {
            if (!password_str.equals(confirm_password_str)) {
                password.setError("Please enter valid password.");
                focusView = password;
                focusView.requestFocus();
                cancel = true;
            } else {
                PasswordEncryption pe = new PasswordEncryption();
                encryptPwd = pe.md5(password_str);
            }
        }
        if (!email.equals(null)) {
            // the address must match the pattern and end in a 2 or 3 letter domain suffix
            if(!email.matches(emailPattern) || (email.lastIndexOf(".")  != (email.length() -3) && !(email.lastIndexOf(".")  == (email.length() -3) || email.lastIndexOf(".") == (email.length() -4)) ))
            {
                email_et.setError("Enter valid email");
                focusView = email_et;
                focusView.requestFocus();
                cancel = true;
            }
        }
        // focusView is non-null here, because each check that sets cancel assigns it first.
        if (cancel) {
            focusView.requestFocus();
        } else {
            PersonalInfo personalInfo = new PersonalInfo();
            personalInfo.execute();
        }
    }

    /**
     * Uploads the profile picture for the userId field as it stands when the task runs, so the
     * task must start after PersonalInfo has filled that field.
     */
    private class ChangeImage extends AsyncTask<String, Void, Void>
    {
        String ResposeFromChangeImages;
        Bitmap userfile;

        public ChangeImage(Bitmap image) {

            userfile = image;

        }

        @Override
        protected void onPreExecute()
        {
        }

        @Override
        protected Void doInBackground(String... params)
        {
            if(userfile!=null)
            {
                try
                {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Encodes the bitmap as full-quality JPEG, then as Base64 text for the web call.
                userfile.compress(Bitmap.CompressFormat.JPEG,100,baos);
                byte[] imageBytes = baos.toByteArray();
                String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);

                ResposeFromChangeImages = WebService.ChangeImage(userId, encodedImage, serviceToken,"ChangeImage");

                }
                catch (Exception e)
                {
                    // If the bitmap is null or the call throws, the response stays null. The
                    // equals in onPostExecute then throws, its catch prints the error, and no
                    // toast is shown.
                    e.printStackTrace();
                }
            }
            return null;
        }
        @Override
        protected void onProgressUpdate(Void... values)
        {
        }
        @Override
        protected void onPostExecute(Void result)
        {
            try
            {
                 // Success is recognised only by this exact reply text, including its surrounding
                 // double quotes.
                 if(ResposeFromChangeImages.equals("\"Msg : Done\""))
                {
                    Toast.makeText(getApplicationContext(),"Image Uploaded Successfully.",Toast.LENGTH_LONG).show();
                }
                else
                {
                    Toast.makeText(getApplicationContext(),"Unable to upload.Please try again.",Toast.LENGTH_LONG).show();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    private class PersonalInfo extends AsyncTask<String, Void, Void> {
        String ResposeFromPersonalInformation;
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(PersonalInformation.this);
            progressDialog.setMessage("Registering, please wait...");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(String... params) {

            // sp and editor are set here because onPostExecute uses the editor to save the UserId.
            sp=getSharedPreferences("ContactShare",MODE_PRIVATE);
            editor = sp.edit();

            ResposeFromPersonalInformation = WebService.SignUpUser(code,number,first_name,last_name,email,encryptPwd,serviceToken,"SignUpUser");
            Log.e("SignUp",ResposeFromPersonalInformation);
            return null;
        }


        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(Void result) {
            try {

                // Expects an object with a "Table" array whose rows hold "UserId". A parse error
                // or missing key lands in the catch, which shows the retry toast.
                JSONObject jsonObject= new JSONObject(ResposeFromPersonalInformation);
                JSONArray jsonArray = jsonObject.getJSONArray("Table");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    userId = obj.getString("UserId");
                    // Each row with a non-empty UserId saves it, starts an image upload and opens
                    // SelectUsername. A reply with two such rows would therefore do all of this
                    // twice.
                    if (userId.length()>0) {
                        editor.putString("UserId",userId);
                        editor.commit();
                        ChangeImage changeImage = new ChangeImage(profile_pic_bitmap);
                        changeImage.execute();

                        Intent intent = new Intent(PersonalInformation.this,SelectUsername.class);
                        startActivity(intent);
                    }
                }
            } catch (Exception e) {
                Log.e("Err", e.getMessage());
                e.printStackTrace();
                Toast.makeText(PersonalInformation.this,"Unable to register.Please try again.",Toast.LENGTH_LONG).show();
            }
            // The dialog is dismissed on both the success and the failure path, because this call
            // sits after the try.
            progressDialog.dismiss();
        }
    }
}
