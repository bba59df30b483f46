package com.elrotix.cia.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.elrotix.cia.R;
import com.elrotix.cia.adapter.CheckboxClickAdapter;
import com.elrotix.cia.async.LoadUserMultiTask;
import com.elrotix.cia.dao.accesstokens.UserAccessToken;
import com.elrotix.cia.dao.accesstokens.UserAccessTokensDao;
import com.elrotix.cia.dao.accesstokens.UserCredentialsFacade;
import com.elrotix.cia.dao.settings.UserSettings;
import com.elrotix.cia.dao.settings.UserSettingsDao;
import com.elrotix.cia.foursquare.adapters.JsonSyntaxException;
import com.elrotix.cia.foursquare.parsers.JsonUtil;
import com.elrotix.cia.foursquare.responses.UserCheckinsResponse;
import com.elrotix.cia.foursquare.responses.UserMayorshipsResponse;
import com.elrotix.cia.foursquare.responses.UserResponse;
import com.elrotix.cia.service.LocationUpdateReceiver;
import com.elrotix.cia.service.LocationUpdaterService;

import java.util.Iterator;
import java.util.List;

/**
 * Home screen. On start it takes the access token handed over by the OAuth login, or the stored
 * current user's token, or sends the user to sign in. It then loads the user's data in the
 * background unless a complete cached copy already exists.
 */
public class MainActivity extends Activity {
	private LoadUserMultiTask multiTask;
	private static final String DBG_TAG = "CheckinAssistant";
	private UserAccessToken accessToken;
	private ProgressDialog progress;
	private LocationUpdateReceiver locReceiver;
	public static final String BUNDLED_ACCESS_TOKEN = "BUNDLED_ACCESS_TOKEN";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		Log.i(DBG_TAG, "MainActivity onCreate: " + savedInstanceState);
		
