/*
 * Builds a list of venues in the background from one of three sources picked by the view type.
 * Favorites uses the saved per-venue settings, Nearby and Search run a network venue search around
 * the cached device location, and Mayorships reads a JSON response cached in user settings. The
 * outcome lands in status, and a first-attempt search failure also lands in exception; callers
 * read both through the getters once the task has run. Search views attempt the search twice
 * before settling on a status.
 */
package com.elrotix.cia.async;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import com.elrotix.cia.cache.LocationCacheSingleton;
import com.elrotix.cia.constants.Constants;
import com.elrotix.cia.constants.ViewType;
import com.elrotix.cia.dao.foursquare.VenuesDao;
import com.elrotix.cia.dao.settings.UserSettings;
import com.elrotix.cia.dao.settings.UserSettingsDao;
import com.elrotix.cia.dao.venuesettings.VenueCheckinSettings;
import com.elrotix.cia.dao.venuesettings.VenueSettingsDao;
import com.elrotix.cia.exception.HttpConnectionException;
import com.elrotix.cia.foursquare.adapters.JsonSyntaxException;
import com.elrotix.cia.foursquare.model.Venue;
import com.elrotix.cia.foursquare.model.subtypes.LocationDetails;
import com.elrotix.cia.foursquare.model.subtypes.VenueWrapper;
import com.elrotix.cia.foursquare.parsers.JsonUtil;
import com.elrotix.cia.foursquare.responses.UserMayorshipsResponse;
import com.elrotix.cia.foursquare.responses.VenueSearchResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the list of venues for the given view type.
 */
public class VenueListLoader extends AsyncTask<Void,Void,List<Venue>>
{
	private final Context ctx;
	private final ViewType view;
	/**
	 * The access token goes only to VenuesDao, userId keys the favorites and mayorships lookups,
	 * and query is forwarded to the search as given.
	 */
	private final String accessToken;
	private final String query;
	private final String userId;
	/**
	 * Status starts at SUCCESS. The Favorites view never changes it; a missing cached location
	 * gives STALE_DATA_DISPLAYED.
	 */
	private ReturnStatus status = ReturnStatus.SUCCESS;
	/**
	 * Holds the failure from the first search attempt only; doInBackground leaves it untouched on
	 * the Favorites and Mayorships paths and when the first attempt succeeds.
	 */
	private Exception exception;

	public VenueListLoader(Context ctx, String accessToken, 
			ViewType view, String userId, String query)
	{
		this.ctx = ctx;
		this.accessToken = accessToken;
		this.view = view;
		this.query = query;
		this.userId = userId;
	}

	public ReturnStatus getReturnStatus()
	{
		return status;
	}

