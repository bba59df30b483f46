/*
 * Fills a single venue row outside any list adapter, showing name, address, distance, favorite
 * star and a remotely loaded category image, and wiring a click that opens the venue settings
 * screen. adapt does the filling and calls setOnClickListener last; that method can also be used
 * alone to give any layout the same click behavior. A null venue hides the row, so a caller can
 * reuse one layout whether or not a venue is present.
 */
package com.elrotix.cia.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrotix.cia.R;
import com.elrotix.cia.activity.EditVenueSettingActivity;
import com.elrotix.cia.async.RemoteBitmapLoader;
import com.elrotix.cia.cache.LocationCacheSingleton;
import com.elrotix.cia.dao.venue.VenueDao;
import com.elrotix.cia.dao.venuesettings.VenueCheckinSettings;
import com.elrotix.cia.dao.venuesettings.VenueSettingsDao;
import com.elrotix.cia.foursquare.model.Venue;
import com.elrotix.cia.model.GeoDistance;
import com.elrotix.cia.model.ImageUrlFormatterUtil;

/**
 * Sets up a single list view to display all information for a venue.
 */
public class SingleVenueAdapter {

    public static void adapt(Context ctx, final Venue v, RelativeLayout row, String userId) {
        if (v == null) {
            row.setVisibility(View.GONE);
        } else {
            row.setVisibility(View.VISIBLE);
            final ImageView venueImage = (ImageView) row.findViewById(R.id.ImageViewVenueCategory);
            TextView venueName = (TextView) row.findViewById(R.id.TextViewVenueName);
            TextView venueAddress = (TextView) row.findViewById(R.id.TextViewVenueAddress);
            TextView dateText = (TextView) row.findViewById(R.id.TextViewCheckinDate);

            // Check-in time has no meaning for a bare venue, so that line is hidden.
            dateText.setVisibility(View.GONE); // Don't show me.

            TextView distance = (TextView) row.findViewById(R.id.TextViewVenueDistance);
            Location loc = LocationCacheSingleton.INSTANCE.getLocation();
            // Unlike the check-in list, latitude and longitude are checked too, and the line is
            // toggled by visibility so a row adapted again can show it after it was hidden.
            if (loc != null && v != null && v.getLocation() != null && v.getLocation().getLat() != null
                    && v.getLocation().getLng() != null) {
                distance.setVisibility(View.VISIBLE);
                distance.setText(GeoDistance.distBetween(loc, v, ctx).getDistanceText());
            } else {
                distance.setVisibility(View.GONE);
            }

            ImageView venueStar = (ImageView) row.findViewById(R.id.ImageViewVenueFavorite);
            // Favorite status comes from the settings of the given userId; only the favorite case
            // changes the image.
            VenueSettingsDao dao = new VenueSettingsDao(ctx, userId);
            VenueCheckinSettings settings = dao.getSafely(v);
            if (settings.isFavorite()) {
                venueStar.setImageResource(R.drawable.star_big_on);
            }

            venueName.setText(v.getName());
            if (v.getLocation() != null && v.getLocation().getAddress() != null
                    && v.getLocation().getAddress().length() > 0) {
                venueAddress.setText(v.getLocation().getAddress());
            } else {
                // Zero height collapses a missing or empty address.
                venueAddress.setHeight(0);
            }

            if (v.getCategories() != null && v.getCategories().size() > 0) {

                // On a non-null bitmap the loader replaces the category image and clears its
                // background drawable; venues without categories keep the layout default.
                RemoteBitmapLoader loader = new RemoteBitmapLoader() {

                    @Override
                    protected void onPostExecute(Bitmap image) {
                        super.onPostExecute(image);
                        if (image != null) {
                            venueImage.setImageBitmap(image);
                            venueImage.setBackgroundDrawable(null);
                        }
                    }
                };

                String img = ImageUrlFormatterUtil.format(v);
                loader.execute(img);
            }

            setOnClickListener(row, v);
        }
    }

    /**
     * Sets the on click listener to go to the venue detail page.
     *
     * @param layout The layout to adjust.
     * @param v The venue to adjust.
     */
    public static void setOnClickListener(RelativeLayout layout, final Venue v) {
        // Each click stores the venue through VenueDao before starting EditVenueSettingActivity,
        // and the extras carry only the venue id under BUNDLED_VENUE_ID.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VenueDao vDao = new VenueDao(view.getContext());
                vDao.put(v);
                Intent i = new Intent(view.getContext(), EditVenueSettingActivity.class);
                Bundle b = new Bundle();
                b.putString("BUNDLED_VENUE_ID", v.getId());
                i.putExtras(b);
                view.getContext().startActivity(i);
            }
        });
    }

}
