/*
 * Screen for editing one venue's check-in preferences for one user, and for checking in there on
 * demand. onCreate resolves the user's access token, loads the venue and the cached user details,
 * fills the controls from a VenueCheckinSettings record, and gives each control a listener that
 * writes into that one shared record and saves it at once. The favorite checkbox gates most other
 * controls, and the Twitter and Facebook toggles also depend on a share checkbox and on linked
 * accounts. The options menu starts a background CheckinTask or clears the favorite.
 * SeekBarAdapter clamps the sliders, shows their values and saves both sliders when a drag ends.
 */
package com.elrotix.cia.activity;

import android.app.ListActivity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.elrotix.cia.R;
import com.elrotix.cia.adapter.VenueListAdapter;
import com.elrotix.cia.cache.LocationCacheSingleton;
import com.elrotix.cia.constants.Constants;
import com.elrotix.cia.constants.ViewType;
import com.elrotix.cia.dao.accesstokens.UserAccessToken;
import com.elrotix.cia.dao.accesstokens.UserAccessTokensDao;
import com.elrotix.cia.dao.accesstokens.UserCredentialsFacade;
import com.elrotix.cia.dao.foursquare.CheckinsDao;
import com.elrotix.cia.dao.settings.UserSettings;
import com.elrotix.cia.dao.settings.UserSettingsDao;
import com.elrotix.cia.dao.venue.VenueDao;
import com.elrotix.cia.dao.venuesettings.VenueCheckinSettings;
import com.elrotix.cia.dao.venuesettings.VenueSettingsDao;
import com.elrotix.cia.foursquare.adapters.JsonSyntaxException;
import com.elrotix.cia.foursquare.model.Contact;
import com.elrotix.cia.foursquare.model.UserDetails;
import com.elrotix.cia.foursquare.model.Venue;
import com.elrotix.cia.foursquare.parsers.JsonUtil;
import com.elrotix.cia.foursquare.responses.UserResponse;

import java.util.ArrayList;
import java.util.List;

public class EditVenueSettingActivity extends ListActivity {
	/**
	 * Keys read first from the saved instance state and then from the launching intent's extras.
	 */
	public static final String BUNDLED_VENUE_ID = "BUNDLED_VENUE_ID";
	public static final String BUNDLED_USER_ID = "BUNDLED_USER_ID";
	private static final String TAG = "CheckinAssistant";
	private VenueListAdapter listAdapter;
	private CheckBox sharedToFriendCheckbox;
	private CheckBox sharedToFollowersCheckbox;
	private CheckBox favoriteCheckbox;
	private ToggleButton facebookShareToggle;
	private ToggleButton twitterShareToggle;
	private ToggleButton autoCheckinsToggle;
	private ToggleButton notificationsOnlyToggle;
	private CheckBox allowSameDayCheckinCheckbox;
	private SeekBar radiusPreference;
	private SeekBar timePreference;
	private VenueSettingsDao dao;
	private Button okButton;

	/**
	 * These three flags come from the cached user details. They stay false when those details
	 * cannot be parsed, which hides the related share options.
	 */
	private boolean isFacebookUser = false;
	private boolean isTwitterUser = false;
	private boolean isCelebrity = false;

