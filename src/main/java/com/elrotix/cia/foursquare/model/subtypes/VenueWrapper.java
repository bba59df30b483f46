package com.elrotix.cia.foursquare.model.subtypes;

import com.elrotix.cia.foursquare.model.Venue;

/**
 * An item that holds a venue, such as a mayorship.
 */
public class VenueWrapper {
	private Venue venue;

	public Venue getVenue() {
		return venue;
	}
}
