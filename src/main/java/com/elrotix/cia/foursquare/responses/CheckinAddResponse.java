/*
 * Holds a single Checkin, exposed through a plain getter and setter.
 */
package com.elrotix.cia.foursquare.responses;

import com.elrotix.cia.foursquare.model.Checkin;

public class CheckinAddResponse {
	private Checkin checkin;

	public Checkin getCheckin() {
		return checkin;
	}

	public void setCheckin(Checkin checkin) {
		this.checkin = checkin;
	}
}
