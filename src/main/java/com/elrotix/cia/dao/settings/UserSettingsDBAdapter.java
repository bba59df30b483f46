/*
 * Keeps per-user settings as rows of user ID, setting key and string value, where the user ID and
 * key together name one row. adaptVo maps a UserSettings onto these three columns for insert and
 * update, fetch and fetchAll return a cursor on its first row or null, and fromCursor rebuilds a
 * UserSettings from the current row. UserSettingsDao opens the adapter, makes its calls and closes
 * it again for each operation.
 */
package com.elrotix.cia.dao.settings;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import com.elrotix.cia.dao.DBAdapterBase;

class UserSettingsDBAdapter extends DBAdapterBase<UserSettings> {

    /**
     * @param ctx
     *            The context to retrieve stuff from.
     */
    public UserSettingsDBAdapter(final Context ctx) {
        super(ctx);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.elrotix.cia.dao.DBAdapterBase#insert(java.lang.Object)
     */
    @Override
    protected long insert(final UserSettings item) {
        return insert(SettingsKeys.KEY, adaptVo(item));
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.elrotix.cia.dao.DBAdapterBase#update(java.lang.Object)
     */
    @Override
    protected long update(final UserSettings item) {
        ContentValues values = adaptVo(item);
        // Rewrites all three columns of the row matching both the item's user ID and its setting
        // name.
        return getDb().update(SettingsKeys.TABLE_NAME, values,
                        SettingsKeys.USER.getKeyName() + "=? AND " + SettingsKeys.KEY.getKeyName() + "=?",
                        new String[] { item.getUserId(), item.getName() });
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.elrotix.cia.dao.DBAdapterBase#delete(java.lang.Object)
     */
    @Override
    protected long delete(final UserSettings settings) {
        // A null item returns -1 without reaching the database.
        return (settings == null) ? -1 : getDb().delete(SettingsKeys.TABLE_NAME,
                        SettingsKeys.USER.getKeyName() + "=? AND " + SettingsKeys.KEY.getKeyName() + "=?",
                        new String[] { settings.getUserId(), settings.getName() });
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.elrotix.cia.dao.DBAdapterBase#adaptVo(java.lang.Object)
     */
    @Override
    protected ContentValues adaptVo(final UserSettings settings) {
        ContentValues values = new ContentValues();
        // The setting name goes in the KEY column, so a setting "sound" for user "42" is stored as
        // KEY=sound, USER=42 plus its value.
        values.put(SettingsKeys.KEY.name(), settings.getName());
        values.put(SettingsKeys.USER.name(), settings.getUserId());
        values.put(SettingsKeys.VALUE.name(), settings.getValue());
        return values;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.elrotix.cia.dao.DBAdapterBase#fetch(java.lang.Object, java.lang.Object)
     */
    @Override
    protected Cursor fetch(final String userId, final String settingKey) {
        Cursor c = null;
        try {
            c = getDb().query(true, SettingsKeys.TABLE_NAME, getColumnNames(SettingsKeys.values()),
                            SettingsKeys.USER.name() + "=? AND " + SettingsKeys.KEY.name() + "=?",
                            new String[] { userId, settingKey }, null, null, null, null);
            // An empty result is closed and returned as null, so callers see either null or a
            // cursor already on its first row.
            if ((c != null) && !c.moveToFirst()) {
                c.close();
                c = null;
            }

        } catch (SQLException sqle) {
            // SQL errors also yield null, the same as no match.
            Log.e("CheckinAssistant", "Exception thrown.", sqle);
            c = null;
        }
        return c;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.elrotix.cia.dao.DBAdapterBase#fetchAll(java.lang.Object)
     */
    @Override
    protected Cursor fetchAll(final String userId) {
        Cursor c = null;
        try {
            // Filtered on user ID alone, so the cursor covers all of that user's settings.
            c = getDb().query(true, SettingsKeys.TABLE_NAME, getColumnNames(SettingsKeys.values()),
                            SettingsKeys.USER.name() + "=?", new String[] { userId }, null, null, null, null);
            if ((c != null) && !c.moveToFirst()) {
                c.close();
                c = null;
            }

        } catch (SQLException sqle) {
            Log.e("CheckinAssistant", "Exception thrown.", sqle);
            c = null;
        }
        return c;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.elrotix.cia.dao.DBAdapterBase#fromCursor(android.database .Cursor)
     */
    @Override
    protected UserSettings fromCursor(final Cursor c) {
        // Reads only the cursor's current row, finding each column by name, then passes them to
        // the constructor in user, name, value order.
        String key = c.getString(c.getColumnIndex(SettingsKeys.KEY.getKeyName()));
        String value = c.getString(c.getColumnIndex(SettingsKeys.VALUE.getKeyName()));
        String userId = c.getString(c.getColumnIndex(SettingsKeys.USER.getKeyName()));
        UserSettings setting = new UserSettings(userId, key, value);
        return setting;
    }
}
