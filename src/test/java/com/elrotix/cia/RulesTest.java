package com.elrotix.cia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.elrotix.cia.activity.MainActivity;
import com.elrotix.cia.dao.foursquare.CheckinsDao;
import com.elrotix.cia.dao.foursquare.UsersDao;
import com.elrotix.cia.dao.settings.UserSettingsDao;
import com.elrotix.cia.dao.venuesettings.VenueCheckinSettings;
import com.elrotix.cia.dao.venuesettings.VenueSettingsDao;
import com.elrotix.cia.exception.InvalidCredentialsException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Rules that several jobs rest on.
 */
public class RulesTest extends AppTest {

    @Test
    public void broadcastFollowsTheSharingChoices() {
        assertEquals("private", CheckinsDao.defineBroadcast(false, false, true, true));
        assertEquals("public", CheckinsDao.defineBroadcast(true, false, false, false));
        assertEquals("public,followers,facebook,twitter", CheckinsDao.defineBroadcast(false, true, true, true));
    }

    @Test(expected = InvalidCredentialsException.class)
    public void refusedTokenIsInvalidCredentials() throws Exception {
        new UsersDao("revoked").getUser();
    }

    @Test
    public void unreadableCacheIsLoadedAgain() {
        loadAccount(ANNA).pause().stop().destroy();
        new UserSettingsDao(app).put(ANNA, "CACHED_USER_MAYORSHIPS", "{not json");
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNotNull(ShadowDialog.getLatestDialog());
        settle();
        assertTrue(new UserSettingsDao(app).get(ANNA, "CACHED_USER_MAYORSHIPS").getValue().contains("Bluebird Coffee"));
    }

    @Test
    public void storedVenueSettingsAreClampedWhenRead() {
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
