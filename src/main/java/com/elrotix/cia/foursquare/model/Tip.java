package com.elrotix.cia.foursquare.model;

import com.elrotix.cia.foursquare.model.subtypes.Groups;

/**
 * A tip; TipDetails carries the users who saved it to do or have done it.
 */
public abstract class Tip {
	public abstract Groups<User> getTodo();

	public abstract Groups<User> getDone();
}
