/*
 * Gives each Results<T> parameterization its own named non-generic subclass. The concrete type
 * argument is therefore recorded in each subclass's generic superclass, where reflection can read
 * it through getGenericSuperclass.
 */
package com.elrotix.cia.foursquare.responses;

import com.elrotix.cia.foursquare.model.subtypes.Results;

/**
 * All Classes that represent the Results<T> usage.
 */
public class ResultsTypes {

	public static class VenueSearchResults extends Results<VenueSearchResponse> {
	}

	public static class UsersMayorshipsResults extends Results<UserMayorshipsResponse> {
	}

	public static class UsersListsResults extends Results<UserListsResponse> {
	}

	public static class UsersBadgesResults extends Results<UserBadgesResponse> {
	}

	public static class UserCheckinsResults extends Results<UserCheckinsResponse> {
	}

	public static class UserBadgesResults extends Results<UserBadgesResponse> {
	}

	public static class UserResults extends Results<UserResponse> {
	}
}
