/*
 * Checked exception that wraps another exception as its cause.
 */
package com.elrotix.cia.foursquare.adapters;

public class JsonSyntaxException extends Exception {

	private static final long serialVersionUID = 6522579434099065050L;

	public JsonSyntaxException(Exception e) {
		super(e);
	}

}
