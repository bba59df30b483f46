/*
 * Converts between JSON and objects: fromJson builds a Results<T>, simpleFromJson parses into a
 * given Type, and toJson serializes. Each method reports failures as JsonSyntaxException.
 */
package com.elrotix.cia.foursquare.parsers;

import com.elrotix.cia.foursquare.adapters.JsonSyntaxException;
import com.elrotix.cia.foursquare.model.subtypes.Results;

import java.lang.reflect.Type;

public interface ResultsParser<T> {
	public Results<T> fromJson(String json) throws JsonSyntaxException;

	public T simpleFromJson(String json, Type defineType) throws JsonSyntaxException;

	public String toJson(Object obj) throws JsonSyntaxException;
}
