/*
 * Caches whole Venue objects in one table, one row per venue id. Each row holds the venue
 * serialized to JSON and URL-encoded in the VALUE column, next to a LAST_UPDATE timestamp. adaptVo
 * builds the row for insert and update, update and delete match on the ID column alone, and
 * fromCursor reverses the encoding to rebuild a Venue. Neither fetch method filters by user, so
 * one cached copy serves every user.
 */
package com.elrotix.cia.dao.venue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import com.elrotix.cia.dao.DBAdapterBase;
import com.elrotix.cia.foursquare.adapters.JsonSyntaxException;
import com.elrotix.cia.foursquare.model.Venue;
import com.elrotix.cia.foursquare.parsers.JsonUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

class VenueDBAdapter extends DBAdapterBase<Venue> {

    public VenueDBAdapter(Context ctx) {
        super(ctx);
    }
    @Override
    protected long insert(Venue venue) {
        return insert(VenueKeys.ID, adaptVo(venue));
    }

    /**
     * Rewrites every column of the row with this id, including a fresh LAST_UPDATE. If no row has
     * the id, nothing is written, which is why VenueDao looks the venue up before choosing update
     * or insert.
     */
    @Override
    protected long update(Venue v) {
        ContentValues values = adaptVo(v);
        long rowId;

        rowId = getDb().update(VenueKeys.ID.getTableName(), values, VenueKeys.ID.getKeyName() + "=?" ,
                new String[] {v.getId()});

        return rowId;
    }

    @Override
    protected long delete(Venue v) {

        return getDb().delete(VenueKeys.ID.getTableName(), VenueKeys.ID.getKeyName() + "=?",
                new String[] {v.getId()});

    }

    @Override
    protected ContentValues adaptVo(Venue v) {

        ContentValues values = new ContentValues();

        values.put(VenueKeys.ID.name(), v.getId());

        try {
            // If serialization or encoding fails, VALUE is left out of the values, and the write
            // still goes ahead without the venue payload. URL-encoding turns a space into + and a
            // quote into %22, and fromCursor decodes it before parsing.
            values.put(VenueKeys.VALUE.name(), URLEncoder.encode(JsonUtil.getParser(Venue.class).toJson(v), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            Log.e("CheckinAssistant", "UTF-8 issue", e);
        } catch (JsonSyntaxException e) {
            Log.e("CheckinAssistant", "JSON ISSUE!", e);
        }
        // Stamped on every adapt, so both insert and update record the write time in epoch
        // milliseconds.
        values.put(VenueKeys.LAST_UPDATE.name(), System.currentTimeMillis());

        return values;
    }

    @Override
    protected Cursor fetch(String userId, String venueId) {

        Cursor cursor = null;

        try {
            // The userId argument is not used here, so the lookup is by venue id alone.
            cursor = getDb().query(true, VenueKeys.ID.getTableName(), getColumnNames(VenueKeys.values()),
                    VenueKeys.ID.name() + "=?",
                    new String[] { venueId }, null, null, null, null);

            if (cursor != null) {
                // An empty result is closed and replaced by null. A non-null return is therefore
                // positioned on its first row, and the caller must close it.
                if (!cursor.moveToFirst()) {
                    cursor.close();
                    cursor = null;
                }
            }

        } catch (SQLException sqle) {
            Log.e("CheckinAssistant", "Exception thrown." , sqle);
            cursor = null;
        }

        return cursor;
    }

    @Override
    protected Cursor fetchAll(String userId) {

        Cursor cursor = null;

        try {
            // There is no where clause, so every cached venue comes back whatever userId is
            // passed.
            cursor = getDb().query(true, VenueKeys.ID.getTableName(), getColumnNames(VenueKeys.values()),
                    null, null, null, null, null, null);

            if (cursor != null) {
                if (!cursor.moveToFirst()) {
                    cursor.close();
                    cursor = null;
                }
            }

        } catch (SQLException sqle) {
            Log.e("CheckinAssistant", "Exception thrown." , sqle);
            cursor = null;
        }

        return cursor;
    }

    @Override
    protected Venue fromCursor(Cursor cursor) {

        Venue venue = null;

        try {

            // Expects the cursor to be already positioned on a row, as fetch and fetchAll leave
            // it.
            String rawData = cursor.getString(cursor.getColumnIndex(VenueKeys.VALUE.getKeyName()));

            rawData = URLDecoder.decode(rawData, "UTF-8");

            Log.v("CheckinAssistant", "Retrieved Venue: " + rawData);

            venue = JsonUtil.getParser(Venue.class).simpleFromJson(rawData, Venue.class);
        } catch (UnsupportedEncodingException e) {
            Log.e("CheckinAssistant", "UTF-8 issue", e);
        } catch (JsonSyntaxException e) {
            Log.e("CheckinAssistant", "JSON ISSUE!", e);
        }
        return venue;
    }
}
