/*
 * Holds a collection of Tip objects wrapped in Items. The field stays null until setTips is
 * called.
 */
package com.elrotix.cia.foursquare.responses;

import com.elrotix.cia.foursquare.model.Tip;
import com.elrotix.cia.foursquare.model.subtypes.Items;

public class UserTipsResponse {
	private Items<Tip> tips;

	public Items<Tip> getTips() {
		return tips;
	}

	public void setTips(Items<Tip> tips) {
		this.tips = tips;
	}
}
