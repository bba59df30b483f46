/*
 * Loads the user's created and followed lists in the background, merges them into one list, and
 * hands that list, the access token and a ReturnStatus to each registered listener on the UI
 * thread. resultCode is written in doInBackground and read in onPostExecute, which AsyncTask runs
 * afterwards. Listeners added after the task has finished are never called.
 */
package com.elrotix.cia.async;

import android.os.AsyncTask;
import android.util.Log;

import com.elrotix.cia.dao.foursquare.FoursquareException;
import com.elrotix.cia.dao.foursquare.UsersDao;
import com.elrotix.cia.exception.HttpConnectionException;
import com.elrotix.cia.exception.InvalidCredentialsException;
import com.elrotix.cia.foursquare.adapters.JsonSyntaxException;
import com.elrotix.cia.foursquare.model.FoursquareList;
import com.elrotix.cia.foursquare.responses.UserListsGroupResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LoadUserListsTask extends AsyncTask<Void, Void, List<FoursquareList>> {
	
	/**
	 * Listeners always receive a non-null list, empty when loading failed or nothing was found.
	 */
	public interface OnFinishedLoadingListener {
		void finishedLoading(List<FoursquareList> lists, String accessToken, ReturnStatus resultCode);
	}
	private final String accessToken;
	private List<OnFinishedLoadingListener> handlerList;
	private ReturnStatus resultCode = ReturnStatus.SUCCESS;
	
	public LoadUserListsTask(String token) {
		this.accessToken = token;
		this.handlerList = new ArrayList<OnFinishedLoadingListener>();
	}
	
	public void addFinishedLoadingHandler(OnFinishedLoadingListener handler) {
		this.handlerList.add(handler);
	}

	@Override
	protected void onPostExecute(List<FoursquareList> u) {
		// Runs on the main thread after doInBackground, calling listeners in the order they were
		// added.
		for(OnFinishedLoadingListener handler: handlerList) {
			handler.finishedLoading(u, accessToken, resultCode);
		}
	}
	
	@Override
	protected List<FoursquareList> doInBackground(Void... arg0) {
		List<FoursquareList> lists = new ArrayList<FoursquareList>();
		
		try {
			UsersDao dao = new UsersDao(accessToken);
			UserListsGroupResponse created = dao.getLists("created");
			// The two requests run one after another and items are added only after both return,
			// so if the second request throws, the first one's lists are dropped too.
			UserListsGroupResponse followed = dao.getLists("followed");
			
			if(created != null && created.getLists() != null) {
				lists.addAll(created.getLists().getItems());
			}
			if(followed != null && followed.getLists() != null) {
				lists.addAll(followed.getLists().getItems());
			}
			
			// An empty result is only logged and still reported as SUCCESS, so listeners must
			// check the list size to detect missing data.
			if(lists.isEmpty()) {
				Log.e("CheckinAssistant","No data found.");
				this.resultCode = ReturnStatus.SUCCESS;
			}
		} catch(HttpConnectionException ioe) {
			Log.e("CheckinAssistant", ioe.getMessage(), ioe);
			resultCode = ReturnStatus.CONNECTION_ISSUE;
		} catch(IOException ioe) {
			Log.e("CheckinAssistant", ioe.getMessage(), ioe);
			resultCode = ReturnStatus.CONNECTION_ISSUE;
		} catch (InvalidCredentialsException ce) {
			Log.e("CheckinAssistant", ce.getMessage(), ce);
			resultCode = ReturnStatus.LOGIN_FAILED;
		} catch (JsonSyntaxException e) {
			Log.e("CheckinAssistant", e.getMessage(), e);
			resultCode = ReturnStatus.CONNECTION_ISSUE;
		} catch (FoursquareException e) {
			Log.e("CheckinAssistant", e.getMessage(), e);
			resultCode = ReturnStatus.CONNECTION_ISSUE;
		} catch (Exception e) {
			Log.e("CheckinAssistant", e.getMessage(), e);
			resultCode = ReturnStatus.CONNECTION_ISSUE;
		}
		return lists;
	}
	
	/**
	 * Returns the status of the last load.
	 * <br>
	 * <b>Note: The status is only meaningful after loading has completed.</b>
	 * @return
	 * Current load status
	 */
	protected ReturnStatus getReturnStatus() {
		return this.resultCode;
	}

}
