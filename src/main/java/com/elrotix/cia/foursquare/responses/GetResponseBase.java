package com.elrotix.cia.foursquare.responses;

/**
 * Marker for responses to GET requests.
 */
public interface GetResponseBase extends ResponseBase {

}
