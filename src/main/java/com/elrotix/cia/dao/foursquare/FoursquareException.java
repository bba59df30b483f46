package com.elrotix.cia.dao.foursquare;

import com.elrotix.cia.foursquare.model.subtypes.Results;

/**
 * Thrown for a response whose meta code is not 200.
 */
public class FoursquareException extends Exception {

	private static final long serialVersionUID = 4385169284620196503L;

	public FoursquareException(Results.Meta meta) {
		super(meta == null ? "Response without meta" : "Code " + meta.getCode() + " " + meta.getErrorType()
				+ ": " + meta.getErrorDetail());
	}
}
