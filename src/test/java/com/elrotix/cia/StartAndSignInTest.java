package com.elrotix.cia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.elrotix.cia.activity.MainActivity;
import com.elrotix.cia.activity.OAuthLoginActivity;
import com.elrotix.cia.dao.accesstokens.UserAccessToken;
import com.elrotix.cia.dao.accesstokens.UserAccessTokensDao;
import com.elrotix.cia.dao.settings.UserSettingsDao;
import com.elrotix.cia.stubs.SignInPageStub;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartAndSignInTest extends AppTest {

    @Test
    public void launcherWithoutAccountSendsUserToSignIn() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertEquals(OAuthLoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void signInRedirectOpensHomeWithToken() {
        OAuthLoginActivity login = Robolectric.buildActivity(OAuthLoginActivity.class).setup().get();
        WebView web = login.findViewById(R.id.WebViewOAuth);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://foursquare.com/oauth2/authorize?"));

        SignInPageStub.signIn(web, api.tokenFor(ANNA));
        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(api.tokenFor(ANNA), home.getStringExtra(MainActivity.BUNDLED_ACCESS_TOKEN));
    }

    @Test
    public void loadingAccountStoresTokenAndCachesData() {
        loadAccount(ANNA);
        UserAccessToken token = new UserAccessTokensDao(app).getCurrentUserToken();
        assertEquals(ANNA, token.getUserId());
        assertEquals("Anna Berg", token.getName());
        UserSettingsDao settings = new UserSettingsDao(app);
        for (String key : new String[] {"CACHED_USER_DETAILS", "CACHED_USER_CHECKINS", "CACHED_USER_MAYORSHIPS", "CACHED_USER_LISTS"}) {
            assertNotNull(key, settings.get(ANNA, key).getValue());
        }
    }
}
