/*
 * Notification carrying one Tip, stored in the tipAlert field and accessed through getTip and
 * setTip.
 */
package com.elrotix.cia.foursquare.model.notification;

import com.elrotix.cia.foursquare.model.Tip;

public class TipAlertNotification extends Notification {
	private Tip tipAlert;

	public Tip getTip() {
		return tipAlert;
	}

	public void setTip(Tip tip) {
		this.tipAlert = tip;
	}
}
