/*
 * Distance that displays feet but reports raw meters from getDistance.
 */
package com.elrotix.cia.vo;

public class ImperialDistance implements Distance {
	private int meters;
	
	public ImperialDistance(int meters) {
		this.meters = meters;
	}

	/**
	 * E.g. 100 m becomes 328.084, rounded to "328 ft".
	 */
	@Override
	public String getDistanceText() {
		// 1 meter = 3.28084 feet
		return Math.round(this.meters * 3.28084f) + " ft";
	}

	@Override
	public float getDistance() {
		return this.meters;
	}

}
