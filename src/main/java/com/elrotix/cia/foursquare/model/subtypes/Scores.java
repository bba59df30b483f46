/*
 * Holds three figures: recent, max and checkinsCount. They are boxed Integers, so any of them
 * stays null until set, and unboxing a null value into an int throws NullPointerException.
 */
package com.elrotix.cia.foursquare.model.subtypes;

public class Scores {
	private Integer recent;
	private Integer max;
	private Integer checkinsCount;

	public Integer getRecent() {
		return recent;
	}

	public void setRecent(Integer recent) {
		this.recent = recent;
	}

	public Integer getMax() {
		return max;
	}

	public void setMax(Integer max) {
		this.max = max;
	}

	public Integer getCheckinsCount() {
		return checkinsCount;
	}

	public void setCheckinsCount(Integer checkinsCount) {
		this.checkinsCount = checkinsCount;
	}
}
