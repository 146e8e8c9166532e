/*
 * Drives the profile tab of MainActivity under Robolectric against the web service that WebService
 * calls. Each test creates a user through server calls, opens the profile screen and acts on its
 * views and dialogs. It then checks both the screen and the profile the server returns. The static
 * helpers are shared: openProfile and profile locate the screen, and profileOf reads the stored
 * profile. loaded and settle wait for progress dialogs and queued AsyncTasks, and rows, labels and
 * names flatten lists into strings for comparison. After a save, the tests call loaded or settle
 * before reading profileOf, so the server write has finished first.
 */
package com.jalrizo.gloco;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.jalrizo.gloco.Api.WebService;
import com.tayc.glocoapp.Label;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends AppTest {

    /** Starts MainActivity signed in as the user and shows the Profile tab once it has loaded. */
    static MainActivity openProfile(String userId) {
        signedIn(userId);
        MainActivity main = start(MainActivity.class);
        ((TabLayout) main.findViewById(R.id.main_tabs)).getTabAt(3).select();
        // Tab index 3, the fourth tab, is selected above. The condition short-circuits: the
        // fragment must be My_Profile and its view must exist before getVisibility is called,
        // since the view is null until the fragment has created it.
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof My_Profile
                && profile(main) != null && profile(main).getVisibility() == View.VISIBLE);
        return main;
    }

    static View profile(MainActivity main) {
        // Returns the view of whatever fragment main_container holds, or null while that fragment
        // has no view yet; it throws if the container holds no fragment at all.
        return main.getSupportFragmentManager().findFragmentById(R.id.main_container).getView();
    }

    static JSONObject profileOf(String userId) throws Exception {
        // Reads the profile straight from the service with the fixed second argument "1" and
        // parses it. The tests read Table for the user row, Table2 for skills and Table3 for
        // causes.
        return new JSONObject(WebService.GetProfile(userId, "1", TOKEN, "GetProfile"));
    }

    /** Waits until the latest (progress) dialog has closed. */
    static void loaded() {
        // The dialog is captured when loaded is called, so a dialog opened afterwards is not
        // waited for. At least one dialog must already have been shown, or latest is null and the
        // wait fails.
        Dialog latest = ShadowDialog.getLatestDialog();
        waitFor(() -> !latest.isShowing());
    }

    /**
     * Lets the server calls queued so far (a change and the profile reload) finish before the main
     * thread runs again, as when the server answers within a frame, then waits for the screen.
     */
    static void settle() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs one task at a time in submission order, so this countdown runs only
        // after every AsyncTask queued before it has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        // Fails the test if the queued work takes longer than 15 seconds.
        assertTrue(done.await(15, TimeUnit.SECONDS));
        loaded();
    }

    static <T extends Dialog> T shown(Class<T> type) {
        // Returns the first dialog of the type, in the order shown, that is still showing, so
        // dismissed ones are skipped; with none, the test fails with the type's name.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (type.isInstance(d) && d.isShowing()) return type.cast(d);
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    static void enter(Dialog d, int id, String text) {
        ((EditText) d.findViewById(id)).setText(text);
    }

    static void press(Dialog d, int id) {
        d.findViewById(id).performClick();
    }

    /**
     * textId names the text view read inside each row.
     */
    static List<String> rows(View root, int listId, int textId) {
        ListView list = root.findViewById(listId);
        List<String> l = new ArrayList<>();
        // Only rows the ListView has laid out as children are read, so a long list yields just its
        // visible rows, top to bottom.
        for (int i = 0; i < list.getChildCount(); i++) l.add(text(list.getChildAt(i), textId));
        return l;
    }

    private static List<String> labels(View root, int id) {
        ViewGroup labels = root.findViewById(id);
        List<String> l = new ArrayList<>();
        // Each child is cast to Label, so the group must hold only Label views; the list keeps the
        // order they are shown in.
        for (int i = 0; i < labels.getChildCount(); i++) l.add(((Label) labels.getChildAt(i)).getText());
        return l;
    }

    private static List<String> names(JSONArray rows, String key) throws Exception {
        List<String> l = new ArrayList<>();
        // Reads the key from each object of the array in order; a missing key makes getString
        // throw.
        for (int i = 0; i < rows.length(); i++) l.add(rows.getJSONObject(i).getString(key));
        return l;
    }

    private static byte[] png(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A new TYPE_INT_RGB image has all pixels zero, which is black; only the size and the
        // encoded PNG bytes matter to the tests.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    @Test
    public void loadsProfile_editsNameOccupationAndPersonalDetails() throws Exception {
        String number = newNumber(), hidden = newNumber();
        String id = signUp("Asha", number, "secret1");
        // Both pictures below are set from the same 8 by 8 PNG, sent as Base64 text.
        String image = Base64.getEncoder().encodeToString(png(8, 8));
        WebService.UpdateProfileDetails(id, "Asha", "Test", "Chef", TOKEN, "UpdateProfileDetails");
        WebService.AddPersonalDetails(id, "1-2-1990", "asha@mail.com", "asha.example", "skype", "twitter", TOKEN, "AddPersonalDetails");
        WebService.AddSkills(id, "[{\"pkSkillID\":2},{\"pkSkillID\":7}]", TOKEN, "AddSkills");
        WebService.AddLPCare(id, "[{\"LpCareIds\":3}]", TOKEN, "AddLPCare");
        WebService.ChangeImage(id, image, TOKEN, "ChangeImage");
        WebService.ChangeCoverImage(id, image, TOKEN, "ChangeCoverImage");
        WebService.AddContactNumber(id, "+91", hidden, "0", TOKEN, "AddContactNumber");

        MainActivity main = openProfile(id);
        View p = profile(main);
        assertEquals("Asha Test", text(p, R.id.requester_profile_first_last));
        assertEquals("Chef", text(p, R.id.user_occupation));
        assertEquals("1-2-1990 asha@mail.com asha.example",
                text(p, R.id.dob_et) + " " + text(p, R.id.email_et) + " " + text(p, R.id.website_et));
        // The sign-up number shows in the public list, while the number added with the flag "0"
        // shows only in the private list.
        assertEquals(List.of(number), rows(p, R.id.numberlist_view, R.id.my_mobile_number));
        assertEquals(List.of(hidden), rows(p, R.id.private_list_view, R.id.mobile_number_private));
        assertEquals(List.of("Android", "Music"), labels(p, R.id.label));
        assertEquals(List.of("Health"), labels(p, R.id.label_care));
        // Filling name, occupation, personal details, skills, causes, both pictures and a private
        // number is expected to read as a 100% profile, with the pro badge shown and the go-pro
        // section gone.
        assertEquals("Profile Strength : 100%", text(p, R.id.task_complete));
        assertEquals(View.VISIBLE, p.findViewById(R.id.pro_badge).getVisibility());
        assertEquals(View.GONE, p.findViewById(R.id.linearLayout_go_pro).getVisibility());

        // Edit, change both fields, then save; loaded waits out the save's progress dialog before
        // the server is read.
        p.findViewById(R.id.edit_user_position).performClick();
        ((EditText) p.findViewById(R.id.requester_profile_first_last)).setText("Asha Rani Kumar");
        ((EditText) p.findViewById(R.id.user_occupation)).setText("Pilot");
        p.findViewById(R.id.save_user_position).performClick();
        loaded();
        JSONObject user = profileOf(id).getJSONArray("Table").getJSONObject(0);
        // The full name is split at its last space: "Asha Rani Kumar" gives first name "Asha Rani"
        // and last name "Kumar", and the occupation is saved along with it.
        assertEquals("Asha Rani|Kumar|Pilot", user.getString("Firstname") + "|" + user.getString("Lastname") + "|" + user.getString("Occupation"));
        p.findViewById(R.id.edit_user_position).performClick();
        ((EditText) p.findViewById(R.id.requester_profile_first_last)).setText("Ashalata ");
        p.findViewById(R.id.save_user_position).performClick();
        loaded();
        user = profileOf(id).getJSONArray("Table").getJSONObject(0);
        // With "Ashalata " the trailing space is dropped and no further word remains, so the last
        // name is stored empty while the occupation is kept.
        assertEquals("Ashalata||Pilot", user.getString("Firstname") + "|" + user.getString("Lastname") + "|" + user.getString("Occupation"));

        p.findViewById(R.id.edit_personal_details).performClick();
        // Tapping the birth date field opens a DatePickerDialog, which is then the latest dialog
        // shown.
        p.findViewById(R.id.dob_et).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so month 4 is May; the date is stored as
        // "5-17-1991", month-day-year with no leading zeros.
        picker.updateDate(1991, 4, 17);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The picker must be closed before the other fields are set and saved.
        waitFor(() -> !picker.isShowing());
        ((EditText) p.findViewById(R.id.email_et)).setText("asha@work.example");
        ((EditText) p.findViewById(R.id.website_et)).setText("asha.example/blog");
        p.findViewById(R.id.edit_personal_details_save).performClick();
        loaded();
        user = profileOf(id).getJSONArray("Table").getJSONObject(0);
        assertEquals("5-17-1991|asha@work.example|asha.example/blog", user.getString("DOB") + "|" + user.getString("Email") + "|" + user.getString("Website"));
    }

    @Test
    public void changesAndRemovesProfileAndCoverPictures() throws Exception {
        String id = signUp("Kiran", newNumber(), "secret1");
        MainActivity main = openProfile(id);
        View p = profile(main);
        // The starting ProfileStatus is read so the checks below are relative to it rather than to
        // a fixed value.
        int strength = profileOf(id).getJSONArray("Table").getJSONObject(0).getInt("ProfileStatus");
        Uri photo = Uri.parse("content://media/external/images/media/41"), cover = Uri.parse("content://media/external/images/media/42");
        // The two content URIs answer with PNGs of different sizes once the app opens them through
        // its ContentResolver.
        shadowOf(main.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png(60, 40)));
        shadowOf(main.getContentResolver()).registerInputStream(cover, new ByteArrayInputStream(png(90, 30)));

        p.findViewById(R.id.user_my_profile_photo).performClick();
        // Item 0 of the photo menu starts the cropper for a result rather than finishing inline.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        // The mask keeps the low 16 bits, since a request started from a support-library Fragment
        // carries the fragment's index in the upper bits; the low bits must be 203.
        assertEquals(203, crop.requestCode & 0xffff);
        // The cropper runs as its own activity: it starts a picker and gets the photo URI back.
        // Its result code and intent are then handed to main as the answer to the crop request.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        Intent pick = shadowOf(cropper).getNextStartedActivity();
        shadowOf(cropper).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        shadowOf(main).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // The upload finishes off the main thread, so the test waits for its success toast.
        waitFor(() -> "Profile image uploaded successfully !".equals(ShadowToast.getTextOfLatestToast()));

        p.findViewById(R.id.profile_cover_edit).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult gallery = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        // For the cover, item 0 goes straight to an ACTION_PICK gallery intent, with no cropping
        // step.
        shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(cover));
        waitFor(() -> "Cover image uploaded successfully !".equals(ShadowToast.getTextOfLatestToast()));
        // Adding both pictures raises ProfileStatus by 20 in total over the starting value.
        assertEquals(strength + 20, profileOf(id).getJSONArray("Table").getJSONObject(0).getInt("ProfileStatus"));

        // Removing loads the (now missing) pictures again on the main thread and closes its progress dialog.
        p.findViewById(R.id.user_my_profile_photo).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        loaded();
        p.findViewById(R.id.profile_cover_edit).performClick();
        // The photo menu removes at item 1, while the cover menu removes at item 2.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        loaded();
        // With both pictures removed, ProfileStatus is back to where it started.
        assertEquals(strength, profileOf(id).getJSONArray("Table").getJSONObject(0).getInt("ProfileStatus"));
    }

    @Test
    public void reloadWithoutAProfileReplyKeepsTheScreen() throws Exception {
        MainActivity main = openProfile(signUp("Uma", newNumber(), "secret1"));
        // edit_numberlist1 opens the SkillsDialog. Its progress dialog is the latest one, which
        // loaded waits out before the address is changed.
        profile(main).findViewById(R.id.edit_numberlist1).performClick();
        SkillsDialog skills = shown(SkillsDialog.class);
        loaded();
        // url returns the address in use before the change, and the finally block puts it back, so
        // later tests reach the server even if this one fails.
        String served = url("http://127.0.0.1:1/Service.asmx"); // no server answers
        try {
            press(skills, R.id.skillsDialog_skillsnext);
            // settle lets the failed save and the reload run to their end before the screen is
            // checked.
            settle();
        } finally {
            url(served);
        }
        // The profile screen must still be shown after the reload got no answer.
        assertEquals(View.VISIBLE, profile(main).getVisibility());
    }

    /** Taps the row showing name once the list has laid out its current items. */
    private static void tap(RecyclerView list, String name) {
        // A one-element array holds the found row, since the lambda can only capture effectively
        // final locals.
        View[] row = new View[1];
        waitFor(() -> {
            // Rows are not read while a layout is pending, as the children may not yet match the
            // current items, for example right after the filter text changes.
            if (list.isLayoutRequested()) return false;
            // If several rows show the name, the last one is tapped.
            for (int i = 0; i < list.getChildCount(); i++)
                if (name.equals(text(list.getChildAt(i), R.id.person_name_care_about))) row[0] = list.getChildAt(i);
            return row[0] != null;
        });
        row[0].performClick();
    }

    /** Removes the chosen label through its cross. */
    private static void uncross(Dialog d, int labelsId, String name) {
        ViewGroup labels = d.findViewById(labelsId);
        View cross = null;
        // Child 1 of a Label is its cross. The name must be present, or cross stays null and the
        // click throws.
        for (int i = 0; i < labels.getChildCount(); i++)
            if (((Label) labels.getChildAt(i)).getText().equals(name)) cross = ((ViewGroup) labels.getChildAt(i)).getChildAt(1);
        cross.performClick();
    }

    @Test
    public void skillsAndCausesSaveOnlyWhatIsTicked() throws Exception {
        String id = signUp("Dev", newNumber(), "secret1");
        MainActivity main = openProfile(id);
        View p = profile(main);

        p.findViewById(R.id.edit_numberlist1).performClick();
        SkillsDialog skills = shown(SkillsDialog.class);
        RecyclerView list = skills.findViewById(R.id.recyclerView);
        // Java is tapped twice, so it ends unticked; Design is ticked and then removed through its
        // label's cross.
        tap(list, "Java");
        tap(list, "Android");
        tap(list, "Design");
        tap(list, "Java");
        // Filtering by "mus" brings Music into the list. Clearing the filter before saving checks
        // that the pick outlives the filter.
        enter(skills, R.id.skillsDialog_editskills, "mus");
        tap(list, "Music");
        uncross(skills, R.id.skillsDialog_label_view, "Design");
        enter(skills, R.id.skillsDialog_editskills, "");
        press(skills, R.id.skillsDialog_skillsnext);
        settle();
        waitFor(() -> !skills.isShowing());
        // Only Android and Music reach the server, in the order they were ticked, and the profile
        // labels match them.
        assertEquals(List.of("Android", "Music"), names(profileOf(id).getJSONArray("Table2"), "SkillName"));
        assertEquals(List.of("Android", "Music"), labels(p, R.id.label));

        p.findViewById(R.id.edit_causes).performClick();
        CareAboutDialog causes = shown(CareAboutDialog.class);
        list = causes.findViewById(R.id.recyclerView_care);
        // Causes follow the same pattern: Education is toggled off, Environment is removed by its
        // cross, Health is picked through the "heal" filter and Animal welfare is picked after the
        // filter is cleared.
        tap(list, "Education");
        tap(list, "Environment");
        tap(list, "Education");
        enter(causes, R.id.editcareabout, "heal");
        tap(list, "Health");
        uncross(causes, R.id.label_view_care, "Environment");
        enter(causes, R.id.editcareabout, "");
        tap(list, "Animal welfare");
        press(causes, R.id.care_submit);
        settle();
        waitFor(() -> !causes.isShowing());
        assertEquals(List.of("Health", "Animal welfare"), names(profileOf(id).getJSONArray("Table3"), "CareAbout"));
        assertEquals(List.of("Health", "Animal welfare"), labels(p, R.id.label_care));
    }
}
