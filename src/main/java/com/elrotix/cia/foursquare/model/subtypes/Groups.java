package com.elrotix.cia.foursquare.model.subtypes;

import java.util.List;

/**
 * The API's {count, groups} collection, each group holding its own items.
 */
public class Groups<T> {
	private Integer count;
	private List<Items<T>> groups;
}
