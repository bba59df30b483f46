/*
 * Holds one VenueDetails object, exposed through a plain getter and setter.
 */
package com.elrotix.cia.foursquare.responses;

import com.elrotix.cia.foursquare.model.VenueDetails;

public class VenueResponse {
	private VenueDetails venue;

	public VenueDetails getVenue() {
		return venue;
	}

	public void setVenue(VenueDetails venue) {
		this.venue = venue;
	}
}
