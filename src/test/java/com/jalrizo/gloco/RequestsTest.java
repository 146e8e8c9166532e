/*
 * Checks the Requests tab from both sides of a contact request. One user denies one request and
 * accepts another, choosing which numbers to share. The asker then sees the shared contact and a
 * number added afterwards. Data is set up through WebService calls and the screens are driven
 * under Robolectric, while pendingFrom reads the server's pending list to confirm that a deny
 * reached it. rows and row read list children by index, so they see only rows that have been laid
 * out.
 */
package com.jalrizo.gloco;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.ContactsContract;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jalrizo.gloco.Api.WebService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class RequestsTest extends AppTest {

    /** Opens the Requests tab of the signed-in user's main screen and waits until its requests are shown. */
    private static MainActivity requestsOf(String userId) {
        signedIn(userId);
        MainActivity main = start(MainActivity.class);
        ((TabLayout) main.findViewById(R.id.main_tabs)).getTabAt(1).select();
        // The screen counts as ready once save_contactlist exists and has an adapter; findViewById
        // returns null until the tab's views are added.
        waitFor(() -> main.findViewById(R.id.save_contactlist) != null
                && ((ListView) main.findViewById(R.id.save_contactlist)).getAdapter() != null);
        return main;
    }

    private static List<String> rows(View root, int listId, int textId) {
        ViewGroup list = root.findViewById(listId);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) texts.add(text(list.getChildAt(i), textId));
        return texts;
    }

    private static View row(View root, int listId, int i) {
        // Returns null when i is past the rows laid out.
        return ((ViewGroup) root.findViewById(listId)).getChildAt(i);
    }

    /** The users whose requests to this user the server lists as pending, as the Request screen reads them. */
    private static List<String> pendingFrom(String userId) {
        List<String> by = new ArrayList<>();
        try {
            // Table lists one object per pending request; UserIdBy is the id of the user who
            // asked.
            JSONArray in = new JSONObject(WebService.GetRequests(userId, TOKEN, "GetRequests")).getJSONArray("Table");
            for (int i = 0; i < in.length(); i++) by.add(in.getJSONObject(i).getString("UserIdBy"));
        } catch (Exception e) {
            // JSON or service failures are rethrown unchecked, so the method declares no
            // exception.
            throw new RuntimeException(e);
        }
        return by;
    }

    @Test
    public void denyOne_acceptAnotherWithChosenNumbers_askerSeesThemAndAnUpdatedNumber() throws Exception {
        // Bo's sign-up number and bosSecond (flag "1") are public and bosPrivate (flag "0") is
        // private; bosNew is added only after the request is accepted.
        String bo = newNumber(), bosPrivate = newNumber(), bosSecond = newNumber(), bosNew = newNumber();
        String boId = signUp("Bo", bo, "pw");
        WebService.AddContactNumber(boId, "+91", bosPrivate, "0", TOKEN, "AddContactNumber");
        WebService.AddContactNumber(boId, "+91", bosSecond, "1", TOKEN, "AddContactNumber");
        String ann = signUp("Ann", newNumber(), "pw"), abe = signUp("Abe", newNumber(), "pw");
        WebService.RequestNew(ann, boId, TOKEN, "RequestNew");
        WebService.RequestNew(abe, boId, TOKEN, "RequestNew");

        View screen = requestsOf(boId).getWindow().getDecorView();
        // Requests are listed in the order they were made, so Ann's comes first, and the update
        // list starts hidden.
        assertEquals(Arrays.asList("Ann Test", "Abe Test"), rows(screen, R.id.request_list, R.id.notification_request_name));
        assertEquals(View.GONE, screen.findViewById(R.id.update_contactlist).getVisibility());
        ListView asking = screen.findViewById(R.id.request_list);
        int[] changes = changesOf(asking.getAdapter());
        asking.getAdapter().getView(0, null, asking); // binding a row changes no data
        assertEquals(0, changes[0]);

        // Denying Ann's row removes it from the screen and from the server's pending list, leaving
        // only Abe's.
        row(screen, R.id.request_list, 0).findViewById(R.id.deny).performClick();
        waitFor(() -> rows(screen, R.id.request_list, R.id.notification_request_name).equals(Arrays.asList("Abe Test")));
        waitFor(() -> pendingFrom(boId).equals(Arrays.asList(abe)));

        row(screen, R.id.request_list, 0).findViewById(R.id.accept).performClick();
        Dialog popUp = null;
        // The last shown Request_PopUp is used; popUp stays null if none was shown, and the next
        // line then fails.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof Request_PopUp) popUp = d;
        View share = popUp.getWindow().getDecorView();
        waitFor(() -> share.findViewById(R.id.requestpopup).getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList(bo, bosSecond), rows(share, R.id.request_popuplist, R.id.share_request_name));
        assertEquals(Arrays.asList(bosPrivate), rows(share, R.id.share_private_list_view, R.id.share_private_number_contact));
        // Only the second public number and the one private number are ticked, so Bo's sign-up
        // number is left out.
        row(share, R.id.request_popuplist, 1).findViewById(R.id.checkBox_public).performClick();
        row(share, R.id.share_private_list_view, 0).findViewById(R.id.share_private_checkBox1).performClick();
        share.findViewById(R.id.submit).performClick();
        Dialog shown = popUp;
        waitFor(() -> !shown.isShowing());

        // This number exists only after the sharing, so it is what the asker's update row should
        // offer.
        WebService.AddContactNumber(boId, "+91", bosNew, "1", TOKEN, "AddContactNumber");
        MainActivity asker = requestsOf(abe);
        View mine = asker.getWindow().getDecorView();
        // Abe has no incoming requests, so his request list is hidden.
        assertEquals(View.GONE, mine.findViewById(R.id.request_list).getVisibility());
        assertEquals(Arrays.asList("Bo Test"), rows(mine, R.id.save_contactlist, R.id.request_name_for_save));
        row(mine, R.id.save_contactlist, 0).findViewById(R.id.save_contact).performClick();
        List<String> saved = new ArrayList<>();
        for (ContentValues v : nextStarted(asker).<ContentValues>getParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA))
            saved.add(v.getAsString(ContactsContract.CommonDataKinds.Phone.NUMBER));
        // The saved contact holds just the two ticked numbers, each with the country code joined
        // directly: "+91" + bosSecond.
        assertEquals(Arrays.asList("+91" + bosSecond, "+91" + bosPrivate), saved);

        assertEquals(Arrays.asList("Bo Test"), rows(mine, R.id.update_contactlist, R.id.request_name_for_update));
        row(mine, R.id.update_contactlist, 0).findViewById(R.id.update_contact).performClick();
        Intent update = nextStarted(asker);
        assertEquals(Intent.ACTION_INSERT_OR_EDIT, update.getAction());
        // The update intent carries only the newer number, with a space between the code and the
        // number.
        assertEquals("+91 " + bosNew, update.getStringExtra(ContactsContract.Intents.Insert.PHONE));
    }
}
