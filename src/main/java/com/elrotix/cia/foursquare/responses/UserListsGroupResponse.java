package com.elrotix.cia.foursquare.responses;

import com.elrotix.cia.foursquare.model.FoursquareList;
import com.elrotix.cia.foursquare.model.subtypes.Items;

/**
 * The user's lists of one group (created or followed).
 */
public class UserListsGroupResponse {
	private Items<FoursquareList> lists;

	public Items<FoursquareList> getLists() {
		return lists;
	}
}
