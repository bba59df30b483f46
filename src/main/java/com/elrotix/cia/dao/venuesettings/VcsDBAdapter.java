/*
 * Stores per-user settings for venues, one row per pair of user id and venue id, with each setting
 * in its own column. adaptVo flattens a VenueCheckinSettings into column values, URL-encoding the
 * text fields and writing absent dates as empty text. fromCursor rebuilds the object by reading
 * every column back and decoding the same fields. update, delete and fetch all match on both the
 * USER and id columns, while fetchAll returns every row for one user. Flags are written as the y/n
 * strings the settings object keeps.
 */
package com.elrotix.cia.dao.venuesettings;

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

class VcsDBAdapter extends DBAdapterBase<VenueCheckinSettings> {

    private static final String TAG = "CheckinAssistant";

    public VcsDBAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    protected long insert(VenueCheckinSettings venue) {
        // Passes the id key to the base insert, and the user id travels inside the values built by
        // adaptVo.
        return insert(VenueSettingsKeys.id, adaptVo(venue));
    }

    @Override
    protected long update(VenueCheckinSettings venue) {

        // Logs the whole settings object as JSON, and only when Constants.DEBUG is set.
        if (Constants.DEBUG) {
            Log.d(TAG, "Updating venue " + venue.toString());
        }


        ContentValues values = adaptVo(venue);
        long rowId;

        // Both user and venue id must match, so one user's update never touches another user's
        // settings for the same venue. If no row matches, nothing is written.
        rowId = getDb().update(VenueSettingsKeys.id.getTableName(), values,
                VenueSettingsKeys.USER.getKeyName() + "=? AND " +
                        VenueSettingsKeys.id.getKeyName() + "=?",
                new String[] {venue.getUserId(), venue.getId()});

        return rowId;
    }

    @Override
    protected long delete(VenueCheckinSettings settings) {

        return getDb().delete(VenueSettingsKeys.id.getTableName(),
                VenueSettingsKeys.USER.getKeyName() + "=? AND " + VenueSettingsKeys.id.getKeyName() + "=?",
                new String[] {settings.getUserId(), settings.getId()});

    }

    @Override
    protected ContentValues adaptVo(VenueCheckinSettings venue) {

        ContentValues values = new ContentValues();

        values.put(VenueSettingsKeys.USER.name(), venue.getUserId());
        values.put(VenueSettingsKeys.id.name(), venue.getId());

        try {
            // If encoding fails, the name falls back to empty text rather than leaving the column
            // out.
            values.put(VenueSettingsKeys.name.name(), URLEncoder.encode(venue.getName(), "UTF-8"));
        } catch (UnsupportedEncodingException uee) {
            Log.e(TAG, "Can't do UTF-8, wtf-8!", uee);
            values.put(VenueSettingsKeys.name.name(), "");
        }

        try {
            // A null address is stored as empty text, which fromCursor decodes back to an empty
            // string rather than null. The image URL below is handled the same way.
            values.put(VenueSettingsKeys.address.name(),
                    venue.getAddress() == null ? "" : URLEncoder.encode(venue.getAddress(), "UTF-8"));
        } catch (UnsupportedEncodingException uee) {
            Log.e(TAG, "Can't do UTF-8, wtf-8!", uee);
            values.put(VenueSettingsKeys.address.name(), "");
        }

        values.put(VenueSettingsKeys.lat.name(), venue.getLat());
        values.put(VenueSettingsKeys.lng.name(), venue.getLng());

        try {
            values.put(VenueSettingsKeys.IMAGE_URL.name(), venue.getImageUrl() == null ? "" : URLEncoder.encode(venue.getImageUrl(), "UTF-8"));
        } catch (UnsupportedEncodingException uee) {
            Log.e(TAG, "Can't do UTF-8, wtf-8!", uee);
            values.put(VenueSettingsKeys.IMAGE_URL.name(), "");
        }

        // Flags are written as their stored strings, normally y or n, with no conversion.
        values.put(VenueSettingsKeys.isFavorite.name(), venue.getIsFavorite());
        values.put(VenueSettingsKeys.distance.name(), venue.getDistance());
        // The delay setting lives in the time column. fromCursor reads it back into the
        // constructor's timeBetweenCheckins argument.
        values.put(VenueSettingsKeys.time.name(), venue.getDelay());

        values.put(VenueSettingsKeys.SHARED_WITH_FRIENDS.name(), venue.getIsSharedToFriends());
        values.put(VenueSettingsKeys.SHARED_WITH_FOLLOWERS.name(), venue.getIsSharedToFollowers());
        values.put(VenueSettingsKeys.SHARED_WITH_TWITTER.name(), venue.getIsSharedToTwitter());
        values.put(VenueSettingsKeys.SHARED_WITH_FACEBOOK.name(), venue.getIsSharedToFacebook());
        values.put(VenueSettingsKeys.AUTOMATIC_CHECKINS.name(), venue.getIsAutomaticCheckins());
        values.put(VenueSettingsKeys.NOTIFICATIONS_ONLY.name(), venue.getIsNotificationsOnly());

        // A missing date is written as empty text. SQLite returns that as 0 through getLong in
        // fromCursor, and the settings constructor turns 0 back into a null date, so null survives
        // the round trip. A date 1,000 ms past the epoch is stored as 1000.
        if (venue.getLastCheckin() != null) {
            values.put(VenueSettingsKeys.LAST_CHECKIN.name(), venue.getLastCheckin().getTime());
        } else {
            values.put(VenueSettingsKeys.LAST_CHECKIN.name(), "");
        }

        if (venue.getLastNotification() != null) {
            values.put(VenueSettingsKeys.LAST_NOTIFICATION.name(), venue.getLastNotification().getTime());
        } else {
            values.put(VenueSettingsKeys.LAST_NOTIFICATION.name(), "");
        }
        values.put(VenueSettingsKeys.allowSameDayCheckin.name(), venue.getIsAllowSameDayCheckin());

        return values;
    }

