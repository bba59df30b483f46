package com.elrotix.cia.vo;

import android.content.Context;

/**
 * Creates the instance that implements Distance. Currently always metric.
 */
public class DistanceFactory {

	/**
	 * ctx is not read; 120 always yields a MetricDistance shown as "120 m".
	 */
	public static Distance create(int meters, Context ctx) {
		return new MetricDistance(meters);
	}
}