		LinearLayout placesLinks = (LinearLayout) findViewById(R.id.MainActivity_PlacesLayout);
		placesLinks.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, VenueListActivity.class));
			}
		});
		
		LinearLayout checkinLinks = (LinearLayout) findViewById(R.id.MainActivity_CheckinsLayout);
		checkinLinks.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, CheckinListActivity.class));
			}
		});
		
		LinearLayout listsLinks = (LinearLayout) findViewById(R.id.MainActivity_ListsLayout);
		listsLinks.setVisibility(View.GONE);
		
		progress = new ProgressDialog(this);
		progress.setIndeterminate(true);
		progress.setTitle("Loading Foursquare Account");
		progress.setMessage("Wait just a moment while I load some of your information.");
		
		// This must run after the progress dialog is built, because switchUserLogic may show it.
		switchUserLogic();
	}



	/**
	 * Logic for what decides what happens when switching users.
	 */
	private void switchUserLogic() {
		String bundledAccessToken = findBundledAccessToken();
		// No token was passed in, so fall back to the stored current user's token
		// or send the user to authenticate
		if (bundledAccessToken == null) {
			UserAccessTokensDao dao = new UserAccessTokensDao(this);
			
			UserAccessToken token = dao.getCurrentUserToken();
			if (token != null) {
				accessToken = token;
				bundledAccessToken = accessToken.getAccessToken();
				// Calling this again from onResume does no harm, since registerReceivers drops any
				// earlier receiver first.
				registerReceivers();
				Log.i(DBG_TAG, "DB Access Token: " + accessToken);
			} else {
				sendUserToOauthPage();
				return;
			}
		}
		Log.i(DBG_TAG, "Final Access Token present: " + (bundledAccessToken != null));
		// A false result means some cached piece is missing or unreadable, so everything is
		// reloaded. The dialog is dismissed in the task's onPostExecute.
		if (!isUserProperlyLoaded(bundledAccessToken)) {
			startMultiTask(bundledAccessToken);
			progress.show();
		} else {
			updateUI();
		}
	}
	
	/**
	 * On the resume state we refresh the UI and register the receivers, and start again a load
	 * that onPause cancelled.
	 */
	@Override
    protected void onResume() {
    	updateUI();
    	if (multiTask == null && progress.isShowing()) {
    		progress.dismiss();
    		switchUserLogic();
    	}
    	
        registerReceivers();
        
        super.onResume();
	}

	/**
	 * On the pause state we want to turn off our receivers and kill the loading of the
	 * data if it's not complete.
	 */
	@Override
	protected void onPause() {
		unregisterReceivers();
		// Setting the field to null keeps a later pause from cancelling the same task again, and
		// tells onResume, while the progress dialog still shows, to load again.
		if (multiTask != null) {
			multiTask.cancel(true);
			multiTask = null;
		}
		super.onPause();
	}

	/**
	 * Simple method to see if there was an access token passed to the main activity,
	 * as the OAuth login activity does with a newly acquired access token.
	 * @return The bundled access token
	 */
	private String findBundledAccessToken() {
		String bundledAccessToken = null;
		// This is null when the activity was started without extras, for example from the
		// launcher.
		Bundle b = getIntent().getExtras();
		if (b != null) {
			bundledAccessToken = b.getString(BUNDLED_ACCESS_TOKEN);
			Log.i(DBG_TAG, "Bundled Access Token present: " + (bundledAccessToken != null));
		}
		return bundledAccessToken;
	}
	
	/**
	 * Simple method to register all the receivers of this activity.
	 */
	private void registerReceivers() {
		// Drop a receiver left over from an earlier registration
		unregisterReceivers();
		locReceiver = new LocationUpdateReceiver();
		IntentFilter locFilter = new IntentFilter();
        locFilter.addAction("com.elrotix.ca.LOCATION_UPDATE");
        registerReceiver(locReceiver, locFilter);
	}
	
	/**
	 * Same as registerReceivers, simple method to unregister all the receivers for 
	 * this activity.
	 */
	private void unregisterReceivers() {
		// unregisterReceiver throws for a receiver that is not registered. Clearing the field
		// after unregistering makes this method safe to call any number of times.
		if (locReceiver != null) {
			unregisterReceiver(locReceiver);
			locReceiver = null;
		}
	}
	
	/**
	 * Method to start the multi-task to load up the user's details, checkins and
	 * mayorships. When it finishes the view is updated and the progress dialog dismissed.
	 * @param bundledAccessToken Simply the bundled Access Token to save a database lookup
	 * @see switchUserLogic()
	 */
	private void startMultiTask(String bundledAccessToken) {
		// This is an anonymous subclass, so the view refresh and dialog dismissal happen only when
		// the load completes.
		multiTask = new LoadUserMultiTask(bundledAccessToken, this) {
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				Log.i(MainActivity.class.getName(), "Finished loading, updating view.");
				MainActivity.this.updateUI();
				MainActivity.this.progress.dismiss();
			}
		};
		multiTask.execute();
	}
	
	/**
	 * UI loading for the current user. Also prepares some of the toggle buttons.
	 */
	private void updateUI() {
		UserAccessTokensDao dao = new UserAccessTokensDao(this);
		
		UserAccessToken token = dao.getCurrentUserToken();
		// With no current user token this does nothing, and the checkbox and prediction area are
		// left untouched.
		if (token != null) {
			accessToken = token;
			setupBackgroundServicesCheckbox();
			updatePredictedVenuesUI();
		}
	}
	
	/**
	 * Clears and hides the predicted venues area.
	 */
	private void updatePredictedVenuesUI() {
		
		ViewGroup predictionViewWrapper = (ViewGroup) findViewById(R.id.MainActivity_PredictedVenuesWrapper);
		predictionViewWrapper.removeAllViewsInLayout();
		predictionViewWrapper.setVisibility(View.GONE);
	}
	
	/**
	 * This next method pulls user settings and loads the services checkbox accordingly.
	 * The checkbox, when checked means "Active". If it is checked then that is a positive
	 * assertion that the prefs have a kill switch that is set to "y".
	 */
	
	private void setupBackgroundServicesCheckbox() {
		UserSettingsDao dao = new UserSettingsDao(this);
		CheckBox killSwitch = (CheckBox) findViewById(R.id.background_settings_checkbox);
		// The listener is attached before setChecked, so the state set from the stored setting
		// also reaches CheckboxClickAdapter whenever it changes the box.
		killSwitch.setOnCheckedChangeListener(new CheckboxClickAdapter());
		try {
			// A missing setting defaults to "y", so the assistant counts as enabled until turned
			// off. The match ignores case, and any other value unchecks the box.
			boolean enableCheckinAssistant = "y"
				.equalsIgnoreCase(dao.get("-1", "pref_kill_switch", "y")
				.getValue());
			
			killSwitch.setChecked(enableCheckinAssistant);
		} catch (Exception e) {
			// Swallowing the exception; the checkbox is simply left as it is
			Log.e(DBG_TAG, "User ID not yet available.", e);
		}
		
	}
	
	/**
	 * Sets up the options menu
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    boolean result = super.onCreateOptionsMenu(menu);
	    // Each item id is its title's string resource id, and onOptionsItemSelected switches on
	    // these same ids. The order values 0, 1 and 2 fix the display order.
	    menu.add(Menu.NONE, R.string.menu_update_location, Menu.NONE, R.string.menu_update_location)
    		.setIcon(R.drawable.ic_menu_compass);
	    menu.add(Menu.NONE, R.string.menu_accounts, Menu.FIRST, R.string.menu_accounts)
    		.setIcon(R.drawable.ic_menu_allfriends);
	    menu.add(Menu.NONE, R.string.menu_settings, Menu.FIRST + 1, R.string.menu_settings)
    		.setIcon(R.drawable.ic_menu_preferences);
	    return result;
	}
	
	/**
	 * The code here restarts the location service, switches accounts or opens the
	 * settings. Be warned this must match up with its
	 * corresponding title in @see onCreateOptionsMenu
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.string.menu_update_location:
				// Stopping first forces a fresh start even when the service is already running.
				stopService(new Intent(this, LocationUpdaterService.class));
				startService(new Intent(this, LocationUpdaterService.class));
				return true;
			case R.string.menu_accounts:
				launchAccountsDialog(this);
				// This falls through to the return true after the switch.
				break;
			case R.string.menu_settings:
				Intent intent = new Intent(this, GlobalSettingsActivity.class);
				startActivity(intent);
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
		return true;
	}
	
	/**
	 * Account switching dialog. Since people may have multiple Foursquare accounts
	 * we must make allowances for them in the UI. The dialog lists the stored
	 * accounts and an entry to sign into another one.
	 */
	private void launchAccountsDialog(Context ctx) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle("Switch accounts");
		// The value -1 leaves no row preselected when no stored account is marked selected.
		int selectedItem = -1;
		
		UserAccessTokensDao dao = new UserAccessTokensDao(ctx);
		final List<UserAccessToken> accounts = dao.getAll();
		
		// One extra slot holds the sign-in entry after the stored accounts. With 2 accounts,
		// indexes 0 and 1 are accounts and index 2 is "Sign into another account".
		final CharSequence[] accountNames = new CharSequence[accounts.size() + 1];
		final int NEW_ACCOUNT_ITEM = accounts.size();
		
		for (int i = 0; i < accounts.size(); i++) {
			accountNames[i] = accounts.get(i).getName();
			if (accounts.get(i).isSelected()) {
				selectedItem = i;
			}
		}
		accountNames[accounts.size()] = "Sign into another account";
		builder.setSingleChoiceItems(accountNames, selectedItem, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				if (item == NEW_ACCOUNT_ITEM) {
					dialog.dismiss();
					sendUserToOauthPage();
				} else {
					dialog.dismiss();
					UserAccessTokensDao dao = new UserAccessTokensDao(MainActivity.this);
					UserAccessToken token = accounts.get(item);
					// The chosen token is marked selected and saved before switchUserLogic runs
					// again on the same start-up path.
					token.setSelected(true);
					dao.put(token);
					accessToken = token;
					// A token handed over by the sign-in would select that account again.
					getIntent().removeExtra(BUNDLED_ACCESS_TOKEN);
					MainActivity.this.switchUserLogic();
				}
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Will log the user out and throw them over to the authentication activity,
	 * closing this activity.
	 */
	private void sendUserToOauthPage() {
		// Logging out comes first, and finish() means Back does not return to this screen.
		UserCredentialsFacade.logout(this);
		
		Intent intent = new Intent(MainActivity.this, OAuthLoginActivity.class);
		startActivity(intent);
		finish();
	}
	
    /**
     * Returns true only when a current token exists and the cached details, checkins and
     * mayorships for its user id are all present, parse, and hold a non-null user or list. An
     * empty checkins or mayorships list still counts as loaded. If a bundled token matches a
     * stored one, ignoring case, that record is marked selected, saved, and used for the cache
     * lookups. If it matches none, the result is false.
     */
    private boolean isUserProperlyLoaded(String bundledAccessToken) {
		UserAccessTokensDao tokenDao = new UserAccessTokensDao(this);
    	UserAccessToken token = tokenDao.getCurrentUserToken();
    	boolean isUserProperlyLoaded = false;
		
		if (bundledAccessToken != null) {
			if (token != null && !bundledAccessToken.equalsIgnoreCase(token.getAccessToken())) {
				boolean hasToken = false;
				Iterator<UserAccessToken> iter = tokenDao.getAll().iterator();
				while (iter.hasNext()) {
					UserAccessToken t = iter.next();
					if (bundledAccessToken.equalsIgnoreCase(t.getAccessToken())) {
						hasToken = true;
						t.setSelected(true);
						tokenDao.put(t);
						token = t;
					}
				}
				
				// The bundled access token has no stored record
				if (!hasToken) {
					Log.i(DBG_TAG, "bundledAccessToken != null");
					isUserProperlyLoaded = false;
					return isUserProperlyLoaded;
				}
			}
		}
		
		// Reached with a null token when nothing is stored, or when no token was passed in and
		// there is no current user.
		if (token == null) {
			Log.i(DBG_TAG, "token: null");
			isUserProperlyLoaded = false;
			return isUserProperlyLoaded;
		}
		UserSettingsDao dao;
		// Retrieve the details
		dao = new UserSettingsDao(this);
		UserSettings details = dao.get(token.getUserId(), "CACHED_USER_DETAILS");
		// Details exist
		if (details == null) {
			Log.i(DBG_TAG, "Details: null");
			isUserProperlyLoaded = false;
			return isUserProperlyLoaded;
		}
		// Details value exists
		if (details.getValue() == null) {
			Log.i(DBG_TAG, "Details: value null" + details.getValue());
			isUserProperlyLoaded = false;
			return isUserProperlyLoaded;
		}
		// Details Response exists
		try {
			UserResponse userRes = JsonUtil.getParser(UserResponse.class).simpleFromJson(details.getValue(), UserResponse.class);
			if (userRes == null) {
				Log.i(DBG_TAG, "Details settings null response.");
				Log.i(DBG_TAG, "Details: " + details.getValue());
				isUserProperlyLoaded = false;
				return isUserProperlyLoaded;
			}
			// Details User exists
			if (userRes.getUser() == null) {
				Log.i(DBG_TAG, "Details settings null user.");
				Log.i(DBG_TAG, "Details: " + details.getValue());
				isUserProperlyLoaded = false;
				return isUserProperlyLoaded;
			}
		} catch (JsonSyntaxException e) {
			Log.i(DBG_TAG, "Details: " + details.getValue());
			Log.i(DBG_TAG, "Details settings failed to parse.", e);
			isUserProperlyLoaded = false;
			return isUserProperlyLoaded;
		}
		Log.i(DBG_TAG, "Details: " + details.getValue());
		
		// Checkins exist
		UserSettings checkins = dao.get(token.getUserId(), "CACHED_USER_CHECKINS");
		if (checkins == null) {
			Log.i(DBG_TAG, "checkins: null");
			isUserProperlyLoaded = false;
			return isUserProperlyLoaded;
		}
		// Checkins value exists
		if (checkins.getValue() == null) {
			Log.i(DBG_TAG, "checkins: value null" + details.getValue());
			isUserProperlyLoaded = false;
			return isUserProperlyLoaded;
		}
		// Checkins Response exists
		try {
			UserCheckinsResponse res = JsonUtil.getParser(UserCheckinsResponse.class).simpleFromJson(checkins.getValue(), UserCheckinsResponse.class);
			if (res == null) {
				Log.i(DBG_TAG, "checkins settings null response.");
				Log.i(DBG_TAG, "checkins: " + checkins.getValue());
				isUserProperlyLoaded = false;
				return isUserProperlyLoaded;
			}
			// Checkins list exists
			if (res.getCheckins() == null) {
				Log.i(DBG_TAG, "checkins settings null value.");
				Log.i(DBG_TAG, "checkins: " + checkins.getValue());
				isUserProperlyLoaded = false;
				return isUserProperlyLoaded;
			}
		} catch (JsonSyntaxException e) {
			Log.i(DBG_TAG, "checkins: " + checkins.getValue());
			Log.i(DBG_TAG, "checkins settings failed to parse.", e);
			isUserProperlyLoaded = false;
			return isUserProperlyLoaded;
		}
		Log.i(DBG_TAG, "Checkins: " + checkins.getValue());
		
		// Mayorships exist
		UserSettings mayorships = dao.get(token.getUserId(), "CACHED_USER_MAYORSHIPS");
		if (mayorships == null) {
			Log.i(DBG_TAG, "mayorships: null");
			isUserProperlyLoaded = false;
			return isUserProperlyLoaded;
		}
		// Mayorships value exists
		if (mayorships.getValue() == null) {
			Log.i(DBG_TAG, "mayorships: value null" + mayorships.getValue());
			isUserProperlyLoaded = false;
			return isUserProperlyLoaded;
		}
		// Mayorships Response exists
		try {
			UserMayorshipsResponse res = JsonUtil.getParser(UserMayorshipsResponse.class).simpleFromJson(mayorships.getValue(), UserMayorshipsResponse.class);
			if (res == null) {
				Log.i(DBG_TAG, "mayorships settings null response.");
				Log.i(DBG_TAG, "mayorships: " + mayorships.getValue());
				isUserProperlyLoaded = false;
				return isUserProperlyLoaded;
			}
			// Mayorships list exists
			if (res.getMayorships() == null) {
				Log.i(DBG_TAG, "mayorships settings null value.");
				Log.i(DBG_TAG, "mayorships: " + mayorships.getValue());
				isUserProperlyLoaded = false;
				return isUserProperlyLoaded;
			}
		} catch (JsonSyntaxException e) {
			Log.i(DBG_TAG, "mayorships: " + mayorships.getValue());
			Log.i(DBG_TAG, "mayorships settings failed to parse.", e);
			isUserProperlyLoaded = false;
			return isUserProperlyLoaded;
		}
		Log.i(DBG_TAG, "Mayorships: " + mayorships.getValue());
		isUserProperlyLoaded = true;
		return isUserProperlyLoaded;
    }
	
}