    @Override
    protected Cursor fetch(String userId, String id) {

        Cursor cursor = null;

        try {
            // Returns a cursor on the first matching row, or null when nothing matches or the
            // query throws. A non-null cursor is the caller's to close.
            cursor = getDb().query(true, VenueSettingsKeys.id.getTableName(), getColumnNames(VenueSettingsKeys.values()),
                    VenueSettingsKeys.USER.name() + "=? AND " + VenueSettingsKeys.id.name() + "=?",
                    new String[] {userId, id}, null, null, null, null);

            if (cursor != null) {
                if (!cursor.moveToFirst()) {
                    cursor.close();
                    cursor = null;
                }
            }

        } catch (SQLException sqle) {
            Log.e(TAG, "Exception thrown." , sqle);
            cursor = null;
        }

        return cursor;
    }

    @Override
    protected Cursor fetchAll(String userId) {

        Cursor cursor = null;

        try {
            // Returns every row for this user, positioned on the first, or null when the user has
            // none or the query throws.
            cursor = getDb().query(true, VenueSettingsKeys.id.getTableName(), getColumnNames(VenueSettingsKeys.values()),
                    VenueSettingsKeys.USER.name() + "=?",
                    new String[] {userId}, null, null, null, null);

            if (cursor != null) {
                if (!cursor.moveToFirst()) {
                    cursor.close();
                    cursor = null;
                }
            }

        } catch (SQLException sqle) {
            Log.e(TAG, "Exception thrown." , sqle);
            cursor = null;
        }

        return cursor;
    }

    @Override
    protected VenueCheckinSettings fromCursor(Cursor cursor) {

        String name = null;

        try {
            // Undoes adaptVo's URL encoding. If UTF-8 decoding is unavailable, the field stays
            // null.
            name = URLDecoder.decode(cursor.getString(cursor.getColumnIndex(VenueSettingsKeys.name.getKeyName())), "UTF-8");
        } catch (UnsupportedEncodingException uee) {
            Log.e(TAG, "Exception thrown.", uee);
        }

        String address = null;

        try {
            address = URLDecoder.decode(cursor.getString(cursor.getColumnIndex(VenueSettingsKeys.address.getKeyName())), "UTF-8");
        } catch (UnsupportedEncodingException uee) {
            Log.e(TAG, "Exception thrown.", uee);
        }

        String imageUrl = null;
        try {
            imageUrl = URLDecoder.decode(cursor.getString(cursor.getColumnIndex(VenueSettingsKeys.IMAGE_URL.getKeyName())), "UTF-8");
        } catch (UnsupportedEncodingException uee) {
            Log.e(TAG, "Exception thrown.", uee);
        }

        // The arguments follow the constructor's order, not the order in which adaptVo writes the
        // columns. In that order allowSameDayCheckin comes right after the time value and before
        // the sharing flags, and moving it would shift every flag by one.
        VenueCheckinSettings settings = new VenueCheckinSettings(

                cursor.getString(cursor.getColumnIndex(VenueSettingsKeys.USER.getKeyName())),
                cursor.getString(cursor.getColumnIndex(VenueSettingsKeys.id.getKeyName())),
                name,
                address,
                cursor.getDouble(cursor.getColumnIndex(VenueSettingsKeys.lat.getKeyName())),
                cursor.getDouble(cursor.getColumnIndex(VenueSettingsKeys.lng.getKeyName())),
                imageUrl,
                cursor.getString(cursor.getColumnIndex(VenueSettingsKeys.isFavorite.getKeyName())),
                cursor.getInt(cursor.getColumnIndex(VenueSettingsKeys.distance.getKeyName())),
                cursor.getInt(cursor.getColumnIndex(VenueSettingsKeys.time.getKeyName())),
                cursor.getString(cursor.getColumnIndex(VenueSettingsKeys.allowSameDayCheckin.getKeyName())),
                cursor.getString(cursor.getColumnIndex(VenueSettingsKeys.SHARED_WITH_FRIENDS.getKeyName())),
                cursor.getString(cursor.getColumnIndex(VenueSettingsKeys.SHARED_WITH_FOLLOWERS.getKeyName())),
                cursor.getString(cursor.getColumnIndex(VenueSettingsKeys.SHARED_WITH_TWITTER.getKeyName())),
                cursor.getString(cursor.getColumnIndex(VenueSettingsKeys.SHARED_WITH_FACEBOOK.getKeyName())),
                cursor.getString(cursor.getColumnIndex(VenueSettingsKeys.AUTOMATIC_CHECKINS.getKeyName())),
                cursor.getString(cursor.getColumnIndex(VenueSettingsKeys.NOTIFICATIONS_ONLY.getKeyName())),
                cursor.getLong(cursor.getColumnIndex(VenueSettingsKeys.LAST_CHECKIN.getKeyName())),
                cursor.getLong(cursor.getColumnIndex(VenueSettingsKeys.LAST_NOTIFICATION.getKeyName()))
        );

        Log.v(TAG, "Retrieved Venue: " + settings.toString());

        return settings;
    }
}
