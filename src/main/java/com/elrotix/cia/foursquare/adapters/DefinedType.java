/*
 * Lets an implementer report a reflective Type through defineType.
 */
package com.elrotix.cia.foursquare.adapters;

import java.lang.reflect.Type;

public interface DefinedType {
	public Type defineType();
}
