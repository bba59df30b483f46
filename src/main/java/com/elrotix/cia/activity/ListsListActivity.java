/*
 * Shows the signed-in user's Foursquare lists, loaded by the LoadUserListsTask that
 * defineLoadingTask returns. onCreate installs an empty ListsListAdapter, and finishedLoading
 * later replaces its rows with the task's result. Tapping a row hands the work to
 * FoursquareListClickListener, whose updateListsUI callback redraws the list. A token failure in
 * onCreate, or a failed login reported by the task, sends the user to OAuthLoginActivity.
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
import com.elrotix.cia.adapter.ListsListAdapter;
import com.elrotix.cia.async.LoadUserListsTask;
import com.elrotix.cia.async.ReturnStatus;
import com.elrotix.cia.constants.Constants;
import com.elrotix.cia.constants.ViewType;
import com.elrotix.cia.dao.accesstokens.UserAccessToken;
import com.elrotix.cia.dao.accesstokens.UserAccessTokensDao;
import com.elrotix.cia.foursquare.model.FoursquareList;
import com.elrotix.cia.model.FoursquareListClickListener;

import java.util.ArrayList;
import java.util.List;

public class ListsListActivity extends TabbedListActivity<FoursquareList> {

    /**
     * Created once in onCreate with an empty list and refilled in place by finishedLoading.
     */
    private ListsListAdapter mListAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.venue_list);

        initMenu();

        try {
            UserAccessTokensDao accessTokenDao = new UserAccessTokensDao(this);
            UserAccessToken accessToken = accessTokenDao.getCurrentUserToken();
            // The adapter starts empty; rows arrive only when the loading task finishes.
            mListAdapter = new ListsListAdapter(this, new ArrayList<FoursquareList>(), accessToken.getUserId());
            setListAdapter(mListAdapter);
        } catch (Exception e) {
            Log.e("CheckinAssistant", "UserID was lost, sending user to login.", e);
            startActivity(new Intent(this, OAuthLoginActivity.class));
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opening this screen clears any pending check-in notification.
        NotificationManager notificationMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationMgr.cancel(Constants.CHECKIN_NOTIFICATION);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        FoursquareList item = mListAdapter.getItem(position);
        // updateListsUI redraws the rows, so the saved mode shows on the row's star at once.
        FoursquareListClickListener selectedListener = new FoursquareListClickListener(item, v.getContext()) {
            @Override
            public void updateListsUI() {
                mListAdapter.notifyDataSetChanged();
            }
        };
        selectedListener.onClick(v);
    }

    @Override
    protected boolean useMenu() {
        return false;
    }

    @Override
    protected AsyncTask<Void, Void, List<FoursquareList>> defineLoadingTask(ViewType viewType, String query) {
        UserAccessTokensDao dao = new UserAccessTokensDao(getApplicationContext());
        UserAccessToken accessToken = dao.getCurrentUserToken();

        // The token is read each time a task is defined, so every load uses whichever user is
        // current at that moment.
        LoadUserListsTask task = new LoadUserListsTask(accessToken.getAccessToken()) {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgressBar();
            }

            @Override
            protected void onPostExecute(List<FoursquareList> listsList) {
                super.onPostExecute(listsList);
                hideProgressBar();


                // The three error statuses leave the old rows in place; only another status
                // replaces them with the loaded lists.
                if (ReturnStatus.CONNECTION_ISSUE.equals(this.getReturnStatus())) {
                    showConnectionIssueDialog();
                } else if (ReturnStatus.LOGIN_FAILED.equals(this.getReturnStatus())) {
                    showCredentialsIssueDialog();
                    // The screen is finished before login starts, so going back from login does
                    // not return to it.
                    finish();

                    Intent i = new Intent(ListsListActivity.this, OAuthLoginActivity.class);

                    startActivity(i);
                } else if (ReturnStatus.STALE_DATA_DISPLAYED.equals(this.getReturnStatus())) {
                    showLocationIssueDialog();
                } else {
                    finishedLoading(listsList);
                }

            }
        };
        return task;
    }

    /**
     * Replaces every row with the loaded lists and then redraws.
     */
    private void finishedLoading(List<FoursquareList> list) {
        Log.i("CheckinAssistant", "Reloading the list");
        mListAdapter.clear();
        mListAdapter.addAll(list);
        mListAdapter.notifyDataSetChanged();
        setListAdapter(mListAdapter);
    }
}
