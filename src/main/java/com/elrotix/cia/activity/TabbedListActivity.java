/*
 * Base list screen that keeps the selected tab, a ViewType, on the CheckinAssistantApplication
 * object and reloads its list through an AsyncTask that the subclass builds. onCreate creates the
 * location receiver. onResume registers it and calls refreshView, which picks the view type from
 * the launching intent, stores it and hands off to updateView. updateView repaints the tabs and
 * starts a fresh task from defineLoadingTask. When useMenu returns true, subclasses must call
 * initMenu after setContentView and before the first resume, because highlighting uses the tab
 * fields it assigns. onPause cancels the latest task and unregisters the receiver.
 */
package com.elrotix.cia.activity;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elrotix.cia.R;
import com.elrotix.cia.constants.ViewType;
import com.elrotix.cia.dao.venue.VenueDao;
import com.elrotix.cia.foursquare.model.Venue;
import com.elrotix.cia.service.LocationUpdaterService;

import java.util.List;

public abstract class TabbedListActivity<T> extends ListActivity {

    private static final int DEFAULT_BACKGROUND = 0xff333333;
    private static final int DEFAULT_COLOR = 0xffcccccc;
    private static final int SELECTED_TAB_BACKGROUND = 0xff9f3795;
    private static final int SELECTED_TAB_COLOR = 0xffffffff;
    private static final ViewType DEFAULT_VIEW = ViewType.Mayorships;

    private TextView venueMayor;
    private TextView venueRecent;
    private TextView venueNearby;
    private TextView venueSearch;

    /**
     * Created in onCreate so it exists before the first onResume registers it; the same instance
     * is unregistered in onPause.
     */
    private TabbedListActivity<T>.LocationUpdateReceiver locReceiver;

    private ProgressDialog progressBar = null;
    /**
     * Holds only the task started by the latest updateView call, which is the one onPause cancels.
     */
    private AsyncTask<Void, Void, List<T>> listLoadingTask;


    @Override
    protected void onPause()
    {
        super.onPause();
        // Null until the first updateView. A cancelled AsyncTask skips onPostExecute, so no
        // dialogs or list updates arrive after the pause.
        if (listLoadingTask != null) {
            listLoadingTask.cancel(true);
        }
        unregisterReceiver(locReceiver);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        refreshView(getApplicationViewType());

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.elrotix.ca.LOCATION_UPDATE");
        registerReceiver(locReceiver, filter);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (progressBar != null)
        {
            progressBar.dismiss();
            progressBar = null;
        }
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        locReceiver = new LocationUpdateReceiver();
    }

    protected void initMenu() {
        // Three tabs switch the stored view type directly; the fourth opens the search UI.
        if (useMenu()) {

            venueRecent = (TextView)findViewById(R.id.TextViewVenueRecent);
            venueMayor = (TextView)findViewById(R.id.TextViewVenueMayor);
            venueNearby = (TextView)findViewById(R.id.TextViewVenueNearby);
            venueSearch = (TextView)findViewById(R.id.TextViewVenueSearch);

            setTextListener(venueRecent, ViewType.Favorites);
            setTextListener(venueMayor, ViewType.Mayorships);
            setTextListener(venueNearby, ViewType.Nearby);
            setSearchListener(venueSearch, ViewType.Search);
        } else {
            // Without a menu the tab bar is emptied and the tab fields stay null; updateView skips
            // highlighting because it also checks useMenu.
            LinearLayout menuLayout = (LinearLayout)findViewById(R.id.LinearLayout01);
            menuLayout.removeAllViewsInLayout();
        }

    }

    /**
     * The venue is saved through VenueDao before the editing screen starts, and only its id
     * travels in the extras under BUNDLED_VENUE_ID.
     */
    protected void startActivityToUpdateVenueSettings(Venue venue) {
        Log.i("CheckinAssistant", "startActivityToUpdateVenueSettings: " + venue.getName());
        VenueDao vDao = new VenueDao(this);
        vDao.put(venue);
        Intent intent = new Intent(this, EditVenueSettingActivity.class);

        Bundle bundle = new Bundle();
        bundle.putString("BUNDLED_VENUE_ID", venue.getId());

        intent.putExtras(bundle);
        startActivity(intent);
    }

