package com.elrotix.cia.vo;

/**
 * Both shown implementations return raw meters from getDistance; only the text carries units.
 */
public interface Distance {
	/** This doesn't need to be formatted */
	public float getDistance();

	/** Should be formatted */
	public String getDistanceText();
}
