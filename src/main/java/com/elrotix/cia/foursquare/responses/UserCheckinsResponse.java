/*
 * Gson target for the users/self/checkins body; checkins holds the count and the returned page.
 */
package com.elrotix.cia.foursquare.responses;

import com.elrotix.cia.foursquare.model.Checkin;
import com.elrotix.cia.foursquare.model.subtypes.Items;

/**
 * The user's check-ins, newest first.
 */
public class UserCheckinsResponse {
	private Items<Checkin> checkins;

	public Items<Checkin> getCheckins() {
		return checkins;
	}
}
