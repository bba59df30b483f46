/*
 * The constructor accepts a Context and does nothing with it.
 */
package com.elrotix.cia.model;

import android.content.Context;

public class InternetLostModel {

	public InternetLostModel(Context ctx){
	}
}
