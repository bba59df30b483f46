/*
 * Starts and stops CheckinAssistantService, each on a new background thread so the settings read
 * or write happens off the caller's thread. start obeys the stored pref_kill_switch value for user
 * "-1", where only "y" runs the service. stop ends the service and writes "n" so that later start
 * calls keep it off.
 */
package com.elrotix.cia.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.elrotix.cia.dao.settings.UserSettings;
import com.elrotix.cia.dao.settings.UserSettingsDao;

public class CheckinServiceFacade {

    private static final String TAG = "CheckinAssistant";

    /**
     * Stops the checkin service if it is running and turns the kill switch setting off
     * 
     * @param ctx context used to stop the service and store the setting
     */
    public static void stop(final Context ctx) {

        Runnable r = new Runnable() {
            public void run() {
                Log.w(TAG, "Stopping the Checkin Assistant Service");

                // The service is stopped before the setting is written, so it ends even if the
                // write throws.
                ctx.stopService(new Intent(ctx, CheckinAssistantService.class));
                try {
                    String userId = "-1";
                    new UserSettingsDao(ctx).put(userId, "pref_kill_switch", "n");
                } catch (Exception e) {
                    Log.e(TAG, "UserID was lost, sending user to login.", e);
                }
            }
        };

        Thread t = new Thread(r);
        t.start();
    }

    public static void start(final Context ctx) {

        Runnable r = new Runnable() {
            public void run() {
                try {
                    String userId = "-1";
                    UserSettings settings = new UserSettingsDao(ctx).get(userId, "pref_kill_switch", "y");

                    // The comparison is case-sensitive, and a missing setting falls back to "y",
                    // so the service runs by default.
                    if ("y".equals(settings.getValue())) {
                        // Stopping first makes the following start create the service anew, so its
                        // onCreate re-reads the interval and notification settings.
                        ctx.stopService(new Intent(ctx, CheckinAssistantService.class));
                        Log.w(TAG, "checkin service will be started now.");
                        ctx.startService(new Intent(ctx, CheckinAssistantService.class));
                    } else {
                        Log.w(TAG, "user setting has the checkin service disabled.");
                        ctx.stopService(new Intent(ctx, CheckinAssistantService.class));
                    }
                } catch (Exception e) {
                    Log.e(TAG, "UserID was lost, sending user to login.", e);
                    ctx.stopService(new Intent(ctx, CheckinAssistantService.class));
                }
            }
        };

        Thread t = new Thread(r);
        t.start();
    }

}
