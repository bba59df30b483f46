package com.elrotix.cia.foursquare.responses;

import com.elrotix.cia.foursquare.model.VenueHistory;
import com.elrotix.cia.foursquare.model.subtypes.Items;

/**
 * The venues the user has been to.
 */
public class UserVenueHistoryResponse {
	private Items<VenueHistory> venues;

	public Items<VenueHistory> getVenues() {
		return venues;
	}
}
