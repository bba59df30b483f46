package com.elrotix.cia.foursquare.responses;

import com.elrotix.cia.foursquare.model.subtypes.Items;
import com.elrotix.cia.foursquare.model.subtypes.VenueWrapper;

/**
 * The venues the user is mayor of.
 */
public class UserMayorshipsResponse {
	private Items<VenueWrapper> mayorships;

	public Items<VenueWrapper> getMayorships() {
		return mayorships;
	}
}
