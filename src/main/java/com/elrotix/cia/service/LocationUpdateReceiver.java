/*
 * Reacts to the location-update broadcast by deciding whether to check the user in automatically
 * or remind them at a nearby saved venue. onReceive pre-filters the saved venue settings against
 * the cached location and timing rules, and starts a SynchronizedUpdaterRunnable only if some
 * venue survives. That worker, serialized on a class-wide lock, fetches recent checkins, reloads
 * all venue settings and performs at most one checkin or one reminder per pass. The context field
 * set in onReceive is used by every helper the worker calls.
 */
package com.elrotix.cia.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;

import com.elrotix.cia.R;
import com.elrotix.cia.activity.CheckinListActivity;
import com.elrotix.cia.activity.EditVenueSettingActivity;
import com.elrotix.cia.cache.LocationCacheSingleton;
import com.elrotix.cia.constants.Constants;
import com.elrotix.cia.dao.accesstokens.UserAccessToken;
import com.elrotix.cia.dao.accesstokens.UserAccessTokensDao;
import com.elrotix.cia.dao.foursquare.CheckinsDao;
import com.elrotix.cia.dao.foursquare.UsersDao;
import com.elrotix.cia.dao.venuesettings.VenueCheckinSettings;
import com.elrotix.cia.dao.venuesettings.VenueSettingsDao;
import com.elrotix.cia.exception.HttpConnectionException;
import com.elrotix.cia.exception.InvalidCredentialsException;
import com.elrotix.cia.foursquare.model.Checkin;
import com.elrotix.cia.foursquare.responses.CheckinAddResponse;
import com.elrotix.cia.foursquare.responses.UserCheckinsResponse;
import com.elrotix.cia.model.GeoDistance;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

public class LocationUpdateReceiver extends BroadcastReceiver {

	/**
	 * Set in onReceive just before the worker thread starts and read by the helpers on that
	 * thread.
	 */
	private Context context;
	/**
	 * The class object is shared by all receiver instances, so workers from broadcasts arriving
	 * close together never run at the same time.
	 */
	private static final Object lock = LocationUpdateReceiver.class;

	@Override
	public void onReceive(Context ctx, Intent intent) {
		if (!"com.elrotix.ca.LOCATION_UPDATE".equals(intent.getAction())) {
			Log.w("CheckinAssistant", "Unexpected Intent Received.");
			// do nothing
		} else {
			Log.i("CheckinAssistant", "Location Update Received.");

			Location location = LocationCacheSingleton.INSTANCE.getLocation();
			// Without a cached fix the broadcast is dropped and no worker starts.
			if (location != null) {
				this.context = ctx;
				Log.i("CheckinAssistant","onLocationChanged has been triggered by " + location.getProvider() + " Lat:" + location.getLatitude() + " Lng:" + location.getLongitude());

				String userId = null;
				VenueSettingsDao dao = new VenueSettingsDao(ctx, userId);
				List<VenueCheckinSettings> venueSettingsList = dao.getEverybodySettings();
				for (Iterator<VenueCheckinSettings> itr = venueSettingsList.iterator(); itr.hasNext();) {
					VenueCheckinSettings vcs = itr.next();

					// Each branch removes through the iterator, which avoids a
					// ConcurrentModificationException while the list is walked. Venues with
					// neither automatic checkins nor notifications go first, then those out of
					// range of the fix.
					if (!vcs.isAutomaticCheckins() && !vcs.isNotificationsOnly()) {
						// no settings either checkin at this location or notify
						Log.d("CheckinAssistant", "No updates requested for favorite: " + vcs.getName());
						itr.remove();
					} else if (!GeoDistance.isInRange(vcs, location)) {
						Log.d("CheckinAssistant", "Venue is not in range: " + vcs.getName());
						itr.remove();
					} else {
						// getDelay is in hours, so a delay of 15 gives 54,000,000 ms.
						long millisecondDelta = 60 * 60 * 1000L * vcs.getDelay();

						// An automatic venue is dropped while its last checkin plus the delay is
						// still in the future: with a delay of 2 and a last checkin at 10:00, any
						// fix before 12:00 drops it. A venue that survives this test but has
						// notifications is then checked by isTimeForReminder.
						if (vcs.isAutomaticCheckins() && vcs.getLastCheckin() != null && vcs.getLastCheckin().getTime() + millisecondDelta > System.currentTimeMillis()) {
							Log.d("CheckinAssistant", "Last checkin was too recent: " + vcs.getName());
							itr.remove();
						} else if (vcs.isNotificationsOnly() && !isTimeForReminder(vcs)) {
							Log.d("CheckinAssistant", "failed isTimeForReminder: " + vcs.getName());
							itr.remove();
						}
					}

				}

				// The filtered list only decides whether the worker starts; the worker reloads
				// every setting and applies its own range and rule checks.
				if (venueSettingsList.isEmpty()) {
					Log.d("CheckinAssistant", "No Venue Settings found.");
				} else { // start the checkin thread
					Thread t = new Thread(new SynchronizedUpdaterRunnable());
					t.start();
				}
			}

		}
	}

