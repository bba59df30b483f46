/*
 * Generic {count, items} wrapper that Gson fills; iterating walks the items list directly.
 */
package com.elrotix.cia.foursquare.model.subtypes;

import java.util.Iterator;
import java.util.List;

/**
 * The API's {count, items} collection.
 */
public class Items<T> implements Iterable<T> {
	private Integer count;
	private List<T> items;

	public Integer getCount() {
		return count;
	}

	public List<T> getItems() {
		return items;
	}

	@Override
	public Iterator<T> iterator() {
		// Throws NullPointerException when the JSON had no items array, since items is then null.
		return items.iterator();
	}
}
