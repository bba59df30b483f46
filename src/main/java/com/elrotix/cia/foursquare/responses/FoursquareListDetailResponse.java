/*
 * Wraps one FoursquareList in a response object with a plain getter and setter.
 */
package com.elrotix.cia.foursquare.responses;

import com.elrotix.cia.foursquare.model.FoursquareList;

public class FoursquareListDetailResponse{
	private FoursquareList list;

	public FoursquareList getList() {
		return list;
	}

	public void setList(FoursquareList list) {
		this.list = list;
	}
}
