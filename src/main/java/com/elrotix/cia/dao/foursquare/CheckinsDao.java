package com.elrotix.cia.dao.foursquare;

import android.location.Location;

import com.elrotix.cia.exception.HttpConnectionException;
import com.elrotix.cia.exception.InvalidCredentialsException;
import com.elrotix.cia.foursquare.adapters.JsonSyntaxException;
import com.elrotix.cia.foursquare.responses.CheckinAddResponse;

import java.io.IOException;

public class CheckinsDao extends FoursquareApiBase {

	public CheckinsDao(String accessToken) {
		super(accessToken);
	}

	/**
	 * Posts a check-in; a null location is left out.
	 */
	public CheckinAddResponse addCheckin(String venueId, String broadcast, Location location)
			throws HttpConnectionException, IOException, InvalidCredentialsException, JsonSyntaxException,
			FoursquareException {
		return post("checkins/add", CheckinAddResponse.class, param("venueId", venueId),
				param("broadcast", broadcast), param("ll", ll(location)));
	}

	/**
	 * "private" unless shared with friends or followers, else "public" with ",followers",
	 * ",facebook" and ",twitter" added for each that is on.
	 */
	public static String defineBroadcast(boolean friends, boolean followers, boolean facebook, boolean twitter) {
		if (!friends && !followers)
			return "private";
		StringBuilder broadcast = new StringBuilder("public");
		if (followers)
			broadcast.append(",followers");
		if (facebook)
			broadcast.append(",facebook");
		if (twitter)
			broadcast.append(",twitter");
		return broadcast.toString();
	}
}
