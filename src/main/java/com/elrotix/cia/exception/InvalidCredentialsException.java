/*
 * Checked exception for rejected credentials, with a fixed message or a code-based message.
 */
package com.elrotix.cia.exception;

import org.apache.http.StatusLine;

/**
 * Exception is thrown when the supplied credentials are invalid.
 */
public class InvalidCredentialsException extends Exception {

	private static final long serialVersionUID = -7552139805690521668L;

	/**
	 * The argument is ignored, and the message is always the fixed text.
	 */
	public InvalidCredentialsException(String message) {
		super("The supplied username and password were invalid.  No credentials provided.");
	}

	/**
	 * For example, code 401 gives "HTTP Code401 - Message: " followed by the status line's string
	 * form.
	 */
	public InvalidCredentialsException(StatusLine message, int code) {
		super("HTTP Code" + code + " - Message: " + message);
	}
}
