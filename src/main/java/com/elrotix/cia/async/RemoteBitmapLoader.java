/*
 * Fetches the bitmap at the URL given as the task's first parameter. It checks the shared
 * in-memory bitmap cache first, downloads and decodes the image over HTTP on a miss, and stores
 * any decoded result back into that cache. With mock data switched on it does neither and yields
 * null.
 */
package com.elrotix.cia.async;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.elrotix.cia.cache.BitmapCacheSingleton;
import com.elrotix.cia.constants.Constants;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Loads an image from a URL, using the bitmap cache when possible.
 */
public class RemoteBitmapLoader extends AsyncTask<String, Void, Bitmap>
{

	@Override
	protected Bitmap doInBackground(String... params)
	{
		Bitmap image = null;
		if (Constants.MOCK_DATA)
		{
			// We are using mock data, so we do not connect to the internet and return null.
		}
		else
		{
			// Only params[0] is read; a null URL makes the cache throw NullPointerException.
			image = BitmapCacheSingleton.INSTANCE.getImage(params[0]);
			if (image == null)
			{
				Log.v(Constants.TAG,"Image does not exist in cache for " + params[0]);
				DefaultHttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(params[0]);
				try
				{
					HttpResponse res = client.execute(get);
					HttpEntity entity = res.getEntity();
					image = BitmapFactory.decodeStream(entity.getContent());
				}
				catch (ClientProtocolException cpe)
				{
					Log.e(Constants.TAG,cpe.getMessage(),cpe);
				}
				catch (IOException ioe)
				{
					Log.e(Constants.TAG,ioe.getMessage(),ioe);
				}
				// Failed downloads and undecodable images leave image null and are not cached,
				// since putImage refuses null, so the next call tries the network again.
				if (image != null)
				{
					Log.v(Constants.TAG,"Updating cache for: " + params[0]);
					BitmapCacheSingleton.INSTANCE.putImage(params[0], image);
				}
				client.getConnectionManager().shutdown();
			}
		}
		return image;
	}
}
