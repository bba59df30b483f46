package com.elrotix.cia.foursquare.model;

/**
 * A venue as the venue details request returns it.
 */
public class VenueDetails extends Venue {
}
