/*
 * Wraps a Venue with a ranking weight, visit count, last-visit time and distance; adaptList builds
 * instances from history, callers set weights, and compareTo sorts highest weight first.
 */
package com.elrotix.cia.vo;

import android.location.Location;

import com.elrotix.cia.foursquare.model.Venue;
import com.elrotix.cia.foursquare.model.VenueHistory;

import java.util.ArrayList;
import java.util.List;

public class VenuePriority implements Comparable<VenuePriority> {
	/**
	 * Null until setDistanceFrom runs, so both getters can return null.
	 */
	private Distance distanceFrom = null;
	private int beenHere;
	private long lastHere;

	/**
	 * Stays 0 until setAlgoWeight runs, so unweighted entries tie.
	 */
	private int algoWeight= 0;
	private final Venue venue;

	public VenuePriority(Venue venue) {
		this.venue = venue;
	}
	
	/**
	 * Copies only venue and visit count; lastHere, distance and weight keep defaults.
	 */
	public static List<VenuePriority> adaptList( List<VenueHistory> historyList ){
		List<VenuePriority> prioritizableList = new ArrayList<VenuePriority>(); 
		for( VenueHistory vh : historyList ){
			VenuePriority vp = new VenuePriority( vh.getVenue() );
			vp.setBeenHere( vh.getBeenHere() );
			
			prioritizableList.add(vp);
		}
		
		return prioritizableList;
	}

	public int getAlgoWeight() {
		return algoWeight;
	}

	@Override
	public int compareTo(VenuePriority arg0) {
		// Argument's weight compared to this one's reverses the order: weights 5 and 9 sort 9 then
		// 5.
		return new Integer( arg0.getAlgoWeight() ).compareTo( this.getAlgoWeight() );
	}
	
	public Distance getDistanceFrom() {
		return distanceFrom;
	}
	
	/** Ignores the passed in location */
	@Deprecated public Distance getDistanceFrom(Location userCurLoc) {
		return distanceFrom;
	}
	
	public void setDistanceFrom(Distance distanceFrom) {
		this.distanceFrom = distanceFrom;
	}

	public int getBeenHere() {
		return beenHere;
	}

	public void setBeenHere(int beenHere) {
		this.beenHere = beenHere;
	}

	public long getLastHere() {
		return this.lastHere;
	}

	public void setLastHere(long lastHere) {
		this.lastHere = lastHere;
	}
	
	public Venue getVenue(){
		return this.venue;
	}
	
	public void setAlgoWeight( int algoWeight ){
		this.algoWeight = algoWeight;
	}
}
