/*
 * Exercises the local database helper directly. The active-contact and inactive-number tables are
 * written through their update methods, which replace a row sharing the same id instead of adding
 * one, and are read back as model lists. Phone contacts go to a separate table, which is read
 * through a cursor and cleared apart from the other two.
 */
package com.jalrizo.gloco;

import android.database.Cursor;

import com.jalrizo.gloco.Model.ContactModel;
import com.jalrizo.gloco.Model.UnactiveNumberModel;
import com.jalrizo.gloco.app.database;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;

public class DatabaseTest extends AppTest {

    @Test
    public void contactTablesAreUpsertedByTheirIdsAndListed() {
        database db = new database(context());
        db.updateContactTable(new ContactModel("Bob Test", "9000000001", "7", "1", "+91", "null", "1", "false", "true"));
        db.updateContactTable(new ContactModel("Cat Test", "9000000002", "8", "0", "+91", "null", "1", "false", "true"));
        // Shares id 7 with the first contact, so it overwrites that row: the list stays at two,
        // and every field of entry 0 takes the new values.
        db.updateContactTable(new ContactModel("Bob New", "9000000003", "7", "0", "+44", "12", "0", "true", "false"));
        List<ContactModel> active = db.getContactInfo();
        assertEquals(2, active.size());
        ContactModel bob = active.get(0);
        assertEquals("Bob New|9000000003|7|0|+44|12|0|true|false", String.join("|", bob.getName(), bob.getNumber(), bob.getPkUserID(),
                bob.getStatus(), bob.getCountrycode(), bob.getPkRequestId(), bob.getIsActive(), bob.getIsApproved(), bob.getIsPublic()));
        assertEquals("Cat Test", active.get(1).getName());

        db.updateUnActiveContactTable(new UnactiveNumberModel("3", "9000000004", "Dee", "+91", "0"));
        db.updateUnActiveContactTable(new UnactiveNumberModel("4", "9000000005", "Eli", "+91", "0"));
        // Same id 3 as the first inactive number, so again two rows remain and entry 0 carries the
        // newer fields.
        db.updateUnActiveContactTable(new UnactiveNumberModel("3", "9000000006", "Dee M", "+1", "1"));
        List<UnactiveNumberModel> inactive = db.unActiveNumberList();
        assertEquals(2, inactive.size());
        UnactiveNumberModel dee = inactive.get(0);
        assertEquals("3|9000000006|Dee M|+1|1", String.join("|", dee.getNumberId(), dee.getNumber(), dee.getName(), dee.getCountrycode(), dee.getIsInvited()));
        assertEquals("Eli", inactive.get(1).getName());
    }

    @Test
    public void phoneContactsAreAddedListedAndClearedApart() {
        database db = new database(context());
        db.addContact("+91", "Fay", "9000000007");
        db.addContact("+91", "Gus", "9000000008");
        db.updateContactTable(new ContactModel("Bob Test", "9000000001", "7", "1", "+91", "null", "1", "false", "true"));
        db.updateUnActiveContactTable(new UnactiveNumberModel("3", "9000000004", "Dee", "+91", "0"));
        // tableExists is expected to give 2 here, matching the two phone contacts added above
        // rather than the active or inactive rows.
        assertEquals(2, db.tableExists());
        Cursor all = db.getAllData();
        // Columns 0 to 2 hold country code, name and number, and the last row is expected to be
        // the second contact added.
        all.moveToLast();
        assertEquals("+91|Gus|9000000008", all.getString(0) + "|" + all.getString(1) + "|" + all.getString(2));
        all.close();

        // Clearing the named active table leaves the inactive row. The no-argument form then
        // clears that row, while tableExists still reports the two phone contacts.
        db.deleteAllRecords(database.ACTIVE_CONTACT_TABLE_NAME);
        assertEquals(0, db.getContactInfo().size());
        assertEquals(1, db.unActiveNumberList().size());
        db.deleteAllRecords();
        assertEquals(0, db.unActiveNumberList().size());
        assertEquals(2, db.tableExists());
    }
}
