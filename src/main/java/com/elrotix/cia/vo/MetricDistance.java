/*
 * Distance kept in whole meters, e.g. 250 is shown as "250 m".
 */
package com.elrotix.cia.vo;

public class MetricDistance implements Distance {
	private int meters;
	
	public MetricDistance(int meters) {
		this.meters = meters;
	}

	@Override
	public String getDistanceText() {
		return this.meters + " m";
	}

	@Override
	public float getDistance() {
		return meters;
	}
}
