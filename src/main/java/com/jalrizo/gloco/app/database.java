/*
 * Stores contact data in a local SQLite database with three all-TEXT tables: a plain contact list
 * (country code, name, phone number), an active-contact table matched on Pk_User_Id, and an
 * unactive-number table matched on Number_Id. The two update methods first query by that key, then
 * update the matching rows or insert a new one, and the two list methods turn every row into a
 * model object. Most methods call getWritableDatabase themselves and close it before returning.
 * The exceptions are getAllData, which hands back an open cursor, and the two deleteAllRecords
 * methods, which leave the database open.
 */
package com.jalrizo.gloco.app;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.jalrizo.gloco.Model.ContactModel;
import com.jalrizo.gloco.Model.UnactiveNumberModel;

import java.util.ArrayList;

public class database extends SQLiteOpenHelper {

//    Text_contact  database................................................................

    private static final String DATABASE_NAME = "Contacts.database";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade the next time an existing database
     * file is opened.
     */
    private static final int DATABASE_VERSION = 2 ;
    private static final String TABLE_NAME = "Contacts";
    private static final String COUNTRY_CODE = "countryCode";
    private static final String COLUMN_NAME = "name";
    private static final String COLUMN_NUMBER = "Phone_number";
    private Boolean exists = false;


//    Active_Contact_Table      database................................................................

    public static final String ACTIVE_CONTACT_TABLE_NAME = "Active_Contact_Table";
    public static final String PK_USER_ID = "Pk_User_Id";
    public static final String PK_REQUEST_ID = "Pk_Request_Id";
    public static final String NAME = "Name";
    public static final String NUMBER = "Number";
    public static final String STATUS = "Status";
    public static final String COUNTRY_CODE_ACTIVE = "Country_Code";
    public static final String IS_ACTIVE = "Is_Active";
    public static final String IS_APPROVED = "Is_Approved";
    public static final String IS_PUBLIC = "Is_Public";

    ContactModel contactModel_object ;

//    unActive database................................................................

    public static final String UN_ACTIVE_CONTACT_TABLE_NAME = "UnActive_Contact_Table";
    public static final String NUMBER_ID = "Number_Id";
    public static final String UN_ACTIVE_NUMBER = "Un_Active_Number";
    public static final String UN_ACTIVE_NAME = "Un_Active_Name";
    public static final String COUNTRY_CODE_UN_ACTIVE = "Country_Code_An_Active";
    public static final String IS_INVITED = "Is_Invited";

    UnactiveNumberModel unactiveNumberModel ;

    /**
     * Passing a null cursor factory gives default cursors; SQLiteOpenHelper opens or creates the
     * file only on the first getWritableDatabase call.
     */
    public database(Context ApplicationContext) {
        super(ApplicationContext, DATABASE_NAME, null, DATABASE_VERSION);
    }



