/*
 * Builds a settings screen where each row reads its stored value through UserSettingsDao and
 * writes changes back as the user edits it. onCreate first resolves the current user's token, and
 * if that fails the user is logged out and sent to login before any row is bound. The kill switch,
 * ongoing notification and background timer rows use user id "-1", so they are shared by all
 * users, while the distance, delay and visibility rows use the current user's id. setupSeekBar and
 * setupCheckbox each bind one included row layout, and SeekBarAdapter clamps and saves slider
 * values.
 */
package com.elrotix.cia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elrotix.cia.R;
import com.elrotix.cia.adapter.CheckboxClickAdapter;
import com.elrotix.cia.constants.Constants;
import com.elrotix.cia.dao.accesstokens.UserAccessToken;
import com.elrotix.cia.dao.accesstokens.UserAccessTokensDao;
import com.elrotix.cia.dao.accesstokens.UserCredentialsFacade;
import com.elrotix.cia.dao.settings.UserSettings;
import com.elrotix.cia.dao.settings.UserSettingsDao;

public class GlobalSettingsActivity extends Activity {
    /**
     * Kill-switch checkbox; its changes go through CheckboxClickAdapter, not through the save
     * listener that setupCheckbox installs.
     */
    private CheckBox killSwitch;
    /**
     * Token of the signed-in user, set in onCreate; its user id is the key for the per-user rows.
     */
    private UserAccessToken accessToken;


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.global_settings_activity);

        // Any failure to read the token sends the user to login, and the return stops onCreate so
        // no row reads accessToken while it is still null.
        try {
            UserAccessTokensDao dao = new UserAccessTokensDao(this);
            UserAccessToken token = dao.getCurrentUserToken();
            this.accessToken = token;
        } catch (Exception e) {
            Log.e("CheckinAssistant", "UserID was lost, sending user to login.", e);
            UserCredentialsFacade.logout(this);
            startActivity(new Intent(this, OAuthLoginActivity.class));
            finish();
            return;
        }

        killSwitch = (CheckBox) findViewById(R.id.background_settings_checkbox);

        killSwitch.setOnCheckedChangeListener(new CheckboxClickAdapter());
        UserSettingsDao settingsDao = new UserSettingsDao(this);
        // user id "-1" holds the settings shared by all users
        UserSettings setting = settingsDao.get(
                "-1",
                "pref_kill_switch",
                "y");
        // A missing setting falls back to "y", so the kill switch starts checked; this comparison
        // is case-sensitive, unlike the one in setupCheckbox.
        boolean preferenceValue = setting.getValue().equals("y");
        killSwitch.setChecked(preferenceValue);

        setupCheckbox(R.id.checkbox_view_ongoing_notifications, "Show Notification",
                "Check to display ongoing notification when running in background. " +
                        "This affects all users. With this off the only way to know is the checkbox for Background Services on the main screen.",
                "pref_ongoing_notification", "n", "-1"
        );

        setupSeekBar(R.id.SeekBarView_1, "Background Timer",
                "Minutes between location updates. This affects all users.",
                "pref_time_between_checkins",
                Constants.TIMER_DELAY_DEFAULT, Constants.TIMER_DELAY_MIN, Constants.TIMER_DELAY_MAX, "-1");

        setupSeekBar(R.id.SeekBarView_2, "Default Distance",
                "Default distance to location for a check-in or reminder",
                "pref_default_radius",
                Constants.VENUE_RADIUS_DEFAULT, Constants.VENUE_RADIUS_MIN, Constants.VENUE_RADIUS_MAX,
                this.accessToken.getUserId());

        setupSeekBar(R.id.SeekBarView_3, "Default Delay",
                "Default number of hours between check-in or reminder",
                "pref_default_venue_delay",
                Constants.VENUE_DELAY_DEFAULT, Constants.VENUE_DELAY_MIN, Constants.VENUE_DELAY_MAX,
                this.accessToken.getUserId());

        setupCheckbox(R.id.checkbox_view_visibility, "Default Visibility",
                "Check to default each Check-In as Shared with Friends",
                "pref_default_checkin_visibility",
                "y",
                this.accessToken.getUserId());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Binds one slider row: fills the title and description, loads the stored value (the default
     * is passed as an int and stored as text) and leaves saving to a SeekBarAdapter. The stored
     * text must parse as an int, or parseInt throws and onCreate fails.
     */
    private void setupSeekBar(int resourceId, String title, String desc, String preferenceName,
                              int preferenceDefault, int min, int max, String userId) {
        RelativeLayout view = (RelativeLayout) findViewById(resourceId);

        TextView titleText = (TextView) view.findViewById(R.id.SeekBarTitleText);
        titleText.setText(title);
        TextView descText = (TextView) view.findViewById(R.id.SeekBarDescText);
        descText.setText(desc);

        Context ctx = getApplicationContext();
        UserSettingsDao dao = new UserSettingsDao(ctx);
        UserSettings setting = dao.get(userId, preferenceName, preferenceDefault + "");
        int preferenceValue = Integer.parseInt(setting.getValue());

        SeekBar sb = (SeekBar) view.findViewById(R.id.SeekBarWidget);
        // The bar itself runs from 0 to max; values under min are pulled up by SeekBarAdapter
        // rather than by the bar.
        sb.setMax(max);
        // The listener is attached before setProgress, so the change callback caused by loading
        // the stored value can fill the value label.
        sb.setOnSeekBarChangeListener(new SeekBarAdapter(min, max, preferenceName, (TextView) view.findViewById(R.id.SeekBarValueText), userId));
        sb.setProgress(preferenceValue);
    }

    /**
     * Binds one checkbox row; the stored value counts as checked when it equals "y" in any letter
     * case.
     */
    private void setupCheckbox(int layoutId, String title, String desc, final String preferenceName, String preferenceDefault, final String userId) {
        RelativeLayout layoutView = (RelativeLayout) findViewById(layoutId);
        CheckBox checkbox = (CheckBox) layoutView.findViewById(R.id.background_settings_checkbox);
        TextView titleView = (TextView) layoutView.findViewById(R.id.autoCheckinTitle);
        TextView descView = (TextView) layoutView.findViewById(R.id.autoCheckinDesc);

        Context ctx = getApplicationContext();
        UserSettingsDao dao = new UserSettingsDao(ctx);
        UserSettings settings = dao.get(userId, preferenceName, preferenceDefault);
        boolean isSelected = "y".equalsIgnoreCase(settings.getValue());
        // Checked state is set before the listener is attached, so loading the stored value writes
        // nothing back.
        checkbox.setChecked(isSelected);

        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                UserSettingsDao dao = new UserSettingsDao(GlobalSettingsActivity.this);
                // Each toggle is saved at once, under the row's user id ("-1" for the shared
                // rows).
                dao.put(userId, preferenceName, isChecked);
            }
        });
        titleView.setText(title);
        descView.setText(desc);
    }


    /**
     * Slider listener that keeps the shown value within min..max and saves the value only when a
     * drag ends.
     */
    private class SeekBarAdapter implements SeekBar.OnSeekBarChangeListener {
        private final int min;
        private final int max;
        private final String preferenceName;
        private final TextView progressText;
        private final String userId;

        public SeekBarAdapter(int min,
                              int max,
                              String pref,
                              TextView tv,
                              String userId) {
            this.min = min;
            this.max = max;
            this.preferenceName = pref;
            progressText = tv;
            this.userId = userId;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            Integer newVal = Integer.valueOf(progress);
            // A SeekBar can go down to 0, so a value under min is forced back up; for example,
            // with min 5, dragging to 2 sets both the bar and the label to 5.
            if (newVal < min) {
                newVal = min;
                // This setProgress call reenters onProgressChanged with min, which then passes
                // both checks.
                seekBar.setProgress(min);
            }
            if (newVal > max) {
                newVal = max;
                seekBar.setProgress(max);
            }

            progressText.setText(newVal + "");
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            Context ctx = GlobalSettingsActivity.this.getApplicationContext();
            UserSettingsDao dao = new UserSettingsDao(ctx);
            // Saved as text once per touch, on release, and the clamping has already corrected the
            // bar; progress set from code, whether by loading or by clamping, never reaches this
            // method.
            dao.put(userId, preferenceName, seekBar.getProgress() + "");
        }
    }
}
