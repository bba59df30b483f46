/*
 * A list's id, text and venue items as Gson fills them from the list JSON; listItems uses the
 * shared count/items wrapper, each item holding one venue.
 */
package com.elrotix.cia.foursquare.model;

import com.elrotix.cia.foursquare.model.subtypes.Items;
import com.elrotix.cia.foursquare.model.subtypes.VenueWrapper;

/**
 * A list the user created or follows.
 */
public class FoursquareList {
	private String id;
	private String name;
	private String description;
	private Items<VenueWrapper> listItems;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public Items<VenueWrapper> getListItems() {
		return listItems;
	}
}