    @Override
    public void onCreate(SQLiteDatabase db) {

        // The drop lets onUpgrade, which reruns this method, rebuild the Contacts table without a
        // "table already exists" error.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        // These column names are literal text and must match the COUNTRY_CODE, COLUMN_NAME and
        // COLUMN_NUMBER constants that addContact writes to.
        String tableCreate = "CREATE TABLE " + TABLE_NAME +
                "(countryCode TEXT, name TEXT, Phone_number TEXT " +
                ");";
        db.execSQL(tableCreate);

//        ContactInfoTable..........................................................

        StringBuilder createContactInfoTable = new StringBuilder();
        // Built from the same constants that updateContactTable and getContactInfo use, so the
        // column names line up. There is no primary key or UNIQUE constraint, so one row per
        // Pk_User_Id holds only as long as every write goes through updateContactTable.
        createContactInfoTable.append("CREATE TABLE ");
        createContactInfoTable.append(ACTIVE_CONTACT_TABLE_NAME);
        createContactInfoTable.append(" ( ");
        createContactInfoTable.append(PK_USER_ID).append(" TEXT, ");
        createContactInfoTable.append(PK_REQUEST_ID).append(" TEXT, ");
        createContactInfoTable.append(NAME).append(" TEXT, ");
        createContactInfoTable.append(NUMBER).append(" TEXT, ");
        createContactInfoTable.append(STATUS).append(" TEXT, ");
        createContactInfoTable.append(COUNTRY_CODE_ACTIVE).append(" TEXT, ");
        createContactInfoTable.append(IS_ACTIVE).append(" TEXT, ");
        createContactInfoTable.append(IS_APPROVED).append(" TEXT, ");
        createContactInfoTable.append(IS_PUBLIC).append(" TEXT ");
        createContactInfoTable.append(" ) ");

        db.execSQL(createContactInfoTable.toString());

        Log.e("createContactInfoTable", String.valueOf(createContactInfoTable));

//        UnActive_Contact_Table...................................

        StringBuilder createContactUnActive = new StringBuilder();
        // As with the active table, there is no key constraint, and one row per Number_Id rests on
        // updateUnActiveContactTable.
        createContactUnActive.append("CREATE TABLE ");
        createContactUnActive.append(UN_ACTIVE_CONTACT_TABLE_NAME);
        createContactUnActive.append(" ( ");
        createContactUnActive.append(NUMBER_ID).append(" TEXT, ");
        createContactUnActive.append(UN_ACTIVE_NUMBER).append(" TEXT, ");
        createContactUnActive.append(UN_ACTIVE_NAME).append(" TEXT, ");
        createContactUnActive.append(COUNTRY_CODE_UN_ACTIVE).append(" TEXT, ");
        createContactUnActive.append(IS_INVITED).append(" TEXT ");
        createContactUnActive.append(" ) ");

        db.execSQL(createContactUnActive.toString());

        Log.e("createContactUnActive", String.valueOf(createContactUnActive));

        Log.e("createContactInfoTable",String.valueOf(createContactInfoTable));

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Upgrading reruns onCreate. That drops and recreates Contacts, and issues a plain CREATE
        // TABLE for the other two tables.
        onCreate(db);
    }

    /**
     * Appends one row with no duplicate check, so adding the same number twice stores two rows;
     * the database is closed afterwards.
     */
    public void addContact(String countrycode, String name ,String Phone_number) {

        ContentValues values = new ContentValues();
        values.put(COUNTRY_CODE, countrycode);
        values.put(COLUMN_NAME, name);
        values.put(COLUMN_NUMBER,Phone_number);
        SQLiteDatabase db = this.getWritableDatabase();
        db.insert(TABLE_NAME, null, values);
        db.close();
        exists=true;
    }

    /**
     * Returns a live cursor over every Contacts row and does not close the database, so the caller
     * owns the cursor and must close it.
     */
    public Cursor getAllData() {
        SQLiteDatabase db = this.getWritableDatabase();


        Cursor res = db.rawQuery("SELECT * FROM " + TABLE_NAME, null);
        return res;
    }

    /**
     * Returns the row count of Contacts rather than a yes/no. For example, after three addContact
     * calls it returns 3, and it returns 0 when the table is empty. It counts by running a full
     * SELECT.
     */
    public int tableExists() {

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor mcursor = db.rawQuery("SELECT  * FROM " + TABLE_NAME, null);
        int result = mcursor.getCount();
        mcursor.close();
        return result;
    }

    //    ContactInfoTable..............................................................................

    public void updateContactTable(ContactModel contactModel) {

        // Acts as an upsert. It looks for a row with the model's user id, rewrites every other
        // column if one is found, and otherwise inserts a new row that includes the id.
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();

        String selectQuery = "select * from " + ACTIVE_CONTACT_TABLE_NAME + " where " + PK_USER_ID + " = ?";

        Log.e("CONTACT SELECT  : ", selectQuery);

        // The id is bound as a ? argument, so its text is never spliced into the SQL.
        Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, new String[]{String.valueOf(contactModel.getPkUserID())});

