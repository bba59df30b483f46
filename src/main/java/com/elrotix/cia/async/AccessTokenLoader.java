/*
 * Exchanges an OAuth authorization code, passed as the task's first argument, for an access token
 * on a background thread. It builds a POST carrying the client credentials, grant type, redirect
 * URI and code through HttpApi, sends it, and parses the JSON reply into an AccessToken. Any
 * exception while sending or parsing is logged and the task yields null instead of throwing.
 */
package com.elrotix.cia.async;

import android.os.AsyncTask;
import android.util.Log;

import com.elrotix.cia.foursquare.parsers.JsonUtil;
import com.elrotix.cia.http.HttpApi;
import com.elrotix.cia.http.HttpApiImpl;
import com.elrotix.cia.vo.AccessToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;

/**
 * Loads a user's access token from Foursquare, using a
 * previously retrieved authentication code.
 */
public class AccessTokenLoader extends AsyncTask<String, Void, AccessToken> {
	@Override
	protected AccessToken doInBackground(String... data) {
		// data[0] is read before the try block, so calling execute() with no argument fails here
		// and is not caught below.
		Log.d("CheckinAssistant", "Loading access_token for code "+data[0]);
		HttpApi api  = new HttpApiImpl();
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("client_id", "YOUR_CLIENT_ID"));
		params.add(new BasicNameValuePair("client_secret", "YOUR_CLIENT_SECRET"));
		params.add(new BasicNameValuePair("grant_type", "authorization_code"));
		params.add(new BasicNameValuePair("redirect_uri", "http://m.app.example/oauth"));
		params.add(new BasicNameValuePair("code", data[0]));

		HttpRequestBase request = api.createHttpPost("https://foursquare.com/oauth2/access_token", params);
		AccessToken token = null;
		try {
			String jsonToken = api.doHttpRequest(request);
			Log.i("DEBUG_CheckinAssistant", "Access token response received.");
			
			// The parser is fetched per call for AccessToken and maps the raw response body
			// straight onto that type.
			token = JsonUtil.getParser(AccessToken.class).simpleFromJson(jsonToken, AccessToken.class);
		} catch (Exception e) {
			Log.e("CheckinAssistant", e.getMessage(), e);
		}
		
		return token;
	}

}
