/*
 * Fetches the signed-in user's profile in the background, stores the access token as that user's
 * token, caches the profile as JSON and returns the UserDetails. On the UI thread each registered
 * listener then receives the user, the access token and a LoadUserResult; LoginFinishedHandler is
 * one such listener.
 */
package com.elrotix.cia.async;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.elrotix.cia.dao.accesstokens.UserAccessToken;
import com.elrotix.cia.dao.accesstokens.UserAccessTokensDao;
import com.elrotix.cia.dao.foursquare.FoursquareException;
import com.elrotix.cia.dao.foursquare.UsersDao;
import com.elrotix.cia.dao.settings.UserSettingsDao;
import com.elrotix.cia.exception.HttpConnectionException;
import com.elrotix.cia.exception.InvalidCredentialsException;
import com.elrotix.cia.foursquare.adapters.JsonSyntaxException;
import com.elrotix.cia.foursquare.model.UserDetails;
import com.elrotix.cia.foursquare.parsers.JsonUtil;
import com.elrotix.cia.foursquare.responses.UserResponse;
import com.elrotix.cia.model.UserNameFormatter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LoadUserTask extends AsyncTask<Void, Void, UserDetails> {
	
	public interface OnFinishedLoadingListener {
		void finishedLoading(UserDetails user, String accessToken, LoadUserResult resultCode);
	}

	public enum LoadUserResult { SUCCESS, ERROR, BAD_DATA, INVALID_CREDENTIALS };
	private final String accessToken;
	private List<OnFinishedLoadingListener> handlerList;
	/**
	 * SUCCESS by default; a missing user sets BAD_DATA, and each caught exception sets ERROR or
	 * INVALID_CREDENTIALS.
	 */
	private LoadUserResult resultCode = LoadUserResult.SUCCESS;
	private Context ctx;
	
	public LoadUserTask(String accessToken, Context ctx) {
		this.accessToken = accessToken;
		this.ctx = ctx;
		this.handlerList = new ArrayList<OnFinishedLoadingListener>();
	}
	
	public void addFinishedLoadingHandler(OnFinishedLoadingListener handler) {
		this.handlerList.add(handler);
	}

	@Override
	protected void onPostExecute(UserDetails u) {
		for(OnFinishedLoadingListener handler: handlerList) {
			handler.finishedLoading(u, accessToken, resultCode);
		}
	}
	
	@Override
	protected UserDetails doInBackground(Void... arg0) {
		// Stays null when the request fails or returns no user, so listeners get null alongside
		// those results.
		UserDetails user = null;
		try {
			UsersDao userDao = new UsersDao(accessToken);
			
			UserResponse response = userDao.getUser();
			if(response != null && response.getUser() != null) {
				user = response.getUser();
				
				String name = UserNameFormatter.format(user);
				
				// The token is saved before any listener runs; on SUCCESS LoginFinishedHandler
				// saves it again, with a name it builds itself.
				UserAccessToken token = new UserAccessToken(user.getId(), accessToken, name, true);
				UserAccessTokensDao dao = new UserAccessTokensDao(ctx);
				dao.put(token);
				UserSettingsDao settingsDao = new UserSettingsDao(ctx);
				
				try {
					// Only the UserDetails is serialized here, whereas LoadUserMultiTask stores
					// the whole UserResponse under the same key, so readers of CACHED_USER_DETAILS
					// may find either shape.
					String sUser = JsonUtil.getParser(UserDetails.class).toJson(user);
					settingsDao.put(user.getId(), "CACHED_USER_DETAILS", sUser);
				} catch (JsonSyntaxException e) {
					// On a serialization failure null is written under the key, and the load still
					// counts as SUCCESS.
					settingsDao.put(user.getId(), "CACHED_USER_DETAILS", null);
				}
			} else {
				Log.e("CheckinAssistant","User is null.  No data found.");
				resultCode = LoadUserResult.BAD_DATA;
			}
		} catch(HttpConnectionException ioe) {
			Log.e("CheckinAssistant", ioe.getMessage(), ioe);
			resultCode = LoadUserResult.ERROR;
		} catch(IOException ioe) {
			Log.e("CheckinAssistant", ioe.getMessage(), ioe);
			resultCode = LoadUserResult.ERROR;
		} catch (InvalidCredentialsException ce) {
			Log.e("CheckinAssistant", ce.getMessage(), ce);
			resultCode = LoadUserResult.INVALID_CREDENTIALS;
		} catch (JsonSyntaxException e) {
			Log.e("CheckinAssistant", e.getMessage(), e);
			resultCode = LoadUserResult.ERROR;
		} catch (FoursquareException e) {
			Log.e("CheckinAssistant", e.getMessage(), e);
			resultCode = LoadUserResult.ERROR;
		}
		return user;
	}
	
}