        // moveToFirst is true only if at least one row matched. The cursor is closed in both
        // branches before the write, so it is not left open across the update or insert.
        if (cursor.moveToFirst()) {

//            Record exists
            cursor.close();

            ContentValues updatedValues = new ContentValues();
            updatedValues.put(PK_REQUEST_ID, contactModel.getPkRequestId());
            updatedValues.put(NAME, contactModel.getName());
            updatedValues.put(NUMBER, contactModel.getNumber());
            updatedValues.put(STATUS, contactModel.getStatus());
            updatedValues.put(COUNTRY_CODE_ACTIVE, contactModel.getCountrycode());
            updatedValues.put(IS_ACTIVE, contactModel.getIsActive());
            updatedValues.put(IS_APPROVED, contactModel.getIsApproved());
            updatedValues.put(IS_PUBLIC, contactModel.getIsPublic());

            // Matches on the same id as the query. If duplicate rows exist, all of them receive
            // the new values; Pk_User_Id itself is left unchanged.
            sqLiteDatabase.update(ACTIVE_CONTACT_TABLE_NAME , updatedValues, PK_USER_ID + " = ?", new String[]{contactModel.getPkUserID()});

            Log.e("UPDATE", updatedValues.toString());

        } else {
//            insert for new record

            Log.e("updateCartTable 00", "No Data Found 01");

            cursor.close();

            ContentValues newValues = new ContentValues();
            newValues.put(PK_USER_ID, contactModel.getPkUserID());
            newValues.put(PK_REQUEST_ID, contactModel.getPkRequestId());
            newValues.put(NAME, contactModel.getName());
            newValues.put(NUMBER, contactModel.getNumber());
            newValues.put(STATUS, contactModel.getStatus());
            newValues.put(COUNTRY_CODE_ACTIVE, contactModel.getCountrycode());
            newValues.put(IS_ACTIVE, contactModel.getIsActive());
            newValues.put(IS_APPROVED, contactModel.getIsApproved());
            newValues.put(IS_PUBLIC, contactModel.getIsPublic());

            // Unlike the update branch, the insert includes PK_USER_ID so that the next lookup by
            // that id finds this row.
            sqLiteDatabase.insert(ACTIVE_CONTACT_TABLE_NAME , null, newValues);

            Log.e("updateCartTable 00", "New Record Insert");
        }
        // Closing here means the next call reopens the database through getWritableDatabase.
        sqLiteDatabase.close();
    }


    /**
     * Reads every active-contact row into a ContactModel, in the order SQLite returns them. It
     * returns an empty list when the table is empty.
     */
    public ArrayList<ContactModel> getContactInfo() {

        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();

        String selectQuery = "select * from " + ACTIVE_CONTACT_TABLE_NAME;

        Log.e("getActiveContactInfo", selectQuery);

        ArrayList<ContactModel> contactModel_list = new ArrayList<>();

        Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, null);

        Log.e("Total numbers", String.valueOf(cursor.getCount()));

        if (cursor.moveToFirst()) {

            do {

                // Columns are looked up by name, so the column order in onCreate does not affect
                // this mapping.
                String pkUserID_str = cursor.getString(cursor.getColumnIndex(PK_USER_ID));
                String pkRequestId_str = cursor.getString(cursor.getColumnIndex(PK_REQUEST_ID));
                String name_str = cursor.getString(cursor.getColumnIndex(NAME));
                String number_str = cursor.getString(cursor.getColumnIndex(NUMBER));
                String status_str = cursor.getString(cursor.getColumnIndex(STATUS));
                String countryCode_str = cursor.getString(cursor.getColumnIndex(COUNTRY_CODE_ACTIVE));
                String isActive_str = cursor.getString(cursor.getColumnIndex(IS_ACTIVE));
                String isApproved_str = cursor.getString(cursor.getColumnIndex(IS_APPROVED));
                String isPublic_str = cursor.getString(cursor.getColumnIndex(IS_PUBLIC));

                // The constructor argument order differs from the column order: name, number, user
                // id, status, country code, request id, then the three flags. Changing either side
                // requires checking this line.
                contactModel_list.add(new ContactModel(name_str, number_str, pkUserID_str, status_str, countryCode_str, pkRequestId_str, isActive_str, isApproved_str, isPublic_str));

            } while (cursor.moveToNext());


            cursor.moveToPrevious();
        }
        cursor.close();
        sqLiteDatabase.close();
        return contactModel_list;

    }

