package com.elrotix.cia.dao.foursquare;

import android.location.Location;

import com.elrotix.cia.constants.Constants;
import com.elrotix.cia.exception.HttpConnectionException;
import com.elrotix.cia.exception.InvalidCredentialsException;
import com.elrotix.cia.foursquare.adapters.JsonSyntaxException;
import com.elrotix.cia.foursquare.model.subtypes.Results;
import com.elrotix.cia.foursquare.parsers.JsonUtil;
import com.elrotix.cia.http.HttpApi;
import com.elrotix.cia.http.HttpApiImpl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Shared by the API classes: every call carries the access token and the tested API version, and
 * its response is taken out of the {meta, response} envelope.
 */
abstract class FoursquareApiBase {
	/**
	 * A JVM system property that, when set, replaces Constants.FOURSQUARE_API_URL as the base URL.
	 */
	public static final String API_URL_PROPERTY = "foursquare.api.url";

	private final String accessToken;
	private final HttpApi api = new HttpApiImpl();

	FoursquareApiBase(String accessToken) {
		this.accessToken = accessToken;
	}

	protected <T> T get(String path, Class<T> type, NameValuePair... params)
			throws HttpConnectionException, IOException, InvalidCredentialsException, JsonSyntaxException,
			FoursquareException {
		String body = api.doHttpRequest(api.createHttpGet(url(path), withAuth(params)));
		return unwrap(JsonUtil.getParser(type).fromJson(body));
	}

	protected <T> T post(String path, Class<T> type, NameValuePair... params)
			throws HttpConnectionException, IOException, InvalidCredentialsException, JsonSyntaxException,
			FoursquareException {
		String body = api.doHttpPost(url(path), withAuth(params));
		return unwrap(JsonUtil.getParser(type).fromJson(body));
	}

	/**
	 * @throws FoursquareException when the envelope's meta code is not 200.
	 */
	protected static <T> T unwrap(Results<T> results) throws FoursquareException {
		if (results == null || results.getMeta() == null || results.getMeta().getCode() != 200)
			throw new FoursquareException(results == null ? null : results.getMeta());
		return results.getResponse();
	}

	/**
	 * A parameter whose value is null is left out of the request by HttpApiImpl.
	 */
	protected static NameValuePair param(String name, Object value) {
		return new BasicNameValuePair(name, value == null ? null : value.toString());
	}

	protected static String ll(Location location) {
		return location == null ? null : location.getLatitude() + "," + location.getLongitude();
	}

	private static String url(String path) {
		return System.getProperty(API_URL_PROPERTY, Constants.FOURSQUARE_API_URL) + path;
	}

	private List<NameValuePair> withAuth(NameValuePair... params) {
		List<NameValuePair> list = new ArrayList<NameValuePair>(Arrays.asList(params));
		list.add(param("oauth_token", accessToken));
		list.add(param("v", Constants.LAST_TESTED_VERSION));
		return list;
	}
}
