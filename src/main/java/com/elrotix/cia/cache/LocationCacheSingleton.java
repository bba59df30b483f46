/*
 * Holds the most recent location reported to it; reads and writes lock the enum instance so they
 * cannot interleave across threads.
 */
package com.elrotix.cia.cache;

import android.location.Location;
import android.util.Log;

import com.elrotix.cia.constants.Constants;

/**
 * @category LocationCacheSingleton
 * @description A simple singleton to keep the last known location for the location service.
 */
public enum LocationCacheSingleton
{
	INSTANCE;
	
	private Location location;
	
	private LocationCacheSingleton()
	{
		
	}
	
	public Location getLocation()
	{
		synchronized ( INSTANCE )
		{
			Location location;
			if (this.location != null)
			{
				// A copy is returned so a caller changing its Location does not alter the cached
				// one.
				location = new Location(this.location);
			}
			else
			{
				location = null;
			}
			return location;
		}
	}
	
	public void setLocation(Location loc)
	{
		synchronized ( INSTANCE )
		{
			// A null update is logged and ignored, keeping the previous location.
			if (loc != null)
			{
				Log.e(Constants.TAG,"Location updated with " + loc.getProvider() + 
						" Lat:" + loc.getLatitude() + " Lng:" + loc.getLongitude() );
				this.location = loc;
			}
			else
			{
				Log.e(Constants.TAG,"Location was null");
			}
		}
	}

}
