package com.elrotix.cia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.SeekBar;

import com.elrotix.cia.activity.MainActivity;
import com.elrotix.cia.cache.LocationCacheSingleton;
import com.elrotix.cia.dao.venuesettings.VenueCheckinSettings;
import com.elrotix.cia.dao.venuesettings.VenueSettingsDao;
import com.elrotix.cia.foursquare.model.Venue;
import com.elrotix.cia.foursquare.model.subtypes.LocationDetails;
import com.elrotix.cia.stubs.FoursquareApiStub;

import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts the Foursquare API stand-in for each test and points the app at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final String ANNA = "1001";
    protected static final String CARL = "2002";

    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool();
    private static final AtomicInteger RUNNING_TASKS = new AtomicInteger();

    protected FoursquareApiStub api;
    protected Application app;

    @Before
    public void startApi() throws Exception {
        api = new FoursquareApiStub(0);
        System.setProperty("foursquare.api.url", api.apiUrl());
        app = RuntimeEnvironment.getApplication();
        runTasksOnThreads();
        setLocation(null);
    }

    /** AsyncTasks run on real threads, counted so that settle() knows when they are done. */
    protected static void runTasksOnThreads() {
        ShadowPausedAsyncTask.overrideExecutor(command -> {
            RUNNING_TASKS.incrementAndGet();
            BACKGROUND.execute(() -> {
                try {
                    command.run();
                } finally {
                    RUNNING_TASKS.decrementAndGet();
                }
            });
        });
    }

    @After
    public void stopApi() {
        System.clearProperty("foursquare.api.url");
        api.stop();
    }

    /** Signs a seed user in the way the sign-in page hands over: MainActivity with the token. */
    protected ActivityController<MainActivity> loadAccount(String userId) {
        Intent intent = new Intent(app, MainActivity.class).putExtra(MainActivity.BUNDLED_ACCESS_TOKEN, api.tokenFor(userId));
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, intent).setup();
        settle();
        return home;
    }

    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    protected static Venue venue(String id, String name, double lat, double lng) {
        Venue venue = new Venue();
        venue.setId(id);
        venue.setName(name);
        LocationDetails location = new LocationDetails();
        location.setLat(lat);
        location.setLng(lng);
        venue.setLocation(location);
        return venue;
    }

    /** Stores the venue as the user's favorite, with the default settings. */
    protected VenueCheckinSettings favorite(String userId, Venue venue) {
        VenueSettingsDao dao = new VenueSettingsDao(app, userId);
        VenueCheckinSettings settings = dao.getSafely(venue);
        settings.setIsFavorite(true);
        dao.put(settings);
        return settings;
    }

    /** A fresh GPS fix. */
    protected static Location fix(double lat, double lng, float accuracy) {
        Location loc = new Location(LocationManager.GPS_PROVIDER);
        loc.setLatitude(lat);
        loc.setLongitude(lng);
        loc.setAccuracy(accuracy);
        loc.setTime(System.currentTimeMillis());
        return loc;
    }

    /** Moves a seek bar as a drag that ends there would. */
    protected static void drag(SeekBar bar, int progress) {
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    /** Puts a fix into the location cache, or empties it for null. */
    protected static void setLocation(double[] latLng) throws Exception {
        Location loc = latLng == null ? null : fix(latLng[0], latLng[1], 10);
        Field field = LocationCacheSingleton.class.getDeclaredField("location");
        field.setAccessible(true);
        field.set(LocationCacheSingleton.INSTANCE, loc);
    }

    /** Runs the main looper until the AsyncTasks are done and nothing is left to run. */
    protected static void settle() {
        waitFor(() -> RUNNING_TASKS.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("Timed out waiting");
    }
}
