/*
 * Stores one row per pairing of user ID and list ID, holding the list as URL-encoded JSON text, a
 * settings string and a last-update time. adaptVo flattens a UserListsSettings into column values
 * for insert and update, while fetch and fetchAll return cursors that fromCursor turns back into
 * objects, decoding the list text on the way. Every database call goes through getDb(), so callers
 * open the adapter first and close it afterwards, as ListsSettingsDao does.
 */
package com.elrotix.cia.dao.lists;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import com.elrotix.cia.constants.Constants;
import com.elrotix.cia.dao.DBAdapterBase;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * A simple dao object for storing and retrieving user list settings in the database.
 * <p>
 * In addition to boring CRUD operations, this class also provides a method for getting all items
 * for a particular user.
 * 
 */
class ListsDBAdapter extends DBAdapterBase<UserListsSettings> {
    private static final String TAG = "CheckinAssistant";

    public ListsDBAdapter(final Context context) {
        super(context);
    }

    @Override
    protected long insert(final UserListsSettings list) {
        return insert(UserListsKeys.LIST_ID, adaptVo(list));
    }

    @Override
    protected long update(final UserListsSettings list) {
        if (Constants.DEBUG) {
            Log.d(TAG, "Updating list " + list.toString());
        }
        ContentValues values = adaptVo(list);
        // Only the row whose user ID and list ID both equal the item's is rewritten, so another
        // user's row for the same list stays untouched.
        return getDb().update(UserListsKeys.LIST_ID.getTableName(), values,
                        UserListsKeys.USER_ID.getKeyName() + "=? AND " + UserListsKeys.LIST_ID.getKeyName() + "=?",
                        new String[] { list.getUserId(), list.getId() });
    }

    @Override
    protected long delete(final UserListsSettings settings) {
        return getDb().delete(UserListsKeys.LIST_ID.getTableName(),
                        UserListsKeys.USER_ID.getKeyName() + "=? AND " + UserListsKeys.LIST_ID.getKeyName() + "=?",
                        new String[] { settings.getUserId(), settings.getId() });
    }

    @Override
    protected ContentValues adaptVo(final UserListsSettings list) {
        ContentValues values = new ContentValues();
        values.put(UserListsKeys.LIST_ID.name(), list.getId());
        values.put(UserListsKeys.USER_ID.name(), list.getUserId());
        try {
            // URL-encoding the JSON in UTF-8 escapes quotes, braces and spaces (a space becomes
            // "+"), and fromCursor reverses it with URLDecoder.
            values.put(UserListsKeys.LIST.name(), URLEncoder.encode(list.getStringList(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // On failure the LIST column is simply left out of the values.
            Log.i("DEBUG_CheckinAssistant", e.getMessage(), e);
        }
        values.put(UserListsKeys.SETTINGS.name(), list.getSettings());
        // Stored as epoch milliseconds; a missing date becomes 0, which the UserListsSettings
        // constructor reads back as a null date, so null survives the round trip.
        if (list.getLastUpdate() != null) {
            values.put(UserListsKeys.LAST_UPDATE.name(), list.getLastUpdate().getTime());
        } else {
            values.put(UserListsKeys.LAST_UPDATE.name(), 0);
        }
        return values;
    }

    @Override
    protected Cursor fetch(final String userId, final String listId) {
        Cursor c = null;
        try {
            c = getDb().query(true, UserListsKeys.LIST_ID.getTableName(), getColumnNames(UserListsKeys.values()),
                            UserListsKeys.USER_ID.name() + "=? AND " + UserListsKeys.LIST_ID.name() + "=?",
                            new String[] { userId, listId }, null, null, null, null);
            // Moving to the first row doubles as an emptiness test: no match closes the cursor and
            // yields null, so callers get either null or a cursor already on its first row.
            if ((c != null) && !c.moveToFirst()) {
                c.close();
                c = null;
            }

        } catch (SQLException sqle) {
            // A SQL failure is reported the same way as no match.
            Log.e(TAG, "Exception thrown.", sqle);
            c = null;
        }
        return c;
    }

    @Override
    protected Cursor fetchAll(final String userId) {
        Cursor c = null;
        try {
            c = getDb().query(true, UserListsKeys.LIST_ID.getTableName(), getColumnNames(UserListsKeys.values()),
                            UserListsKeys.USER_ID.name() + "=?", new String[] { userId }, null, null, null, null);
            if ((c != null) && !c.moveToFirst()) {
                c.close();
                c = null;
            }
        } catch (SQLException sqle) {
            Log.e(TAG, "Exception thrown.", sqle);
            c = null;
        }
        return c;
    }

    @Override
    protected UserListsSettings fromCursor(final Cursor c) {
        String list = null;
        try {
            // LIST holds the URL-encoded text written by adaptVo, so it is decoded back to JSON
            // first; a decode failure leaves list null.
            list = URLDecoder.decode(c.getString(c.getColumnIndex(UserListsKeys.LIST.getKeyName())), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.i("DEBUG_CheckinAssistant", e.getMessage(), e);
        }
        // The String constructor keeps the list as JSON text without parsing it.
        UserListsSettings item = new UserListsSettings(c.getString(c.getColumnIndex(UserListsKeys.USER_ID.getKeyName())),
                        c.getString(c.getColumnIndex(UserListsKeys.LIST_ID.getKeyName())), list,
                        c.getString(c.getColumnIndex(UserListsKeys.SETTINGS.getKeyName())),
                        c.getLong(c.getColumnIndex(UserListsKeys.LAST_UPDATE.getKeyName())));
        Log.v(TAG, "Retrieved Venue: " + item.toString());
        return item;
    }
}
