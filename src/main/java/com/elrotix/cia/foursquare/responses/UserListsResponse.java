package com.elrotix.cia.foursquare.responses;

import com.elrotix.cia.foursquare.model.FoursquareList;
import com.elrotix.cia.foursquare.model.subtypes.Groups;

/**
 * The user's lists in groups, as a request without a group returns them.
 */
public class UserListsResponse {
	private Groups<FoursquareList> lists;

	public Groups<FoursquareList> getLists() {
		return lists;
	}
}
