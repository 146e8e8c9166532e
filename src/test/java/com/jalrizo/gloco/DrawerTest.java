/*
 * Drives the signed-in main screen's expandable navigation drawer. Pressing the first group starts
 * the blocked-contact list, and the second group expands into social-media children whose names
 * open a view intent on their link.
 */
package com.jalrizo.gloco;

import android.content.Intent;
import android.widget.ExpandableListView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class DrawerTest extends AppTest {

    @Test
    public void blockedGroupOpensBlockedListAndSocialChildOpensItsLink() throws Exception {
        signedIn(signUp("Dora", newNumber(), "secret1"));
        MainActivity main = start(MainActivity.class);
        ExpandableListView drawer = main.findViewById(R.id.main_navigation_list);

        drawer.performItemClick(drawer.getChildAt(0), 0, 0);
        assertEquals(BlockedContactList.class.getName(), nextStarted(main).getComponent().getClassName());

        drawer.performItemClick(drawer.getChildAt(1), 1, 1);
        // Expanding the second group adds its children as rows, so the first child sits at row 2
        // once six rows exist.
        waitFor(() -> drawer.getChildCount() == 6);
        assertEquals("Facebook", text(drawer.getChildAt(2), R.id.social_media_name));
        drawer.getChildAt(2).findViewById(R.id.social_media_name).performClick();
        Intent link = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://www.facebook.com/sampleapp", link.getDataString());
    }
}
