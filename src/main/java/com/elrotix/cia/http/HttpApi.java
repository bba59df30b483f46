/*
 * Contract for building and sending HTTP requests with name/value parameters, returning each
 * response body as a string.
 */
package com.elrotix.cia.http;

import com.elrotix.cia.exception.HttpConnectionException;
import com.elrotix.cia.exception.InvalidCredentialsException;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * Builds and runs the HTTP requests made to Foursquare.
 */
public interface HttpApi {
	/**
	 * Runs an already built request and returns its body; FoursquareApiBase pairs it with
	 * createHttpGet.
	 */
	public String doHttpRequest(HttpRequestBase httpRequest)
			throws IOException, HttpConnectionException, InvalidCredentialsException;

	/**
	 * Builds and sends a POST in one call, where a GET is first created and then run.
	 */
	public String doHttpPost(String url, List<? extends NameValuePair> nameValuePairs)
			throws IOException, InvalidCredentialsException, HttpConnectionException;

	public HttpRequestBase createHttpGet(String url, List<? extends NameValuePair> nameValuePairs);

	public HttpRequestBase createHttpPost(String url, List<? extends NameValuePair> nameValuePairs);

	/**
	 * Opens a connection for a POST whose body parts are separated by the given boundary.
	 */
	public HttpURLConnection createHttpURLConnectionPost(URL url, String boundary) throws IOException;
}
