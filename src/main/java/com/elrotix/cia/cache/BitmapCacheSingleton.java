/*
 * Process-wide map from image URL to decoded bitmap, filled by the remote bitmap loader. Entries
 * are never removed, and the synchronized map lets single get and put calls come from several
 * threads without outside locking.
 */
package com.elrotix.cia.cache;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public enum BitmapCacheSingleton
{
	INSTANCE;

	private Map<String,Bitmap> imageMap;

	private BitmapCacheSingleton()
	{
		imageMap = Collections.synchronizedMap(new HashMap<String,Bitmap>());
	}

	public Bitmap getImage(String url)
	{
		if (url == null)
		{
			throw new NullPointerException("URL passed to getImage was null.");
		}
		return imageMap.get(url);
	}

	public void putImage(String url, Bitmap image)
	{
		// Null keys and values are refused up front, so a null from getImage always means a miss.
		if (url == null)
		{
			throw new NullPointerException("URL passed to putImage was null.");
		}
		if (image == null)
		{
			throw new NullPointerException("Image passed to putImage was null.");
		}
		imageMap.put(url, image);
	}
}
