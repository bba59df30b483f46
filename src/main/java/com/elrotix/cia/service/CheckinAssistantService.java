/*
 * Keeps a repeating timer whose tick restarts LocationUpdaterService so a fresh location fix is
 * gathered, and can show an ongoing notification while it runs. onCreate reads the interval and
 * notification settings for user "-1" through UserSettingsDao, schedules CheckinTimerTask, then
 * posts or clears the notification. onDestroy cancels the timer and clears the notification. Any
 * failure during setup logs the user out and stops the service.
 */
package com.elrotix.cia.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.elrotix.cia.R;
import com.elrotix.cia.activity.MainActivity;
import com.elrotix.cia.constants.Constants;
import com.elrotix.cia.dao.accesstokens.UserCredentialsFacade;
import com.elrotix.cia.dao.settings.UserSettings;
import com.elrotix.cia.dao.settings.UserSettingsDao;

import java.util.Timer;
import java.util.TimerTask;

public class CheckinAssistantService extends Service {

    /**
     * Assigned only in onCreate, so it stays null if setup fails before scheduling; onDestroy
     * checks for that.
     */
    private Timer serviceTimer;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can start this service but cannot bind to it.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log.d("CheckinAssistant", "onCreate called for Checkin Assistant Service");

        try {
            Context ctx = this.getApplicationContext();
            String userId = "-1";
            UserSettingsDao dao = new UserSettingsDao(ctx);

            UserSettings checkinTime = dao.get(userId, "pref_time_between_checkins", "30");
            Log.i("CheckinAssistant", "Checkin time being set to " + checkinTime.getValue() + " minutes.");

            // A non-numeric stored value throws here and ends in the catch block, which logs out
            // and stops the service. The timer period is 60 × minutes × 1000 ms, so the default
            // "30" gives 1,800,000 ms, and the zero initial delay makes the first tick fire at
            // once.
            long checkinDelayMinutes = Long.parseLong(checkinTime.getValue());

            // create the Timer object to handle when the checkin intent ships out
            serviceTimer = new Timer();

            // run this code every X minutes
            serviceTimer.scheduleAtFixedRate(new CheckinTimerTask(), 0, 60 * (checkinDelayMinutes * 1000));

            UserSettings notification = dao.get(userId, "pref_ongoing_notification", "n");
            if ("y".equalsIgnoreCase(notification.getValue())) {
                postOngoingNotification(checkinDelayMinutes);
            } else {
                // Clearing when the setting is off removes a notification left by an earlier run
                // of the service.
                clearNotification(this);
            }

        } catch (Exception e) {
            Log.e("CheckinAssistant", "UserID was lost, Stopping the CheckinAssistantService", e);
            UserCredentialsFacade.logout(this);
            this.stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        if (serviceTimer != null)
            serviceTimer.cancel();

        clearNotification(this);
        super.onDestroy();
    }

    private void postOngoingNotification(long minuteInterval) {
        Context ctx = getBaseContext();

        NotificationManager notificationMgr = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification n = new Notification(R.drawable.application_icon, "", System.currentTimeMillis());
        // FLAG_ONGOING_EVENT keeps the notification in the ongoing section where the user cannot
        // clear it; it stays until clearNotification cancels the same ONGOING_NOTIFICATION id.
        n.flags |= Notification.FLAG_ONGOING_EVENT;

        Intent notificationIntent = new Intent(ctx, MainActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        n.setLatestEventInfo(ctx, "Check in Assistant", "Checking your location every " + minuteInterval + " minutes.", contentIntent);
        notificationMgr.notify(Constants.ONGOING_NOTIFICATION, n);
    }

    /**
     * Static so that callers holding only a Context can remove the ongoing notification.
     */
    public static void clearNotification(Context ctx) {
        NotificationManager notificationMgr = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationMgr.cancel(Constants.ONGOING_NOTIFICATION);
    }

    private class CheckinTimerTask extends TimerTask {
        @Override
        public void run() { // fire the location update service (the rest is handled in the receiver)
            // Stopping first forces a fresh start on each tick, so LocationUpdaterService runs
            // handleCommand again and replaces any earlier listener and timeout.
            stopService(new Intent(CheckinAssistantService.this, LocationUpdaterService.class));
            startService(new Intent(CheckinAssistantService.this, LocationUpdaterService.class));
        }
    }

}
