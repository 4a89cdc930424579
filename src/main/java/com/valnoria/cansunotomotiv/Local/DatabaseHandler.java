/*
 * Keeps login details in a single SQLite table named User, inside a database whose file name and
 * schema version come from GlobalSettings. onCreate builds the table, and onUpgrade drops and
 * rebuilds it, so raising the version discards every stored row. addUser, updateUser and
 * deleteUser write rows built from User fields. getAllUsers maps each row back to a User by column
 * position, and getUserCount counts rows through a full select. The login screen uses that count
 * to decide whether to insert a row, update it, or trim extra rows.
 */
package com.valnoria.cansunotomotiv.Local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valnoria.cansunotomotiv.helper.GlobalSettings;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper {
    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = GlobalSettings.DatabaseUpgradeVersion;

    // Database Name
    private static final String DATABASE_NAME = GlobalSettings.FirmName;

    // User table name
    private static final String TABLE_USERNAME = "User";
    // User Table Columns names
    private static final String KEY_ID = "Id";
    /**
     * These column names are shared by onCreate and by the ContentValues in addUser and
     * updateUser, so renaming one here changes the schema and every write together.
     */
    private static final String KEY_CUSTOMERCODE = "CustomerCode";
    private static final String KEY_USERCODE = "UserCode";
    private static final String KEY_PASSWORD = "Password";
    private static final String KEY_LOGINTYPE = "Type";


    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Columns are created in the order Id, CustomerCode, UserCode, Password, Type, and
        // getAllUsers reads them by index 0 to 4, so this order must not change without updating
        // those reads.
        String CREATE_USER_TABLE = "CREATE TABLE " + TABLE_USERNAME + "("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_CUSTOMERCODE + " TEXT, "
                + KEY_USERCODE + " TEXT, " + KEY_PASSWORD + " TEXT, " + KEY_LOGINTYPE + " TEXT);";
        db.execSQL(CREATE_USER_TABLE);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed

        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USERNAME);

        // Create tables again
        onCreate(db);
    }

    /**
     * Id is not put into the values, so AUTOINCREMENT assigns a new key and any Id already set on
     * the passed User is ignored.
     */
    public void addUser(User user) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_CUSTOMERCODE, user.CustomerCode);
        values.put(KEY_USERCODE, user.UserCode);
        values.put(KEY_PASSWORD, user.Password);
        values.put(KEY_LOGINTYPE, user.LoginType);

        db.insert(TABLE_USERNAME, null, values);
        db.close();
    }

    public List<User> getAllUsers(){
        List<User> users = new ArrayList<User>();
        String selectQuery = "SELECT  * FROM " + TABLE_USERNAME;

        // A writable handle is opened even though this method only reads, and it is left open
        // after the cursor is closed.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if(cursor.moveToFirst()){
            do{
                User user = new User();
                // Column 0 is the integer Id read back as text and parsed. That Id is what
                // updateUser and deleteUser later match on.
                user.Id = Integer.parseInt(cursor.getString(0));
                user.CustomerCode = cursor.getString(1);
                user.UserCode = cursor.getString(2);
                user.Password = cursor.getString(3);
                user.LoginType = cursor.getString(4);

                users.add(user);
            }while (cursor.moveToNext());
        }
        cursor.close();

        return users;
    }

    /**
     * Matches the row by user.Id and returns the number of rows changed, so a User whose Id no
     * longer exists in the table gives 0 and nothing is written.
     */
    public int updateUser(User user) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_CUSTOMERCODE, user.CustomerCode);
        values.put(KEY_USERCODE, user.UserCode);
        values.put(KEY_PASSWORD, user.Password);
        values.put(KEY_LOGINTYPE, user.LoginType);

        return db.update(TABLE_USERNAME, values, KEY_ID + " = ?",
                new String[] { String.valueOf(user.Id) });
    }

    /**
     * Deletes by Id only, so the other fields of the passed User do not matter; an Id with no
     * matching row deletes nothing.
     */
    public void deleteUser(User user) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_USERNAME, KEY_ID + " = ?",
                new String[] { String.valueOf(user.Id) });
        db.close();
    }

    public int getUserCount() {
        // The count is the cursor's row count for a full select; for example, two stored logins
        // give 2.
        String countQuery = "SELECT  * FROM " + TABLE_USERNAME;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }
}
