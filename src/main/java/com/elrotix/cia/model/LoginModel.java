/*
 * Shows one of four sign-in failure alerts through a single enum instance, each a dialog with a
 * title, a message and an Ok button.
 */
package com.elrotix.cia.model;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The alerts shown when signing in does not work out.
 */
public enum LoginModel {
	/**
	 * The only constant, so callers use LoginModel.instance without creating objects.
	 */
	instance;

	public void showNetworkUnavailableAlert(Context ctx) {
		show(ctx, "No connection", "Check in Assistant can't reach Foursquare. Connect to a network and try again.");
	}

	public void showLoginFailedAlert(Context ctx) {
		show(ctx, "Sign in failed", "Foursquare could not be reached to sign you in. Try again later.");
	}

	public void showBadDataAlert(Context ctx) {
		show(ctx, "Sign in failed", "Foursquare sent back data that could not be read. Try again later.");
	}

	public void showInvalidCredentialsAlert(Context ctx) {
		show(ctx, "Sign in failed", "Foursquare did not accept your sign in. Please sign in again.");
	}

	/**
	 * ctx must be able to host a dialog, such as an Activity; the null listener makes Ok just
	 * close it.
	 */
	private void show(Context ctx, String title, String message) {
		new AlertDialog.Builder(ctx).setTitle(title).setMessage(message).setNeutralButton("Ok", null).show();
	}
}
