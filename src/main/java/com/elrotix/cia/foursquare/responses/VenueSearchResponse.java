/*
 * Gson target for venues/search; venues is a plain list, not the count/items wrapper.
 */
package com.elrotix.cia.foursquare.responses;

import com.elrotix.cia.foursquare.model.Venue;

import java.util.List;

/**
 * The venues a search found.
 */
public class VenueSearchResponse {
	private List<Venue> venues;

	public List<Venue> getVenues() {
		return venues;
	}
}
