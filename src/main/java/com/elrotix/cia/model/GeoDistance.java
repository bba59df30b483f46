package com.elrotix.cia.model;

import android.content.Context;
import android.location.Location;

import com.elrotix.cia.dao.venuesettings.VenueCheckinSettings;
import com.elrotix.cia.foursquare.model.Venue;
import com.elrotix.cia.vo.Distance;
import com.elrotix.cia.vo.DistanceFactory;

/**
 * Distances between the device and venues, in meters.
 */
public class GeoDistance {

	/**
	 * The venue must have coordinates.
	 */
	public static Distance distBetween(Location loc, Venue v, Context ctx) {
		float meters = meters(loc.getLatitude(), loc.getLongitude(), v.getLocation().getLat(), v.getLocation().getLng());
		return DistanceFactory.create(Math.round(meters), ctx);
	}

	/**
	 * True when the location is within the settings' distance of the venue.
	 */
	public static boolean isInRange(VenueCheckinSettings settings, Location loc) {
		return meters(loc.getLatitude(), loc.getLongitude(), settings.getLat(), settings.getLng()) <= settings.getDistance();
	}

	/**
	 * True when the venue lies within maxMeters of the point; a venue without coordinates is not.
	 */
	public static boolean isInRange(Venue v, double lat, double lng, float maxMeters) {
		if (v.getLocation() == null || v.getLocation().getLat() == null || v.getLocation().getLng() == null)
			return false;
		return meters(lat, lng, v.getLocation().getLat(), v.getLocation().getLng()) <= maxMeters;
	}

	private static float meters(double fromLat, double fromLng, double toLat, double toLng) {
		float[] results = new float[1];
		Location.distanceBetween(fromLat, fromLng, toLat, toLng, results);
		return results[0];
	}
}
