/*
 * Performs the start-up data load with a single UserMultiDao call and caches each part it delivers
 * (user details, check-ins, mayorships and lists) as JSON in per-user settings. An anonymous
 * UserMultiDao subclass receives the parts through four callbacks. The user-details callback also
 * stores the access token as that user's token, while the other three key their cache entries by
 * the stored current user, so they need such a token to exist. Afterwards each registered listener
 * receives one LoadUserResult on the UI thread; the task returns no data.
 */
package com.elrotix.cia.async;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.elrotix.cia.dao.accesstokens.UserAccessToken;
import com.elrotix.cia.dao.accesstokens.UserAccessTokensDao;
import com.elrotix.cia.dao.foursquare.FoursquareException;
import com.elrotix.cia.dao.foursquare.UserMultiDao;
import com.elrotix.cia.dao.settings.UserSettingsDao;
import com.elrotix.cia.exception.HttpConnectionException;
import com.elrotix.cia.exception.InvalidCredentialsException;
import com.elrotix.cia.foursquare.adapters.JsonSyntaxException;
import com.elrotix.cia.foursquare.model.Checkin;
import com.elrotix.cia.foursquare.model.UserDetails;
import com.elrotix.cia.foursquare.model.subtypes.Items;
import com.elrotix.cia.foursquare.parsers.JsonUtil;
import com.elrotix.cia.foursquare.responses.UserCheckinsResponse;
import com.elrotix.cia.foursquare.responses.UserListsResponse;
import com.elrotix.cia.foursquare.responses.UserMayorshipsResponse;
import com.elrotix.cia.foursquare.responses.UserResponse;
import com.elrotix.cia.model.UserNameFormatter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LoadUserMultiTask extends AsyncTask<Void, Void, Void> {
	
	public interface OnFinishedLoadingListener {
		void finishedLoading(LoadUserResult resultCode);
	}

	/**
	 * A separate type from LoadUserTask.LoadUserResult even though the constants match, so the two
	 * tasks' results cannot be compared directly.
	 */
	public enum LoadUserResult { SUCCESS, ERROR, BAD_DATA, INVALID_CREDENTIALS };
	private String accessToken;
	private List<OnFinishedLoadingListener> handlerList;
	/**
	 * Stays SUCCESS unless one of the catch blocks in doInBackground overwrites it; errors caught
	 * inside the callbacks leave it unchanged.
	 */
	private LoadUserResult resultCode = LoadUserResult.SUCCESS;
	private Context ctx;
	
	public LoadUserMultiTask(String accessToken, Context ctx) {
		this.accessToken = accessToken;
		this.ctx = ctx;
		this.handlerList = new ArrayList<OnFinishedLoadingListener>();
	}
	
	public void addFinishedLoadingHandler(OnFinishedLoadingListener handler) {
		this.handlerList.add(handler);
	}

	@Override
	protected void onPostExecute(Void v) {
		// Listeners are notified before the superclass hook, in the order they were added.
		for(OnFinishedLoadingListener handler: handlerList) {
			handler.finishedLoading(resultCode);
		}
		super.onPostExecute(v);
	}
	
	@Override
	protected Void doInBackground(Void... arg0) {
		
		try {
			UserMultiDao dao = new UserMultiDao(accessToken) {
				
				@Override
				public void onUserDetailLoaded(UserResponse response) {
					if(response != null && response.getUser() != null) {
						UserDetails user = response.getUser();
						String name = UserNameFormatter.format(user);
						
						// Writes the same token record LoadUserTask writes: the user's id, this
						// task's access token, the formatted name and true.
						UserAccessToken token = new UserAccessToken(user.getId(), LoadUserMultiTask.this.accessToken, name, true);
						UserAccessTokensDao dao = new UserAccessTokensDao(LoadUserMultiTask.this.ctx);
						dao.put(token);
						
						UserSettingsDao settingsDao = new UserSettingsDao(LoadUserMultiTask.this.ctx);
						// A serialization failure is only logged, so a missing cache entry does
						// not change the overall result code.
						try {
							String sUser = JsonUtil.getParser(UserResponse.class).toJson(response);
							settingsDao.put(user.getId(), "CACHED_USER_DETAILS", sUser);
						} catch (JsonSyntaxException e) {
							Log.e("CheckinAssistant", e.getMessage(), e);
						}
					} else {
						Log.d("CheckinAssistant", "user response data is null. ");
					}
					
				}
				@Override
				public void onUserCheckinsLoaded(
						UserCheckinsResponse response) {
					if(response != null && response.getCheckins() != null) {
						Items<Checkin> checkins = response.getCheckins();
						Log.d("CheckinAssistant", "Check-in history has: "+checkins.getItems().size());
						
						UserAccessTokensDao dao = new UserAccessTokensDao(LoadUserMultiTask.this.ctx);
						// The cache is keyed by the stored current-user token rather than by
						// anything in this response; a missing token makes getUserId() throw.
						UserAccessToken token = dao.getCurrentUserToken();
						
						UserSettingsDao settingsDao = new UserSettingsDao(LoadUserMultiTask.this.ctx);
						try {
							String sCheckins = JsonUtil.getParser(UserCheckinsResponse.class).toJson(response);
							settingsDao.put(token.getUserId(), "CACHED_USER_CHECKINS", sCheckins); 
						} catch (JsonSyntaxException e) {
							Log.e("CheckinAssistant", e.getMessage(), e);
						}
					} else {
						Log.d("CheckinAssistant", "checkins response data is null. ");
					}
				}
				@Override
				public void onMayorshipsLoaded(UserMayorshipsResponse response) {
					if(response != null && response.getMayorships() != null) {

						UserAccessTokensDao dao = new UserAccessTokensDao(LoadUserMultiTask.this.ctx);
						UserAccessToken token = dao.getCurrentUserToken();
						
						UserSettingsDao settingsDao = new UserSettingsDao(LoadUserMultiTask.this.ctx);
						try {
							String sResponse = JsonUtil.getParser(UserMayorshipsResponse.class).toJson(response);
							// The whole serialized response is written to the log at error level
							// before being cached under CACHED_USER_MAYORSHIPS.
							Log.e("CheckinAssistant", "Mayor data: "+sResponse);
							settingsDao.put(token.getUserId(), "CACHED_USER_MAYORSHIPS", sResponse);
						} catch (JsonSyntaxException e) {
							Log.e("CheckinAssistant", e.getMessage(), e);
						}
					} else {
						Log.d("CheckinAssistant", "mayorships response data is null. ");
					}
				}
				@Override
				public void onUserListsLoaded(UserListsResponse response) {
					if(response != null && response.getLists() != null) {

						UserAccessTokensDao dao = new UserAccessTokensDao(LoadUserMultiTask.this.ctx);
						UserAccessToken token = dao.getCurrentUserToken();
						
						UserSettingsDao settingsDao = new UserSettingsDao(LoadUserMultiTask.this.ctx);
						try {
							String sResponse = JsonUtil.getParser(UserListsResponse.class).toJson(response);
							// Like the mayorships callback, the serialized lists response is
							// logged before being cached under CACHED_USER_LISTS.
							Log.e("CheckinAssistant", "Lists data: "+sResponse);
							settingsDao.put(token.getUserId(), "CACHED_USER_LISTS", sResponse);
						} catch (JsonSyntaxException e) {
							Log.e("CheckinAssistant", e.getMessage(), e);
						}
					} else {
						Log.d("CheckinAssistant", "lists response data is null. ");
					}
				}
			};
			// Starts the combined request; the results are delivered to the callbacks above.
			dao.loadAppInitData();
		} catch(NullPointerException e1) {
			Log.e("CheckinAssistant", "Multi response is null.  An unexpected error must have occurred.");
			resultCode = LoadUserResult.BAD_DATA;
		} catch(HttpConnectionException ioe) {
			Log.e("CheckinAssistant", ioe.getMessage(), ioe);
			resultCode = LoadUserResult.ERROR;
		} catch(IOException ioe) {
			Log.e("CheckinAssistant", ioe.getMessage(), ioe);
			resultCode = LoadUserResult.ERROR;
		} catch (InvalidCredentialsException ce) {
			Log.e("CheckinAssistant", ce.getMessage(), ce);
			resultCode = LoadUserResult.INVALID_CREDENTIALS;
		} catch (JsonSyntaxException ce) {
			Log.e("CheckinAssistant", ce.getMessage(), ce);
			resultCode = LoadUserResult.ERROR;
		} catch (FoursquareException ce) {
			Log.e("CheckinAssistant", ce.getMessage(), ce);
			resultCode = LoadUserResult.BAD_DATA;
		}
		return null;
	}
	
}
