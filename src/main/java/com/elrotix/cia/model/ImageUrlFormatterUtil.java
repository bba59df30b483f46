/*
 * Builds a venue icon URL from its first category as icon prefix + "cap36" + icon suffix, or
 * returns "" when there are no categories.
 */
package com.elrotix.cia.model;

import com.elrotix.cia.foursquare.model.Venue;
import com.elrotix.cia.foursquare.model.subtypes.Category;

import java.util.Iterator;

public class ImageUrlFormatterUtil {
	
	public static String format(Venue v){
		
		StringBuilder sb = new StringBuilder();
		if(v.getCategories() != null){
			
			Iterator<Category> categories = v.getCategories().iterator();
			if(categories.hasNext()){
				Category cat = categories.next();
				sb.append(cat.getIcon().getPrefix());
				sb.append("cap36");
				sb.append(cat.getIcon().getSuffix());
			}
		}
		return sb.toString();
	}
	
}
