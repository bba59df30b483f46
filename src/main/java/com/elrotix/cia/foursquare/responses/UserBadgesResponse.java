package com.elrotix.cia.foursquare.responses;

/**
 * Response to the user's badges request.
 */
public class UserBadgesResponse {
}
