/*
 * Runs venue searches around a device location through the base GET, which adds the token and
 * version and unwraps the meta envelope.
 */
package com.elrotix.cia.dao.foursquare;

import android.location.Location;

import com.elrotix.cia.exception.HttpConnectionException;
import com.elrotix.cia.exception.InvalidCredentialsException;
import com.elrotix.cia.foursquare.adapters.JsonSyntaxException;
import com.elrotix.cia.foursquare.responses.VenueSearchResponse;

import java.io.IOException;

public class VenuesDao extends FoursquareApiBase {

	public VenuesDao(String accessToken) {
		super(accessToken);
	}

	/**
	 * Searches near the location; a null query or intent is left out.
	 */
	public VenueSearchResponse search(Location location, String query, int limit, String intent)
			throws HttpConnectionException, IOException, InvalidCredentialsException, JsonSyntaxException,
			FoursquareException {
		// limit is an int, so it is always sent; a null location makes ll null, which leaves ll
		// out.
		return get("venues/search", VenueSearchResponse.class, param("ll", ll(location)), param("query", query),
				param("limit", limit), param("intent", intent));
	}
}
