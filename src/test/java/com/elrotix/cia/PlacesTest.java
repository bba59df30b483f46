/*
 * Exercises the venue list screen under a loaded account. It covers the default mayorships tab,
 * the tab that rebuilds venues from stored favorite settings, and the nearby tab with its
 * missing-location, retry, network and refused-token paths. It also covers search by tab and by
 * ACTION_SEARCH intent, and the content of a venue row. Tabs are switched by clicking their views
 * and letting pending work settle, and each result is read back as the ordered list of venue names
 * in the adapter. Nearby searches run at a location the test caches first.
 */
package com.elrotix.cia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.elrotix.cia.activity.EditVenueSettingActivity;
import com.elrotix.cia.activity.OAuthLoginActivity;
import com.elrotix.cia.activity.VenueListActivity;
import com.elrotix.cia.cache.BitmapCacheSingleton;
import com.elrotix.cia.dao.accesstokens.UserAccessToken;
import com.elrotix.cia.dao.accesstokens.UserAccessTokensDao;
import com.elrotix.cia.foursquare.model.Venue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The venue list: its four tabs, search and its rows.
 */
public class PlacesTest extends AppTest {
    /**
     * Latitude and longitude used as the cached location; Bluebird Coffee lies 0.0001° of latitude
     * south of it at the same longitude.
     */
    private static final double[] FLATIRON = {40.7411, -73.9897};

    private VenueListActivity places() {
        return open(VenueListActivity.class, new Intent(app, VenueListActivity.class));
    }

