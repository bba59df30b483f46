package com.elrotix.cia.foursquare.model;

/**
 * A check-in. createdAt is in epoch seconds; the API sends timeZoneOffset in minutes.
 */
public class Checkin {
	private Long createdAt;
	private int timeZoneOffset;
	private Venue venue;

	public Venue getVenue() {
		return venue;
	}

	public Long getCreatedAt() {
		return createdAt;
	}

	/**
	 * @return the offset from UTC as a raw offset in milliseconds.
	 */
	public int getTimeZoneOffset() {
		return timeZoneOffset * 60 * 1000;
	}
}