	/**
	 * Returns false if notifications are off, or if the last notification is newer than getDelay
	 * hours. A venue never notified passes.
	 */
	private boolean isTimeForReminder(VenueCheckinSettings vcs) {
		boolean result = true;

		if (vcs.isNotificationsOnly()) {

			if (vcs.getLastNotification() != null) {

				// The reminder is due only once lastNotification plus the delay has passed; a
				// delay of 2 after a reminder at 09:00 blocks until 11:00.
				long millisecondDelta = 60 * 60 * 1000L * vcs.getDelay();

				if (vcs.getLastNotification().getTime() + millisecondDelta > System.currentTimeMillis()) {
					Log.e("CheckinAssistant", "Last notification was too recent: " + vcs.getName());
					result = false;
				}
			}
		} else {
			Log.e("CheckinAssistant", "No notifications set for: " + vcs.getName());
			result = false;
		}

		return result;
	}

	/**
	 * Returns true unless a given checkin at this venue (matched by id, venue-less checkins
	 * skipped) is newer than the cutoff or, when same-day checkins are off, falls on today's day
	 * and year. An empty list passes.
	 */
	private boolean applyCheckinRules(VenueCheckinSettings venue, List<Checkin> previousCheckins) {
		boolean result = false;

		Calendar currentTime = GregorianCalendar.getInstance();
		Calendar checkinCutoffTime = GregorianCalendar.getInstance();
		// The cutoff is now minus the delay in hours: with a delay of 3 at 15:00 the cutoff is
		// 12:00, so a checkin at 13:00 blocks and one at 11:00 does not.
		checkinCutoffTime.setTimeInMillis(System.currentTimeMillis() - (venue.getDelay() * 60 * 60 * 1000));

		SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yy HH:mm:ss Z");
		sdf.setTimeZone(TimeZone.getDefault());
		Log.i("CheckinAssistant", "CurrentTime:" + sdf.format(currentTime.getTime()));
		Log.i("CheckinAssistant", "CutoffTime:" + sdf.format(checkinCutoffTime.getTime()));

		result = true; // set this as true unless we find otherwise
		for (Checkin c : previousCheckins) {
			if (c.getVenue() != null && venue.getId().equals(c.getVenue().getId())) {
				Calendar checkinCal = GregorianCalendar.getInstance();
				// createdAt is in seconds, hence the 1000 multiplier.
				checkinCal.setTimeInMillis(c.getCreatedAt() * 1000L);
				// Setting the zone after the instant keeps the instant but makes the day and year
				// fields below read in the checkin's zone, while currentTime uses the device
				// default.
				checkinCal.setTimeZone(findTimeZone(c.getTimeZoneOffset()));

				Log.i("CheckinAssistant", "CheckinTime:" + sdf.format(checkinCal.getTime()));

				// find if we cannot checkin today (because not enough hours have passed)
				if (checkinCal.after(checkinCutoffTime)) {
					Log.i("CheckinAssistant", "Cannot checkin to " + venue.getName() + " not enough time has elapsed since last checkin.");
					result = false;
					break;
				} else if (!venue.isAllowSameDayCheckin() && checkinCal.get(Calendar.DAY_OF_YEAR) == currentTime.get(Calendar.DAY_OF_YEAR) && checkinCal.get(Calendar.YEAR) == currentTime.get(Calendar.YEAR)) {
					Log.i("CheckinAssistant", "Cannot checkin to " + venue.getName() + " on the same day!");
					result = false;
					break;
				}
			}
		}

		return result;
	}