	@Override
	protected List<Venue> doInBackground(Void... params)
	{
		Log.i(Constants.TAG,"Loading Venues for " + view);
		List<Venue> venueList = new ArrayList<Venue>();
		
		// Favorites turns each saved setting into a bare Venue with id, name, address and
		// coordinates. The check below does not match Favorites, so this list is returned as built
		// with SUCCESS.
		if (ViewType.Favorites.equals(view))
		{
			venueList.clear();
			VenueSettingsDao dao = new VenueSettingsDao(ctx,userId);
			List<VenueCheckinSettings> settings = dao.getAll();
			for (VenueCheckinSettings setting : settings)
			{
				Venue v = new Venue();
				v.setId(setting.getId());
				v.setName(setting.getName());
				LocationDetails loc = new LocationDetails();
				loc.setAddress(setting.getAddress());
				loc.setLat(setting.getLat());
				loc.setLng(setting.getLng());
				v.setLocation(loc);
				venueList.add(v);
			}
		}
		if (ViewType.Nearby.equals(view) || ViewType.Search.equals(view))
		{
			// getLocation hands back a copy of the cached location, or null when none has been set
			// yet.
			Location loc = LocationCacheSingleton.INSTANCE.getLocation();
			if (loc != null)
			{
				try
				{
					VenuesDao vDao = new VenuesDao(this.accessToken);
					VenueSearchResponse res = vDao.search(loc, query, 20,null);
					// A null response leaves the list empty yet still reports SUCCESS.
					if (res != null)
					{
						List<Venue> venues = getAllVenues(res);
						venueList.clear();
						venueList.addAll(venues);
					}
					status = ReturnStatus.SUCCESS;
				}
				catch (HttpConnectionException hce)
				{
					Log.e(Constants.TAG,hce.getMessage(),hce);
					// TODO Better pass this along somehow
					this.status = ReturnStatus.CONNECTION_ISSUE;
					this.exception = hce;
				}
				catch (IOException ioe)
				{
					Log.e(Constants.TAG,ioe.getMessage(),ioe);
					// TODO Better pass this along somehow
					this.status = ReturnStatus.CONNECTION_ISSUE;
					this.exception = ioe;
				}
				catch (Exception e)
				{
					// Anything else thrown during the search, including unchecked exceptions, is
					// reported as LOGIN_FAILED.
					Log.e(Constants.TAG,e.getMessage(),e);
					// TODO Better pass this along somehow
					this.status = ReturnStatus.LOGIN_FAILED;
					this.exception = e;
				}
			}
			else
			{
				Log.w(Constants.TAG,"Location from cache is null, loading last known.");
				status = ReturnStatus.STALE_DATA_DISPLAYED;
			}

			if (status != ReturnStatus.SUCCESS)
			{
				Log.i(Constants.TAG,"Nearby data not loaded, loading stale data now.");
				// This repeats the identical search. A successful retry reports SUCCESS, a failed one
				// its own failure. exception is never updated here.
				if (loc != null)
				{
					try
					{
						VenuesDao vDao = new VenuesDao(this.accessToken);
						VenueSearchResponse res = vDao.search(loc, query, 20,null);
						if (res != null)
						{
							List<Venue> venues = getAllVenues(res);
							venueList.clear();
							venueList.addAll(venues);
						}
						this.status = ReturnStatus.SUCCESS;
					}
					catch (HttpConnectionException hce)
					{
						Log.e(Constants.TAG,hce.getMessage(),hce);
						this.status = ReturnStatus.CONNECTION_ISSUE;
					}
					catch (IOException ioe)
					{
						Log.e(Constants.TAG,ioe.getMessage(),ioe);
						this.status = ReturnStatus.CONNECTION_ISSUE;
					}
					catch (Exception e)
					{
						Log.e(Constants.TAG,e.getMessage(),e);
						this.status = ReturnStatus.LOGIN_FAILED;
					}
				}
				else
				{
					// Reached only with no cached location, when the list is still empty, so the
					// task ends with an empty list and STALE_DATA_DISPLAYED.
					venueList.clear();
					this.status = ReturnStatus.STALE_DATA_DISPLAYED;
				}
			}
		}
		else if (ViewType.Mayorships.equals(view))
		{
			venueList.clear();
			UserSettingsDao dao = new UserSettingsDao(ctx);
			// Mayorships never touches the network; it parses the JSON string stored for this user
			// under the cached mayorships key.
			UserSettings mayorshipsCacheSettings = dao.get(userId, Constants.CACHED_USER_MAYORSHIPS);
			if (mayorshipsCacheSettings != null && mayorshipsCacheSettings.getValue() != null)
			{
				try
				{
					UserMayorshipsResponse mayorships =
							JsonUtil.getParser(UserMayorshipsResponse.class).
							simpleFromJson(mayorshipsCacheSettings.getValue(), UserMayorshipsResponse.class);
					if (mayorships != null)
					{
						for (VenueWrapper vw : mayorships.getMayorships())
						{
							venueList.add(vw.getVenue());
						}
					}
					else
					{
						Log.i(Constants.TAG,"Mayorships cache parsed out to null. "+mayorshipsCacheSettings.getValue());
					}
				}
				catch (JsonSyntaxException jse)
				{
					// A malformed cached string is only logged, leaving the list empty.
					Log.e(Constants.TAG,jse.getMessage(),jse);
				}
			}
			else
			{
				Log.i(Constants.TAG,"Mayorships cache is null.");
			}
			// Mayorships always ends as SUCCESS, even when the cache was missing or unreadable.
			status = ReturnStatus.SUCCESS;
		}
		// A null view matches no branch and yields an empty list with SUCCESS.
		return venueList;
	}
	
	public Exception getException()
	{
		return exception;
	}

	public void setException(Exception exception)
	{
		// Overwrites whatever doInBackground recorded, including with null.
		this.exception = exception;
	}

	private List<Venue> getAllVenues(VenueSearchResponse res)
	{
		// Copies the response's venues in iteration order into a new ArrayList, so the returned
		// list is separate from the response's own collection.
		List<Venue> venues = new ArrayList<Venue>();
		for (Venue v : res.getVenues())
		{
			venues.add(v);
		}
		return venues;
	}
}
