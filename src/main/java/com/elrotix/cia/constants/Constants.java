/*
 * Central app-wide constants: log tags, debug and mock-data switches, OAuth client settings and
 * API endpoints, notification ids, a broadcast action name, preference keys, numeric bounds and
 * defaults for user settings, and the keys under which cached web responses are stored.
 */
package com.elrotix.cia.constants;

public class Constants
{
	public static final String DEBUG_TAG = "DEBUG_CheckinAssistant";
	public static final Boolean DEBUG = true;
	public static final String TAG = "CheckinAssistant";
	public static final String CLIENT_ID = "YOUR_CLIENT_ID";
	public static final String CLIENT_SECRET = "YOUR_CLIENT_SECRET"; 
	public static final String OAUTH_REDIRECT_URI = "http://auth.sample-app.example/oauth";
	public static final String FOURSQUARE_AUTH_URL = "https://foursquare.com/oauth2/authorize";
	public static final String FOURSQUARE_TOKEN_URL = "https://foursquare.com/oauth2/access_token";
	public static final String FOURSQUARE_API_URL = "https://api.foursquare.com/v2/";
	/**
	 * When true, RemoteBitmapLoader skips both the cache and the network and returns null.
	 */
	public static final Boolean MOCK_DATA = false;
	public static final String GLOBAL_SETTINGS_USER = "-1";
	
	public static final String APP_TITLE = "Check in Assistant";
	public static final String LAST_TESTED_VERSION = "20150523";


	// Alerts /////////////////////////////////////////////////////////
	public static final int ONGOING_NOTIFICATION = 345678901;
	/**
	 * Ids for posted notifications; they must differ from one another, since posting with an id
	 * already in use replaces that notification.
	 */
	public static final int ALERT_NOTIFICATION = 12345678;
	public static final int CHECKIN_NOTIFICATION = 23456789;
	
	// Locations //////////////////////////////////////////////////////
	public static final String ACTION_LOCATION_UPDATED = "com.elrotix.ca.LOCATION_UPDATE";
	
	// Settings ///////////////////////////////////////////////////////
	public static final String PREF_ACCESS_TOKEN = "pref_access_token";
	/**
	 * Changing any key string here detaches existing stored preferences, because values saved
	 * under the old key are no longer found.
	 */
	public static final String PREF_LOGOUT = "pref_logout";
	public static final String PREF_ENABLE_CHECKIN_SERVICE = "pref_kill_switch";
	public static final String PREF_ONGOING_NOTIFICATION = "pref_ongoing_notification";
	public static final String PREF_ONGOING_NOTIFICATION_DEFAULT = "n";
	
	// User Settings //////////////////////////////////////////////////
	public static final String PREF_ROB_EMAIL = "pref_dev_one_email";
	public static final String PREF_WILL_EMAIL = "pref_dev_two_email";
	public static final String PREF_TIMER_DELAY = "pref_time_between_checkins";
	public static final String PREF_REPEAT_VENUE = "pref_repeat_venue";
	public static final String PREF_CELEBRITY_SHARING = "pref_celebrity_sharing";
	public static final String PREF_DEFAULT_RADIUS = "pref_default_radius";
	public static final String PREF_DEFAULT_VENUE_DELAY = "pref_default_venue_delay";
	public static final String PREF_DEFAULT_CHECKIN_VISIBILITY = "pref_default_checkin_visibility";
	
	// User Defaults //////////////////////////////////////////////////
	public static final int TIMER_DELAY_MIN = 5;
	/**
	 * Each setting below has a MIN, DEFAULT and MAX triple, and every default lies inside its
	 * range: timer delay 5, 30, 90; venue radius 10, 80, 300; venue delay 1, 18, 48.
	 */
	public static final int TIMER_DELAY_DEFAULT = 30;
	public static final int TIMER_DELAY_MAX = 90;
	public static final int VENUE_RADIUS_MIN = 10;
	public static final int VENUE_RADIUS_DEFAULT = 80;
	public static final int VENUE_RADIUS_MAX = 300;
	public static final int VENUE_DELAY_MIN = 1;
	public static final int VENUE_DELAY_DEFAULT = 18;
	public static final int VENUE_DELAY_MAX = 48;
	public static final boolean REPEAT_VENUE_DEFAULT = false;
	public static final boolean CELEBRITY_SHARING_DEFAULT = false;
	public static final boolean CHECKIN_VISIBILITY_DEFAULT = true;
	
	// Web Settings Cache /////////////////////////////////////////////
	public static final String CACHED_USER_DETAILS = "CACHED_USER_DETAILS";
	/**
	 * Names under which raw JSON responses are cached per user; VenueListLoader reads
	 * CACHED_USER_MAYORSHIPS through UserSettingsDao and parses it as a mayorships response.
	 */
	public static final String CACHED_USER_CHECKINS = "CACHED_USER_CHECKINS";
	public static final String CACHED_USER_MAYORSHIPS = "CACHED_USER_MAYORSHIPS";
	public static final String CACHED_USER_LISTS = "CACHED_USER_LISTS";
}
