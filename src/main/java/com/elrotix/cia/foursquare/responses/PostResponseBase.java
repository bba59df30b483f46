package com.elrotix.cia.foursquare.responses;

/**
 * Marker for responses to POST requests.
 */
public interface PostResponseBase extends ResponseBase {

}
