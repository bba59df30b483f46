/*
 * Wraps the users/self endpoints: each method sends a GET through the base class, which adds the
 * token and API version and checks the meta code before returning the typed response. A null
 * argument becomes a null parameter, which the base class leaves out.
 */
package com.elrotix.cia.dao.foursquare;

import com.elrotix.cia.exception.HttpConnectionException;
import com.elrotix.cia.exception.InvalidCredentialsException;
import com.elrotix.cia.foursquare.adapters.JsonSyntaxException;
import com.elrotix.cia.foursquare.responses.UserCheckinsResponse;
import com.elrotix.cia.foursquare.responses.UserListsGroupResponse;
import com.elrotix.cia.foursquare.responses.UserResponse;
import com.elrotix.cia.foursquare.responses.UserVenueHistoryResponse;

import java.io.IOException;

/**
 * The signed-in user's data (users/self).
 */
public class UsersDao extends FoursquareApiBase {

	public UsersDao(String accessToken) {
		super(accessToken);
	}

	public UserResponse getUser() throws HttpConnectionException, IOException, InvalidCredentialsException,
			JsonSyntaxException, FoursquareException {
		return get("users/self", UserResponse.class);
	}

	/**
	 * Any argument may be null to leave it out.
	 */
	public UserCheckinsResponse getCheckins(Integer limit, Integer offset, Long afterTimestamp, Long beforeTimestamp)
			throws HttpConnectionException, IOException, InvalidCredentialsException, JsonSyntaxException,
			FoursquareException {
		// Example: getCheckins(1, null, null, null) sends only limit=1 besides the token and
		// version, so the result holds just the newest check-in.
		return get("users/self/checkins", UserCheckinsResponse.class, param("limit", limit), param("offset", offset),
				param("afterTimestamp", afterTimestamp), param("beforeTimestamp", beforeTimestamp));
	}

	/**
	 * @param group "created" or "followed"
	 */
	public UserListsGroupResponse getLists(String group) throws HttpConnectionException, IOException,
			InvalidCredentialsException, JsonSyntaxException, FoursquareException {
		// group is passed on unchecked; the body is read as a single Items list, not the grouped
		// form that UserListsResponse uses.
		return get("users/self/lists", UserListsGroupResponse.class, param("group", group));
	}

	public UserVenueHistoryResponse getVenueHistory(Long beforeTimestamp, Long afterTimestamp)
			throws HttpConnectionException, IOException, InvalidCredentialsException, JsonSyntaxException,
			FoursquareException {
		// The arguments come before-then-after, the reverse of getCheckins; both are optional.
		return get("users/self/venuehistory", UserVenueHistoryResponse.class,
				param("beforeTimestamp", beforeTimestamp), param("afterTimestamp", afterTimestamp));
	}
}
