/*
 * Turns JSON text into typed objects with one shared Gson instance. getParser builds a parser
 * bound to a class; fromJson wraps that class in Results so the envelope and its typed response
 * come back in one pass, while simpleFromJson parses against any given type. Gson's
 * JsonParseException is rethrown as the app's JsonSyntaxException.
 */
package com.elrotix.cia.foursquare.parsers;

import com.elrotix.cia.foursquare.adapters.JsonSyntaxException;
import com.elrotix.cia.foursquare.model.subtypes.Results;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * Hands out Gson-backed parsers. Fields map to JSON keys by their names.
 */
public class JsonUtil {

	/**
	 * Shared by every parser; a Gson instance can be used from several threads.
	 */
	private static final Gson GSON = new Gson();

	public static <T> ResultsParser<T> getParser(final Class<T> type) {
		return new ResultsParser<T>() {
			@Override
			public Results<T> fromJson(String json) throws JsonSyntaxException {
				// Example: for UserResponse.class this builds Results<UserResponse>, so Gson knows
				// the type of the generic response field; plain Results.class would leave it as
				// maps.
				return parse(json, TypeToken.getParameterized(Results.class, type).getType());
			}

			@Override
			public T simpleFromJson(String json, Type defineType) throws JsonSyntaxException {
				// The class given to getParser plays no part here; defineType alone decides what
				// is built, and the result is cast unchecked to T.
				return parse(json, defineType);
			}

			@Override
			public String toJson(Object obj) throws JsonSyntaxException {
				try {
					return GSON.toJson(obj);
				} catch (JsonParseException e) {
					throw new JsonSyntaxException(e);
				}
			}
		};
	}

	/**
	 * The generic return lets each caller take the result as its own type without a cast.
	 */
	private static <R> R parse(String json, Type type) throws JsonSyntaxException {
		try {
			return GSON.fromJson(json, type);
		} catch (JsonParseException e) {
			throw new JsonSyntaxException(e);
		}
	}
}
