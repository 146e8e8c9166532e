/*
 * Robolectric tests of the Contact screen inside MainActivity. A ContentProvider registered at the
 * contacts authority serves phone-book rows from a static list that is cleared before each test.
 * Users are created on the server first; the screen then shows phone contacts who are app users in
 * contact_list and the others in unactiveuser_recycler_list. The tests cover search filtering,
 * dialing, number cleaning and name cutting, request buttons and the profile pop-up, invite state,
 * adapter binding, and rows added by paging. Helpers read results back from the server through
 * WebService so UI changes can be checked against stored state.
 */
package com.jalrizo.gloco;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SearchView;

import com.jalrizo.gloco.Adapter.Contact_Adapter;
import com.jalrizo.gloco.Api.WebService;
import com.jalrizo.gloco.Model.ContactModel;
import com.jalrizo.gloco.Model.UnactiveNumberModel;
import com.jalrizo.gloco.fragment.Profile_PopUp;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ContactsTest extends AppTest {

    /** The phone's contacts, as the contacts provider serves them: rows of {number, name}. */
    public static class ContactsTestPhoneBook extends ContentProvider {
        /**
         * Static so the provider instance Robolectric creates and the test share one list;
         * phoneBook clears it before every test.
         */
        static final List<String[]> ROWS = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // "data1" and "display_name" are the contacts provider's phone-number and display-name
            // columns. Every query returns all rows, whatever the uri, projection or selection.
            MatrixCursor c = new MatrixCursor(new String[]{"data1", "display_name"});
            for (String[] r : ROWS) c.addRow(r);
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void phoneBook() {
        ContactsTestPhoneBook.ROWS.clear();
        // Registering under ContactsContract.AUTHORITY routes the app's contact queries here. The
        // permission is granted so no prompt blocks the read.
        Robolectric.setupContentProvider(ContactsTestPhoneBook.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
    }

    private static void contact(String name, String number) {
        // The number comes first and the name second, matching the cursor's column order.
        ContactsTestPhoneBook.ROWS.add(new String[]{number, name});
    }

    private static MainActivity contactsOf(String userId) {
        signedIn(userId);
        MainActivity main = start(MainActivity.class);
        // Waits only for an adapter to be set, not for any rows.
        waitFor(() -> ((ListView) main.findViewById(R.id.contact_list)).getAdapter() != null);
        return main;
    }

    private static List<String> rows(ViewGroup list, int nameId) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) names.add(text(list.getChildAt(i), nameId));
        return names;
    }

    private static View row(MainActivity main, String name) {
        ListView list = main.findViewById(R.id.contact_list);
        // Looks among laid-out children only. A name that is not shown gives index -1, and
        // getChildAt then returns null.
        return list.getChildAt(rows(list, R.id.textView7).indexOf(name));
    }

    private static SearchView searchView(View v) {
        // Depth-first search for the first SearchView in the tree, or null if none exists.
        if (v instanceof SearchView) return (SearchView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            SearchView s = searchView(((ViewGroup) v).getChildAt(i));
            if (s != null) return s;
        }
        return null;
    }

    private static boolean shown(View row, int id) {
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Whether the server lists a pending request from one user to another, as the Request screen reads it. */
    private static boolean asked(String from, String to) {
        try {
            JSONArray in = new JSONObject(WebService.GetRequests(to, TOKEN, "GetRequests")).getJSONArray("Table");
            // A request counts when any row of the recipient's "Table" has UserIdBy equal to the
            // sender.
            for (int i = 0; i < in.length(); i++) if (in.getJSONObject(i).getString("UserIdBy").equals(from)) return true;
            return false;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Whether the server now lists an uploaded phone contact as invited, as the Contact screen reads it. */
    private static boolean invited(String userId, String name, String number) {
        // Invite state is read by uploading the same contact again and checking isInvited in
        // Table1's first row. The JSON is built by concatenation, so name and number must contain
        // no quotes.
        String sent = "[{\"countryCode\":\"+91\",\"mobileNumber\":\"" + number + "\",\"name\":\"" + name + "\"}]";
        try {
            return new JSONObject(WebService.AddContacts(userId, sent, TOKEN, "AddContacts"))
                    .getJSONArray("Table1").getJSONObject(0).getString("isInvited").equals("1");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Opens the profile pop-up from a contact's avatar and waits until it has loaded; returns its view. */
    private static View profilePopUp(MainActivity main, String name) {
        row(main, name).findViewById(R.id.active_contactlist_profile).performClick();
        View popUp = null;
        // If several Profile_PopUp dialogs have been shown, the last one found is used.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof Profile_PopUp) popUp = d.getWindow().getDecorView();
        View shown = popUp;
        // The pop-up counts as loaded once popup_relativeLayout8 is visible.
        waitFor(() -> shown(shown, R.id.popup_relativeLayout8));
        return shown;
    }

    @Test
    public void phoneContactsOnTheAppAreListed_searchFilters() throws Exception {
        String bella = newNumber(), carl = newNumber();
        signUp("Bella", bella, "pw");
        signUp("Carl", carl, "pw");
        contact("Bella", bella);
        contact("Carl", carl);
        // Nobody's number has no account, so it is left out of contact_list.
        contact("Nobody", newNumber());

        MainActivity main = contactsOf(signUp("Me", newNumber(), "pw"));
        ListView list = main.findViewById(R.id.contact_list);
        // Names come from the server as first name plus "Test", not from the phone book.
        assertEquals(Arrays.asList("Bella Test", "Carl Test"), rows(list, R.id.textView7));

        SearchView search = searchView(main.getWindow().getDecorView());
        // "cAR" matching Carl shows that filtering ignores case. The false argument sets the query
        // without submitting it.
        search.setQuery("cAR", false);
        waitFor(() -> rows(list, R.id.textView7).equals(Arrays.asList("Carl Test")));
        search.setQuery("", false);
        waitFor(() -> rows(list, R.id.textView7).size() == 2);

        row(main, "Bella Test").findViewById(R.id.numershow).performClick();
        Intent dial = nextStarted(main);
        // Action and data are joined so one comparison checks both.
        assertEquals(Intent.ACTION_DIAL + " tel:" + bella, dial.getAction() + " " + dial.getData());
    }

    @Test
    public void grantingTheContactsPermissionLoadsAndSendsThePhonesContacts() throws Exception {
        String bella = newNumber();
        signUp("Bella", bella, "pw");
        MainActivity main = contactsOf(signUp("Me", newNumber(), "pw"));
        contact("Bella", bella);
        // The contact is added after the screen has loaded. Only this permission callback on the
        // main_container fragment makes Bella appear, so a grant must trigger a fresh read.
        main.getSupportFragmentManager().findFragmentById(R.id.main_container).onRequestPermissionsResult(0,
                new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor(() -> rows(main.findViewById(R.id.contact_list), R.id.textView7).equals(Arrays.asList("Bella Test")));
    }

    @Test
    public void aRowShowsTheContactItsTagsPointAt_bindingRefreshesNothingAndKeepsNoViews() throws Exception {
        ListView list = contactsOf(signUp("Me", newNumber(), "pw")).findViewById(R.id.contact_list);
        // Zed is inserted before amy, yet row 0 shows amy. A case-sensitive order would put 'Z'
        // (90) before 'a' (97), so the adapter orders names ignoring case.
        Contact_Adapter adapter = new Contact_Adapter(list.getContext(), null, (MainActivity) list.getContext(),
                new ArrayList<>(Arrays.asList(new ContactModel("Zed", "1", "1", "1", "+91", "null", "1", "false", "1"),
                        new ContactModel("amy", "2", "2", "1", "+91", "null", "1", "false", "1"))));
        int[] changes = changesOf(adapter);
        View row = adapter.getView(0, null, list);
        assertEquals("amy", text(row, R.id.textView7));
        // numershow's tag holds the position, and getItem at that position must return the model
        // the row shows.
        assertEquals("amy", ((ContactModel) adapter.getItem((Integer) row.findViewById(R.id.numershow).getTag())).getName());
        adapter.getView(1, row, list);
        assertEquals(0, changes[0]);
        // Binding twice sends no change notices, and cList holds one entry afterwards.
        assertEquals(1, adapter.cList.size());
    }

    @Test
    public void phoneNumbersAreCleanedAndOnlyMobileNumbersSent_longNamesCut() throws Exception {
        String dan = newNumber();
        signUp("Dan", dan, "pw");
        // Formatted as "+91 (xxxxx) xx-xxx", so 9123456789 becomes "+91 (91234) 56-789". It must
        // be cleaned back to Dan's number to match.
        contact("Dan", "+91 (" + dan.substring(0, 5) + ") " + dan.substring(5, 7) + "-" + dan.substring(7));
        contact("Short", "12345");
        // A five-digit number and a number starting with 6 end up in neither list.
        contact("Landline", "6" + newNumber().substring(1));
        // The 28-character name is cut to its first 20 characters, "Zebediah Montgomery-".
        contact("Zebediah Montgomery-Smithson", newNumber());

        MainActivity main = contactsOf(signUp("Me", newNumber(), "pw"));
        assertEquals(Arrays.asList("Dan Test"), rows(main.findViewById(R.id.contact_list), R.id.textView7));
        assertEquals(Arrays.asList("Zebediah Montgomery-"), rows(main.findViewById(R.id.unactiveuser_recycler_list), R.id.unactive_person_name));
    }

    @Test
    public void askingForNumbers_fromTheRowAndFromTheProfileOfAUserWithPrivateNumbers() throws Exception {
        String bea = newNumber(), cid = newNumber(), dee = newNumber();
        String beaId = signUp("Bea", bea, "pw"), cidId = signUp("Cid", cid, "pw");
        // Bea gets a second number stored with status "0". Her pop-up below must still list only
        // her sign-up number.
        WebService.AddContactNumber(beaId, "+91", newNumber(), "0", TOKEN, "AddContactNumber");
        for (String privateOnly : new String[]{cidId, signUp("Dee", dee, "pw")}) {
            String numberId = new JSONObject(WebService.GetProfile(privateOnly, "1", TOKEN, "GetProfile"))
                    .getJSONArray("Table1").getJSONObject(0).getString("pkNumberId");
            // The first number in each profile's Table1 is changed by ChangeNumberStatus for Cid
            // and Dee. The tests expect their rows to offer requestbutton, while Bea's does not.
            WebService.ChangeNumberStatus(numberId, 0, 1, TOKEN, "ChangeNumberStatus");
        }
        contact("Bea", bea);
        contact("Cid", cid);
        contact("Dee", dee);
        String me = signUp("Me", newNumber(), "pw");

        MainActivity main = contactsOf(me);
        assertFalse(shown(row(main, "Bea Test"), R.id.requestbutton));
        View cidRow = row(main, "Cid Test");
        assertTrue(shown(cidRow, R.id.requestbutton));
        cidRow.findViewById(R.id.requestbutton).performClick();
        // The click swaps to requestbutton1 at once. The server is polled for the request
        // afterwards.
        assertTrue(shown(cidRow, R.id.requestbutton1) && !shown(cidRow, R.id.requestbutton));
        waitFor(() -> asked(me, cidId));

        // Searching reuses rows: the asked contact keeps only "Requested", the one not asked only "Request".
        ListView list = main.findViewById(R.id.contact_list);
        SearchView search = searchView(main.getWindow().getDecorView());
        // "d" matches Cid and Dee but not Bea, so rows are rebound with different contacts.
        search.setQuery("d", false);
        waitFor(() -> rows(list, R.id.textView7).equals(Arrays.asList("Cid Test", "Dee Test")));
        assertTrue(shown(row(main, "Cid Test"), R.id.requestbutton1) && !shown(row(main, "Cid Test"), R.id.requestbutton));
        assertTrue(shown(row(main, "Dee Test"), R.id.requestbutton) && !shown(row(main, "Dee Test"), R.id.requestbutton1));
        search.setQuery("", false);
        waitFor(() -> rows(list, R.id.textView7).size() == 3);

        // Cid has already been asked, so his pop-up hides popup_request.
        assertFalse(shown(profilePopUp(main, "Cid Test"), R.id.popup_request));
        View beaPopUp = profilePopUp(main, "Bea Test");
        assertEquals("Bea Test", text(beaPopUp, R.id.requester_profile_name));
        assertEquals(Arrays.asList(bea), rows(beaPopUp.findViewById(R.id.popup_numberlist_view), R.id.popup_mobile_number));
        assertTrue(shown(beaPopUp, R.id.popup_request));
        beaPopUp.findViewById(R.id.popup_request).performClick();
        assertEquals("Request successfully send!", ShadowToast.getTextOfLatestToast());
        waitFor(() -> asked(me, beaId));

        // A fresh MainActivity must restore Cid's "Requested" state from the server.
        View again = row(contactsOf(me), "Cid Test");
        assertTrue(shown(again, R.id.requestbutton1) && !shown(again, R.id.requestbutton));
    }

    @Test
    public void contactNotOnTheAppIsListedWithInvite_andStaysInvited() throws Exception {
        String zoe = newNumber();
        contact("Zoe", zoe);
        String me = signUp("Me", newNumber(), "pw");

        RecyclerView list = contactsOf(me).findViewById(R.id.unactiveuser_recycler_list);
        View row = list.getChildAt(0);
        assertEquals(Arrays.asList("Zoe"), rows(list, R.id.unactive_person_name));
        assertEquals(zoe, text(row, R.id.unactive_numershow));
        assertTrue(shown(row, R.id.invite) && !shown(row, R.id.invited));
        row.findViewById(R.id.invite).performClick();
        // Clicking invite shows invited immediately.
        assertTrue(shown(row, R.id.invited));
        // A full rebind must keep invited and hide invite, so the state lives in the model and not
        // only in the view.
        list.getAdapter().notifyDataSetChanged();
        waitFor(() -> !list.isLayoutRequested());
        assertTrue(shown(list.getChildAt(0), R.id.invited) && !shown(list.getChildAt(0), R.id.invite));

        waitFor(() -> invited(me, "Zoe", zoe));
        // After the server has the invite, a new screen shows it from the loaded data.
        View later = ((RecyclerView) contactsOf(me).findViewById(R.id.unactiveuser_recycler_list)).getChildAt(0);
        assertTrue(shown(later, R.id.invited) && !shown(later, R.id.invite));
    }

    @Test
    public void numbersAddedByPagingKeepTheirRows_andTheLoadingRowShows() throws Exception {
        contact("Zoe", newNumber());
        MainActivity main = contactsOf(signUp("Me", newNumber(), "pw"));
        RecyclerView list = main.findViewById(R.id.unactiveuser_recycler_list);
        // Items are added straight to the fragment's unactive_arraylist with matching insert
        // notices, as a page load would.
        List<UnactiveNumberModel> numbers = ((Contact) main.getSupportFragmentManager().findFragmentById(R.id.main_container)).unactive_arraylist;
        numbers.add(new UnactiveNumberModel("0", newNumber(), "Amy", "+91", "0"));
        list.getAdapter().notifyItemInserted(1);
        waitFor(() -> !list.isLayoutRequested());
        assertEquals(Arrays.asList("Zoe", "Amy"), rows(list, R.id.unactive_person_name));
        // A null element is appended. A third child must appear for it, which the test treats as
        // the loading row.
        numbers.add(null);
        list.getAdapter().notifyItemInserted(2);
        waitFor(() -> list.getChildCount() == 3);
    }
}
