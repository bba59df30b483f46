/*
 * Gives open-use-close access to the venue cache. Each method opens its own VenueDBAdapter, looks
 * the venue up by id with a null user, acts on the result and closes the adapter, so no connection
 * is held between calls.
 */
package com.elrotix.cia.dao.venue;

import android.content.Context;
import android.util.Log;

import com.elrotix.cia.foursquare.model.Venue;

public class VenueDao {

    private final Context ctx;

    public VenueDao(Context ctx) {
        this.ctx = ctx;
    }

    public void delete(String venueId) {
        VenueDBAdapter db = new VenueDBAdapter(ctx);
        db.open();
        Venue v = db.get(null, venueId);

        // Deleting an id that is not cached does nothing beyond opening and closing the adapter.
        if (v != null) {
            Log.i("CheckinAssistant", "DELETE: venue found: " + v.getId() + " : " + v.getName());
            db.delete(v);
        }

        db.close();
    }

    public Venue get(String venueId) {
        VenueDBAdapter db = new VenueDBAdapter(ctx);
        db.open();
        Venue v = db.get(null, venueId);

        if (v == null) {
            Log.i("CheckinAssistant", "GET: venue is null.");
        } else {
            Log.i("CheckinAssistant", "GET: venue found: " + v.getId() + " : " + v.getName());
        }

        db.close();

        return v;
    }

    /**
     * Works as an upsert: an existing row with the same venue id is updated in place, and
     * otherwise a new row is inserted.
     */
    public void put(Venue v) {
        VenueDBAdapter db = new VenueDBAdapter(ctx);
        db.open();
        Venue oldVenue = db.get(null, v.getId());

        if (oldVenue == null) {
            Log.i("CheckinAssistant", "PUT: venue was null creating now: " + v.getId() + " : " + v.getName());
            db.insert(v);
        } else {
            Log.i("CheckinAssistant", "PUT: venue found: " + v.getId() + " : " + v.getName());
            db.update(v);
        }
        db.close();

    }
}
