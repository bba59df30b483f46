/*
 * Fetches the user's check-in history in the background, caches the whole response as JSON in the
 * current user's settings, and returns its items. Callers read getReturnStatus() and
 * getException() once loading is done to tell a connection problem from other failures. The
 * returned list is never null; on failure or when the response has no check-ins it is empty.
 */
package com.elrotix.cia.async;

import android.content.Context;
import android.os.AsyncTask;

import com.elrotix.cia.dao.accesstokens.UserAccessToken;
import com.elrotix.cia.dao.accesstokens.UserAccessTokensDao;
import com.elrotix.cia.dao.foursquare.UsersDao;
import com.elrotix.cia.dao.settings.UserSettingsDao;
import com.elrotix.cia.exception.HttpConnectionException;
import com.elrotix.cia.foursquare.model.Checkin;
import com.elrotix.cia.foursquare.parsers.JsonUtil;
import com.elrotix.cia.foursquare.responses.UserCheckinsResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CheckinListLoader extends AsyncTask<Void, Void, List<Checkin>> {
	
	private String accessToken;
	/**
	 * Starts at SUCCESS and only the catch blocks change it to anything else, so a response
	 * without check-ins reports SUCCESS with an empty list.
	 */
	private ReturnStatus status = ReturnStatus.SUCCESS;
	private Exception exception;
	private Context ctx;
	
	public CheckinListLoader(String accessToken, Context ctx) {
		this.accessToken = accessToken;
		this.ctx = ctx;
	}
	
	/**
	 * Returns the status of the last load.
	 * <br>
	 * <b>Note: The status is only meaningful after loading has completed.</b>
	 * @return
	 * Current load status
	 */
	public ReturnStatus getReturnStatus() {
		return status;
	}
	
	@Override
	protected List<Checkin> doInBackground(Void... params) {

		List<Checkin> checkinList = new ArrayList<Checkin>();
		try {
			UsersDao userDao = new UsersDao(accessToken);
			// Asks for up to 100 check-ins; the three nulls leave the other query options to
			// UsersDao.
			UserCheckinsResponse res = userDao.getCheckins(100, null, null, null);
			
			if(res.getCheckins() != null) {
				UserAccessTokensDao tDao = new UserAccessTokensDao(ctx);
				// The cache key comes from the stored current-user token, not from the response;
				// if no token is stored, getUserId() throws NullPointerException, which the
				// generic catch reports as LOGIN_FAILED.
				UserAccessToken token = tDao.getCurrentUserToken();
				
				UserSettingsDao settingsDao = new UserSettingsDao(ctx);
				
				String sCheckins = JsonUtil.getParser(UserCheckinsResponse.class).toJson(res);
				settingsDao.put(token.getUserId(), "CACHED_USER_CHECKINS", sCheckins); 
			
				checkinList.addAll(res.getCheckins().getItems());
				this.status = ReturnStatus.SUCCESS;
			}
		} catch (HttpConnectionException e) {
			this.status = ReturnStatus.CONNECTION_ISSUE;
			exception = e;
		} catch (IOException ioe) {
			this.status = ReturnStatus.CONNECTION_ISSUE;
			exception = ioe;
		} catch (Exception ioe) {
			this.status = ReturnStatus.LOGIN_FAILED;
			exception = ioe;
		}
		return checkinList;
	}

	/**
	 * @return the exception
	 */
	public Exception getException() {
		return exception;
	}

	/**
	 * @param exception the exception to set
	 */
	public void setException(Exception exception) {
		this.exception = exception;
	}

}
