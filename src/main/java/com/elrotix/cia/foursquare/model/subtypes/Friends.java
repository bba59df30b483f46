/*
 * Holds a friends collection of users wrapped in Items, with a plain getter and setter.
 */
package com.elrotix.cia.foursquare.model.subtypes;

import com.elrotix.cia.foursquare.model.User;

public class Friends {
	private Items<User> friends;

	public Items<User> getFriends() {
		return friends;
	}

	public void setFriends(Items<User> friends) {
		this.friends = friends;
	}
}