//    UnActive_Contact_Table


    public void updateUnActiveContactTable(UnactiveNumberModel unactiveNumberModel) {

        // The same upsert pattern as updateContactTable, keyed on Number_Id. An existing row gets
        // its number, name, country code and invited flag rewritten; otherwise a full row is
        // inserted.
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();

        String selectQuery = "select * from " + UN_ACTIVE_CONTACT_TABLE_NAME + " where " + NUMBER_ID + " = ?";

        Log.e("updateContactTable: ", selectQuery);

        Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, new String[]{String.valueOf(unactiveNumberModel.getNumberId())});

        if (cursor.moveToFirst()) {

//            Record exists
            cursor.close();

            ContentValues updatedValues = new ContentValues();
            updatedValues.put(UN_ACTIVE_NUMBER, unactiveNumberModel.getNumber());
            updatedValues.put(UN_ACTIVE_NAME, unactiveNumberModel.getName());
            updatedValues.put(COUNTRY_CODE_UN_ACTIVE, unactiveNumberModel.getCountrycode());
            updatedValues.put(IS_INVITED, unactiveNumberModel.getIsInvited());

            // Updates every row whose Number_Id matches, leaving the id column as it is.
            sqLiteDatabase.update(UN_ACTIVE_CONTACT_TABLE_NAME, updatedValues, NUMBER_ID + " = ?", new String[]{unactiveNumberModel.getNumberId()});

            Log.e("updateCartTable", updatedValues.toString());

        } else {

//            insert for new record

            Log.e("updateCartTable 00", "No Data Found 01");

            cursor.close();

            ContentValues newValues = new ContentValues();
            newValues.put(NUMBER_ID, unactiveNumberModel.getNumberId());
            newValues.put(UN_ACTIVE_NUMBER, unactiveNumberModel.getNumber());
            newValues.put(UN_ACTIVE_NAME, unactiveNumberModel.getName());
            newValues.put(COUNTRY_CODE_UN_ACTIVE, unactiveNumberModel.getCountrycode());
            newValues.put(IS_INVITED, unactiveNumberModel.getIsInvited());

            // The insert includes NUMBER_ID so later lookups by this id go to the update branch.
            sqLiteDatabase.insert(UN_ACTIVE_CONTACT_TABLE_NAME, null, newValues);

            Log.e("updateCartTable 00", "New Record Insert");
        }
        sqLiteDatabase.close();
    }

    /**
     * Reads every unactive-number row into an UnactiveNumberModel. It returns an empty list when
     * the table has no rows.
     */
    public ArrayList<UnactiveNumberModel> unActiveNumberList() {

        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();

        String selectQuery = "select * from " + UN_ACTIVE_CONTACT_TABLE_NAME;

        Log.e("getContactInfo", selectQuery);

        ArrayList<UnactiveNumberModel> un_activeNumberModels_list = new ArrayList<>();

        Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, null);

        Log.e("Total numbers", String.valueOf(cursor.getCount()));

        if (cursor.moveToFirst()) {

            do {
                String un_numberId_str = cursor.getString(cursor.getColumnIndex(NUMBER_ID));
                String un_active_number_str = cursor.getString(cursor.getColumnIndex(UN_ACTIVE_NUMBER));
                String un_name_str = cursor.getString(cursor.getColumnIndex(UN_ACTIVE_NAME));
                String un_countryCode_str = cursor.getString(cursor.getColumnIndex(COUNTRY_CODE_UN_ACTIVE));
                String un_invited_str = cursor.getString(cursor.getColumnIndex(IS_INVITED));

                // Here the constructor arguments follow the column order: id, number, name,
                // country code, invited flag.
                un_activeNumberModels_list.add(new UnactiveNumberModel(un_numberId_str, un_active_number_str, un_name_str, un_countryCode_str, un_invited_str));
            } while (cursor.moveToNext());

        }

        cursor.close();
        sqLiteDatabase.close();
        return un_activeNumberModels_list;
    }

    /**
     * Empties whichever table is named while keeping its schema. The name is concatenated into the
     * SQL, so it must be an exact table name such as one of the public constants.
     */
    public void deleteAllRecords(String tableName) {

        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM " + tableName + ";");

        Log.e("Deleted", "deleteAllRecords: ");
    }

    /**
     * Clears the active and unactive tables together; the plain Contacts table is not touched.
     */
    public void deleteAllRecords() {

        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM " + ACTIVE_CONTACT_TABLE_NAME + ";");

        db.execSQL("DELETE FROM " + UN_ACTIVE_CONTACT_TABLE_NAME + ";");
    }

}
