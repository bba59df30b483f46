/*
 * Gson target for every response envelope; FoursquareApiBase.unwrap returns response only when
 * meta is present with code 200.
 */
package com.elrotix.cia.foursquare.model.subtypes;

/**
 * The envelope of every API body: {"meta": {...}, "response": {...}}.
 */
public class Results<T> {
	private Meta meta;
	private T response;

	public Meta getMeta() {
		return meta;
	}

	public T getResponse() {
		return response;
	}

	public static class Meta {
		/**
		 * An int, so a meta without a code reads as 0 and fails the 200 check.
		 */
		private int code;
		private String errorType;
		private String errorDetail;

		public int getCode() {
			return code;
		}

		public String getErrorType() {
			return errorType;
		}

		public String getErrorDetail() {
			return errorDetail;
		}
	}
}
