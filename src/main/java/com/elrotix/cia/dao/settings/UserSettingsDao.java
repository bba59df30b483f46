package com.elrotix.cia.dao.settings;

import android.content.Context;
import android.util.Log;

/**
 * Data access object for {@link UserSettings} and the database.
 * 
 */
public class UserSettingsDao {
    private final Context ctx;

    /**
     * @param context
     */
    public UserSettingsDao(final Context context) {
        ctx = context;
    }

    /**
     * Deletes the user setting with the given key from the database.
     * 
     * @param userId
     * @param key
     */
    public void delete(final String userId, final String key) {
        // A null user ID does nothing.
        if (userId != null) {
            UserSettingsDBAdapter dba = new UserSettingsDBAdapter(ctx);
            dba.open();
            // Looked up first so that delete only runs for a stored row, and the log shows the
            // stored value.
            UserSettings foundSettings = dba.get(userId, key);
            if (foundSettings != null) {
                Log.i("CheckinAssistant", "DELETE: setting found: " + foundSettings.getUserId() + " : "
                                + foundSettings.getName() + " : " + foundSettings.getValue());
                dba.delete(foundSettings);
            }
            dba.close();
        }
    }

    /**
     * Retrieves the given user settings item from the database. If it isn't found, it is created and returned using
     * the item's default settings.
     * 
     * @param userSettings
     * @return The destination settings item.
     */
    public UserSettings get(final UserSettings userSettings) {
        UserSettings settings = null;
        // A null argument returns null without opening the database.
        if (userSettings == null) {
            // do nothing.
        } else {
            // The argument's value serves only as the default. If a row exists, the stored item is
            // returned and the argument's value is ignored.
            settings = get(userSettings.getUserId(), userSettings.getName(), userSettings.getValue());
        }
        return settings;
    }

    /**
     * @param userId
     * @param key
     * @return the UserSettings item in the database for the requested key, or null if it is not found.
     */
    public UserSettings get(final String userId, final String key) {
        UserSettingsDBAdapter dba = new UserSettingsDBAdapter(ctx);
        dba.open();
        UserSettings setting = dba.get(userId, key);
        dba.close();
        return setting;
    }

    /**
     * Attempts to find the setting item in the database for the given key. If no item is found, an item with the
     * default value is created in the database and then returned to the caller. If an item is found, it is returned.
     * 
     * @param userId
     * @param key
     *            The key to look for.
     * @param defaultValue
     *            The default value.
     * @return The UserSettings item in the database for the given key.
     */
    public UserSettings get(final String userId, final String key, final String defaultValue) {
        UserSettingsDBAdapter dba = new UserSettingsDBAdapter(ctx);
        dba.open();
        UserSettings setting = dba.get(userId, key);
        // On a miss the default is written to the database. Later calls return the stored value
        // even if a different default is passed.
        if (setting == null) {
            Log.i("CheckinAssistant", "GET: setting was null creating now: " + userId + " : " + key + " : " + defaultValue);
            setting = new UserSettings(userId, key, defaultValue);
            dba.insert(setting);
        } else {
            Log.i("CheckinAssistant", "GET: setting found: " + setting.getUserId() + " : " + setting.getName() + " : "
                            + setting.getValue());
        }
        dba.close();
        return setting;
    }

    /**
     * Puts the given setting in the database, using the setting's key name.
     * 
     * @param key
     * @param value
     */
    public void put(final String userId, final String key, final boolean value) {
        // Booleans are stored as "y" or "n", matching UserSettings.setValue(boolean), so readers
        // must compare against "y".
        if (value) {
            put(userId, key, "y");
        } else {
            put(userId, key, "n");
        }
    }

    /**
     * Puts the given setting in the database, using the setting's key name.
     * 
     * @param key
     * @param value
     */
    public void put(final String userId, final String key, final String value) {
        UserSettingsDBAdapter dba = new UserSettingsDBAdapter(ctx);
        dba.open();
        // Inserts when no row exists for this user and key, otherwise overwrites the stored value.
        // The lookup and write share one open adapter.
        UserSettings setting = dba.get(userId, key);
        if (setting == null) {
            Log.i("CheckinAssistant", "PUT: setting was null creating now: " + userId + " : " + key + " : " + value);
            setting = new UserSettings(userId, key, value);
            dba.insert(setting);
        } else {
            setting.setValue(value);
            Log.i("CheckinAssistant", "PUT: setting found: " + setting.getUserId() + " : " + setting.getName() + " : "
                            + setting.getValue());
            dba.update(setting);
        }
        dba.close();
    }

}
