/*
 * Drives the app's background parts under Robolectric: the main screen's background checkbox,
 * which starts and stops the check-in service and records the choice; the location updater service
 * with its cache and broadcast; the global settings screen and its clamped sliders; and the
 * check-in service's notification. Settings are read back through UserSettingsDao, with global
 * values kept under the user key "-1" and per-account defaults under the account id. Service
 * starts are observed by draining Robolectric's queue of started services, so waiting for one
 * service discards the intents queued before it.
 */
package com.elrotix.cia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elrotix.cia.activity.GlobalSettingsActivity;
import com.elrotix.cia.activity.MainActivity;
import com.elrotix.cia.cache.LocationCacheSingleton;
import com.elrotix.cia.dao.settings.UserSettingsDao;
import com.elrotix.cia.dao.venuesettings.VenueCheckinSettings;
import com.elrotix.cia.dao.venuesettings.VenueSettingsDao;
import com.elrotix.cia.service.CheckinAssistantService;
import com.elrotix.cia.service.CheckinServiceFacade;
import com.elrotix.cia.service.LocationUpdaterService;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/**
 * The background switch, location updates, settings and the background service.
 */
public class BackgroundTest extends AppTest {

    /**
     * Reads the value back through the DAO, so the asserts check what was persisted, not only what
     * a screen shows.
     */
    private String setting(String user, String key) {
        return new UserSettingsDao(app).get(user, key).getValue();
    }

    /** Waits until the given service has been started, passing over the others. */
    private void awaitStarted(Class<?> service) {
        // getNextStartedService removes each intent it returns, so non-matching starts are
        // consumed for good while waitFor re-evaluates the predicate until the wanted class comes
        // up.
        waitFor(() -> {
            Intent next = shadowOf(app).getNextStartedService();
            return next != null && next.getComponent().getClassName().equals(service.getName());
        });
    }

    @Test
    public void backgroundSwitchStartsAndStopsTheService() {
        MainActivity main = loadAccount(ANNA).get();
        CheckBox killSwitch = main.findViewById(R.id.background_settings_checkbox);
        // A freshly loaded account starts with the switch on, so the check-in service is expected
        // to have been started before the first click.
        assertTrue(killSwitch.isChecked());
        awaitStarted(CheckinAssistantService.class);

        killSwitch.performClick();
        // The stop is seen first; the thread check below then matches stack frames by class-name
        // prefix, so nested and anonymous classes of the facade count as well.
        waitFor(() -> shadowOf(app).getNextStoppedService() != null);
        // The facade stores "n" on its own thread after stopping the service.
        waitFor(() -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .noneMatch(frame -> frame.getClassName().startsWith(CheckinServiceFacade.class.getName())));
        assertEquals("n", setting("-1", "pref_kill_switch"));

        // Turning the switch back on starts the service again, and the "y" is expected at once,
        // without waiting for the facade's thread.
        killSwitch.performClick();
        awaitStarted(CheckinAssistantService.class);
        assertEquals("y", setting("-1", "pref_kill_switch"));
    }

    @Test
    public void updateLocationCachesAGoodFixAndBroadcasts() {
        MainActivity main = loadAccount(ANNA).get();
        // The menu item only asks for the updater to start; Robolectric does not run a service
        // from a start intent, so the test builds its own instance below.
        shadowOf(main).clickMenuItem(R.string.menu_update_location);
        awaitStarted(LocationUpdaterService.class);

        // Two start commands still leave a single GPS request, so a repeated start does not
        // register the listener twice.
        ServiceController<LocationUpdaterService> service = Robolectric.buildService(LocationUpdaterService.class).create()
                .startCommand(0, 1).startCommand(0, 2);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        assertEquals(1, shadowOf(lm).getLocationRequests(LocationManager.GPS_PROVIDER).size());
        // A fix with 100 m accuracy is cached but not broadcast; the 12 m fix that follows is
        // cached and broadcast, after which the service stops itself and drops its GPS request.
        Location rough = fix(40.7410, -73.9897, 100);
        shadowOf(lm).simulateLocation(rough);
        settle();
        assertEquals(100f, LocationCacheSingleton.INSTANCE.getLocation().getAccuracy(), 0);
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());