    /**
     * Collects names in adapter order, so the assertions check the order as well as the content.
     */
    private static List<String> names(VenueListActivity places) {
        List<String> names = new ArrayList<>();
        ListAdapter adapter = places.getListAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((Venue) adapter.getItem(i)).getName());
        }
        return names;
    }

    /**
     * Settles after the click so the tab's asynchronous load has finished before the adapter is
     * read.
     */
    private void tab(VenueListActivity places, int id) {
        places.findViewById(id).performClick();
        settle();
    }

    @Test
    public void mayorshipsTabIsTheDefault() {
        loadAccount(ANNA);
        VenueListActivity places = places();
        assertEquals(List.of("Bluebird Coffee", "Gramercy Tavern"), names(places));
    }

    @Test
    public void favoritesTabRebuildsVenuesFromStoredSettings() {
        loadAccount(ANNA);
        // The tab with id TextViewVenueRecent is expected to list exactly this favorite, built
        // from its stored settings.
        favorite(ANNA, venue("v09", "Brooklyn Bridge Park", 40.7002, -73.9968));

        VenueListActivity places = places();
        tab(places, R.id.TextViewVenueRecent);
        assertEquals(List.of("Brooklyn Bridge Park"), names(places));
    }

    @Test
    public void nearbyTabSearchesAtTheCachedLocation() throws Exception {
        loadAccount(ANNA);
        setLocation(FLATIRON);
        VenueListActivity places = places();
        tab(places, R.id.TextViewVenueNearby);
        List<String> names = names(places);
        // The nearest venue comes first, and the distant Pike Place Market is expected to be
        // absent.
        assertEquals("Flatiron Books", names.get(0));
        assertTrue(names.contains("Brooklyn Bridge Park"));
        assertTrue(!names.contains("Pike Place Market"));
    }

    @Test
    public void nearbyTabFailures() throws Exception {
        loadAccount(ANNA);
        VenueListActivity places = places();
        tab(places, R.id.TextViewVenueNearby);
        // Without a cached location the nearby tab only shows this toast.
        assertEquals("Sorry, can't search for that until I know our location.", ShadowToast.getTextOfLatestToast());

        // A first search that fails and a retry that goes through show the venues.
        setLocation(FLATIRON);
        // Counts requests so the first gets a bare 500 and every later one is relayed to the api
        // server.
        AtomicInteger calls = new AtomicInteger();
        // Port 0 lets the system pick a free port, which is read back below to build the API URL.
        HttpServer flaky = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        flaky.createContext("/", exchange -> {
            if (calls.getAndIncrement() == 0) {
                // A length of -1 sends the status with no response body.
                exchange.sendResponseHeaders(500, -1);
            } else {
                // The request path without its leading slash is appended to the api server's base
                // URL, and its bytes are relayed with a 200.
                byte[] body = new URL(api.apiUrl() + exchange.getRequestURI().toString().substring(1)).openStream().readAllBytes();
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        flaky.start();
        // The app is expected to take its API base URL from this property, so the nearby search
        // goes through the flaky server; the property is restored right after the tab loads.
        System.setProperty("foursquare.api.url", "http://127.0.0.1:" + flaky.getAddress().getPort() + "/");
        tab(places, R.id.TextViewVenueNearby);
        flaky.stop(0);
        System.setProperty("foursquare.api.url", api.apiUrl());
        assertEquals("Flatiron Books", names(places).get(0));
        // No alert is showing, so the single failure was retried rather than reported.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // With the api server stopped every request fails, and the network alert appears.
        api.stop();
        tab(places, R.id.TextViewVenueNearby);
        assertEquals("Internet Issues?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void nearbyTabWithRefusedTokenAsksToSignInAgain() throws Exception {
        loadAccount(ANNA);
        // Replacing the token with one the api server refuses makes the nearby search fail on
        // credentials.
        new UserAccessTokensDao(app).put(new UserAccessToken(ANNA, "revoked", "Anna Berg", true));
        setLocation(FLATIRON);
        VenueListActivity places = places();
        tab(places, R.id.TextViewVenueNearby);
        // The refused token leads to a prompt, a start of the sign-in screen and the venue list
        // finishing.
        assertEquals("Has your password changed?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertEquals(OAuthLoginActivity.class.getName(), shadowOf(places).getNextStartedActivity().getComponent().getClassName());
        assertTrue(places.isFinishing());
    }

    @Test
    public void searchTabAndSearchIntent() throws Exception {
        loadAccount(ANNA);
        setLocation(FLATIRON);
        VenueListActivity places = places();
        tab(places, R.id.TextViewVenueSearch);
        // The screen must declare searchable metadata for the system search UI to send queries to
        // it.
        ActivityInfo info = app.getPackageManager().getActivityInfo(places.getComponentName(), PackageManager.GET_META_DATA);
        assertEquals(R.xml.searchable, info.metaData.getInt("android.app.searchable"));

        // An ACTION_SEARCH intent carrying a query opens the screen directly on the results for
        // that query.
        Intent search = new Intent(Intent.ACTION_SEARCH).setClass(app, VenueListActivity.class)
                .putExtra(SearchManager.QUERY, "coffee");
        assertEquals(List.of("Bluebird Coffee", "Stumptown Coffee"), names(open(VenueListActivity.class, search)));
    }

    @Test
    public void venueRowsShowTheVenueAndItsIcon() throws Exception {
        loadAccount(ANNA);
        setLocation(FLATIRON);
        // Bluebird Coffee is stored as a favorite, so its row shows the lit star.
        favorite(ANNA, venue("v01", "Bluebird Coffee", 40.7410, -73.9897));

        VenueListActivity places = places();
        // getView starts loading the category icon; settle lets it finish before the cache is
        // checked.
        View row = places.getListAdapter().getView(0, null, new FrameLayout(places));
        settle();
        assertEquals("Bluebird Coffee", ((TextView) row.findViewById(R.id.TextViewVenueName)).getText());
        assertEquals("12 Elm St", ((TextView) row.findViewById(R.id.TextViewVenueAddress)).getText());
        // 0.0001° of latitude is about 11.1 m, shown rounded as "11 m".
        assertEquals("11 m", ((TextView) row.findViewById(R.id.TextViewVenueDistance)).getText());
        ImageView star = row.findViewById(R.id.ImageViewVenueFavorite);
        assertEquals(R.drawable.star_big_on, shadowOf(star.getDrawable()).getCreatedFromResId());
        Venue venue = (Venue) places.getListAdapter().getItem(0);
        // The icon cache is keyed by the category icon prefix followed by "cap36.png".
        String icon = venue.getCategories().get(0).getIcon().getPrefix() + "cap36.png";
        assertNotNull(BitmapCacheSingleton.INSTANCE.getImage(icon));

        // The second row is not a favorite and shows the plain star.
        View other = places.getListAdapter().getView(1, null, new FrameLayout(places));
        assertEquals(R.drawable.star_big_off,
                shadowOf(((ImageView) other.findViewById(R.id.ImageViewVenueFavorite)).getDrawable()).getCreatedFromResId());
        // A row click opens the venue settings screen with that venue's id.
        row.performClick();
        Intent edit = shadowOf(places).getNextStartedActivity();
        assertEquals(EditVenueSettingActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("v01", edit.getStringExtra(EditVenueSettingActivity.BUNDLED_VENUE_ID));
    }
}
