/*
 * Stand-in for Foursquare's sign-in page (a sign-in service, not rebuilt): given the authorize URL
 * that OAuthLoginActivity loaded into its WebView, it plays the page's redirect to that URL's
 * redirect_uri with "#access_token=" and a token, reaching the WebView's client as the page would.
 */
package com.elrotix.cia.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class SignInPageStub {

    /**
     * Finishes loading the authorize page last loaded into the WebView, then signs in there with the
     * given token.
     */
    public static void signIn(WebView webView, String accessToken) {
        Uri authorize = Uri.parse(shadowOf(webView).getLastLoadedUrl());
        String redirect = authorize.getQueryParameter("redirect_uri");
        if (!"token".equals(authorize.getQueryParameter("response_type")) || redirect == null
                || authorize.getQueryParameter("client_id") == null) {
            throw new IllegalStateException("Not an authorize URL: " + authorize);
        }
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageStarted(webView, authorize.toString(), null);
        client.onPageFinished(webView, authorize.toString());
        String callback = redirect + "#access_token=" + accessToken;
        client.onPageStarted(webView, callback, null);
        client.onPageFinished(webView, callback);
    }
}