        shadowOf(lm).simulateLocation(fix(40.7421, -73.9879, 12));
        settle();
        assertEquals(12f, LocationCacheSingleton.INSTANCE.getLocation().getAccuracy(), 0);
        assertEquals("com.elrotix.ca.LOCATION_UPDATE", shadowOf(app).getBroadcastIntents().get(0).getAction());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertTrue(shadowOf(lm).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
    }

    @Test
    public void settingsAreStoredClampedAndUsedForNewVenues() {
        loadAccount(ANNA);
        // Global options, the notification and the time between check-ins, are written under "-1";
        // venue defaults, radius, delay and visibility, are written under ANNA.
        GlobalSettingsActivity settings = open(GlobalSettingsActivity.class, new Intent(app, GlobalSettingsActivity.class));

        RelativeLayout notification = settings.findViewById(R.id.checkbox_view_ongoing_notifications);
        assertEquals("Show Notification", ((TextView) notification.findViewById(R.id.autoCheckinTitle)).getText());
        ((CheckBox) notification.findViewById(R.id.background_settings_checkbox)).performClick();
        assertEquals("y", setting("-1", "pref_ongoing_notification"));

        // The time slider starts at 30; dragging it to 2 stores and shows 5, its lower bound.
        SeekBar timer = settings.findViewById(R.id.SeekBarView_1).findViewById(R.id.SeekBarWidget);
        assertEquals(30, timer.getProgress());
        drag(timer, 2);
        assertEquals("5", setting("-1", "pref_time_between_checkins"));
        assertEquals("5", ((TextView) settings.findViewById(R.id.SeekBarView_1).findViewById(R.id.SeekBarValueText)).getText());

        drag((SeekBar) settings.findViewById(R.id.SeekBarView_2).findViewById(R.id.SeekBarWidget), 150);
        // The delay dragged to 0 is stored as 1, while the radius of 150 is kept as it is.
        drag((SeekBar) settings.findViewById(R.id.SeekBarView_3).findViewById(R.id.SeekBarWidget), 0);
        assertEquals("150", setting(ANNA, "pref_default_radius"));
        assertEquals("1", setting(ANNA, "pref_default_venue_delay"));

        RelativeLayout visibility = settings.findViewById(R.id.checkbox_view_visibility);
        ((CheckBox) visibility.findViewById(R.id.background_settings_checkbox)).performClick();
        assertEquals("n", setting(ANNA, "pref_default_checkin_visibility"));

        // A venue with no stored settings takes the new account defaults: 150 m, delay 1, not
        // shared with friends.
        VenueCheckinSettings fresh = new VenueSettingsDao(app, ANNA).getSafely(venue("v02", "Madison Square Park", 40.7421, -73.9879));
        assertEquals(150, fresh.getDistance());
        assertEquals(1, fresh.getDelay());
        assertEquals(false, fresh.isSharedToFriends());
    }

    @Test
    public void backgroundServiceRestartsLocationUpdatesAndShowsItsNotification() {
        // Both settings are written before the service is created, since the notification text
        // below quotes the 5-minute interval.
        UserSettingsDao dao = new UserSettingsDao(app);
        dao.put("-1", "pref_time_between_checkins", "5");
        dao.put("-1", "pref_ongoing_notification", "y");
        ServiceController<CheckinAssistantService> service = Robolectric.buildService(CheckinAssistantService.class).create();

        awaitStarted(LocationUpdaterService.class);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The service is expected to post its notification under this fixed id.
        assertNotNull(shadowOf(nm).getNotification(345678901));
        assertEquals("Checking your location every 5 minutes.",
                shadowOf(shadowOf(nm).getNotification(345678901)).getContentText());

        // Destroying the service cancels its notification.
        service.destroy();
        assertNull(shadowOf(nm).getNotification(345678901));
    }
}
