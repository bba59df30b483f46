/*
 * Checks rules used across several features. It covers how check-in sharing flags become the
 * broadcast value and that a refused token raises InvalidCredentialsException. It also checks that
 * an unreadable cached value is fetched again, that databases from versions 10 and 12 are upgraded
 * with their data kept, that dates parse independently of the default locale and show in New York
 * time, and that stored venue settings are clamped.
 */
package com.elrotix.cia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.elrotix.cia.activity.MainActivity;
import com.elrotix.cia.dao.accesstokens.UserAccessToken;
import com.elrotix.cia.dao.accesstokens.UserAccessTokensDao;
import com.elrotix.cia.dao.foursquare.CheckinsDao;
import com.elrotix.cia.dao.foursquare.UsersDao;
import com.elrotix.cia.dao.settings.UserSettingsDao;
import com.elrotix.cia.dao.venuesettings.VenueCheckinSettings;
import com.elrotix.cia.dao.venuesettings.VenueSettingsDao;
import com.elrotix.cia.exception.InvalidCredentialsException;
import com.elrotix.cia.vo.DateComparable;

import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Rules that several jobs rest on.
 */
public class RulesTest extends AppTest {

    @Test
    public void broadcastFollowsTheSharingChoices() {
        // With the first two flags false the result is "private" whatever the last two are; the
        // first flag alone gives "public", and the second with the last two lists all four
        // targets.
        assertEquals("private", CheckinsDao.defineBroadcast(false, false, true, true));
        assertEquals("public", CheckinsDao.defineBroadcast(true, false, false, false));
        assertEquals("public,followers,facebook,twitter", CheckinsDao.defineBroadcast(false, true, true, true));
    }

    @Test(expected = InvalidCredentialsException.class)
    public void refusedTokenIsInvalidCredentials() throws Exception {
        // The api server refuses the token "revoked", so fetching the user throws.
        new UsersDao("revoked").getUser();
    }

    @Test
    public void unreadableCacheIsLoadedAgain() {
        // The first activity is closed so the next start works from the stored cache.
        loadAccount(ANNA).pause().stop().destroy();
        // A cached value that is not valid JSON makes the next start show its loading dialog and
        // replace the value with fresh data.
        new UserSettingsDao(app).put(ANNA, "CACHED_USER_MAYORSHIPS", "{not json");
        // Clears earlier dialogs so the check below sees only the one from the new start.
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNotNull(ShadowDialog.getLatestDialog());
        settle();
        assertTrue(new UserSettingsDao(app).get(ANNA, "CACHED_USER_MAYORSHIPS").getValue().contains("Bluebird Coffee"));
    }

    @Test
    public void olderDatabasesAreUpgraded() {
        for (int version : new int[] {10, 12}) {
            // Each round starts from an empty file so the two versions don't mix.
            app.deleteDatabase("CheckinAssistant");
            SQLiteDatabase old = app.openOrCreateDatabase("CheckinAssistant", 0, null);
            // The version 12 table already had a USER column defaulting to 0; the version 10 table
            // had none.
            old.execSQL("create table settingsTable (" + (version == 12 ? "USER text NOT NULL DEFAULT 0, " : "") + "preferenceKey text, value text)");
            old.execSQL("insert into settingsTable (preferenceKey, value) values ('pref_kill_switch', 'n')");
            old.execSQL("create table venueTable (id, USER, name, address, lat, lng, IMAGE_URL, isFavorite, distance, time, SHARED_WITH_FRIENDS,"
                    + " SHARED_WITH_TWITTER, SHARED_WITH_FACEBOOK, AUTOMATIC_CHECKINS, NOTIFICATIONS_ONLY, LAST_CHECKIN, LAST_NOTIFICATION, allowSameDayCheckin)");
            if (version == 12) {
                // The tokens table as version 12 made it, before the selection column.
                old.execSQL("create table ApprovedUsersTable (USER text, ACCESS_TOKEN text not null, NAME text not null, PRIMARY KEY ( USER ))");
            }
            old.setVersion(version);
            old.close();

            // Opening a DAO runs the upgrade; the row inserted with no user is read back under
            // user "0".
            assertEquals("n", new UserSettingsDao(app).get("0", "pref_kill_switch").getValue());
            UserAccessTokensDao tokens = new UserAccessTokensDao(app);
            // The version 12 tokens table has no selection column, so storing and reading a
            // selected token shows the upgrade brought it in.
            tokens.put(new UserAccessToken(ANNA, "token", "Anna Berg", true));
            assertEquals(ANNA, tokens.getCurrentUserToken().getUserId());
        }
    }

    @Test
    public void datesParseInEnglishAndShowInNewYorkTime() {
        // The default locale is German only while parsing, which shows that day and month names
        // are read as English.
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        DateComparable summer = new DateComparable("Fri, 05 Jul 13 18:30:00 +0000", null);
        Locale.setDefault(before);
        // 18:30 UTC in July is 14:30 in New York, four hours behind under daylight time.
        assertEquals("2:30 PM on 07/05/2013", summer.toFormattedDate());
    }

    @Test
    public void storedVenueSettingsAreClampedWhenRead() {
        // 500 and 0 are outside the allowed ranges; after a read through getSafely, getAll returns
        // 300 and 1.
        VenueCheckinSettings settings = favorite(ANNA, venue("v02", "Madison Square Park", 40.7421, -73.9879));
        settings.setDistance(500);
        settings.setDelay(0);
        VenueSettingsDao dao = new VenueSettingsDao(app, ANNA);
        dao.put(settings);
        dao.getSafely(venue("v02", "Madison Square Park", 40.7421, -73.9879));
        assertEquals(300, dao.getAll().get(0).getDistance());
        assertEquals(1, dao.getAll().get(0).getDelay());
    }
}