	private String venueId = null;
	private UserAccessToken accessToken;
	/**
	 * The single settings record that every listener below changes and passes whole to dao.put, so
	 * each save also writes the latest values of the other fields.
	 */
	private VenueCheckinSettings settings;
	private TextView additionalShare;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		String userId = null;
		// A missing extras bundle makes getExtras return null, so the lookup throws inside this
		// try and ends in the catch, which logs the user out and opens the login screen.
		try {
			if ( savedInstanceState != null )
				userId = savedInstanceState.getString(BUNDLED_USER_ID);
			
			if ( userId == null ) 
				userId = getIntent().getExtras().getString(BUNDLED_USER_ID);
			
			UserAccessTokensDao dao = new UserAccessTokensDao(this);
			if ( userId != null ) {
				List<UserAccessToken> tokens = dao.getAll();
				// Every stored token whose user id matches, ignoring case, is marked selected and
				// saved back. If several match, the last one becomes accessToken.
				for ( UserAccessToken token : tokens ) {
					if ( userId.equalsIgnoreCase(token.getUserId()) ) {
						token.setSelected(true);
						dao.put(token);
						accessToken = token;
					}
				}
			} else {
				// With no user id given, the current user's token is used instead.
				UserAccessToken token = dao.getCurrentUserToken();
				accessToken = token;
			}
		} catch (Exception e) {
			Log.e(TAG, "UserID was lost, sending user to login.", e);
			UserCredentialsFacade.logout(this);
			startActivity(new Intent(this, OAuthLoginActivity.class));
			finish();
			return;
		}

        setContentView(R.layout.venue_settings);

        progress = new ProgressDialog(this);

        if ( savedInstanceState != null )
			venueId = savedInstanceState.getString(BUNDLED_VENUE_ID);
        
        if ( venueId == null )
			venueId = getIntent().getExtras().getString(BUNDLED_VENUE_ID);
        
        VenueDao vDao = new VenueDao(this);
        
		
		Venue venue = vDao.get(venueId);  	
		
		// An unknown venue id sends the user to the nearby venue list instead of showing an empty
		// editor.
		if ( venue == null ) {
            ((CheckinAssistantApplication) getApplication())
            .setVenueListViewModel(ViewType.Nearby);
	        startActivity(new Intent(this, VenueListActivity.class));
			finish();
			return;
		}
		
		UserSettingsDao settingsDao = new UserSettingsDao(this);
		UserResponse userResponse;
		UserSettings userDetailsSettings;
		UserDetails user = null;
		try {
			// The user details are cached as JSON under a per-user settings key. On a parse error,
			// user stays null and the Facebook, Twitter and celebrity flags keep their false
			// defaults.
			userDetailsSettings = settingsDao.get(accessToken.getUserId(), "CACHED_USER_DETAILS");

			userResponse = JsonUtil.getParser(UserResponse.class).simpleFromJson(userDetailsSettings.getValue(), UserResponse.class);
			user = userResponse.getUser();
		} catch (JsonSyntaxException e1) {
			Log.e(TAG,
					"UserResponse wasn't in the cache.",
					e1);			
		}
		if (user != null) {
			Contact userDetailContact = user.getContact();
			String facebook = userDetailContact.getFacebook();
			String twitter = userDetailContact.getTwitter();
			String userType = user.getType();

			// A handle that is blank or only whitespace counts as no linked account.
			if (facebook != null && !facebook.trim().equals(""))
				isFacebookUser = true;
			if (twitter != null && !twitter.trim().equals(""))
				isTwitterUser = true;
			if ("celebrity".equals(userType))
				isCelebrity = true;
		}

