package com.elrotix.cia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import com.elrotix.cia.activity.EditVenueSettingActivity;
import com.elrotix.cia.dao.foursquare.CheckinsDao;
import com.elrotix.cia.dao.venuesettings.VenueCheckinSettings;
import com.elrotix.cia.dao.venuesettings.VenueSettingsDao;

import java.util.Date;

import org.junit.Before;
import org.junit.Test;

/**
 * What the location update receiver does near favorite venues.
 */
public class AutoCheckinTest extends AppTest {
    /**
     * Ids the receiver posts under for a check-in and for a reminder; the tests look notifications
     * up by these.
     */
    private static final int CHECKED_IN = 23456789;
    private static final int REMINDER = 12345678;

    private NotificationManager notifications;

    @Before
    public void atMadisonSquarePark() throws Exception {
        // loadAccount starts MainActivity with ANNA's token and settles before any favorite is
        // stored.
        loadAccount(ANNA);
        // The fix sits on Madison Square Park's coordinates used below, so that venue is 0 m away.
        setLocation(new double[] {40.7421, -73.9879});
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Stores a favorite with a 300 m radius and delay 1 that either checks in automatically or
     * only notifies; the two flags are set opposite. The second put writes these changes over what
     * the inner favorite stored.
     */
    private VenueCheckinSettings favorite(String id, String name, double lat, double lng, boolean automatic) {
        VenueCheckinSettings settings = favorite(ANNA, venue(id, name, lat, lng));
        settings.setDistance(300);
        settings.setDelay(1);
        settings.setIsAutomaticCheckins(automatic);
        settings.setIsNotificationsOnly(!automatic);
        new VenueSettingsDao(app, ANNA).put(settings);
        return settings;
    }

    private Notification awaitNotification(int id) {
        // Keeps what is posted now under this id, so the wait ends only on a new or replaced
        // notification, not an earlier one.
        Notification before = shadowOf(notifications).getNotification(id);
        // The action the receiver listens on; sending it starts the range check.
        app.sendBroadcast(new Intent("com.elrotix.ca.LOCATION_UPDATE"));
        // waitFor runs the main looper up to ten seconds; a timeout fails the test.
        waitFor(() -> shadowOf(notifications).getNotification(id) != before);
        return shadowOf(notifications).getNotification(id);
    }

    @Test
    public void automaticCheckinNearAFavorite() throws Exception {
        favorite("v02", "Madison Square Park", 40.7421, -73.9879, true);
        Notification note = awaitNotification(CHECKED_IN);
        assertEquals("Checked in at Madison Square Park", shadowOf(note).getContentText());
        assertEquals("v02", new com.elrotix.cia.dao.foursquare.UsersDao(api.tokenFor(ANNA))
                .getCheckins(1, null, null, null).getCheckins().getItems().get(0).getVenue().getId());
        // The receiver also stores the check-in time on the venue's settings.
        assertNotNull(new VenueSettingsDao(app, ANNA).getAll().get(0).getLastCheckin());
    }

    @Test
    public void automaticCheckinSkipsAVenueCheckedInWithinItsDelay() throws Exception {
        favorite("v02", "Madison Square Park", 40.7421, -73.9879, true);
        favorite("v07", "Eataly Flatiron", 40.7420, -73.9898, true);
        // A check-in at v02 just before the broadcast puts v02 within its delay, so the receiver
        // picks v07, about 160 m away and inside 300 m.
        new CheckinsDao(api.tokenFor(ANNA)).addCheckin("v02", "private", null);
        assertEquals("Checked in at Eataly Flatiron", shadowOf(awaitNotification(CHECKED_IN)).getContentText());
    }

    @Test
    public void reminderNearANotificationsOnlyFavorite() {
        favorite("v02", "Madison Square Park", 40.7421, -73.9879, false);
        Notification note = awaitNotification(REMINDER);
        assertEquals("You're near Madison Square Park", shadowOf(note).getContentText());
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // Reminders vibrate for 300 ms.
        assertEquals(300, shadowOf(vibrator).getMilliseconds());
        // The reminder's content intent opens the settings screen for that venue's id.
        Intent open = shadowOf(note.contentIntent).getSavedIntent();
        assertEquals(EditVenueSettingActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("v02", open.getStringExtra(EditVenueSettingActivity.BUNDLED_VENUE_ID));
        assertNotNull(new VenueSettingsDao(app, ANNA).getAll().get(0).getLastNotification());

        // A second venue's reminder, while the first is still posted, opens the second venue.
        favorite("v07", "Eataly Flatiron", 40.7420, -73.9898, false);
        // awaitNotification compares against the first reminder, so the replaced notification
        // under the same id is what ends the wait.
        note = awaitNotification(REMINDER);
        assertEquals("You're near Eataly Flatiron", shadowOf(note).getContentText());
        open = shadowOf(note.contentIntent).getSavedIntent();
        assertEquals("v07", open.getStringExtra(EditVenueSettingActivity.BUNDLED_VENUE_ID));
    }

    @Test
    public void reminderWaitsItsDelayInHours() {
        VenueCheckinSettings recent = favorite("v02", "Madison Square Park", 40.7421, -73.9879, false);
        // Thirty minutes ago, under the one-hour delay, so v02 is skipped and v07 gets the
        // reminder.
        recent.setLastNotification(new Date(System.currentTimeMillis() - 30 * 60 * 1000));
        new VenueSettingsDao(app, ANNA).put(recent);
        favorite("v07", "Eataly Flatiron", 40.7420, -73.9898, false);
        assertEquals("You're near Eataly Flatiron", shadowOf(awaitNotification(REMINDER)).getContentText());
    }

    @Test
    public void nothingHappensOutOfRange() throws Exception {
        // About 4.7 km south of the fix, far beyond 300 m, so no automatic check-in may happen.
        favorite("v09", "Brooklyn Bridge Park", 40.7002, -73.9968, true);
        favorite("v07", "Eataly Flatiron", 40.7420, -73.9898, false);
        // Waiting for the in-range reminder gives the receiver time to finish before the check-in
        // notification is checked as absent.
        assertTrue(shadowOf(awaitNotification(REMINDER)).getContentText().toString().contains("Eataly"));
        assertEquals(null, shadowOf(notifications).getNotification(CHECKED_IN));
    }
}
