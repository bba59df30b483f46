/*
 * Joins first and last name with a space and skips null parts. A first name alone keeps a trailing
 * space, and both null give "".
 */
package com.elrotix.cia.model;

import com.elrotix.cia.foursquare.model.User;

public class UserNameFormatter {

	public static String format(User user){
		String name = "";
		if(user.getFirstName() != null){
			name += user.getFirstName() + " " ;
		}if(user.getLastName() != null){
			name += user.getLastName();
		}
		return name;
	}
}
