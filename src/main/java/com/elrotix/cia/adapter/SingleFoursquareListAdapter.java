/*
 * Fills one list row from a foursquare list. A null list hides the row; otherwise it sets the
 * name, description and venue count, and a star when notification settings exist for the list.
 */
package com.elrotix.cia.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrotix.cia.R;
import com.elrotix.cia.constants.NotificationTypes;
import com.elrotix.cia.dao.lists.ListsSettingsDao;
import com.elrotix.cia.dao.lists.UserListsSettings;
import com.elrotix.cia.foursquare.model.FoursquareList;
import com.elrotix.cia.model.UserFacade;

public class SingleFoursquareListAdapter {

	public static void adapt(Context ctx, FoursquareList fl, View row, String userId) {
		if (fl == null) {
			row.setVisibility(View.GONE);
		} else {
			row.setVisibility(View.VISIBLE);
			final ImageView favoriteImage = (ImageView) row.findViewById(R.id.ImageViewListFavorite);
			TextView listName = (TextView) row.findViewById(R.id.TextViewListName);
			TextView listDetails = (TextView) row.findViewById(R.id.TextViewListDetails);
			TextView listVenueCount = (TextView) row.findViewById(R.id.TextViewListVenueCount);

			// Settings are read for the id from UserFacade, not the userId argument; the star
			// lights for any stored setting other than NotificationTypes.None.
			ListsSettingsDao dao = new ListsSettingsDao(ctx, UserFacade.getUserId(ctx));
			UserListsSettings settings = dao.getSafely(fl);
			if (settings.getSettings() != null && !settings.getSettings().equals(NotificationTypes.None.name())) {
				favoriteImage.setImageResource(R.drawable.star_big_on);
			}

			listName.setText(fl.getName());
			if (fl.getDescription() == null || fl.getDescription().trim().length() == 0) {
				// Blank descriptions, including whitespace-only ones, are both hidden and set to
				// zero height so no gap remains.
				listDetails.setVisibility(View.GONE);
				listDetails.setHeight(0);
			} else {
				listDetails.setText(fl.getDescription());
			}

			// A missing items block or a null count hides the line; otherwise it reads, for
			// example, Venues in List: 12.
			if (fl.getListItems() == null || fl.getListItems().getCount() == null) {
				listVenueCount.setVisibility(View.GONE);
				listVenueCount.setHeight(0);
			} else {
				listVenueCount.setText("Venues in List: " + fl.getListItems().getCount());
			}
		}
	}

}
