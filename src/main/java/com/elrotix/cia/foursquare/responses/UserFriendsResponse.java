/*
 * Holds a friends collection of users wrapped in Items. The field stays null until setFriends is
 * called.
 */
package com.elrotix.cia.foursquare.responses;

import com.elrotix.cia.foursquare.model.User;
import com.elrotix.cia.foursquare.model.subtypes.Items;

public class UserFriendsResponse {
	private Items<User> friends;

	public Items<User> getFriends() {
		return friends;
	}

	public void setFriends(Items<User> friends) {
		this.friends = friends;
	}

}
