/*
 * Robolectric tests of blocking and unblocking through BlockedContactList, ContactListForBlock and
 * BlockDialerPad. Each test builds users and contacts through WebService, signs in by preferences,
 * and clicks through the screens. It then compares the screens with the server's GetBlockedNumbers
 * list. holdTasks queues a blocking AsyncTask first, so two clicks update the list before any
 * server call runs. Releasing the latch then lets the calls go through. reload uses pause and
 * resume to make the screen fetch its list again.
 */
package com.jalrizo.gloco;

import android.view.View;
import android.widget.ListView;

import com.jalrizo.gloco.Api.WebService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class BlockingTest extends AppTest {

    @Test
    public void blockingAContactMovesItToTheBlockedList() throws Exception {
        String bob = newNumber(), cat = newNumber();
        signUp("Bob", bob, "secret1");
        signUp("Cat", cat, "secret1");
        String me = signUp("Ann", newNumber(), "secret1");
        // Three numbers are uploaded but only Bob and Cat are users, so the picker should list two
        // rows.
        addContacts(me, bob, cat, newNumber());
        signedIn(me);
        ActivityController<BlockedContactList> screen = Robolectric.buildActivity(BlockedContactList.class).setup();
        BlockedContactList blocked = screen.get();
        View empty = blocked.findViewById(R.id.blocked_list_msg);
        // A visible empty message means the first load finished with no blocked numbers.
        waitFor(() -> empty.getVisibility() == View.VISIBLE);

        // menu_item starts ContactListForBlock. That screen is started here from the captured
        // Intent.
        click(blocked, R.id.menu_item);
        ContactListForBlock pick = start(ContactListForBlock.class, nextStarted(blocked));
        ListView contacts = pick.findViewById(R.id.contactlist_for_block);
        waitFor(() -> contacts.getChildCount() == 2);
        assertEquals("Bob Test", text(contacts.getChildAt(0), R.id.block_name));
        assertEquals("+91 " + bob, text(contacts.getChildAt(0), R.id.block_number));
        assertEquals("Cat Test", text(contacts.getChildAt(1), R.id.block_name));
        // Tasks run one after another, so both block calls wait behind the held task until
        // countDown.
        CountDownLatch tasks = holdTasks();
        contacts.getChildAt(0).findViewById(R.id.block).performClick();
        // The blocked row leaves the picker at once, before its server call has run.
        waitFor(() -> contacts.getChildCount() == 1);
        assertEquals("Cat Test", text(contacts.getChildAt(0), R.id.block_name));
        contacts.getChildAt(0).findViewById(R.id.block).performClick();
        tasks.countDown();
        // Compared as a list's toString in server order, such as "[9xxxxxxxxx, 9yyyyyyyyy]".
        waitFor(() -> blockedNumbers(me).equals("[" + bob + ", " + cat + "]"));

        // After a reload both blocked users are listed and the empty message is hidden.
        ListView list = reload(screen, 2);
        assertEquals("Bob Test", text(list.getChildAt(0), R.id.blocked_person_name));
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void typedNumberIsListedWithTheBlockedUserAndUnblockRemovesOne() throws Exception {
        String dan = newNumber(), typed = newNumber();
        signUp("Dan", dan, "secret1");
        String me = signUp("Eve", newNumber(), "secret1");
        // Dan is blocked directly on the server with flag "B", so the screen opens with one row.
        WebService.BlockUnblockNumber(me, dan, "+91", "B", TOKEN, "BlockUnblockNumber");
        signedIn(me);
        ActivityController<BlockedContactList> screen = Robolectric.buildActivity(BlockedContactList.class).setup();
        BlockedContactList blocked = screen.get();

        waitFor(() -> ((ListView) blocked.findViewById(R.id.blocked_contact_list)).getChildCount() == 1);
        click(blocked, R.id.menu_item1);
        BlockDialerPad pad = start(BlockDialerPad.class, nextStarted(blocked));
        type(pad, R.id.block_edit_text, typed);
        click(pad, R.id.btnCall_block);
        // The toast joins its text and the number without a space.
        assertEquals("Contact block" + typed, ShadowToast.getTextOfLatestToast());
        assertTrue(pad.isFinishing());

        ListView list = reload(screen, 2);
        assertEquals("Dan Test", text(list.getChildAt(0), R.id.blocked_person_name));
        // The typed number belongs to no user, so its row shows the number itself as the name.
        assertEquals(typed, text(list.getChildAt(1), R.id.blocked_person_name));
        CountDownLatch tasks = holdTasks();
        // The typed number (row 1) is unblocked first, then Dan. Both calls stay held until
        // countDown.
        list.getChildAt(1).findViewById(R.id.unblock_person).performClick();
        waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.unblock_person).performClick();
        tasks.countDown();
        waitFor(() -> blockedNumbers(me).equals("[]"));
        // A final reload must show the empty message and no rows.
        screen.pause().resume();
        waitFor(() -> blocked.findViewById(R.id.blocked_list_msg).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getChildCount());
    }

    /** Returns to the screen (its onResume reloads) and waits for this many rows. */
    private static ListView reload(ActivityController<BlockedContactList> screen, int rows) {
        // The ListView is fetched before pause and resume. The activity is not recreated, so the
        // same instance receives the new rows.
        ListView list = screen.get().findViewById(R.id.blocked_contact_list);
        screen.pause().resume();
        waitFor(() -> list.getChildCount() == rows);
        return list;
    }

    private static String blockedNumbers(String userId) {
        try {
            // Reads the "Number" field of each row in the "Table" array.
            JSONArray rows = new JSONObject(WebService.GetBlockedNumbers(userId, TOKEN, "GetBlockedNumbers")).getJSONArray("Table");
            List<String> numbers = new ArrayList<>();
            for (int i = 0; i < rows.length(); i++) numbers.add(rows.getJSONObject(i).getString("Number"));
            return numbers.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