    protected void setApplicationViewType(ViewType viewType)
    {
        ((CheckinAssistantApplication)getApplication()).setVenueListViewModel(viewType);
    }

    protected ViewType getApplicationViewType()
    {
        return ((CheckinAssistantApplication)getApplication()).getVenueListViewModel();
    }



    /**
     * Storing the type on the application before reloading makes the choice hold for later resumes
     * and menu refreshes; the query is empty because these tabs don't filter.
     */
    private void setTextListener(TextView textView, final ViewType viewType) {

        textView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                setApplicationViewType(viewType);
                updateView("");
            }

        });
    }

    /**
     * Clicking opens the search UI instead of switching the view type; Search is set only when
     * refreshView handles an ACTION_SEARCH intent.
     */
    private void setSearchListener(TextView textView, final ViewType viewType) {

        textView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                onSearchRequested();
            }

        });
    }

    /**
     * Resets all four tabs to the default colours, then highlights the one matching the stored
     * view type; any other type leaves none highlighted.
     */
    private void updateViewHighlight() {
        ViewType viewType = ((CheckinAssistantApplication)getApplication()).getVenueListViewModel();

        venueRecent.setBackgroundColor(DEFAULT_BACKGROUND);
        venueRecent.setTextColor(DEFAULT_COLOR);

        venueMayor.setBackgroundColor(DEFAULT_BACKGROUND);
        venueMayor.setTextColor(DEFAULT_COLOR);

        venueNearby.setBackgroundColor(DEFAULT_BACKGROUND);
        venueNearby.setTextColor(DEFAULT_COLOR);

        venueSearch.setBackgroundColor(DEFAULT_BACKGROUND);
        venueSearch.setTextColor(DEFAULT_COLOR);

        if (ViewType.Favorites.equals(viewType))
        {
            venueRecent.setBackgroundColor(SELECTED_TAB_BACKGROUND);
            venueRecent.setTextColor(SELECTED_TAB_COLOR);
        }
        else if (ViewType.Mayorships.equals(viewType))
        {
            venueMayor.setBackgroundColor(SELECTED_TAB_BACKGROUND);
            venueMayor.setTextColor(SELECTED_TAB_COLOR);
        }
        else if (ViewType.Nearby.equals(viewType))
        {
            venueNearby.setBackgroundColor(SELECTED_TAB_BACKGROUND);
            venueNearby.setTextColor(SELECTED_TAB_COLOR);
        } else if (ViewType.Search.equals(viewType)) {
            venueSearch.setBackgroundColor(SELECTED_TAB_BACKGROUND);
            venueSearch.setTextColor(SELECTED_TAB_COLOR);
        }
    }

    /**
     * Chooses in order: no stored type falls back to DEFAULT_VIEW, even for a search intent; a
     * location-update intent or any other action keeps the stored type; ACTION_SEARCH forces
     * Search and passes its QUERY extra. getIntent() is the intent the screen started with, so a
     * screen opened by a search goes back to Search with the same query on every resume and every
     * menu refresh.
     */
    private void refreshView(ViewType viewType) {

        if (viewType == null)
        {
            Log.i("CheckinAssistant", "No view type defined.  Setting to default.");
            ((CheckinAssistantApplication)getApplication()).setVenueListViewModel(DEFAULT_VIEW);
            updateView("");
        }
        else if ("com.elrotix.ca.LOCATION_UPDATE".equals(getIntent().getAction())) {
            Log.i("CheckinAssistant", "Received Intent for an updated location.  Updating View");
            ((CheckinAssistantApplication)getApplication()).setVenueListViewModel(viewType);
            updateView("");
        }
        else if (Intent.ACTION_SEARCH.equals(getIntent().getAction()))
        {
            Log.i("CheckinAssistant", "Found Search Intent, setting ViewType to Search");
            ((CheckinAssistantApplication)getApplication()).setVenueListViewModel(ViewType.Search);

            updateView(getIntent().getStringExtra(SearchManager.QUERY));
        } else {
            ((CheckinAssistantApplication)getApplication()).setVenueListViewModel(viewType);
            updateView("");
        }
    }

    /**
     * A new task is built each time because an AsyncTask instance runs only once. The view type is
     * read back from the application, and it is never null here: onResume stores it in refreshView
     * before it registers the receiver.
     */
    private synchronized void updateView(String query) {
        ViewType view = getApplicationViewType();
        Log.i("CheckinAssistant", "Setting view model: " + view.name() + " in " + Thread.currentThread().getName() );

        if (useMenu())
        {
            updateViewHighlight();
        }

        listLoadingTask = defineLoadingTask(view, query);
        listLoadingTask.execute();
    }

    /**
     * Dismisses any dialog already showing before making a new one, so a second load replaces the
     * first dialog instead of stacking on it.
     */
    protected void showProgressBar() {

        if (progressBar != null)
        {
            progressBar.dismiss();
        }

        progressBar = new ProgressDialog(this);
        progressBar.setTitle("Loading");
        progressBar.setMessage("Just a moment, let me check with Foursquare.");
        progressBar.setIndeterminate(true);
        progressBar.show();
    }

    protected void hideProgressBar() {
        if (progressBar != null)
        {
            progressBar.dismiss();
        }
        // Nulling the field lets onDestroy and the next showProgressBar skip a dialog that is
        // already dismissed.
        progressBar = null;
    }

    protected void showConnectionIssueDialog() {
        new AlertDialog.Builder(this)
        .setTitle("Internet Issues?")
        .setMessage("Your Checkin Assistant can't connect to Foursquare.  Try again later.")
        .setNeutralButton("Ok", new DialogInterface.OnClickListener() {

            // Empty: the button only closes the dialog.
            public void onClick(DialogInterface dialog, int which) {
            }

        })
        .show();
    }

    protected void showCredentialsIssueDialog() {
        new AlertDialog.Builder(this)
        .setTitle("Has your password changed?")
        .setMessage("Your Checkin Assistant can't connect to Foursquare.  If you changed your password please login again.")
        .setNeutralButton("Ok", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
            }

        })
        .show();
    }


    protected void showLocationIssueDialog() {
        Toast.makeText(this, "Sorry, can't search for that until I know our location.", Toast.LENGTH_LONG).show();
    }

    protected abstract AsyncTask<Void, Void, List<T>> defineLoadingTask(ViewType view, String query);

    protected abstract boolean useMenu();

    public boolean onCreateOptionsMenu(Menu menu)
    {
        boolean result = super.onCreateOptionsMenu(menu);

        // The string resource ids double as menu item ids, which onOptionsItemSelected switches
        // on; the location item is in group 0, while refresh and settings share group 1 with
        // orders 0 and 1.
        menu.add(0, R.string.menu_update_location, 0, R.string.menu_update_location).setIcon(R.drawable.ic_menu_compass);
        menu.add(1, R.string.menu_refresh, 0, R.string.menu_refresh).setIcon(R.drawable.ic_menu_refresh);
        menu.add(1, R.string.menu_settings, 1, R.string.menu_settings).setIcon(R.drawable.ic_menu_preferences);

        return result;
    }

    public boolean onOptionsItemSelected(MenuItem item)
    {
          boolean handled = true;

          switch (item.getItemId())
          {
          case R.string.menu_refresh :
              // Goes through refreshView, so the launching intent's action is applied again, as on
              // resume.
              refreshView(getApplicationViewType());
              break;

          case R.string.menu_update_location :
              // Stopping before starting makes Android create the service again instead of sending
              // another start to a running instance.
              stopService(new Intent(this, LocationUpdaterService.class));
              startService(new Intent(this, LocationUpdaterService.class));
              break;

          case R.string.menu_settings :
              Intent i = new Intent(this, GlobalSettingsActivity.class);
              startActivity(i);
              break;

          default:
              handled = super.onOptionsItemSelected(item);
              break;
          }

          return handled;
    }


    /**
     * Reloads with the stored view type and an empty query without calling refreshView, so the
     * selected tab stays, and a Search view reloads with no query.
     */
    private class LocationUpdateReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            updateView("");
        }
    }

}
