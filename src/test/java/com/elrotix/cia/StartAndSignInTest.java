/*
 * Covers starting the app and signing in. Screens opened with no account send the user to the
 * OAuth sign-in screen and finish, the sign-in page's redirect hands the token to the main screen,
 * and loading an account stores its token and four cached data sets. The tests also check that a
 * load cancelled by pausing restarts on resume, that sign-in without a network shows an alert
 * instead of the page, and that a later start with a full cache needs no network. Finally they
 * check switching and adding accounts from the accounts menu, and where LoadUserTask with
 * LoginFinishedHandler sends the user after success or a refused token.
 */
package com.elrotix.cia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import com.elrotix.cia.activity.CheckinListActivity;
import com.elrotix.cia.activity.MainActivity;
import com.elrotix.cia.activity.OAuthLoginActivity;
import com.elrotix.cia.activity.VenueListActivity;
import com.elrotix.cia.async.LoadUserTask;
import com.elrotix.cia.async.LoginFinishedHandler;
import com.elrotix.cia.dao.accesstokens.UserAccessToken;
import com.elrotix.cia.dao.accesstokens.UserAccessTokensDao;
import com.elrotix.cia.dao.settings.UserSettingsDao;
import com.elrotix.cia.service.CheckinAssistantService;
import com.elrotix.cia.stubs.SignInPageStub;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class StartAndSignInTest extends AppTest {

    @Test
    public void launcherWithoutAccountSendsUserToSignIn() {
        // Built from the launcher intent so the start matches how the system opens the app.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertEquals(OAuthLoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        // No dialog means no load began before the redirect.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void placesAndRecentCheckinsWithoutAccountSendUserToSignIn() {
        // Android runs no onStart or onResume after finish() in onCreate, so create() alone.
        for (Class<? extends Activity> screen : List.of(VenueListActivity.class, CheckinListActivity.class)) {
            // Each screen finishes from onCreate and starts the sign-in screen.
            Activity activity = Robolectric.buildActivity(screen).create().get();
            assertTrue(activity.isFinishing());
            assertEquals(OAuthLoginActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void signInRedirectOpensHomeWithToken() {
        OAuthLoginActivity login = Robolectric.buildActivity(OAuthLoginActivity.class).setup().get();
        WebView web = login.findViewById(R.id.WebViewOAuth);
        // The web view loads the authorize page as soon as the screen is set up.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://foursquare.com/oauth2/authorize?"));

        // SignInPageStub plays the redirect that carries the token back to the web view.
        SignInPageStub.signIn(web, api.tokenFor(ANNA));
        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The token travels in this extra so the main screen can load the account with it.
        assertEquals(api.tokenFor(ANNA), home.getStringExtra(MainActivity.BUNDLED_ACCESS_TOKEN));
    }

    @Test
    public void loadingAccountStoresTokenAndCachesData() {
        loadAccount(ANNA);
        UserAccessToken token = new UserAccessTokensDao(app).getCurrentUserToken();
        assertEquals(ANNA, token.getUserId());
        assertEquals("Anna Berg", token.getName());
        UserSettingsDao settings = new UserSettingsDao(app);
        // All four cached data sets are expected after the first load.
        for (String key : new String[] {"CACHED_USER_DETAILS", "CACHED_USER_CHECKINS", "CACHED_USER_MAYORSHIPS", "CACHED_USER_LISTS"}) {
            assertNotNull(key, settings.get(ANNA, key).getValue());
        }
    }

    @Test
    public void loadCancelledByPauseStartsAgainOnResume() {
        Intent intent = new Intent(app, MainActivity.class).putExtra(MainActivity.BUNDLED_ACCESS_TOKEN, api.tokenFor(ANNA));
        // The load is held back until the pause has cancelled it.
        ShadowPausedAsyncTask.overrideExecutor(command -> { });
        // The pause comes right after setup, while the load is still held back, so it is cancelled
        // before running.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, intent).setup().pause();
        runTasksOnThreads();
        // Resume starts a new load; the hidden dialog and the stored token show it completed.
        home.resume();
        settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(ANNA, new UserAccessTokensDao(app).getCurrentUserToken().getUserId());
    }

    @Test
    public void signInWithoutNetworkShowsTheNetworkAlert() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reads as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        OAuthLoginActivity login = Robolectric.buildActivity(OAuthLoginActivity.class).setup().get();
        // Offline, the sign-in page is never loaded.
        assertNull(shadowOf((WebView) login.findViewById(R.id.WebViewOAuth)).getLastLoadedUrl());
        assertEquals("No connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void laterStartWithCompleteCacheDoesNotReload() {
        // The first start fills the cache, and the activity is then fully torn down.
        loadAccount(ANNA).pause().stop().destroy();
        ShadowDialog.reset();
        // With the api server stopped any request would fail, so a second start with no dialog and
        // no finish shows the cache was used.
        api.stop();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(main.isFinishing());
    }

    @Test
    public void pickingAnotherAccountKeepsItSelected() {
        loadAccount(ANNA);
        // Loading a second account makes it the selected one.
        MainActivity main = loadAccount(CARL).get();
        assertEquals(CARL, new UserAccessTokensDao(app).getCurrentUserToken().getUserId());

        shadowOf(main).clickMenuItem(R.string.menu_accounts);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Accounts are listed by name, followed by an entry for adding another.
        assertArrayEquals(new CharSequence[] {"Anna Berg", "Carl Mendez", "Sign into another account"},
                shadowOf(dialog).getItems());
        // Picking the first entry selects ANNA again.
        shadowOf(dialog).clickOnItem(0);
        settle();
        assertEquals(ANNA, new UserAccessTokensDao(app).getCurrentUserToken().getUserId());

        shadowOf(main).clickMenuItem(R.string.menu_accounts);
        // The last entry clears every selection, opens sign-in and finishes the main screen.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals(OAuthLoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        for (UserAccessToken token : new UserAccessTokensDao(app).getAll()) {
            assertFalse(token.isSelected());
        }
    }

    @Test
    public void loginResultRouting() {
        OAuthLoginActivity login = Robolectric.buildActivity(OAuthLoginActivity.class).setup().get();
        // A successful load from the sign-in screen stores and selects CARL, opens the main screen
        // and starts the check-in service.
        LoadUserTask task = new LoadUserTask(api.tokenFor(CARL), login);
        task.addFinishedLoadingHandler(new LoginFinishedHandler(login, true));
        task.execute();
        settle();
        assertEquals(CARL, new UserAccessTokensDao(app).getCurrentUserToken().getUserId());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The service start may come after the activity start, so the queue is peeked until
        // something arrives.
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        assertEquals(CheckinAssistantService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // A refused token: an alert on the sign-in screen, the sign-in screen from anywhere else.
        task = new LoadUserTask("refused", login);
        task.addFinishedLoadingHandler(new LoginFinishedHandler(login, true));
        task.execute();
        settle();
        // On the sign-in screen the refused token shows an alert and opens nothing.
        assertEquals("Sign in failed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertNull(shadowOf(login).getNextStartedActivity());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        // Drains any start the new main screen made by itself, so the next read sees only the
        // handler's.
        shadowOf(main).getNextStartedActivity();
        task = new LoadUserTask("refused", main);
        task.addFinishedLoadingHandler(new LoginFinishedHandler(main, true));
        task.execute();
        settle();
        // From the main screen the same failure leads to the sign-in screen instead.
        assertEquals(OAuthLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
