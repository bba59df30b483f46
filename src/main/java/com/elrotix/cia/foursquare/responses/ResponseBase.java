package com.elrotix.cia.foursquare.responses;

/**
 * Common marker for response types.
 */
public interface ResponseBase {

}
