/*
 * Builds HTTP requests that carry a fixed User-Agent value, runs them on one shared Apache
 * HttpClient, and turns the status code into either the response body or an exception. The client
 * is configured once in the constructor through createHttpClient and createHttpParams.
 * createHttpGet and createHttpPost build requests after removing null-valued parameters from the
 * caller's list. doHttpRequest and doHttpPost send them through executeHttpRequest, which prunes
 * expired pooled connections first and aborts the request if I/O fails.
 * createHttpURLConnectionPost is a separate multipart path on HttpURLConnection that shares only
 * the header value and the timeout.
 */
package com.elrotix.cia.http;

import android.util.Log;

import com.elrotix.cia.constants.Constants;
import com.elrotix.cia.exception.HttpConnectionException;
import com.elrotix.cia.exception.InvalidCredentialsException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpApiImpl implements HttpApi {

	/**
	 * Header name under which mClientVersion is sent on every request built here, including the
	 * HttpURLConnection path.
	 */
	private static final String CLIENT_VERSION_HEADER = "User-Agent";

	private final DefaultHttpClient mHttpClient;

	private final String mClientVersion = DEFAULT_CLIENT_VERSION;

	private static final String DEFAULT_CLIENT_VERSION = "com.elrotix.ca";

	/**
	 * Timeout in seconds; every use multiplies it by 1000 because the APIs take milliseconds, so
	 * 60 becomes 60000 ms.
	 */
	private static final int TIMEOUT = 60;

	public HttpApiImpl() {
		// One client per instance; its ThreadSafeClientConnManager lets concurrent calls share it.
		mHttpClient = createHttpClient();
	}

	/**
	 * Executes the given HTTP request.
	 * 
	 * @param httpRequest
	 *            get request,
	 * @return the response body
	 * @throws IOException
	 *             if Foursquare can't be reached.
	 * @throws HttpConnectionException
	 *             otherwise
	 */
	@Override
	public String doHttpRequest(HttpRequestBase httpRequest)
			throws IOException, HttpConnectionException,
			InvalidCredentialsException {

		if (Constants.DEBUG)
			Log.i("CheckinAssistant", "doHttpRequest: "+ httpRequest.getURI());

		HttpResponse response = executeHttpRequest(httpRequest);

		if (Constants.DEBUG)
			Log.i("CheckinAssistant", "executed HttpRequest for: "+ httpRequest.getURI().toString());
		
		int statusCode = response.getStatusLine().getStatusCode();
		
		// Only 200 returns a value and every other code throws. Each error branch consumes the
		// entity first so the pooled connection can be reused.
		switch (statusCode) {
		case HttpStatus.SC_OK:
			ResponseHandler<String> responseHandler = new BasicResponseHandler();
			// Returns the entity as a String; it is reached only on 200, so the handler's own
			// rejection of codes of 300 and above never triggers.
			return responseHandler.handleResponse(response);

		case HttpStatus.SC_BAD_REQUEST:
			if (Constants.DEBUG)
				Log.e("CheckinAssistant", "HTTP Code: " + HttpStatus.SC_BAD_REQUEST);
			// For 400 the server's body goes into the exception; EntityUtils.toString reads it,
			// which also consumes the entity.
			throw new HttpConnectionException(response.getStatusLine()
					.toString(), EntityUtils.toString(response.getEntity()));

		case HttpStatus.SC_UNAUTHORIZED:
			response.getEntity().consumeContent();
			
			if (Constants.DEBUG)
				Log.e("CheckinAssistant", "HTTP Code: " + HttpStatus.SC_UNAUTHORIZED);
			
			// 401 gets its own exception type so callers can tell a rejected credential apart from
			// a general connection failure.
			throw new InvalidCredentialsException(response.getStatusLine(),
					HttpStatus.SC_UNAUTHORIZED);
			
		case HttpStatus.SC_INTERNAL_SERVER_ERROR:
			response.getEntity().consumeContent();
			
			if (Constants.DEBUG)
				Log.e("CheckinAssistant", "HTTP Code: " + HttpStatus.SC_INTERNAL_SERVER_ERROR);
			
			throw new HttpConnectionException("API is down. Try again later.");
			
		case HttpStatus.SC_NOT_FOUND:
			response.getEntity().consumeContent();
			
			if (Constants.DEBUG)
				Log.e("CheckinAssistant", "HTTP Code: " + HttpStatus.SC_NOT_FOUND);
			
			throw new HttpConnectionException(response.getStatusLine().toString());
		
		// Any other code, including 3xx because redirects are disabled, ends here. The message
		// carries the numeric code, e.g. 503.
		default:
			if (Constants.DEBUG)
				Log.e("CheckinAssistant", "Default case for status code reached:" + response.getStatusLine().toString());
			
			response.getEntity().consumeContent();
			throw new HttpConnectionException(
					"Error connecting to Foursquare: " + statusCode
							+ ". Try again later.");
		}
	}

	/**
	 * Executes an HTTP post request on the given url with the given parameters.
	 *  
	 * @param url
	 * 		The url to execute the post on.
	 * @param nameValuePairs
	 * 		The parameters contained in the post.
	 * @return
	 * 		the response body
	 * @throws IOException
	 *             if Foursquare can't be reached.
	 * @throws HttpConnectionException
	 *             otherwise
	 */
	@Override
	public String doHttpPost(String url, List<? extends NameValuePair> nameValuePairs)
		throws IOException, InvalidCredentialsException,
			HttpConnectionException
	{
		if (Constants.DEBUG)
			Log.i("CheckinAssistant", "doHttpPost: " + url);
		
		// Building through createHttpPost gives the same header, null stripping and UTF-8 form
		// encoding as a directly built POST.
		HttpRequestBase httpPost = createHttpPost(url, nameValuePairs);
		HttpResponse response = executeHttpRequest(httpPost);
		
		if (Constants.DEBUG)
			Log.i("CheckinAssistant", "executed HttpRequest for: " + httpPost.getURI().toString());
		
		// Unlike doHttpRequest, 400 and 500 fall to the default case here, so only the status line
		// is reported and the body is dropped.
		switch(response.getStatusLine().getStatusCode()) {
		
		case HttpStatus.SC_OK:
			ResponseHandler<String> responseHandler = new BasicResponseHandler();
			return responseHandler.handleResponse(response);

		case HttpStatus.SC_NOT_FOUND:
			response.getEntity().consumeContent();
			throw new HttpConnectionException(response.getStatusLine()
					.toString());
		case HttpStatus.SC_UNAUTHORIZED:
			response.getEntity().consumeContent();
			throw new InvalidCredentialsException(response.getStatusLine(),
					HttpStatus.SC_UNAUTHORIZED);
		
		default:
			response.getEntity().consumeContent();
			throw new HttpConnectionException(response.getStatusLine()
					.toString());	
		}
	}
	
	private HttpResponse executeHttpRequest(HttpRequestBase httpRequest)
			throws IOException {
		
		if (Constants.DEBUG)
			Log.i("CheckinAssistant", "executing HttpRequest for: " + httpRequest.getURI().toString());
		
		try {
			// Stale checking is turned off in createHttpParams, so expired pooled connections are
			// cleared here before each execute.
			mHttpClient.getConnectionManager().closeExpiredConnections();

			return mHttpClient.execute(httpRequest);
		} catch (IOException e) {
			// Abort releases the connection held by the failed request before the original
			// IOException is rethrown unchanged.
			httpRequest.abort();
			throw e;
		}
	}

	@Override
	public HttpRequestBase createHttpGet(String url,
			List<? extends NameValuePair> nameValuePairs) {
		
		if (Constants.DEBUG)
			Log.i("CheckinAssistant", "creating HttpGet for: " + url);

		// Removes entries from the caller's own list, so that list must support removal whenever
		// it holds a null value.
		stripNulls(nameValuePairs);

		// Form-encodes the pairs, e.g. (a,"1"),(b,"x y") gives "a=1&b=x+y". An empty list leaves
		// the URL ending in "?".
		String query = URLEncodedUtils.format(nameValuePairs, "UTF-8");
		HttpGet httpGet = new HttpGet(url + "?" + query);
		httpGet.addHeader(CLIENT_VERSION_HEADER, mClientVersion);
		
		if (Constants.DEBUG)
			Log.i("CheckinAssistant", "Created: " + httpGet.getURI());
		
		return httpGet;
	}
	
	
	@Override
	public HttpRequestBase createHttpPost(String url,	List<? extends NameValuePair> nameValuePairs)
	{
		if (Constants.DEBUG)
			Log.i("CheckinAssistant", "creating HttpPost for: " + url);
		
		HttpPost httpPost = new HttpPost(url);
		httpPost.addHeader(CLIENT_VERSION_HEADER, mClientVersion);
		
		stripNulls(nameValuePairs);
		
		try {
			// The parameters become a UTF-8 url-encoded form body. The checked encoding exception
			// is rethrown as an unchecked IllegalArgumentException.
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
					HTTP.UTF_8));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException(
					"Unable to encode http post parameters.");
		}
		
		if (Constants.DEBUG)
			Log.i("CheckinAssistant", "Created: " + httpPost);
		
		return httpPost;
	}

	@Override
	public HttpURLConnection createHttpURLConnectionPost(URL url, String boundary)
			throws IOException 
	{
		// The connection is configured but not yet connected. The caller writes a multipart body
		// delimited by the same boundary. Only the connect timeout is set here; no read timeout is
		// set.
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setConnectTimeout(TIMEOUT * 1000);
		conn.setRequestMethod("POST");
		conn.setRequestProperty(CLIENT_VERSION_HEADER, mClientVersion);
		conn.setRequestProperty("Connection", "Keep-Alive");
		conn.setRequestProperty("Content-Type",
				"multipart/form-data;boundary=" + boundary);
		
		return conn;
		
	}

	/**
	 * Strips out parameters whose value is null.
	 * 
	 * @param nameValuePairs
	 *            the params
	 */
	private void stripNulls(List<? extends NameValuePair> nameValuePairs) {
		// Removing through the iterator avoids ConcurrentModificationException while walking the
		// list.
		Iterator<? extends NameValuePair> itr = nameValuePairs.iterator();
		while (itr.hasNext()) {
			NameValuePair param = itr.next();
			if (param.getValue() == null) {
				itr.remove();
			}
		}
	}

	/**
	 * Redirects are off, so a 3xx reply is not followed and comes back to the status switches as
	 * an error.
	 */
	public static final DefaultHttpClient createHttpClient() {

		SchemeRegistry supportedSchemes = new SchemeRegistry();

		// Register the "http" protocol scheme, it is required
		// by the default operator to look up socket factories.
		SocketFactory sf = PlainSocketFactory.getSocketFactory();
		// Plain sockets on port 80 and the default SSL factory on port 443.
		supportedSchemes.register(new Scheme("http", sf, 80));
		supportedSchemes.register(new Scheme("https", SSLSocketFactory
				.getSocketFactory(), 443));

		HttpParams httpParams = createHttpParams();
		HttpClientParams.setRedirecting(httpParams, false);

		ClientConnectionManager ccm = new ThreadSafeClientConnManager(
				httpParams, supportedSchemes);
		return new DefaultHttpClient(ccm, httpParams);
	}

	private static final HttpParams createHttpParams() {
		HttpParams params = new BasicHttpParams();
		// Disabling the per-request stale check saves a read before each send. Old connections are
		// pruned by closeExpiredConnections in executeHttpRequest instead.
		HttpConnectionParams.setStaleCheckingEnabled(params, false);
		HttpConnectionParams.setConnectionTimeout(params,
				TIMEOUT * 1000);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT
				* 1000);
		HttpConnectionParams.setSocketBufferSize(params, 8192);

		return params;
	}
}
