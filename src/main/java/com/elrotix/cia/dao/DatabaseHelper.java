/*
 * Creates and migrates the SQLite database named CheckinAssistant. onCreate builds each table from
 * its enum of DbKeys through getTableDefinition. onUpgrade brings an older database to version 19
 * with guarded ALTER, CREATE, copy and DROP steps. getTableDefinition turns a keys array into one
 * CREATE TABLE statement, taking the table name from the first key.
 */
package com.elrotix.cia.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.elrotix.cia.dao.accesstokens.UserAccessTokensKeys;
import com.elrotix.cia.dao.lists.UserListsKeys;
import com.elrotix.cia.dao.settings.SettingsKeys;
import com.elrotix.cia.dao.venue.VenueKeys;
import com.elrotix.cia.dao.venuesettings.VenueSettingsKeys;

public class DatabaseHelper extends SQLiteOpenHelper
{

    /**
     * SQLiteOpenHelper calls onUpgrade when a stored database is older than this number, so a new
     * migration step needs both a higher value here and a matching guarded block.
     */
    private static final int DATABASE_VERSION = 19;

    /**
     * Package-private, so only code in this package, such as DBAdapterBase, builds the helper.
     */
    DatabaseHelper(Context context)
    {
        super(context, "CheckinAssistant", null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // A fresh install creates every table directly in its current shape, and none of the
        // onUpgrade steps run.
        db.execSQL(getTableDefinition(VenueSettingsKeys.values()));
        db.execSQL(getTableDefinition(SettingsKeys.values()));
        db.execSQL(getTableDefinition(UserAccessTokensKeys.values()));
        db.execSQL(getTableDefinition(UserListsKeys.values()));
        db.execSQL(getTableDefinition(VenueKeys.values()));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        Log.e("CheckinAssistant", "Old DB: " + oldVersion + " : New DB: " + newVersion);
        // Each block runs when the stored version is below its number, so an old database passes
        // through every later step in order.
        // Before 16 and 17 the settings and venue settings live in settingsTable and venueTable.
        if (oldVersion < 7)
            db.execSQL("ALTER TABLE venueTable ADD COLUMN " + VenueSettingsKeys.AUTOMATIC_CHECKINS.getKeyName() + " text NOT NULL DEFAULT 0");

        if (oldVersion < 8)
        {
            db.execSQL("ALTER TABLE venueTable ADD COLUMN " + VenueSettingsKeys.LAST_CHECKIN.getKeyName() + " date NOT NULL DEFAULT 0");
            db.execSQL("ALTER TABLE venueTable ADD COLUMN " + VenueSettingsKeys.LAST_NOTIFICATION.getKeyName() + " date NOT NULL DEFAULT 0");
        }

        if (oldVersion < 9)
            db.execSQL("ALTER TABLE venueTable ADD COLUMN " + VenueSettingsKeys.NOTIFICATIONS_ONLY.getKeyName() + " text NOT NULL DEFAULT 0");

        if (oldVersion < 10)
        {
            db.execSQL("ALTER TABLE venueTable ADD COLUMN " + VenueSettingsKeys.USER.getKeyName() + " " + VenueSettingsKeys.USER.getType() + " NOT NULL DEFAULT 0");
            db.execSQL("ALTER TABLE venueTable ADD COLUMN " + VenueSettingsKeys.IMAGE_URL.getKeyName() + " " + VenueSettingsKeys.IMAGE_URL.getType() + " NOT NULL DEFAULT 0");
        }

        if (oldVersion < 11)
        {
            db.execSQL("ALTER TABLE settingsTable ADD COLUMN " + SettingsKeys.USER.getKeyName() + " " + SettingsKeys.USER.getType() + " NOT NULL DEFAULT 0");
            db.execSQL(getTableDefinition(UserAccessTokensKeys.values()));
        }

        // Drops and recreates the table, so any stored tokens are lost; a database below 11
        // creates the table in the block above and then immediately replaces it here.
        if (oldVersion < 12)
        {
            db.execSQL("DROP TABLE IF EXISTS ApprovedUsersTable");
            db.execSQL(getTableDefinition(UserAccessTokensKeys.values()));
        }

        if (oldVersion < 13)
            db.execSQL("ALTER TABLE venueTable ADD COLUMN " + VenueSettingsKeys.SHARED_WITH_FOLLOWERS.getKeyName() + " text NOT NULL DEFAULT 0");

        if (oldVersion < 14)
            db.execSQL(getTableDefinition(UserListsKeys.values()));

        // Only databases at 12, 13 or 14 get this column here. Those below 12 had the table rebuilt
        // above from the current keys, which already include IS_SELECTED.
        if (oldVersion < 15 && oldVersion >= 12)
            db.execSQL("ALTER TABLE ApprovedUsersTable ADD COLUMN " + UserAccessTokensKeys.IS_SELECTED.getKeyName() + " " + UserAccessTokensKeys.IS_SELECTED.getType() + " NOT NULL DEFAULT 0");

        if (oldVersion < 16)
        {
            db.execSQL(getTableDefinition(SettingsKeys.values()));
            // Copies rows while renaming the old preferenceKey and value columns to KEY and VALUE
            // in the new table.
            db.execSQL("INSERT into UserSettingsTable (USER, KEY, VALUE) SELECT USER, preferenceKey, value FROM settingsTable;");
            db.execSQL("DROP TABLE settingsTable;");
        }

        if (oldVersion < 17)
        {
            db.execSQL(getTableDefinition(VenueSettingsKeys.values()));
            // SELECT * copies by column position, so venueTable's columns must match
            // VenueSettingsKeys in count and order.
            db.execSQL("INSERT into VenueSettingsTable SELECT * FROM venueTable;");
            db.execSQL("DROP TABLE venueTable;");
        }

        if (oldVersion < 18)
        {
            // No IF EXISTS is needed, because the step for versions below 14 has already created
            // this table; its rows are discarded.
            db.execSQL("DROP TABLE UserListsTable;");
            db.execSQL(getTableDefinition(UserListsKeys.values()));
        }

        if (oldVersion < 19)
        {
            db.execSQL(getTableDefinition(VenueKeys.values()));
        }
    }

    /**
     * Example with UserAccessTokensKeys: create table ApprovedUsersTable (USER text,ACCESS_TOKEN
     * text not null,NAME text not null,IS_SELECTED integer not null,PRIMARY KEY ( USER )); Key
     * columns never get not null. An empty array fails at keys[0].
     */
    protected static String getTableDefinition(DbKeys[] keys)
    {
        StringBuilder sb = new StringBuilder();
        sb.append("create table " + keys[0].getTableName() + " (");
        int primaryKeyCount = 0;

        for (int i = 0; i < keys.length; i++)
        {
            DbKeys key = keys[i];

            sb.append(key.getKeyName());
            sb.append(" ");
            sb.append(key.getType());

            if (key.isKey())
            {
                ++primaryKeyCount;

                if (key.isAutoIncrement())
                    sb.append(" autoincrement");
            }
            else if (!key.allowNull())
                sb.append(" not null");

            if (i + 1 < keys.length)
                sb.append(",");

            // Runs only on the last column, after every key has been counted, so the check count <
            // primaryKeyCount puts commas between key names but none after the last one.
            if (primaryKeyCount > 0 && i + 1 == keys.length)
            {
                int count = 0;
                sb.append(",");
                sb.append("PRIMARY KEY ( ");
                for (int k = 0; k < keys.length; k++)
                {
                    DbKeys kb = keys[k];
                    if (kb.isKey())
                    {
                        ++count;
                        sb.append(kb.getKeyName());
                        if (count < primaryKeyCount)
                            sb.append(", ");
                    }
                }
                sb.append(" )");
            }
        }

        sb.append(");");
        return sb.toString();
    }
}
