/*
 * Venue data that Gson fills from the API; the setters let code such as the tests build venues by
 * hand.
 */
package com.elrotix.cia.foursquare.model;

import com.elrotix.cia.foursquare.model.subtypes.Category;
import com.elrotix.cia.foursquare.model.subtypes.LocationDetails;

import java.util.List;

/**
 * A Foursquare venue; field names follow the API's JSON.
 */
public class Venue {
	private String id;
	private String name;
	/**
	 * May be null or hold null lat/lng; GeoDistance.isInRange with coordinates checks for both
	 * before measuring.
	 */
	private LocationDetails location;
	/**
	 * Each category's icon URL is built from its prefix and suffix.
	 */
	private List<Category> categories;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public LocationDetails getLocation() {
		return location;
	}

	public void setLocation(LocationDetails location) {
		this.location = location;
	}

	public List<Category> getCategories() {
		return categories;
	}
}
