package com.elrotix.cia.foursquare.model;

/**
 * A venue from the user's history and how often the user has been there.
 */
public class VenueHistory {
	private int beenHere;
	private Venue venue;

	public Venue getVenue() {
		return venue;
	}

	public int getBeenHere() {
		return beenHere;
	}
}
