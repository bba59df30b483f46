/*
 * Fetches the signed-in user's profile, check-ins, mayorships and lists with one multi GET and
 * passes each decoded part to an abstract callback that a subclass supplies. loadAppInitData gets
 * the outer envelope through the shared get path, then unwraps each inner response on its own, so
 * a part whose meta code is not 200 throws FoursquareException and the callbacks after it are not
 * called. The callbacks run on the calling thread.
 */
package com.elrotix.cia.dao.foursquare;

import com.elrotix.cia.exception.HttpConnectionException;
import com.elrotix.cia.exception.InvalidCredentialsException;
import com.elrotix.cia.foursquare.adapters.JsonSyntaxException;
import com.elrotix.cia.foursquare.parsers.JsonUtil;
import com.elrotix.cia.foursquare.responses.UserCheckinsResponse;
import com.elrotix.cia.foursquare.responses.UserListsResponse;
import com.elrotix.cia.foursquare.responses.UserMayorshipsResponse;
import com.elrotix.cia.foursquare.responses.UserResponse;
import com.google.gson.JsonElement;

import java.io.IOException;
import java.util.List;

/**
 * Loads what the app needs at start in one multi request and hands each part to its callback, in
 * the order the callbacks are declared.
 */
public abstract class UserMultiDao extends FoursquareApiBase {

	/**
	 * Sent as the requests parameter; the position of each path here must match the parts.get
	 * index used for it in loadAppInitData.
	 */
	private static final String REQUESTS = "/users/self,/users/self/checkins,/users/self/mayorships,/users/self/lists";

	public UserMultiDao(String accessToken) {
		super(accessToken);
	}

	public void loadAppInitData() throws HttpConnectionException, IOException, InvalidCredentialsException,
			JsonSyntaxException, FoursquareException {
		// get has already checked the outer meta; parts still holds each inner envelope with its
		// own meta. Fewer than four parts makes a later get throw IndexOutOfBoundsException.
		List<JsonElement> parts = get("multi", MultiResponse.class, param("requests", REQUESTS)).responses;
		onUserDetailLoaded(part(parts.get(0), UserResponse.class));
		onUserCheckinsLoaded(part(parts.get(1), UserCheckinsResponse.class));
		onMayorshipsLoaded(part(parts.get(2), UserMayorshipsResponse.class));
		onUserListsLoaded(part(parts.get(3), UserListsResponse.class));
	}

	/**
	 * Turns one inner element back into text so the same Results parser and meta check used for
	 * whole bodies apply to it.
	 */
	private static <T> T part(JsonElement json, Class<T> type) throws JsonSyntaxException, FoursquareException {
		return unwrap(JsonUtil.getParser(type).fromJson(json.toString()));
	}

	public abstract void onUserDetailLoaded(UserResponse response);

	public abstract void onUserCheckinsLoaded(UserCheckinsResponse response);

	public abstract void onMayorshipsLoaded(UserMayorshipsResponse response);

	public abstract void onUserListsLoaded(UserListsResponse response);

	/**
	 * Gson fills responses by field name from the multi response object.
	 */
	private static class MultiResponse {
		private List<JsonElement> responses;
	}
}
