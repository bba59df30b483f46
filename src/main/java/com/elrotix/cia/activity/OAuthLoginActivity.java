/*
 * Runs an OAuth sign-in inside a WebView. On each resume with a network present, it shows a
 * progress dialog and loads the authorize page, asking for a token response. The private client
 * checks every page start; once a URL fragment carries an access token, it passes the token to
 * MainActivity as an extra and finishes. The activity and the client share the progress dialog,
 * and the client's success flag decides whether page completion still dismisses it.
 */
package com.elrotix.cia.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elrotix.cia.R;
import com.elrotix.cia.model.LoginModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class OAuthLoginActivity extends Activity {
	private static final String DBG_TAG = "CheckinAssistant";
	private WebView browser;
	private ProgressDialog progress;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_oauth2);
		browser = (WebView) findViewById(R.id.WebViewOAuth);
		browser.getSettings().setJavaScriptEnabled(true);
		// The client must be in place before any load so every navigation, including the redirect,
		// passes through the token check.
		browser.setWebViewClient(new RedirectingWebViewClient());
		
		progress = new ProgressDialog(this);
		progress.setIndeterminate(true);
		progress.setTitle("Loading");
		progress.setMessage("Taking you to the Foursquare authentication page.");
	}

	@Override
	protected void onResume() {
		super.onResume();
		
        ConnectivityManager cm =
            (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netState = cm.getActiveNetworkInfo();
        // Sign-in runs on every resume, so coming back to this screen loads the authorize page
        // again.
        if (netState != null && cm.getActiveNetworkInfo().isConnectedOrConnecting()) {
			// Go ahead sign in
        	attemptSignIn();
        } else {
        	LoginModel.instance.showNetworkUnavailableAlert(this);
        }
		
	}
	
	private void attemptSignIn() {
		progress.show();
		try {
			String authUrl = "https://foursquare.com/oauth2/authorize";
			String appId = "YOUR_FOURSQUARE_CLIENT_ID";
			String appReturn = "http://oauth-return.example/oauth";
			
			// The callback sits inside a query parameter, so characters such as ':' and '/' must
			// be percent-encoded.
			String encodedCallback = URLEncoder.encode(appReturn, "UTF-8");
			
			StringBuilder urlBuilder = new StringBuilder(authUrl);
			// With response_type=token the token comes back in the redirect URL's fragment, which
			// is what onPageStarted looks for.
			urlBuilder.append("?display=touch&response_type=token&client_id=");
			urlBuilder.append(appId);
			urlBuilder.append("&redirect_uri=");
			urlBuilder.append(encodedCallback);
	    	browser.loadUrl(urlBuilder.toString());
		} catch (UnsupportedEncodingException e) {
			progress.show();
			Log.e(DBG_TAG, "OAuthLoginActivity", e);
		}
	}

	/**
	 * Cuts off the URL fragment so an access token in it never reaches the log.
	 */
	private static String stripFragment(String url) {
		if (url == null) {
			return null;
		}
		int hashIndex = url.indexOf('#');
		// Example: "a/b#x" becomes "a/b"; a URL with no '#' comes back unchanged.
		return hashIndex > -1 ? url.substring(0, hashIndex) : url;
	}

	/**
	 * The WebViewClient does the interception of the OAuth callback in this case.
	 * The callback will hit the OAuth URL and this code will catch it. At that point
	 * we extract the access token and pass it on to the MainActivity.
	 */
	private class RedirectingWebViewClient extends WebViewClient  {
		/**
		 * Set once a token is caught, so the later page-finished event does not touch the already
		 * dismissed dialog.
		 */
		private boolean isOauthSuccessful = false;
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			Log.e(DBG_TAG, "error code: " + errorCode);
			Log.e(DBG_TAG, "error desc: " + description);
			Log.e(DBG_TAG, "error url: " + stripFragment(failingUrl));
		}
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Log.i(DBG_TAG, "Started loading: " + stripFragment(url));
			
			String accessParam = "#access_token=";
			int paramIndex = url.indexOf(accessParam);
			
			if (paramIndex > -1) {
				// Everything from just after the marker to the end of the URL is taken as the
				// token, e.g. "...#access_token=abc" gives "abc".
				String accessToken = url.substring(paramIndex + accessParam.length(), url.length());
				Log.i(DBG_TAG, "AccessToken received.");
				

				Intent intent = new Intent(OAuthLoginActivity.this, MainActivity.class);
				Bundle b = new Bundle();
				b.putString(MainActivity.BUNDLED_ACCESS_TOKEN, accessToken);
				intent.putExtras(b);
				isOauthSuccessful = true;
				progress.dismiss();
				// MainActivity reads the token under BUNDLED_ACCESS_TOKEN, and finishing here
				// keeps the login screen off the back stack.
				startActivity(intent);
				OAuthLoginActivity.this.finish();
			}
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			if (!isOauthSuccessful) {
				progress.dismiss();
			}
			Log.i(DBG_TAG, "Finsished loading: " + stripFragment(url));
		}
         
    }

}
