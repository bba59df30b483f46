/*
 * Linked network handles that Gson fills from the contact JSON; either is null when absent.
 */
package com.elrotix.cia.foursquare.model;

public class Contact {
	private String twitter;
	private String facebook;

	public String getTwitter() {
		return twitter;
	}

	public String getFacebook() {
		return facebook;
	}
}
