/*
 * Requests the user's venue history in the background and only logs the venue count; nothing is
 * stored or returned, and any exception, including a null response or null venues, is logged and
 * swallowed.
 */
package com.elrotix.cia.async;

import android.os.AsyncTask;
import android.util.Log;

import com.elrotix.cia.dao.foursquare.UsersDao;
import com.elrotix.cia.foursquare.responses.UserVenueHistoryResponse;

@Deprecated
public class LoadVenueHistoryTask extends AsyncTask<Void, Void, Void> {
	
	private final String accessToken;
	
	public LoadVenueHistoryTask(String accessToken) {
		this.accessToken = accessToken;
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		UsersDao dao = new UsersDao(accessToken);
		
		try {
			// Both nulls leave the query options to UsersDao.
			UserVenueHistoryResponse res = dao.getVenueHistory(null, null);
			Log.i("CheckinAssistant", "Returned: "+res.getVenues().getCount());
		} catch (Exception e) {
			Log.e("CheckinAssistant", "Exception Thrown loading venueHistory.", e);
		}
		
		return null;
	}

}
