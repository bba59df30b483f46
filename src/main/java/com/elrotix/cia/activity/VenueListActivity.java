/*
 * Shows the current user's venues in the tabbed list and fills an adapter owned here from
 * VenueListLoader results. onCreate reads the access token before the base onResume starts the
 * first load, because defineLoadingTask uses that token. If reading it fails, the user is logged
 * out and sent to the login screen, and finish() keeps the activity from resuming. Tapping a venue
 * opens its settings screen through the base class.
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
import com.elrotix.cia.adapter.VenueListAdapter;
import com.elrotix.cia.async.ReturnStatus;
import com.elrotix.cia.async.VenueListLoader;
import com.elrotix.cia.constants.Constants;
import com.elrotix.cia.constants.ViewType;
import com.elrotix.cia.dao.accesstokens.UserAccessToken;
import com.elrotix.cia.dao.accesstokens.UserAccessTokensDao;
import com.elrotix.cia.dao.accesstokens.UserCredentialsFacade;
import com.elrotix.cia.foursquare.model.Venue;

import java.util.ArrayList;
import java.util.List;

public class VenueListActivity extends TabbedListActivity<Venue> {

    private UserAccessToken accessToken;
    private VenueListAdapter venueListAdapter;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.venue_list);

        initMenu();

        try {
            UserAccessTokensDao accessTokenDao = new UserAccessTokensDao(this);
            this.accessToken = accessTokenDao.getCurrentUserToken();

            // Starts empty and is filled by finishedLoading. Built inside the try, so a missing
            // token sends the user to login.
            venueListAdapter = new VenueListAdapter(this, new ArrayList<Venue>(), accessToken.getUserId());
            setListAdapter(venueListAdapter);
        } catch (Exception e) {
            Log.e("CheckinAssistant", "UserID was lost, sending user to login.", e);
            UserCredentialsFacade.logout(this);

            startActivity(new Intent(this, OAuthLoginActivity.class));
            finish();
        }
    }

    protected boolean useMenu() {
        return true;
    }

    protected void onResume() {
        super.onResume();

        CheckinAssistantApplication app = (CheckinAssistantApplication)getApplication();

        // Checked after super.onResume, which may have changed the stored view type in
        // refreshView; showing the Nearby list clears the alert notification.
        if (ViewType.Nearby.equals(app.getVenueListViewModel())) {
            ((NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE)).cancel(Constants.ALERT_NOTIFICATION);
        }
    }

    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Positions map directly onto adapter items, which finishedLoading replaces in full.
        Venue venue = venueListAdapter.getItem(position);
        startActivityToUpdateVenueSettings(venue);
    }

    protected AsyncTask<Void, Void, List<Venue>> defineLoadingTask (ViewType view, String query)
    {
        // Each call builds a new loader. It shows the progress dialog before loading, then hides
        // it and routes by return status. A connection problem or stale data shows a notice and
        // keeps the old list. A failed login shows a notice, closes this screen and opens login.
        // Any other status replaces the list.
        return new VenueListLoader(getApplicationContext(), accessToken.getAccessToken(), view, accessToken.getUserId(), query) {

            protected void onPreExecute() {
                super.onPreExecute();
                showProgressBar();
            }

            protected void onPostExecute(List<Venue> venueList) {
                super.onPostExecute(venueList);
                hideProgressBar();

                if (ReturnStatus.CONNECTION_ISSUE.equals(getReturnStatus())) {
                    showConnectionIssueDialog();
                }
                else if (ReturnStatus.LOGIN_FAILED.equals(getReturnStatus())) {
                    showCredentialsIssueDialog();
                    finish();
                    Intent i = new Intent(VenueListActivity.this, OAuthLoginActivity.class);
                    VenueListActivity.this.startActivity(i);

                } else if (ReturnStatus.STALE_DATA_DISPLAYED.equals(getReturnStatus())) {
                    showLocationIssueDialog();
                }
                else {
                    finishedLoading(venueList);
                }
            }
        };
    }

    protected void finishedLoading(List<Venue> venueList) {
        Log.w("CheckinAssistant", "Reloading the venue list");

        // Clearing before adding replaces the previous results instead of appending to them.
        venueListAdapter.clear();
        venueListAdapter.addAll(venueList);
        venueListAdapter.notifyDataSetChanged();

        setListAdapter(venueListAdapter);
    }
}
