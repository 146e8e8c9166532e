/*
 * Tests adding, switching and deleting a signed-up user's phone numbers on the profile screen
 * against the service. Each change goes through the popup menus and dialogs the user sees. It is
 * then checked twice: in the server's GetProfile data through state, and in the rows the profile
 * lists show. The main field holds the activity opened by openProfile at the start of each test;
 * addMenu and pick read it, so they work only after it is set.
 */
package com.jalrizo.gloco;

import android.app.Dialog;
import android.os.Build;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.jalrizo.gloco.Adapter.NumberAdapter;
import com.jalrizo.gloco.Adapter.PrivateNumberAdapter;
import com.jalrizo.gloco.Api.WebService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static com.jalrizo.gloco.ProfileTest.press;
import static com.jalrizo.gloco.ProfileTest.loaded;
import static com.jalrizo.gloco.ProfileTest.openProfile;
import static com.jalrizo.gloco.ProfileTest.profile;
import static com.jalrizo.gloco.ProfileTest.profileOf;
import static com.jalrizo.gloco.ProfileTest.rows;
import static com.jalrizo.gloco.ProfileTest.settle;
import static com.jalrizo.gloco.ProfileTest.shown;
import static com.jalrizo.gloco.ProfileTest.enter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NumbersTest extends AppTest {

    private MainActivity main;

    /** "CountryCode NumberStatus isPublic" of the number in the user's GetProfile Table1, or "gone". */
    private static String state(String userId, String number) throws Exception {
        // Scans Table1 for the first row whose Number matches; a public active number reads, for
        // example, +91 1 true.
        JSONArray rows = profileOf(userId).getJSONArray("Table1");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (row.getString("Number").equals(number)) return row.getString("CountryCode") + " " + row.getString("NumberStatus") + " " + row.getString("isPublic");
        }
        return "gone";
    }

    private void addMenu(int itemId) {
        // Edit mode is switched on first. The add button then opens a popup, and its item is
        // passed straight to the popup's click listener rather than clicked on screen.
        profile(main).findViewById(R.id.edit_numberlist).performClick();
        profile(main).findViewById(R.id.add).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
    }

    /** Types the number into the add dialog and sends it, as the user does on its first screen. */
    private static void send(Dialog add, int numberId, int sendId, int codeLayoutId, String number) {
        enter(add, numberId, number);
        press(add, sendId);
        // Sending must reveal the code layout before loaded waits for the request to finish.
        assertEquals(View.VISIBLE, add.findViewById(codeLayoutId).getVisibility());
        loaded();
    }

    @Test
    public void addsPublicAndPrivateNumberWithTheSmsCode() throws Exception {
        String first = newNumber();
        String id = signUp("Meera", first, "secret1");
        String open = newNumber(), hidden = newNumber();
        main = openProfile(id);

        addMenu(R.id.public_contact_id);
        AddNumberDialog add = shown(AddNumberDialog.class);
        // The country code is filled in asynchronously; sending earlier would go without a
        // country.
        waitFor(() -> "+91".equals(text(add.getWindow().getDecorView(), R.id.country_code_tv_dialog)));
        send(add, R.id.add_mobile_edittext, R.id.submit_sign_up_dialog, R.id.relative_layout_otp, open);
        enter(add, R.id.enter_otp, "12345");
        press(add, R.id.submit_otp);
        // A wrong five-digit code gives a toast, keeps the dialog open and returns it to the
        // number screen, so the number must be sent again before the real code.
        assertEquals("Enter Valid OTP", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isShowing());
        assertEquals(View.VISIBLE, add.findViewById(R.id.relative_layout).getVisibility());
        send(add, R.id.add_mobile_edittext, R.id.submit_sign_up_dialog, R.id.relative_layout_otp, open);
        // The code is fetched from the service for the same number, its quotes are stripped, and
        // it is entered as the user would type it.
        enter(add, R.id.enter_otp, WebService.PhoneVerification(open, TOKEN, "PhoneVerification").replace("\"", ""));
        press(add, R.id.submit_otp);
        settle();
        // NumberStatus 1 and isPublic true; the public list shows the sign-up number first and
        // then the new one.
        assertEquals("+91 1 true", state(id, open));
        assertEquals(List.of(first, open), rows(profile(main), R.id.numberlist_view, R.id.my_mobile_number));

        addMenu(R.id.private_contact_id);
        AddPrivateNumberDialog addPrivate = shown(AddPrivateNumberDialog.class);
        waitFor(() -> "+91".equals(text(addPrivate.getWindow().getDecorView(), R.id.country_code_tv_dialog_private)));
        send(addPrivate, R.id.add_mobile_edittext_private, R.id.submit_sign_up_dialog_private, R.id.private_relative_layout_otp, hidden);
        enter(addPrivate, R.id.enter_otp_private, WebService.PhoneVerification(hidden, TOKEN, "PhoneVerification").replace("\"", ""));
        press(addPrivate, R.id.submit_otp_private);
        settle();
        // Added privately, the number is stored with isPublic false and is the only row of the
        // private list.
        assertEquals("+91 1 false", state(id, hidden));
        assertEquals(List.of(hidden), rows(profile(main), R.id.private_list_view, R.id.mobile_number_private));
    }

    /** Opens the first row's menu in edit mode and picks the item. */
    private void pick(int listId, int optionId, int itemId) throws Exception {
        profile(main).findViewById(R.id.edit_numberlist).performClick();
        ((ListView) profile(main).findViewById(listId)).getChildAt(0).findViewById(optionId).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem item = popup.getMenu().findItem(itemId);
        // Fails with the item's resource name when the row's menu does not offer it in the
        // number's current state.
        assertNotNull("the row's menu lacks " + main.getResources().getResourceEntryName(itemId), item);
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
        settle();
    }

    @Test
    public void deactivatesActivatesHidesPublishesAndDeletesANumber() throws Exception {
        String number = newNumber();
        String id = signUp("Ravi", number, "secret1");
        main = openProfile(id);

        pick(R.id.numberlist_view, R.id.mob_option, R.id.deactivate_id);
        assertEquals("+91 0 true", state(id, number));
        // Row count before reactivation; it must be unchanged afterwards, so reloading the list
        // adds no duplicate rows.
        int views = NumberAdapter.myList.size();
        ListView numbers = profile(main).findViewById(R.id.numberlist_view);
        // changesOf counts the adapter's change notifications; binding row 0 with getView must
        // leave the count at zero.
        int[] changes = changesOf(numbers.getAdapter());
        numbers.getAdapter().getView(0, null, numbers); // binding a row changes no data
        assertEquals(0, changes[0]);
        pick(R.id.numberlist_view, R.id.mob_option, R.id.active_id);
        assertEquals("+91 1 true", state(id, number));
        assertEquals(views, NumberAdapter.myList.size());
        // Going incognito keeps the status at 1 but sets isPublic false, moving the number into
        // the private list.
        pick(R.id.numberlist_view, R.id.mob_option, R.id.deactivate_incognito);
        assertEquals("+91 1 false", state(id, number));
        assertEquals(List.of(number), rows(profile(main), R.id.private_list_view, R.id.mobile_number_private));

        views = PrivateNumberAdapter.mPrivateList.size();
        // The first private item sets NumberStatus to 0 and the second sets it back to 1, while
        // the private list keeps its size.
        pick(R.id.private_list_view, R.id.private_option_menu, R.id.private_activate_id);
        assertEquals("+91 0 false", state(id, number));
        assertEquals(views, PrivateNumberAdapter.mPrivateList.size());
        pick(R.id.private_list_view, R.id.private_option_menu, R.id.private_deactivate_id);
        assertEquals("+91 1 false", state(id, number));
        // Going public sets isPublic back to true and returns the number to the public list.
        pick(R.id.private_list_view, R.id.private_option_menu, R.id.private_go_public);
        assertEquals("+91 1 true", state(id, number));
        assertEquals(List.of(number), rows(profile(main), R.id.numberlist_view, R.id.my_mobile_number));

        pick(R.id.numberlist_view, R.id.mob_option, R.id.deactivate_delete_id);
        Dialog confirm = null;
        // The delete confirmation is the showing dialog that holds the delete button; if several
        // match, the last one wins.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(R.id.private_number_delete) != null) confirm = d;
        press(confirm, R.id.private_number_delete);
        settle();
        // After confirming, the number is absent from GetProfile, and the public list is empty
        // since it held only this number.
        assertEquals("gone", state(id, number));
        assertEquals(List.of(), rows(profile(main), R.id.numberlist_view, R.id.my_mobile_number));
    }

    @Test
    public void rowAndAddMenusOpenOnApi21() throws Exception {
        String id = signUp("Lata", newNumber(), "secret1");
        // The extra number, added with 0 as its fourth argument, is expected in the private list,
        // whose first row is opened below.
        WebService.AddContactNumber(id, "+91", newNumber(), "0", TOKEN, "AddContactNumber");
        main = openProfile(id);
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is overwritten by reflection so both menus are built as on API 21, and it is
        // restored in finally so later tests see the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 21);
        try {
            profile(main).findViewById(R.id.edit_numberlist).performClick();
            ((ListView) profile(main).findViewById(R.id.private_list_view)).getChildAt(0).findViewById(R.id.private_option_menu).performClick();
            // Each popup must still carry its items at that level.
            assertNotNull(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.private_go_public));
            profile(main).findViewById(R.id.add).performClick();
            assertNotNull(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.private_contact_id));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
