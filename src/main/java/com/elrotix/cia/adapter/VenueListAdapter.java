/*
 * Binds venues to rows of the shared venue layout, hiding the check-in time line and filling name,
 * address, distance, favorite star and category image for each. Rows open the venue settings
 * screen unless setRowClickListener supplied a shared listener first. The user id given at
 * construction picks whose venue settings decide the star.
 */
package com.elrotix.cia.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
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

import java.util.List;

public class VenueListAdapter extends ArrayAdapter<Venue> {

	/**
	 * Null means each row gets its own listener bound to its venue.
	 */
	private View.OnClickListener rowClickListener = null;
	private final String userId;

	public interface RowClickListener {
		public void onClick(View view);
	}

	public VenueListAdapter(Context ctx, List<Venue> list, String userId) {
		super(ctx, R.layout.venue, list);
		this.userId = userId;
	}

	/**
	 * Adds every venue as given, with no filtering.
	 */
	public void addAll(final List<Venue> venueList) {
		for (Venue v : venueList) {
			add(v);
		}
	}

	public void setRowClickListener(View.OnClickListener rowClickListener) {
		this.rowClickListener = rowClickListener;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Each call inflates a new row rather than reusing convertView.
		View row = inflater.inflate(R.layout.venue, parent, false);
		final Venue v = getItem(position);

		if (rowClickListener != null) {
			row.setOnClickListener(rowClickListener);
		} else {
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Log.i("CheckinAssistant", "clicked on " + v.getName());
					VenueDao vDao = new VenueDao(view.getContext());
					// The venue is stored before the screen starts, and the extras carry only its
					// id under BUNDLED_VENUE_ID.
					vDao.put(v);
					Intent i = new Intent(view.getContext(), EditVenueSettingActivity.class);
					Bundle b = new Bundle();
					b.putString("BUNDLED_VENUE_ID", v.getId());
					i.putExtras(b);
					view.getContext().startActivity(i);
				}
			});
		}
		final ImageView venueImage = (ImageView) row.findViewById(R.id.ImageViewVenueCategory);
		TextView venueName = (TextView) row.findViewById(R.id.TextViewVenueName);
		TextView venueAddress = (TextView) row.findViewById(R.id.TextViewVenueAddress);
		TextView dateText = (TextView) row.findViewById(R.id.TextViewCheckinDate);

		dateText.setVisibility(View.GONE); // Don't show me.

		TextView distance = (TextView) row.findViewById(R.id.TextViewVenueDistance);
		Location loc = LocationCacheSingleton.INSTANCE.getLocation();
		// Distance needs the cached device location plus the venue's latitude and longitude; if
		// any of them is missing, the line is hidden.
		if (loc != null && v != null && v.getLocation() != null && v.getLocation().getLat() != null
				&& v.getLocation().getLng() != null) {
			distance.setVisibility(View.VISIBLE);
			distance.setText(GeoDistance.distBetween(loc, v, getContext()).getDistanceText());
		} else {
			distance.setVisibility(View.GONE);
		}

		ImageView venueStar = (ImageView) row.findViewById(R.id.ImageViewVenueFavorite);
		// Settings are read with the application context; only a favorite changes the star image.
		VenueSettingsDao dao = new VenueSettingsDao(getContext().getApplicationContext(), userId);
		VenueCheckinSettings settings = dao.getSafely(v);
		if (settings.isFavorite()) {
			venueStar.setImageResource(R.drawable.star_big_on);
		}

		venueName.setText(v.getName());
		if (v.getLocation() != null && v.getLocation().getAddress() != null && v.getLocation().getAddress().length() > 0) {
			venueAddress.setText(v.getLocation().getAddress());
		} else {
			// A missing or empty address collapses to zero height rather than leaving a blank
			// line.
			venueAddress.setHeight(0);
		}

		if (v.getCategories() != null && v.getCategories().size() > 0) {

			// The loader swaps in a non-null fetched bitmap and clears the background drawable; a
			// venue with no categories starts no load.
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

		return row;
	}
}