	/**
	 * Uses the current user's access token to request recent checkins; a response with no checkin
	 * list throws, which makes the worker log and return without acting on any venue.
	 */
	private List<Checkin> getPreviousCheckins() throws Exception {
		UserAccessTokensDao accessTokenDao = new UserAccessTokensDao(context);
		UserAccessToken token = accessTokenDao.getCurrentUserToken();

		UsersDao dao = new UsersDao(token.getAccessToken());
		UserCheckinsResponse response = dao.getCheckins(60, null, null, null);

		List<Checkin> previousCheckins;
		if (response.getCheckins() == null) {
			Log.i("CheckinAssistant", "Unable to connect to Foursquare.");
			throw new Exception("Checkin List from response was null");
		} else {
			previousCheckins = response.getCheckins().getItems();
		}
		return previousCheckins;
	}

	/**
	 * The saved time is what the next pass's isTimeForReminder compares against. The notification
	 * opens EditVenueSettingActivity with the user and venue ids as extras, vibrates for 300 ms
	 * and reuses ALERT_NOTIFICATION, so a new reminder replaces the previous one.
	 */
	private void doReminder(VenueCheckinSettings v) {
		// update the VenueSetting before anything else
		v.setLastNotification(new Date());
		VenueSettingsDao dao = new VenueSettingsDao(context, v.getUserId());
		dao.put(v);
		NotificationManager notificationMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification note = new Notification(R.drawable.application_icon, "You're near " + v.getName(), System.currentTimeMillis());
		Intent notificationIntent = new Intent(context, EditVenueSettingActivity.class);

		Bundle bundle = new Bundle();
		bundle.putString("BUNDLED_USER_ID", v.getUserId());
		bundle.putString("BUNDLED_VENUE_ID", v.getId());
		notificationIntent.putExtras(bundle);

		// Only the extras differ between reminders, so the posted PendingIntent is updated to this venue.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		note.setLatestEventInfo(context, "Check in Assistant", "You're near " + v.getName(), contentIntent);
		// alert the user
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(300);
		notificationMgr.notify(Constants.ALERT_NOTIFICATION, note);
	}

	/**
	 * lastCheckin is recorded only after addCheckin returns, so a failed request leaves the venue
	 * eligible on a later pass. The venue's share flags choose the broadcast, and success posts
	 * CHECKIN_NOTIFICATION opening CheckinListActivity. Any Exception in the try is logged and not
	 * rethrown.
	 */
	private void doCheckin(VenueCheckinSettings v, Location loc) {

		// now do the checkin
		UserAccessTokensDao accessTokenDao = new UserAccessTokensDao(context);
		UserAccessToken token = accessTokenDao.getCurrentUserToken();

		try {
			CheckinsDao cDao = new CheckinsDao(token.getAccessToken());

			CheckinAddResponse res = cDao.addCheckin(v.getId(), CheckinsDao.defineBroadcast(v.isSharedToFriends(), v.isSharedToFollowers(), v.isSharedToFacebook(), v.isSharedToTwitter()), loc);

			// update the VenueSetting before anything else
			v.setLastCheckin(new Date());
			VenueSettingsDao dao = new VenueSettingsDao(context, v.getUserId());
			dao.put(v);

			res.getCheckin();

			NotificationManager notificationMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

			Notification note = new Notification(R.drawable.application_icon, "Checked in at " + v.getName(), System.currentTimeMillis());
			CharSequence contentTitle = "Checkin Assistant";
			Intent notificationIntent = new Intent(context, CheckinListActivity.class);

			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
			note.setLatestEventInfo(context, contentTitle, "Checked in at " + v.getName(), contentIntent);

			notificationMgr.notify(Constants.CHECKIN_NOTIFICATION, note);
		} catch (HttpConnectionException e) {
			Log.e("CheckinAssistant", e.getMessage(), e);
		} catch (InvalidCredentialsException ice) {
			Log.e("CheckinAssistant", ice.getMessage(), ice);
		} catch (Exception ioe) {
			Log.e("CheckinAssistant", ioe.getMessage(), ioe);
		}

	}

