/*
 * Stores signed-in accounts, with their profile data and OAuth tokens, in one SQLite table and
 * tracks which account is active through the isMain flag. Every query method first calls one of
 * the open helpers, which puts the handle from SQLiteOpenHelper into the shared database field,
 * and then runs raw SQL on it. setActiveAccount clears the flag on every flagged row before
 * setting it on the chosen id. getActiveAccount reads the first flagged row into an Account.
 */
package app.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.model.Account;

public class AccountDatabase extends SQLiteOpenHelper {

    /**
     * Shared handle that openReadableDatabase or openWritableDatabase reassigns. It is null until
     * one of them has run, so each query method calls one of them first.
     */
    public SQLiteDatabase database;

    // Table name and column names
    public String tableName = "accounts";
    public String nameColumn = "name";
    public String screenNameColumn = "screenName";
    public String idColumn = "id";
    public String bioColumn = "bio";
    public String profileColumn = "profile";
    public String headerColumn = "header";
    public String isMainColumn = "isMain";
    public String accessTokenColumn = "accessToken";
    public String secretTokenColumn = "secretToken";
    public String consumerKeyColumn = "consumerKey";
    public String consumerSecretColumn = "consumerSecret";

    /**
     * Built during field initialisation from the column fields above it, so those fields must stay
     * declared before this one. IF NOT EXISTS lets both onCreate and onUpgrade run it without
     * failing when the table already exists.
     */
    public String createTableSql = "CREATE TABLE IF NOT EXISTS "
            +tableName+" ("+nameColumn+" TEXT, "
            + screenNameColumn + " TEXT, "
            + idColumn + " INTEGER, "
            + bioColumn + " TEXT, "
            + profileColumn + " TEXT, "
            + headerColumn+" TEXT, "
            + isMainColumn + " INTEGER, "
            + accessTokenColumn + " TEXT, "
            + secretTokenColumn + " TEXT, "
            + consumerKeyColumn + " TEXT, "
            + consumerSecretColumn + " TEXT"
            +");";

    /**
     * The version passed here is 2. SQLiteOpenHelper calls onCreate for a new database file, or
     * onUpgrade when an older version is found on first open.
     */
    public AccountDatabase(Context c) {

        // Database name is sqlite.deleter
        super(c, "sqlite.deleter", null, 2);
    }

    /**
     * Counts rows by loading every row into a cursor and reading its size. The cursor is closed
     * before the count is returned.
     */
    public int getAccountCount() {

        openReadableDatabase();
        String sql = "SELECT * FROM " + tableName;
        Cursor c = database.rawQuery(sql, null);
        if(c == null) return 0;
        int count = c.getCount();
        c.close();
        return count;
    }

    /**
     * When no row has isMain=1, this returns a blank Account rather than null, so callers must
     * check its fields, not the reference. If several rows are flagged, only the first row the
     * cursor yields is read.
     */
    public Account getActiveAccount() {

        openReadableDatabase();
        Account account = new Account();
        String sql = "SELECT * FROM " + tableName + " WHERE " + isMainColumn + "=1";
        Cursor c = database.rawQuery(sql, null);
        if(c == null) return account;
        if(c.getCount() <= 0) {
            c.close();
            return account;
        }
        c.moveToFirst();
        account = new Account();

        account.name = c.getString(c.getColumnIndex(nameColumn));
        account.screenName = c.getString(c.getColumnIndex(screenNameColumn));
        account.bio = c.getString(c.getColumnIndex(bioColumn));
        account.id = c.getLong(c.getColumnIndex(idColumn));
        account.profile = c.getString(c.getColumnIndex(profileColumn));
        account.header = c.getString(c.getColumnIndex(headerColumn));
        // Set directly instead of read from the row, because the query only matched rows with
        // isMain=1.
        account.isMain = true;
        account.accessToken = c.getString(c.getColumnIndex(accessTokenColumn));
        account.secretToken = c.getString(c.getColumnIndex(secretTokenColumn));
        account.consumerKey = c.getString(c.getColumnIndex(consumerKeyColumn));
        account.consumerSecret = c.getString(c.getColumnIndex(consumerSecretColumn));
        c.close();
        return account;
    }

    public final void openReadableDatabase() {
        database = getReadableDatabase();
    }

    /**
     * Two statements run in order: first every flagged row is cleared, then the row with the
     * matching id is flagged. For example, with rows 5 (active) and 7, setActiveAccount(7) leaves
     * only row 7 flagged. With no row of that id, the table ends with no active account.
     */
    public void setActiveAccount(long id) {

        openWritableDatabase();
        String sql = "UPDATE " + tableName + " SET " + isMainColumn + "=0 WHERE " + isMainColumn + "=1";
        database.execSQL(sql);
        String change = "UPDATE " + tableName + " SET " + isMainColumn + "=1 WHERE " + idColumn + "="+id;
        database.execSQL(change);
    } 

    public final void openWritableDatabase() {
        database = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only an upgrade to version 2 runs the statement. Existing rows are kept, because it does
        // nothing when the table already exists.
        if(newVersion == 2) {
            db.execSQL(createTableSql);
        }
    }
}
