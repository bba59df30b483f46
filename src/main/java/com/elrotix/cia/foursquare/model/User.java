/*
 * Basic identity fields that Gson fills by name; UserDetails adds type and contact.
 */
package com.elrotix.cia.foursquare.model;

public class User {
	private String id;
	private String firstName;
	private String lastName;

	public String getId() {
		return id;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}
}
