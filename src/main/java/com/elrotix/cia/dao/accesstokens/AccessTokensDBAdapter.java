/*
 * Reads and writes rows of ApprovedUsersTable, one row per user id. Writes turn a UserAccessToken
 * into ContentValues keyed by the enum constant names, and updates and deletes match on the USER
 * column. fetch and fetchAll return a cursor already on its first row, or null, which
 * DBAdapterBase.get and getAll then map through fromCursor.
 */
package com.elrotix.cia.dao.accesstokens;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import com.elrotix.cia.dao.DBAdapterBase;

class AccessTokensDBAdapter extends DBAdapterBase<UserAccessToken>
{
    private static final String TAG = "CheckinAssistant";

    public AccessTokensDBAdapter(Context ctx)
    {
        super(ctx);
    }

    @Override
    protected long insert(UserAccessToken item)
    {
        // USER is passed only so the base insert can read the table name from it.
        return insert(UserAccessTokensKeys.USER, adaptVo(item));
    }

    @Override
    protected long update(UserAccessToken item)
    {
        ContentValues args = adaptVo(item);
        // Returns the number of rows changed, which is 0 when no row has this user id.
        long rows = getDb().update(UserAccessTokensKeys.TABLE_NAME, args, UserAccessTokensKeys.USER.getKeyName() + "=?", new String[]{item.getUserId()});
        return rows;
    }

    @Override
    protected long delete(UserAccessToken o)
    {
        // A null item returns -1, which callers can tell apart from 0 rows deleted.
        return o == null ? -1 : getDb().delete(UserAccessTokensKeys.TABLE_NAME, UserAccessTokensKeys.USER.getKeyName() + "=?", new String[]{o.getUserId()});
    }

    @Override
    protected ContentValues adaptVo(UserAccessToken tokens)
    {
        ContentValues args = new ContentValues();
        args.put(UserAccessTokensKeys.ACCESS_TOKEN.name(), tokens.getAccessToken());
        args.put(UserAccessTokensKeys.USER.name(), tokens.getUserId());
        args.put(UserAccessTokensKeys.NAME.name(), tokens.getName());
        // Stored from a boolean; fromCursor reads it back as an int greater than zero.
        args.put(UserAccessTokensKeys.IS_SELECTED.name(), tokens.isSelected());
        return args;
    }

    @Override
    protected Cursor fetch(String user, String key)
    {
        Cursor c = null;
        try
        {
            c = getDb().query(true, UserAccessTokensKeys.TABLE_NAME, getColumnNames(UserAccessTokensKeys.values()),
                    UserAccessTokensKeys.USER.name() + "=?", new String[]{user},
                    null, // no group by
                    null, // no having
                    null, // no order by
                    null);

            // Leaving the cursor on its first row is what lets DBAdapterBase map it without
            // moving; an empty result is closed and turned into null.
            if (c != null && !c.moveToFirst())
            {
                c.close();
                c = null;
            }
        } catch (SQLException sqle)
        {
            Log.e(TAG, "Exception thrown.", sqle);
            c = null;
        }
        return c;
    }

    @Override
    protected Cursor fetchAll(String user)
    {
        Cursor c = null;
        try
        {
            // No selection is given, so every token row is returned.
            c = getDb().query(true, UserAccessTokensKeys.TABLE_NAME, getColumnNames(UserAccessTokensKeys.values()), null, null,
                    null, // no group by
                    null, // no having
                    null, // no order by
                    null);

            if (c != null && !c.moveToFirst())
            {
                c.close();
                c = null;
            }
        } catch (SQLException sqle)
        {
            Log.e(TAG, "Exception thrown.", sqle);
            c = null;
        }
        return c;
    }

    @Override
    protected UserAccessToken fromCursor(Cursor cursor)
    {
        String name = cursor.getString(cursor.getColumnIndex(UserAccessTokensKeys.NAME.getKeyName()));
        String token = cursor.getString(cursor.getColumnIndex(UserAccessTokensKeys.ACCESS_TOKEN.getKeyName()));
        String user = cursor.getString(cursor.getColumnIndex(UserAccessTokensKeys.USER.getKeyName()));
        // Any positive stored value counts as selected.
        boolean isSelected = cursor.getInt(cursor.getColumnIndex(UserAccessTokensKeys.IS_SELECTED.getKeyName())) > 0;

        // Throws NullPointerException if the row's USER or ACCESS_TOKEN column is null.
        return new UserAccessToken(user, token, name, isSelected);
    }
}
