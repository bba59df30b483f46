package com.elrotix.cia.model.algorithms;

import android.location.Location;

import com.elrotix.cia.model.GeoDistance;
import com.elrotix.cia.vo.VenuePriority;

public class DistanceAlgorithm implements VenuePriorityAlgorithm {

	/**
	 * Range passed to GeoDistance.isInRange in isValid; a venue farther than this is not valid.
	 */
	private final float MAX_DISTANCE = 800;

	private final double latitude;
	private final double longitude;
	private final float accuracy;

	/**
	 * Define a single DistanceAlgorithm instance for calculating the weight of a venue based on the distance (acquired using the {@link Location} of the user's device.
	 * 
	 * @param loc a {@link Location} object to be used in the algorithm to find weight factors
	 * @throws Exception thrown if the provided parameter is not valid
	 */
	public DistanceAlgorithm(Location loc) throws Exception {
		if (loc == null) {
			throw new Exception("Distance Classifier cannot have a null location source.");
		}
		this.latitude = loc.getLatitude();
		this.longitude = loc.getLongitude();
		this.accuracy = loc.getAccuracy();
	}

	/**
	 * Returns a value based on the accuracy of the {@link Location} provided at the time of construction.
	 */
	public int getAlgoWeight() {
		// Location accuracy is a radius, so a smaller value is a tighter fix and gives distance
		// more weight. 100 gives 70, 300 gives 45, and 600 gives 15.
		return (accuracy > 500 ? 15 : // bad level of accuracy
				(accuracy > 250 ? 45 : // average level of accuracy
				70));  // good level of accuracy
	}

	/**
	 * returns true if the {@link VenuePriority} object is within range of the {@link Location} provided at the time of construction.
	 */
	public boolean isValid(VenuePriority vp) {
		return GeoDistance.isInRange(vp.getVenue(), latitude, longitude, MAX_DISTANCE);
	}

	/**
	 * returns the percentage that the {@link VenuePriority} object's distance is away from the {@link Location} provided at the time of construction.
	 */
	public int findWeight(VenuePriority vp) {
		// A distance of 30 gives 70. A distance over 100 gives a negative weight, and a missing
		// distance gives 0.
		return (vp.getDistanceFrom() == null ? 0 : Math.round(100f - vp.getDistanceFrom().getDistance()));
	}
}
