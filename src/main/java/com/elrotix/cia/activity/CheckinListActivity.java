/*
 * Shows the current user's check-ins in a list. onCreate reads the stored user token and installs
 * an empty adapter; if that fails, the user is sent to OAuthLoginActivity and this screen closes.
 * Each load uses the CheckinListLoader from defineLoadingTask, whose onPostExecute either shows a
 * dialog for a problem status or refills the adapter through finishedLoading. Tapping a row opens
 * the settings for that check-in's venue, and onResume clears any pending check-in notification.
 */
package com.elrotix.cia.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.elrotix.cia.R;
import com.elrotix.cia.adapter.CheckinListAdapter;
import com.elrotix.cia.async.CheckinListLoader;
import com.elrotix.cia.async.ReturnStatus;
import com.elrotix.cia.constants.Constants;
import com.elrotix.cia.constants.ViewType;
import com.elrotix.cia.dao.accesstokens.UserAccessToken;
import com.elrotix.cia.dao.accesstokens.UserAccessTokensDao;
import com.elrotix.cia.foursquare.model.Checkin;

import java.util.ArrayList;
import java.util.List;

/**
 * Presents a list of check in's
 * 
 * 
 */
public class CheckinListActivity extends TabbedListActivity<Checkin> {

    private static final String TAG = "CheckinAssistant";
    /** Token for the user after login **/
    private UserAccessToken accessToken;
    /** The adapter used for the list of checkins **/
    private CheckinListAdapter checkinListAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.venue_list);
        initMenu();

        try {
            UserAccessTokensDao accessTokenDao = new UserAccessTokensDao(this);
            accessToken = accessTokenDao.getCurrentUserToken();

            // Nothing in the list to start with. Built inside the try, so a missing token
            // (getUserId() on null) sends the user to login.
            checkinListAdapter = new CheckinListAdapter(CheckinListActivity.this, new ArrayList<Checkin>(),
                    accessToken.getUserId());
            setListAdapter(checkinListAdapter);
        } catch (Exception e) {
            Log.e(TAG, "UserID was lost, sending user to login.", e);
            startActivity(new Intent(this, OAuthLoginActivity.class));
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Clear out any notifications
        NotificationManager notifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Only a notification posted under this same id is cancelled, so the id must match the one
        // used where it is posted.
        notifyManager.cancel(Constants.CHECKIN_NOTIFICATION);
    }

    @Override
    protected void onListItemClick(ListView listView, View view, int position, long id) {
        // The position indexes the adapter contents that finishedLoading last filled.
        Checkin ckin = checkinListAdapter.getItem(position);
        startActivityToUpdateVenueSettings(ckin.getVenue());
    }

    @Override
    protected boolean useMenu() {
        return false;
    }

    @Override
    protected AsyncTask<Void, Void, List<Checkin>> defineLoadingTask(ViewType viewId, String query) {

        // Used to authenticate access to the listing
        UserAccessTokensDao dao = new UserAccessTokensDao(getApplicationContext());
        // The loader is given the access token string, while the adapter built in onCreate gets
        // the user id.
        UserAccessToken token = dao.getCurrentUserToken();

        // Return an implementation of a CheckinListLoader
        return new CheckinListLoader(token.getAccessToken(), CheckinListActivity.this) {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                CheckinListActivity.this.showProgressBar();
            }

            @Override
            protected void onPostExecute(List<Checkin> checkinList) {
                super.onPostExecute(checkinList);

                // The progress bar is hidden before the status checks, so every outcome, whether a
                // dialog or a refreshed list, ends the loading indicator.
                CheckinListActivity.this.hideProgressBar();

                // Statuses are checked in this order. The list is replaced only when none of the
                // three problem statuses is set, so a failed load leaves the previous rows on
                // screen.
                if (ReturnStatus.CONNECTION_ISSUE.equals(getReturnStatus())) {
                    CheckinListActivity.this.showConnectionIssueDialog();
                } else if (ReturnStatus.LOGIN_FAILED.equals(getReturnStatus())) {
                    CheckinListActivity.this.showCredentialsIssueDialog();
                    // This screen is finished before the login screen is started, so it does not
                    // stay behind it on the back stack.
                    CheckinListActivity.this.finish();
                    Intent i = new Intent(CheckinListActivity.this, OAuthLoginActivity.class);
                    CheckinListActivity.this.startActivity(i);
                } else if (ReturnStatus.STALE_DATA_DISPLAYED.equals(getReturnStatus())) {
                    CheckinListActivity.this.showLocationIssueDialog();
                } else {
                    finishedLoading(checkinList);
                }
            }
        };
    }

    private void finishedLoading(List<Checkin> list) {
        Log.w(TAG, "Reloading the checkin list");

        // Clearing before adding replaces the rows instead of appending. A repeated load of the
        // same check-ins therefore shows each one once.
        checkinListAdapter.clear();
        checkinListAdapter.addAll(list);
        checkinListAdapter.notifyDataSetChanged();
        setListAdapter(checkinListAdapter);
    }
}
