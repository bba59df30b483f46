/*
 * Gson target for users/self, holding the user with type and contact.
 */
package com.elrotix.cia.foursquare.responses;

import com.elrotix.cia.foursquare.model.UserDetails;

/**
 * The signed-in user.
 */
public class UserResponse {
	private UserDetails user;

	public UserDetails getUser() {
		return user;
	}
}
