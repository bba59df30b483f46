package com.elrotix.cia.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.IBinder;
import android.util.Log;

import com.elrotix.cia.model.LocationUpdaterServiceFacade;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Receives an Intent to store the current device location to be used across this application. This service dies as soon as a location is reached to improve performance and conserve battery life.
 *
 */
public class LocationUpdaterService extends Service {

    private LocationUpdaterServiceFacade listener;
    private Timer shutdownTimer;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // Both start callbacks go through handleCommand, which never reads the intent, so a sticky
        // restart with a null intent is handled.
        handleCommand(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleCommand(intent);
        // We want this service to continue running until it is explicitly
        // stopped, so return sticky.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
    	super.onCreate();
    }

    public void handleCommand(Intent intent) {
        Log.e("CheckinAssistant", "handleCommand");
        // A later start replaces the listener and the timer, so the earlier ones are stopped first.
        if (listener != null) {
            listener.stopLocationUpdates();
        }
        if (shutdownTimer != null) {
            shutdownTimer.cancel();
        }
        // The facade can end the service as soon as it reports completion, before the shutdown
        // timer fires.
        listener = new LocationUpdaterServiceFacade(getApplicationContext()) {

            @Override
            public void onUpdatesFinished() {
                Log.e("CheckinAssistant", "onUpdatesFinished");
                listener.stopLocationUpdates();
                stopSelf();
            }

        };

        // start logging several location objects from the user's current GPS location
        listener.startLocationUpdates();

        long locationUpdateDur = calculateLocationUpdateDuration();

        // shut off after a predefined amount of time to prevent battery drain when looking for a new location
        if (locationUpdateDur == -1) {
            listener.stopLocationUpdates();
            stopSelf();
        } else {
            // if the location update times out after X milliseconds, shutdown the service anyway
            shutdownTimer = new Timer();
            shutdownTimer.schedule(new TimerTask() {
                @Override
                public void run() {                
                    listener.stopLocationUpdates();
                    stopSelf();
                }
            }, locationUpdateDur);
        }
    }

    /**
     * Find the duration of the location update based on criteria
     * 
     * @return duration of millis to use as the limit
     */
    private long calculateLocationUpdateDuration() {
        // default duration of 8 seconds (8000)
        long duration = 8000;

        LocationManager locationMgr = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = locationMgr.getProviders(true);

        boolean hasNetwork = false;
        boolean hasWifi = false;
        boolean hasGps = false;

        // A null or empty provider list gives -1. Network only gives 30 seconds, network with GPS
        // gives 15, and GPS only gives 10.
        if (providers != null && !providers.isEmpty()) {
            for (String p : providers) {
                if (LocationManager.NETWORK_PROVIDER.equalsIgnoreCase(p))
                    hasNetwork = true;
                if (LocationManager.GPS_PROVIDER.equalsIgnoreCase(p))
                    hasGps = true;
            }

            if (hasNetwork && hasWifi && hasGps) {
                duration = 8000; // use default
            } else if (hasNetwork && hasWifi && !hasGps) {
                duration = 10000;
            } else if (hasNetwork && !hasWifi && hasGps) {
                duration = 15000;
            } else if (hasNetwork && !hasWifi && !hasGps) {
                duration = 30000;
            } else if (!hasNetwork && hasWifi && hasGps) {
                duration = 10000;
            } else if (!hasNetwork && hasWifi && !hasGps) {
                duration = -1; // not enough information
            } else if (!hasNetwork && !hasWifi && hasGps) {
                duration = 10000;
            } else if (!hasNetwork && !hasWifi && !hasGps) {
                duration = -1; // not enough information
            }
        } else {
            duration = -1;
        }

        return duration;
    }

    @Override
    public void onDestroy() {
    	Log.e("CheckinAssistant", "onDestroy");
        // listener is null if the service is destroyed before any command arrives.
        if (listener != null) {
            listener.stopLocationUpdates();
        }
        if (shutdownTimer != null) {
            shutdownTimer.cancel();
        }
    }


}
