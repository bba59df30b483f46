/*
 * Tests the venue settings screen by clicking its controls and reading back what VenueSettingsDao
 * has persisted for the user. Each test starts from edit, which loads an account, stores venue v02
 * and opens the screen on it. The tests then cover favouriting and the per-venue options, the
 * sharing controls of the ANNA and CARL accounts, and a check-in made from the menu.
 */
package com.elrotix.cia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elrotix.cia.activity.CheckinListActivity;
import com.elrotix.cia.activity.EditVenueSettingActivity;
import com.elrotix.cia.dao.venue.VenueDao;
import com.elrotix.cia.dao.venuesettings.VenueCheckinSettings;
import com.elrotix.cia.dao.venuesettings.VenueSettingsDao;
import com.elrotix.cia.foursquare.model.Checkin;
import com.elrotix.cia.http.HttpApiImpl;

import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.junit.Test;

public class VenueSettingsTest extends AppTest {

    /**
     * The venue id put here must equal the BUNDLED_VENUE_ID extra, or the screen opens on a venue
     * that is not stored; its coordinates are the ones the check-in test sets as the location.
     */
    private EditVenueSettingActivity edit(String userId) {
        loadAccount(userId);
        new VenueDao(app).put(venue("v02", "Madison Square Park", 40.7421, -73.9879));
        return open(EditVenueSettingActivity.class, new Intent(app, EditVenueSettingActivity.class)
                .putExtra(EditVenueSettingActivity.BUNDLED_VENUE_ID, "v02"));
    }

    /**
     * Builds a new DAO on each call, so every assertion sees what the screen has written so far
     * rather than a value read earlier.
     */
    private List<VenueCheckinSettings> stored(String userId) {
        return new VenueSettingsDao(app, userId).getAll();
    }

    private static CompoundButton button(EditVenueSettingActivity screen, int id) {
        return screen.findViewById(id);
    }

    @Test
    public void favoriteModesRadiusAndDelayAreSaved() {
        EditVenueSettingActivity screen = edit(ANNA);
        CompoundButton auto = button(screen, R.id.AutoCheckinsToggle);
        CompoundButton remindOnly = button(screen, R.id.NotificationsOnlyToggle);
        assertFalse(auto.isEnabled());
        assertTrue(stored(ANNA).isEmpty());

        // Favouriting both enables the modes and writes exactly one row, which later assertions
        // read as index 0.
        button(screen, R.id.VenueSettings_FavoriteCheckbox).performClick();
        assertTrue(auto.isEnabled());
        assertEquals(1, stored(ANNA).size());

        auto.performClick();
        // The two modes exclude each other: checking remind-only clears automatic, checking
        // automatic again clears remind-only, and the stored row follows each switch.
        remindOnly.performClick();
        assertFalse(auto.isChecked());
        assertFalse(stored(ANNA).get(0).isAutomaticCheckins());
        assertTrue(stored(ANNA).get(0).isNotificationsOnly());
        auto.performClick();
        assertFalse(remindOnly.isChecked());
        assertTrue(stored(ANNA).get(0).isAutomaticCheckins());
        assertFalse(stored(ANNA).get(0).isNotificationsOnly());

        // The pairs asserted below pin the slider mappings: radius progress 4 shows and stores 10,
        // delay progress 0 stores 1, and delay progress 60 stores 48.
        drag(screen.findViewById(R.id.SeekBar01), 4);
        drag(screen.findViewById(R.id.SeekBar02), 0);
        assertEquals("10", ((TextView) screen.findViewById(R.id.TextViewRadiusValue)).getText());
        assertEquals(10, stored(ANNA).get(0).getDistance());
        assertEquals(1, stored(ANNA).get(0).getDelay());
        drag(screen.findViewById(R.id.SeekBar02), 60);
        assertEquals(48, stored(ANNA).get(0).getDelay());

        shadowOf(screen).clickMenuItem(R.string.menu_remove_settings);
        assertTrue(stored(ANNA).isEmpty());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void sharingControlsFollowTheUsersNetworks() {
        // ANNA's screen hides the follower sharing block and the Twitter toggle and has share with
        // friends checked by default; CARL's shows both sharing blocks.
        EditVenueSettingActivity plain = edit(ANNA);
        assertEquals(View.GONE, plain.findViewById(R.id.layout_follower_share_checkin).getVisibility());
        assertTrue(button(plain, R.id.CheckBoxShareWithFriends).isChecked());
        assertEquals(View.INVISIBLE, plain.findViewById(R.id.toggle_twitter).getVisibility());
        plain.findViewById(R.id.ButtonVenuePreferenceOk).performClick();
        assertTrue(plain.isFinishing());

        EditVenueSettingActivity celebrity = edit(CARL);
        assertEquals(View.VISIBLE, celebrity.findViewById(R.id.layout_follower_share_checkin).getVisibility());
        assertEquals(View.VISIBLE, celebrity.findViewById(R.id.toggle_twitter).getVisibility());
        assertEquals(View.VISIBLE, celebrity.findViewById(R.id.toggle_facebook).getVisibility());
        button(celebrity, R.id.VenueSettings_FavoriteCheckbox).performClick();
        // After favouriting, turning share with friends off also disables and hides the Twitter
        // toggle.
        button(celebrity, R.id.CheckBoxShareWithFriends).performClick();
        assertFalse(celebrity.findViewById(R.id.toggle_twitter).isEnabled());
        assertEquals(View.INVISIBLE, celebrity.findViewById(R.id.toggle_twitter).getVisibility());
    }

    @Test
    public void checkInNowPostsTheChosenSharingAndShowsInRecentCheckins() throws Exception {
        setLocation(new double[] {40.7421, -73.9879});
        EditVenueSettingActivity screen = edit(CARL);
        button(screen, R.id.VenueSettings_FavoriteCheckbox).performClick();
        button(screen, R.id.toggle_twitter).performClick();
        shadowOf(screen).clickMenuItem(R.string.menu_check_in);
        settle();
        shadowOf(screen).clickMenuItem(R.string.menu_check_in);
        settle();

        String raw = new HttpApiImpl().doHttpRequest(new HttpGet(api.apiUrl() + "users/self/checkins?v=1&oauth_token=" + api.tokenFor(CARL)));
        // A split limit of -1 keeps trailing empty pieces, so pieces minus one counts every match,
        // even one that ends the body; for example, "a X b X" split on X gives 3 pieces, so 2. raw
        // is the failure message.
        assertEquals(raw, 2, raw.split("\"broadcast\":\"public,twitter\"", -1).length - 1);
        CheckinListActivity recent = open(CheckinListActivity.class, new Intent(app, CheckinListActivity.class));
        // Item 0 being v02 means the newest check-in is listed first.
        assertEquals("v02", ((Checkin) recent.getListAdapter().getItem(0)).getVenue().getId());
    }
}
