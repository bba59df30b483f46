/*
 * Checked exception for an HTTP failure. Its message is the status line, followed by the response
 * data on a new line when data is given.
 */
package com.elrotix.cia.exception;

public class HttpConnectionException extends Exception {
	private static final long serialVersionUID = -3059174772421883209L;

	public HttpConnectionException(String statusLine, String data) {
		super(statusLine + "\n" + data);
	}

	public HttpConnectionException(String statusLine) {
		super(statusLine);
	}
}