	/**
	 * Returns the zone of the first ID sharing the given raw offset, or the device default when no
	 * ID matches.
	 */
	private static TimeZone findTimeZone(int offset) {
		String[] timeZoneIds = TimeZone.getAvailableIDs(offset);

		if (timeZoneIds.length > 0) {
			return TimeZone.getTimeZone(timeZoneIds[0]);
		} else {

			return TimeZone.getDefault();
		}
	}

	// ------------------------------------------------------------------------------
	// Inner Private Classes
	// ------------------------------------------------------------------------------

	private class SynchronizedUpdaterRunnable implements Runnable {
		/**
		 * Holding the lock for the whole pass makes a second worker wait, then run with its own
		 * freshly loaded data.
		 */
		public void run() {
			synchronized (lock) {
				Log.e("CheckinAssistant", "Entered synchronized block for LocationUpdateReceiver");

				List<Checkin> previousCheckins;
				try {
					// Fetched once per pass and shared by applyCheckinRules for every venue.
					previousCheckins = getPreviousCheckins();
				} catch (Exception e1) {
					Log.e("CheckinAssistant", e1.getMessage(), e1);
					return;
				}

				String userId = null;
				VenueSettingsDao dao = new VenueSettingsDao(context, userId);
				List<VenueCheckinSettings> venueSettingsList = dao.getEverybodySettings();

				// Read again from the cache, so it may be newer than the fix onReceive filtered
				// with.
				Location location = LocationCacheSingleton.INSTANCE.getLocation();

				Log.d("CheckinAssistant", "Venue Settings List has size: " + venueSettingsList.size());
				// Venues are tried in list order, and the first that gets a checkin or a reminder
				// ends the loop, so at most one action happens per pass.
				for (VenueCheckinSettings v : venueSettingsList) {
					if (GeoDistance.isInRange(v, location)) {
						Log.d("CheckinAssistant", "Found venue:" + v.getName() + " is in range for a checkin.");
						boolean doCheckin = v.isAutomaticCheckins();
						boolean allowsCheckin = applyCheckinRules(v, previousCheckins);

						// if automatic checkins for this Venue is turned on
						if (doCheckin && allowsCheckin) {
							Log.d("CheckinAssistant", "Performing Check in at " + v.getName());
							doCheckin(v, location); // ... do the checkin
							break;
						} else { // alternatively, do a notification at the most
							Log.d("CheckinAssistant", v.getName() + " checkin setting:" + doCheckin + " passedRules:" + allowsCheckin);
							// A venue that fails the checkin rules, or does not check in
							// automatically, still gets a reminder when notifications are on and
							// one is due.
							if (v.isNotificationsOnly() && isTimeForReminder(v)) {
								Log.d("CheckinAssistant", "Performing Notification at " + v.getName());
								doReminder(v); // perform a single reminder
								break;
							} else {
								Log.d("CheckinAssistant", "not performing checkin at " + v.getName() + " because a checkin rule was broken.");
							}
						}
					}
				}
			}
		}
	}
}
