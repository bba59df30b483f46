/*
 * Process-wide list of venue history entries, replaced wholesale by setVenues and emptied by
 * clear; nothing here reads it back.
 */
package com.elrotix.cia.cache;

import com.elrotix.cia.foursquare.model.VenueHistory;
import com.elrotix.cia.foursquare.model.subtypes.Items;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

@Deprecated
public enum VenueHistoryCache
{
	INSTANCE;

	private final List<VenueHistory> venues;
	
	private VenueHistoryCache()
	{
		venues = Collections.synchronizedList(new ArrayList<VenueHistory>());
	}

	public void clear()
	{
		if (venues != null)
		{
			venues.clear();
		}
	}
	
	public void setVenues(Items<VenueHistory> venueHistory)
	{
		// Clearing and refilling under the instance lock keeps concurrent setVenues calls from
		// mixing entries; null simply empties the list.
		synchronized(VenueHistoryCache.INSTANCE)
		{
			venues.clear();
			if (venueHistory != null)
			{
				Iterator<VenueHistory> itr = venueHistory.iterator();
				while (itr.hasNext())
				{
					venues.add(itr.next());
				}
			}
		}
	}
}
