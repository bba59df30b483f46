package com.elrotix.cia.foursquare.model;

/**
 * The signed-in user, with the linked networks and the account type ("user", "celebrity"...).
 */
public class UserDetails extends User {
	private String type;
	private Contact contact;

	public String getType() {
		return type;
	}

	public Contact getContact() {
		return contact;
	}
}