		// The list shows just this one venue, and the empty row click listener makes tapping it do
		// nothing.
		List<Venue> venueList = new ArrayList<Venue>();
		venueList.add(venue);
		listAdapter = new VenueListAdapter(this, venueList, accessToken.getUserId()); 
		listAdapter.setRowClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {}
		});
        setListAdapter(listAdapter);

		dao = new VenueSettingsDao(getApplicationContext(), accessToken.getUserId());
		settings = dao.getSafely(venue);
		Log.i("DEBUG_CheckinAssistant", settings.getName() + "," + settings.getIsAutomaticCheckins() + "," + settings.getIsNotificationsOnly());
		additionalShare = (TextView) findViewById(R.id.additional_share);
		autoCheckinsToggle = (ToggleButton) findViewById(R.id.AutoCheckinsToggle);
		notificationsOnlyToggle = (ToggleButton) findViewById(R.id.NotificationsOnlyToggle);
		// Auto check-in and notifications-only can only be changed for a favorite venue.
		autoCheckinsToggle.setEnabled(settings.isFavorite());
		notificationsOnlyToggle.setEnabled(settings.isFavorite());
		// For non-celebrity users the followers row is hidden. Its checkbox is still looked up and
		// read by the listeners and by the check-in broadcast.
		if (!isCelebrity) {
			RelativeLayout followersLayout = (RelativeLayout) findViewById(R.id.layout_follower_share_checkin);
			followersLayout.setVisibility(View.GONE);
		}
		sharedToFollowersCheckbox = (CheckBox) findViewById(R.id.CheckBoxShareWithFollowers);

		favoriteCheckbox = (CheckBox) findViewById(R.id.VenueSettings_FavoriteCheckbox);
		// The checked state is set before the listener is attached, so loading the stored value
		// does not trigger a save.
		favoriteCheckbox.setChecked(settings.isFavorite());
		favoriteCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				settings.setIsFavorite(isChecked);
				autoCheckinsToggle.setEnabled(isChecked);
				notificationsOnlyToggle.setEnabled(isChecked);
				// Turning favorite on or off copies every control's current state into settings
				// before saving, so the stored record matches the screen.
				settings.setDistance(radiusPreference.getProgress());
				settings.setDelay(timePreference.getProgress());				
				settings.setAllowSameDayCheckin(allowSameDayCheckinCheckbox.isChecked());
				settings.setIsSharedToFriends(sharedToFriendCheckbox.isChecked());
				settings.setIsSharedToFollowers(sharedToFollowersCheckbox.isChecked());
				settings.setIsSharedToTwitter(twitterShareToggle.isChecked());
				settings.setIsSharedToFacebook(facebookShareToggle.isChecked());
				settings.setIsAutomaticCheckins(autoCheckinsToggle.isChecked());
				settings.setIsNotificationsOnly(notificationsOnlyToggle.isChecked());
				dao.put(settings);
				radiusPreference.setEnabled(settings.isFavorite());
				timePreference.setEnabled(settings.isFavorite());
				sharedToFriendCheckbox.setEnabled(settings.isFavorite());
				sharedToFollowersCheckbox.setEnabled(settings.isFavorite());

				// When sharing is unavailable, the social toggles are unchecked. Each
				// setChecked(false) on a checked toggle fires that toggle's listener, which saves
				// again.
				if (!settings.isFavorite() || (!sharedToFriendCheckbox.isChecked() && !sharedToFollowersCheckbox.isChecked())) {
					twitterShareToggle.setChecked(false);
					facebookShareToggle.setChecked(false);
				}
				
				// The social toggles are enabled only for a favorite venue that is shared with
				// friends or followers.
				twitterShareToggle.setEnabled(settings.isFavorite() && (sharedToFriendCheckbox.isChecked() || sharedToFollowersCheckbox.isChecked()));
				facebookShareToggle.setEnabled(settings.isFavorite() && (sharedToFriendCheckbox.isChecked() || sharedToFollowersCheckbox.isChecked()));

				allowSameDayCheckinCheckbox.setEnabled(settings.isFavorite());
			}
		});

		notificationsOnlyToggle.setChecked(settings.isNotificationsOnly());
		notificationsOnlyToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Auto check-in and notifications-only exclude each other. Turning one on unchecks
				// the other, and the other's listener then saves its false value.
				if ( autoCheckinsToggle.isChecked() && isChecked) 
					autoCheckinsToggle.setChecked(false);
				settings.setIsNotificationsOnly(isChecked);
				dao.put(settings);
			}
		});
		
		autoCheckinsToggle.setChecked(settings.isAutomaticCheckins());
		autoCheckinsToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if ( notificationsOnlyToggle.isChecked() && isChecked )
					notificationsOnlyToggle.setChecked(false);
				settings.setIsAutomaticCheckins(isChecked);
				dao.put(settings);
			}
		});
		
        radiusPreference = (SeekBar) findViewById(R.id.SeekBar01);
        radiusPreference.setMax(Constants.VENUE_RADIUS_MAX);
        final SeekBarAdapter radiusChangeListener = new SeekBarAdapter(Constants.VENUE_RADIUS_MIN, Constants.VENUE_RADIUS_MAX, R.id.TextViewRadiusValue);
		// The listener is attached before setProgress, and called once after it because setProgress
		// fires nothing for a value equal to the bar's current 0, so that the label is filled in and
		// the stored value is clamped on first display. For example, a stored distance of 0 shows as
		// 10. That value is not saved until the user moves a bar.
		radiusPreference.setOnSeekBarChangeListener(radiusChangeListener);
		Log.v(TAG, "Setting distance to "+settings.getDistance());
		radiusPreference.setProgress(settings.getDistance());
		radiusChangeListener.onProgressChanged(radiusPreference, radiusPreference.getProgress(), false);

        timePreference = (SeekBar) findViewById(R.id.SeekBar02);
        timePreference.setMax(Constants.VENUE_DELAY_MAX);
        final SeekBarAdapter checkinTimeChangeListener = new SeekBarAdapter(Constants.VENUE_DELAY_MIN, Constants.VENUE_DELAY_MAX, R.id.TextViewTimeValue);
		timePreference.setOnSeekBarChangeListener(checkinTimeChangeListener);
		Log.v(TAG, "Setting time to "+settings.getDelay());
		timePreference.setProgress(settings.getDelay());
		checkinTimeChangeListener.onProgressChanged(timePreference, timePreference.getProgress(), false);

        // The share listeners also use twitterShareToggle and facebookShareToggle, which are
        // assigned further down. They work because these listeners only fire on user taps after
        // onCreate finishes.
        sharedToFriendCheckbox = (CheckBox) findViewById(R.id.CheckBoxShareWithFriends);
        sharedToFriendCheckbox.setChecked(settings.isSharedToFriends());
        sharedToFriendCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				settings.setIsSharedToFriends(isChecked);
				dao.put(settings);				
				// Turning friend sharing off hides both social toggles and their label. Turning it
				// on shows only the toggles for linked accounts. For example, with only Twitter
				// linked, the label and the Twitter toggle appear, and the Facebook toggle keeps
				// whatever visibility it had.
				if (!isChecked) {
					twitterShareToggle
							.setVisibility(View.INVISIBLE);
					facebookShareToggle
							.setVisibility(View.INVISIBLE);
					additionalShare.setVisibility(View.INVISIBLE);
				} else {
					if (!(isTwitterUser || isFacebookUser)) {
						additionalShare
								.setVisibility(View.INVISIBLE);
					} else {
						additionalShare
								.setVisibility(View.VISIBLE);
					}

					if (isTwitterUser) {
						twitterShareToggle
								.setVisibility(View.VISIBLE);
					}
					
					if (isFacebookUser) {
						facebookShareToggle
								.setVisibility(View.VISIBLE);
					}
				}
				
				twitterShareToggle.setEnabled(isChecked);
				facebookShareToggle.setEnabled(isChecked);
			}
		});
        
        sharedToFollowersCheckbox = (CheckBox) findViewById(R.id.CheckBoxShareWithFollowers);
        sharedToFollowersCheckbox.setChecked(settings.isSharedToFollowers());
        sharedToFollowersCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				settings.setIsSharedToFollowers(isChecked);
				dao.put(settings);				
				// Friend sharing still on keeps the Twitter and Facebook toggles available.
				if (!isChecked && !sharedToFriendCheckbox.isChecked()) {
					twitterShareToggle
							.setVisibility(View.INVISIBLE);
					facebookShareToggle
							.setVisibility(View.INVISIBLE);
					additionalShare.setVisibility(View.INVISIBLE);
				} else {
					if (!(isTwitterUser || isFacebookUser)) {
						additionalShare
								.setVisibility(View.INVISIBLE);
					} else {
						additionalShare
								.setVisibility(View.VISIBLE);
					}

					if (isTwitterUser) {
						twitterShareToggle
								.setVisibility(View.VISIBLE);
					}
					
					if (isFacebookUser) {
						facebookShareToggle
								.setVisibility(View.VISIBLE);
					}
				}
				
				// The social toggles stay enabled while either share checkbox is checked.
				twitterShareToggle.setEnabled(isChecked || sharedToFriendCheckbox.isChecked());
				facebookShareToggle.setEnabled(isChecked || sharedToFriendCheckbox.isChecked());
			}
		});

        twitterShareToggle = (ToggleButton) findViewById(R.id.toggle_twitter);
        twitterShareToggle.setChecked(settings.isSharedToTwitter());
        twitterShareToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				settings.setIsSharedToTwitter(isChecked);
				dao.put(settings);
			}
		});
        
        facebookShareToggle = (ToggleButton) findViewById(R.id.toggle_facebook);
        facebookShareToggle.setChecked(settings.isSharedToFacebook());
        facebookShareToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				settings.setIsSharedToFacebook(isChecked);
				dao.put(settings);
			}
		});

        allowSameDayCheckinCheckbox = (CheckBox) findViewById(R.id.CheckBoxSameDayCheckins);
        allowSameDayCheckinCheckbox.setChecked(settings.isAllowSameDayCheckin());
        allowSameDayCheckinCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				settings.setAllowSameDayCheckin(isChecked);
				dao.put(settings);
			}
		});
        
        // The starting enabled states match what the favorite listener sets when favorite is off.
        if ( !settings.isFavorite() ) {
        	radiusPreference.setEnabled(false);
        	timePreference.setEnabled(false);
        	sharedToFriendCheckbox.setEnabled(false);
        	sharedToFollowersCheckbox.setEnabled(false);
        	twitterShareToggle.setEnabled(false);
        	facebookShareToggle.setEnabled(false);
        	allowSameDayCheckinCheckbox.setEnabled(false);
        }

		// On first display, only the friends checkbox decides whether the social toggles are
		// shown. Unlinked services get an invisible toggle.
		if (!sharedToFriendCheckbox.isChecked()) {
			twitterShareToggle.setEnabled(false);
			facebookShareToggle.setEnabled(false);
			twitterShareToggle.setVisibility(View.INVISIBLE);
			facebookShareToggle.setVisibility(View.INVISIBLE);
			additionalShare.setVisibility(View.INVISIBLE);
		} else {
			// When at least one account is linked, the label keeps its layout visibility here.
			if (!(isTwitterUser || isFacebookUser)) {
				additionalShare.setVisibility(View.INVISIBLE);
			}

			if (isTwitterUser) {
				twitterShareToggle.setVisibility(View.VISIBLE);
			} else {
				twitterShareToggle.setVisibility(View.INVISIBLE);
			}

			if (isFacebookUser) {
				facebookShareToggle.setVisibility(View.VISIBLE);
			} else {
				facebookShareToggle.setVisibility(View.INVISIBLE);
			}
		}

        okButton = (Button) findViewById(R.id.ButtonVenuePreferenceOk);

        okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
        });
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Opening this screen clears the alert notification that has id
		// Constants.ALERT_NOTIFICATION.
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		manager.cancel(Constants.ALERT_NOTIFICATION);
	}
	
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final boolean result = super.onCreateOptionsMenu(menu);

        // The menu item id is the string resource id itself, and onOptionsItemSelected matches on
        // that same id.
        menu.add(0, R.string.menu_check_in, Menu.FIRST, R.string.menu_check_in)
            .setIcon(R.drawable.ic_menu_compass);
        
        return result;
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
    	final boolean result = super.onPrepareOptionsMenu(menu);

    	// The remove item is deleted and added again each time the menu is prepared, so it appears
    	// at most once and only while the venue is a favorite.
    	menu.removeItem(R.string.menu_remove_settings);
        if ( favoriteCheckbox.isChecked() ) {
    		menu.add(0, R.string.menu_remove_settings, Menu.FIRST, R.string.menu_remove_settings)
            	.setIcon(R.drawable.ic_menu_delete);
        }
        
        return result;
    }
    
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
    	boolean result = true;
        switch (item.getItemId()) {
            case R.string.menu_check_in:
				// The progress dialog stays up until CheckinTask.onPostExecute dismisses it.
				progress.setTitle("Checking in now.");
				progress.setMessage("Just one moment while we update your location on Foursquare.");
				progress.setIndeterminate(true);
				progress.show();
				new CheckinTask().execute();
                break;
            case R.string.menu_remove_settings:
                // Unchecking favorite fires its listener, which saves the record with favorite off
                // before the screen closes.
                favoriteCheckbox.setChecked(false);
                finish();
                break;
			default:
                result = super.onOptionsItemSelected(item);
		}
    	return result;    	
    }
	
    /**
     * An AsyncTask instance can be executed only once, so each check-in makes a new one.
     */
    private class CheckinTask extends AsyncTask<Void, Void, Boolean> {
    	@Override
		protected Boolean doInBackground(Void... params) {
    		try {
    			// The token is looked up again here rather than reusing accessToken, so the
    			// check-in uses whatever token is current at that moment.
    			UserAccessTokensDao dao = new UserAccessTokensDao(EditVenueSettingActivity.this);
    			UserAccessToken token = dao.getCurrentUserToken();
    			CheckinsDao checkinsDao = new CheckinsDao(token.getAccessToken());
    			// The broadcast choice comes from the four share controls as they are at check-in
    			// time, and the position comes from the shared location cache.
    			checkinsDao.addCheckin(venueId, 
    					CheckinsDao.defineBroadcast(sharedToFriendCheckbox.isChecked(),
    											    sharedToFollowersCheckbox.isChecked(),
    					                            facebookShareToggle.isChecked(),
    					                            twitterShareToggle.isChecked()),
    					LocationCacheSingleton.INSTANCE.getLocation());
    		} catch ( Exception e ) {
    			// Any failure, including a missing token or location, ends with false and a toast
    			// instead of a crash.
    			Log.e(TAG, "Check-in failed.", e);
    			return false;
    		} 
    		return true;
		}

		@Override
		protected void onPostExecute(Boolean isCheckedIn) {
			progress.dismiss();
			if (!isCheckedIn)
				Toast.makeText(EditVenueSettingActivity.this, "Sorry, that check-in didn't go through. Try again later.", Toast.LENGTH_LONG).show();
		}
    	
    }

    /**
     * Created in onCreate and shown while a check-in runs.
     */
    private ProgressDialog progress;

	/**
	 * Simple class to shrinkwrap seekbar implementation.
	 */
	private class SeekBarAdapter implements SeekBar.OnSeekBarChangeListener {
		private final int min;
		private final int max;
		private final TextView progressText;
		
		/**
		 * The label is found with findViewById, so an adapter must be built after setContentView.
		 */
		public SeekBarAdapter(final int min, final int max, final int resourceId) {
			this.min = min;
			this.max = max;
			progressText = (TextView) findViewById(resourceId);
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Out-of-range progress is pulled back into [min, max] and the bar is moved there.
			// That setProgress fires this method again with the clamped value, which then passes
			// unchanged. For example, with min 5 and progress 2, the bar moves to 5 and the label
			// shows 5.
			Integer value = progress;
			if (value < min) {
				value = min;
				seekBar.setProgress(min);
			}
			if (value > max ) {
				value = max;
				seekBar.setProgress(max);
			}
			progressText.setText(""+value);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Both sliders share one adapter class, so ending a drag on either bar saves both the
			// distance and the delay.
			settings.setDistance(radiusPreference.getProgress());
			settings.setDelay(timePreference.getProgress());
			dao.put(settings);
		}
	}
}
