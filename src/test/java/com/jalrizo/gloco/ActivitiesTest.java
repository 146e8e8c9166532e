/*
 * Robolectric tests of activity invitations and birthday wishes, run against the service AppTest
 * starts. Each test creates server state through WebService (signUp, addContacts, AddActivity),
 * writes the signed-in preferences and starts real screens. It then checks both the views and what
 * the server reports back. They cover: a request that reaches only ticked contacts, answers that
 * travel back to the asker, a wish row for a contact's birthday, recycled BirthdayAdapter rows,
 * and closing the loading dialog when the screen goes away. Asynchronous work is awaited with
 * waitFor, which idles the main looper until a condition holds.
 */
package com.jalrizo.gloco;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.jalrizo.gloco.Adapter.BirthdayAdapter;
import com.jalrizo.gloco.Api.WebService;
import com.jalrizo.gloco.Model.BirthdayModel;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ActivitiesTest extends AppTest {

    @Test
    public void askingATickedContactForAnActivityReachesOnlyThem() throws Exception {
        // Bob's and Cal's numbers are kept because they are uploaded as Ann's phone contacts,
        // which puts both in her picker.
        String bobNo = newNumber(), calNo = newNumber();
        String bob = signUp("Bob", bobNo, "secret1"), cal = signUp("Cal", calNo, "secret1");
        String ann = signUp("Ann", newNumber(), "secret1");
        addContacts(ann, bobNo, calNo);
        signedIn(ann);
        MainActivity main = start(MainActivity.class);
        // Tab position 2 holds looking_list. The test expects its first row to be "Dinner".
        ListView activities = tab(main, 2, R.id.looking_list);
        assertEquals("Dinner", text(activities.getChildAt(0), R.id.looking_item_name));
        activities.getChildAt(0).findViewById(R.id.ask_for).performClick();
        // The ask_for click must start an activity. Its Intent carries asktype "1" and the
        // activity text, and is passed on to start AskForContactList as the app would.
        Intent ask = nextStarted(main);
        assertEquals("1", ask.getStringExtra("asktype"));
        assertEquals("Dinner", ask.getStringExtra("activitytext"));

        AskForContactList pick = start(AskForContactList.class, ask);
        ListView people = pick.findViewById(R.id.ask_for_list);
        waitFor(() -> people.getChildCount() == 2);
        assertEquals("Bob Test", text(people.getChildAt(0), R.id.ask_name));
        assertEquals("Cal Test", text(people.getChildAt(1), R.id.ask_name));
        // Only Bob's box is ticked, so the request must reach Bob and leave Cal with zero
        // invitations.
        people.getChildAt(0).findViewById(R.id.ask_checkbox).performClick();
        click(pick, R.id.sendrequest);
        // The picker finishes at once, before the server has answered, so the invitation count is
        // polled afterwards.
        assertTrue(pick.isFinishing());
        waitFor(() -> invitations(bob) == 1);
        assertEquals(0, invitations(cal));

        // Bob's Requests tab (position 1) must show exactly one row that still offers both
        // answers.
        View row = requests(bob, R.id.birthday_list, 1).getChildAt(0);
        assertEquals("Ann Test", text(row, R.id.birthday_person_name));
        assertTrue(text(row, R.id.birthday_msg).contains("Dinner"));
        assertEquals(View.VISIBLE, row.findViewById(R.id.sure).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.not_sure).getVisibility());
    }

    @Test
    public void sureIsSentBackToTheAskerAndNotSureDropsTheInvitation() throws Exception {
        String bob = signUp("Bob", newNumber(), "secret1"), ann = signUp("Ann", newNumber(), "secret1");
        // The recipient list is a JSON array of objects with an unquoted numeric UserID.
        String to = "[{\"UserID\":" + bob + "}]";
        // Two invitations with types "1" and "2". The test expects the later one, Coffee, as row
        // 0.
        WebService.AddActivity(ann, to, "1", "2030-01-01 20:00:00", "Dinner", TOKEN, "AddActivity");
        WebService.AddActivity(ann, to, "2", "2030-01-02 10:00:00", "Coffee", TOKEN, "AddActivity");

        ListView invites = requests(bob, R.id.birthday_list, 2);
        assertTrue(text(invites.getChildAt(0), R.id.birthday_msg).contains("Coffee"));
        // not_sure removes the row from the list and, once the call completes, the server holds
        // one invitation.
        invites.getChildAt(0).findViewById(R.id.not_sure).performClick();
        waitFor(() -> invites.getChildCount() == 1);
        waitFor(() -> invitations(bob) == 1);
        // The adapter is captured because the child count is already 1. Only a new adapter shows
        // that the reload after sure has landed.
        Object before = invites.getAdapter();
        invites.getChildAt(0).findViewById(R.id.sure).performClick();
        waitFor(() -> invites.getAdapter() != null && invites.getAdapter() != before && invites.getChildCount() == 1);
        View row = invites.getChildAt(0);
        assertTrue(text(row, R.id.birthday_msg).contains("Dinner"));
        // An accepted row hides sure and shows dinner_image instead.
        assertEquals(View.GONE, row.findViewById(R.id.sure).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.dinner_image).getVisibility());

        // Ann, the asker, sees Bob's acceptance as one row in her notification list.
        View notice = requests(ann, R.id.receive_notification, 1).getChildAt(0);
        assertEquals("Bob Test", text(notice, R.id.birthday_person_name_notification));
        assertTrue(text(notice, R.id.birthday_msg_notification).contains("Dinner"));
        assertEquals(View.VISIBLE, notice.findViewById(R.id.dinner_image_notification).getVisibility());
    }

    @Test
    public void contactsBirthdayShowsAWishThatReachesThem() throws Exception {
        String calNo = newNumber();
        String cal = signUp("Cal", calNo, "secret1"), ann = signUp("Ann", newNumber(), "secret1");
        LocalDate today = LocalDate.now();
        // The birth date is built as month-day-1990 without zero padding, so 5 March gives
        // "3-5-1990". That makes today Cal's birthday.
        WebService.AddPersonalDetails(cal, today.getMonthValue() + "-" + today.getDayOfMonth() + "-1990", "cal@mail.com", "", "skype", "twitter", TOKEN, "AddPersonalDetails");
        addContacts(ann, calNo);

        ListView wishes = requests(ann, R.id.birthday_list, 1);
        // The adapter is captured so the refresh below can be told apart from the first load.
        Object shown = wishes.getAdapter();
        synchronized (SERVER) { // the stand-in answers once the test lets go of it
            // While SERVER is held, refreshActivityRequest(null) is called on every Request
            // fragment. After 500 ms the old one-row adapter must still be in place, so the list
            // is not cleared while the answer is pending.
            for (Fragment f : ((MainActivity) wishes.getContext()).getSupportFragmentManager().getFragments())
                if (f instanceof Request) ((Request) f).refreshActivityRequest(null);
            Thread.sleep(500);
            assertEquals(1, wishes.getAdapter().getCount());
        }
        // After the lock is released, the refresh must install a new adapter that still has one
        // row.
        waitFor(() -> wishes.getAdapter() != shown && wishes.getChildCount() == 1);
        View row = wishes.getChildAt(0);
        assertEquals("Cal Test", text(row, R.id.birthday_person_name));
        assertEquals(View.VISIBLE, row.findViewById(R.id.wish).getVisibility());
        // A birthday row offers wish and keeps sure INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.sure).getVisibility());
        Object before = wishes.getAdapter();
        row.findViewById(R.id.wish).performClick();
        // A wish triggers a reload. The new row hides wish and shows wished_image.
        waitFor(() -> wishes.getAdapter() != null && wishes.getAdapter() != before && wishes.getChildCount() == 1);
        assertEquals(View.GONE, wishes.getChildAt(0).findViewById(R.id.wish).getVisibility());
        assertEquals(View.VISIBLE, wishes.getChildAt(0).findViewById(R.id.wished_image).getVisibility());

        // Cal's notifications must carry Ann's wish with the word "birthday".
        View notice = requests(cal, R.id.receive_notification, 1).getChildAt(0);
        assertEquals("Ann Test", text(notice, R.id.birthday_person_name_notification));
        assertTrue(text(notice, R.id.birthday_msg_notification).contains("birthday"));
    }

    @Test
    public void aReusedRowShowsOnlyWhatItsOwnRowShows() {
        ArrayList<BirthdayModel> rows = new ArrayList<>();
        // Four rows that vary only in the second and fifth constructor arguments: ("6","1"),
        // ("6","0"), ("1","0") and ("1","1").
        for (String[] r : new String[][]{{"6", "1"}, {"6", "0"}, {"1", "0"}, {"1", "1"}})
            rows.add(new BirthdayModel("Ann Test", r[0], "A", "1", r[1], "null", "1", "1", "Hi"));
        BirthdayAdapter adapter = new BirthdayAdapter(rows, context(), null);
        List<String> shown = new ArrayList<>();
        View row = null;
        for (int i = 0; i < rows.size(); i++) {
            // The previous row is passed back as convertView each time. Any visibility one binding
            // fails to reset would leak into the next row's result.
            row = adapter.getView(i, row, new ListView(context()));
            String s = "";
            // For each row, the resource entry names of the visible views among these five are
            // joined by spaces.
            for (int id : new int[]{R.id.wish, R.id.birthday_image, R.id.wished_image, R.id.sure, R.id.not_sure})
                if (row.findViewById(id).getVisibility() == View.VISIBLE) s += context().getResources().getResourceEntryName(id) + " ";
            shown.add(s.trim());
        }
        // Expected outcomes in order: 6/1 shows only wished_image, 6/0 shows wish and
        // birthday_image, 1/0 shows sure and not_sure, and 1/1 shows none of them.
        assertEquals(Arrays.asList("wished_image", "wish birthday_image", "sure not_sure", ""), shown);
    }

    @Test
    public void leavingTheScreenWhileActivitiesLoadClosesTheirDialog() throws Exception {
        signedIn(signUp("Ann", newNumber(), "secret1"));
        // The controller is kept so the lifecycle can be driven to destroy.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        Dialog loading;
        synchronized (SERVER) { // the load waits for the stand-in while the screen goes
            ((TabLayout) screen.get().findViewById(R.id.main_tabs)).getTabAt(2).select();
            // Selecting tab 2 and idling the looper starts the load and shows its dialog. All of
            // this happens inside the lock, so no answer arrives first.
            shadowOf(Looper.getMainLooper()).idle();
            loading = ShadowDialog.getLatestDialog();
            // The screen is torn down while the load is still waiting. The dialog captured above
            // must then not be showing.
            screen.pause().stop().destroy();
        }
        assertFalse(loading.isShowing());
    }

    /** Signs the user in, opens MainActivity's Requests tab and checks the list's row count. */
    private static ListView requests(String userId, int list, int rows) {
        signedIn(userId);
        // Each call starts a fresh MainActivity on tab position 1. The row count assertion is
        // exact on laid-out children.
        ListView l = tab(start(MainActivity.class), 1, list);
        assertEquals(rows, l.getChildCount());
        return l;
    }

    private static int invitations(String userId) {
        try {
            // Counts the rows of "Table" in GetActivityRequests. Checked exceptions are wrapped so
            // the method can be used inside waitFor lambdas.
            return new JSONObject(WebService.GetActivityRequests(userId, TOKEN, "GetActivityRequests")).getJSONArray("Table").length();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Selects the tab and waits for the list's rows. */
    private static ListView tab(MainActivity main, int position, int list) {
        ((TabLayout) main.findViewById(R.id.main_tabs)).getTabAt(position).select();
        // Waits for the list to exist and have at least one child. An empty list therefore ends in
        // waitFor's 15-second timeout failure.
        waitFor(() -> main.findViewById(list) != null && ((ListView) main.findViewById(list)).getChildCount() > 0);
        return main.findViewById(list);
    }
}
