/*
 * Listens for network and GPS fixes, keeps the best one in LocationCacheSingleton, and calls the
 * subclass's onUpdatesFinished once a fix more accurate than 40 m improves the cache.
 * startLocationUpdates unregisters this listener and then registers with the enabled providers.
 * stopLocationUpdates unregisters and broadcasts a location-update intent if any fix improved the
 * cache. isBetterLocation ranks a new fix first by age, then by accuracy and provider.
 */
package com.elrotix.cia.model;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.elrotix.cia.cache.LocationCacheSingleton;
import com.elrotix.cia.constants.Constants;

import java.util.List;

public abstract class LocationUpdaterServiceFacade implements LocationListener
{
	/**
	 * 120000 ms, the age gap beyond which age alone decides isBetterLocation.
	 */
	private static final long TWO_MINUTES = 1000 * 60 * 2;
	/**
	 * Compared with an accuracy difference in meters, not with a distance moved.
	 */
	private static final long SIGNIFICANT_DISPLACEMENT = 200;
	private static final float REQUIRED_ACCURACY = 40; // if result doesn't have accuracy of 40 meters, keep searching
		
	private final Context ctx;
	
	/**
	 * Set on the first improving fix and never reset, so every later stop on this instance also
	 * broadcasts.
	 */
	private boolean isLocationUpdated = false;
	
	public LocationUpdaterServiceFacade(Context appContext)
	{
		this.ctx = appContext;
	}
	
	public void startLocationUpdates()
	{
		// Starts from a clean registration so this listener is not left attached from an earlier
		// start.
		stopLocationUpdates();
		
		Log.i("CheckinAssistant", "Registering for location updates now.");
		
		register();
	}
	
	public void stopLocationUpdates()
	{
		Log.e("CheckinAssistant", "Stopping all location updates.");
		
		LocationManager locManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
		locManager.removeUpdates(this);
		
		if(isLocationUpdated)
		{
			Intent broadcastIntent = new Intent();
			broadcastIntent.setAction("com.elrotix.ca.LOCATION_UPDATE");
			ctx.sendBroadcast(broadcastIntent);
		}
	}
	
	public abstract void onUpdatesFinished();
	
	public void onLocationChanged(Location loc)
	{
		final Location cachedLocation = LocationCacheSingleton.INSTANCE.getLocation();
		
		if(isBetterLocation(loc, cachedLocation))
		{
			Log.i("CheckinAssistant","Location improved for " + loc.getProvider() + 
					" Lat:" + loc.getLatitude() + 
					" Lng:" + loc.getLongitude() + 
					" Acc:" + loc.getAccuracy());
			
			isLocationUpdated = true;
			LocationCacheSingleton.INSTANCE.setLocation(loc);
			
			// The comparison is strict: a 40.0 m fix keeps listening, and a fix without accuracy
			// never ends the search.
			if (loc.hasAccuracy() && loc.getAccuracy() < REQUIRED_ACCURACY)
			{
				Log.i("CheckinAssistant", "Location meets requirements, stopping receiver.");
				
				onUpdatesFinished();
			}
		}
		else
		{
			Log.i("CheckinAssistant","Crappy location received from " + loc.getProvider()  + 
					" Lat:" + loc.getLatitude() + 
					" Lng:" + loc.getLongitude() + 
					" Acc:" + loc.getAccuracy());
		}
	}
	
	private boolean isBetterLocation(Location location, Location currentBestLocation) {
	    if (currentBestLocation == null) 
	    	return true;  
	    
	    // E.g. a new fix 3 min newer gives 180000 > 120000 and wins whatever its accuracy; one 3
	    // min older loses.
	    long timeDelta = location.getTime() - currentBestLocation.getTime();
	    boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
	    boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
	    boolean isNewer = timeDelta > 0;

	    if (isSignificantlyNewer) {
	        return true;
	    } else if (isSignificantlyOlder) {
	        return false;
	    }

	    // A larger accuracy radius is worse. New 30 m vs cached 50 m gives -20, more accurate, so
	    // it wins. New 300 m vs 50 m gives 250 > 200, so it loses even when newer from the same
	    // provider. The int cast truncates, so 0.5 m worse counts as equal.
	    int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
	    boolean isLessAccurate = accuracyDelta > 0;
	    boolean isMoreAccurate = accuracyDelta < 0;
	    boolean isSignificantlyLessAccurate = accuracyDelta > SIGNIFICANT_DISPLACEMENT;

	    boolean isFromSameProvider = isSameProvider(location.getProvider(), currentBestLocation.getProvider());

	    if (isMoreAccurate) {
	    	return true;
	    } else if (isNewer && !isLessAccurate) {
	    	return true;
	    } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
	    	return true;
	    }
	    return false;
	}

	private boolean isSameProvider(String provider1, String provider2) {
	    // Null-safe equality, so two fixes with no provider count as the same provider.
	    if (provider1 == null) {
	      return provider2 == null;
	    }
	    return provider1.equals(provider2);
	}
	
	private void register()
	{
		Log.e("CheckinAssistant", "Registering location updates.");
		
		Log.e("CheckinAssistant", "Getting location manager.");

		LocationManager locManager = (LocationManager)ctx.getSystemService(Context.LOCATION_SERVICE);
		
		Log.e("CheckinAssistant", "Getting location providers.");

		// Asks only for enabled providers.
		List<String> providers = locManager.getProviders(true);
	
		boolean hasNetwork = false;
		boolean hasGps = false;

		if(providers != null && !providers.isEmpty())
		{
			for(String p : providers)
			{
					if(p.equalsIgnoreCase(LocationManager.NETWORK_PROVIDER))
					{
						Log.i("CheckinAssistant","Network provider available.");
						
						hasNetwork = true;
					}
					
					if(p.equalsIgnoreCase(LocationManager.GPS_PROVIDER))
					{
						Log.i("CheckinAssistant","GPS provider available.");
						
						hasGps = true;
					}
			}

			if(hasNetwork)
			{
				Log.i("CheckinAssistant","Using Network Provider.");
				
				// Zero minimum time and distance, so every fix reaches onLocationChanged.
				locManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,0,0,this);
			}

			if(hasGps)
			{
				Log.i("CheckinAssistant","Using GPS provider.");
				
				locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,0,0,this);

				// Seeds an empty cache with GPS's last known fix, which may itself be null.
				if(LocationCacheSingleton.INSTANCE.getLocation() == null)
				{
					Location lastKnown = locManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
					LocationCacheSingleton.INSTANCE.setLocation(lastKnown);
				}
			}
			else
			{
				Log.i("CheckinAssistant","GPS and Network unavailable.  No Location Processing Possible.");
			}
		}
		else
		{
			Log.e("CheckinAssistant","No location providers available.");
		}
	}
	
	public void onProviderDisabled(String provider)
	{
		if(Constants.DEBUG)
			Log.d("CheckinAssistant",provider + " has been disabled.");
	}
	
	public void onProviderEnabled(String provider)
	{
		if(Constants.DEBUG)
			Log.d("CheckinAssistant",provider + " has been enabled.");
	}
	
	public void onStatusChanged(String provider, int status, Bundle extras) 
	{
		if(Constants.DEBUG)
			Log.d("CheckinAssistant",provider + " status has been changed. status:" + status);
	}
}
