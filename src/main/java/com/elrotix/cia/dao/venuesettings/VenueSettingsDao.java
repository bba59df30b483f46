/*
 * Stores one user's per-venue check-in settings through VcsDBAdapter, opening and closing a new
 * adapter for each read or write. put keeps only favorites: it deletes a null or non-favorite
 * entry, updates a row that a prior get finds, and inserts one that get does not find. getSafely
 * loads a venue's settings. It deletes a stored non-favorite, clamps distance and delay into the
 * Constants ranges, and writes back only when a value changed. When nothing is stored, it builds
 * defaults from the user's preferences without saving them. getEverybodySettings gathers entries
 * for every user that has an access token.
 */
package com.elrotix.cia.dao.venuesettings;

import android.content.Context;
import android.util.Log;

import com.elrotix.cia.constants.Constants;
import com.elrotix.cia.dao.accesstokens.UserAccessToken;
import com.elrotix.cia.dao.accesstokens.UserAccessTokensDao;
import com.elrotix.cia.dao.settings.UserSettings;
import com.elrotix.cia.dao.settings.UserSettingsDao;
import com.elrotix.cia.foursquare.model.Venue;

import java.util.ArrayList;
import java.util.List;

public class VenueSettingsDao {
	private final Context ctx;
	private final String userId;

	public VenueSettingsDao(Context ctx, String userId) {
		this.ctx = ctx;
		this.userId = userId;
	}

	/**
	 * Does nothing when given null or when no row exists for this user and venue id, so put can
	 * pass a null or unsaved entry with no effect.
	 */
	private void delete(VenueCheckinSettings venue) {
		if (venue != null && get(venue.getId()) != null) {
			Log.v("CheckinAssistant", "VenueSettingsDao: found in db, deleting now: " + venue.getId());
			VcsDBAdapter db = new VcsDBAdapter(ctx);
			db.open();
			db.delete(venue);
			db.close();
		}
	}

	/**
	 * The lookup is scoped to the userId given to the constructor. Callers treat a null result as
	 * not stored.
	 */
	private VenueCheckinSettings get(String venueId) {
		VcsDBAdapter db = new VcsDBAdapter(ctx);
		db.open();
		VenueCheckinSettings settings = db.get(userId, venueId);
		db.close();
		return settings;
	}

	public List<VenueCheckinSettings> getAll() {
		return getAll(userId);
	}

	private List<VenueCheckinSettings> getAll(String uid) {
		VcsDBAdapter db = new VcsDBAdapter(ctx);
		db.open();
		List<VenueCheckinSettings> settings = db.getAll(uid);
		db.close();
		return settings;
	}

	/**
	 * Loads every access token and appends that user's settings. Null tokens and tokens without a
	 * user id are skipped, and an empty token list gives an empty result.
	 */
	public List<VenueCheckinSettings> getEverybodySettings() {
		UserAccessTokensDao db = new UserAccessTokensDao(ctx);
		List<UserAccessToken> tokens = db.getAll();

		List<VenueCheckinSettings> settings = new ArrayList<VenueCheckinSettings>();
		for (UserAccessToken token : tokens)
			if (token != null && token.getUserId() != null)
				settings.addAll(getAll(token.getUserId()));

		return settings;
	}

	public VenueCheckinSettings getSafely(Venue venue) {
		VenueCheckinSettings settings = get(venue.getId());

		if (settings != null) {
			// A stored entry that is no longer a favorite is removed from the database, yet it is
			// still returned to the caller.
			if (!settings.isFavorite()) {
				delete(settings);
			} else {
				boolean isDirty = false;
				// Each bound is checked separately, so a distance above VENUE_RADIUS_MAX is
				// lowered to that value and marks the entry dirty. Delay is handled the same way
				// below.
				if (settings.getDistance() > Constants.VENUE_RADIUS_MAX) {
					settings.setDistance(Constants.VENUE_RADIUS_MAX);
					isDirty = true;
				}
				if (settings.getDistance() < Constants.VENUE_RADIUS_MIN) {
					settings.setDistance(Constants.VENUE_RADIUS_MIN);
					isDirty = true;
				}

				if (settings.getDelay() > Constants.VENUE_DELAY_MAX) {
					settings.setDelay(Constants.VENUE_DELAY_MAX);
					isDirty = true;
				}
				if (settings.getDelay() < Constants.VENUE_DELAY_MIN) {
					settings.setDelay(Constants.VENUE_DELAY_MIN);
					isDirty = true;
				}

				// Only changed entries are written. Because the entry is a favorite here and
				// already exists, put takes its update path.
				if (isDirty)
					put(settings);
			}
		} else {
			// Nothing is stored, so defaults come from preferences, with "80" as the radius
			// fallback and "18" as the delay fallback. Integer.parseInt throws
			// NumberFormatException if a stored preference is not an integer.
			UserSettingsDao dao = new UserSettingsDao(ctx);
			UserSettings defaultVenueRadius = dao.get(userId, "pref_default_radius", "80");
			UserSettings defaultVenueDelay = dao.get(userId, "pref_default_venue_delay", "18");

			// The visibility preference is looked up with a template whose value is set to true
			// before the call.
			UserSettings defaultVis = new UserSettings(userId, "pref_default_checkin_visibility", null);
			defaultVis.setValue(true);
			UserSettings defaultVisibility = dao.get(defaultVis);

			settings = VenueCheckinSettings.defaultInstance(userId, venue, false,
					Integer.parseInt(defaultVenueRadius.getValue()), Integer.parseInt(defaultVenueDelay.getValue()),
					defaultVisibility.getValue());

			Log.v("CheckinAssistant", "venue setting was null, creating default settings now. radius:"
					+ defaultVenueRadius.getValue() + " delay:" + defaultVenueDelay.getValue());
		}

		return settings;
	}

	/**
	 * Unfavoriting a venue therefore removes its row. A favorite goes through a get lookup first,
	 * which costs an extra open and close before the insert or update.
	 */
	public void put(VenueCheckinSettings settings) {
		if (settings == null || !settings.isFavorite()) {
			delete(settings);
		} else {
			if (get(settings.getId()) == null) {
				Log.d("CheckinAssistant", "Setting for " + settings.getId() + " wasn't found in db, inserting: "
						+ settings.toString());
				VcsDBAdapter db = new VcsDBAdapter(ctx);
				db.open();
				db.insert(settings);
				db.close();
			} else {
				Log.d("CheckinAssistant", "Setting for " + settings.getId() + " already exists in db, updating now.");
				VcsDBAdapter db = new VcsDBAdapter(ctx);
				db.open();
				db.update(settings);
				db.close();
			}
		}
	}
}
