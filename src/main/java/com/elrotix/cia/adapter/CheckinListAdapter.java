/*
 * Binds foursquare check-ins to rows of the venue layout, filling name, address, distance from the
 * cached device location, check-in time, favorite star and a remotely loaded category image. Rows
 * open the venue settings screen on click unless a caller supplied a shared listener through
 * setRowClickListener before the rows are drawn. The user id given at construction selects whose
 * venue settings decide the star.
 */
package com.elrotix.cia.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.elrotix.cia.foursquare.model.Checkin;
import com.elrotix.cia.foursquare.model.Venue;
import com.elrotix.cia.model.GeoDistance;
import com.elrotix.cia.model.ImageUrlFormatterUtil;
import com.elrotix.cia.vo.Distance;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CheckinListAdapter extends ArrayAdapter<Checkin> {
	/**
	 * When null, each row gets its own listener that opens the settings screen for that row's
	 * venue.
	 */
	private View.OnClickListener rowClickListener = null;
	private final String userId;

    public interface RowClickListener {
    	public void onClick(View view);
	}

	public CheckinListAdapter(Context ctx, List<Checkin> list, String userId) {
		super(ctx, R.layout.venue, list);
		this.userId = userId;
	}

	/**
	 * Skips check-ins without a venue, because getView reads the venue's name, location and
	 * categories without a guard; items passed to the constructor are not filtered this way.
	 */
	public void addAll(final List<Checkin> checkinList) {
		for (Checkin v : checkinList) {
			if (v.getVenue() != null) {
				add(v);
			}
		}
	}

	public void setRowClickListener(View.OnClickListener rowClickListener) {
		this.rowClickListener = rowClickListener;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is not reused, so the listener and
		// image load are set up anew each time.
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View row = inflater.inflate(R.layout.venue, parent, false);
		final Checkin ck = getItem(position);

		if (rowClickListener != null) {
			row.setOnClickListener(rowClickListener);
		} else {
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Log.i("CheckinAssistant", "clicked on " + ck.getVenue().getName() + " at " + ck.getCreatedAt());
					// The venue is saved before the settings activity starts, and only its id goes
					// in the extras under BUNDLED_VENUE_ID.
					VenueDao vDao = new VenueDao(view.getContext());
					vDao.put(ck.getVenue());
					Intent i = new Intent(view.getContext(), EditVenueSettingActivity.class);
					Bundle b = new Bundle();
					b.putString("BUNDLED_VENUE_ID", ck.getVenue().getId());
					i.putExtras(b);
					view.getContext().startActivity(i);
				}
			});
		}
		final ImageView venueImage = (ImageView) row.findViewById(R.id.ImageViewVenueCategory);
		TextView venueName = (TextView) row.findViewById(R.id.TextViewVenueName);
		TextView venueAddress = (TextView) row.findViewById(R.id.TextViewVenueAddress);
		final TextView venueDistance = (TextView) row.findViewById(R.id.TextViewVenueDistance);
		TextView checkinDate = (TextView) row.findViewById(R.id.TextViewCheckinDate);
		final Venue v = ck.getVenue();
		venueName.setText(v.getName());
		if (v.getLocation() != null && v.getLocation().getAddress() != null && v.getLocation().getAddress().length() > 0) {
			venueAddress.setText(v.getLocation().getAddress());
		} else {
			// A height of zero collapses the address line when the venue has no location or an
			// empty address.
			venueAddress.setHeight(0);
		}

		ImageView venueStar = (ImageView) row.findViewById(R.id.ImageViewVenueFavorite);
		VenueSettingsDao dao = new VenueSettingsDao(getContext().getApplicationContext(), userId);
		VenueCheckinSettings settings = dao.getSafely(v);
		// The star is only switched on here; a non-favorite keeps the layout's default image.
		if (settings.isFavorite()) {
			venueStar.setImageResource(R.drawable.star_big_on);
		}

		// Show the distance to the venue.
		if (LocationCacheSingleton.INSTANCE.getLocation() != null && v != null && v.getLocation() != null) {

			// Reached only when both the cached device location and the venue location exist;
			// otherwise the distance line is collapsed below.
			Distance dist = GeoDistance.distBetween(LocationCacheSingleton.INSTANCE.getLocation(), v, getContext());
			venueDistance.setText(dist.getDistanceText());
		} else {
			venueDistance.setHeight(0);
		}

		if (ck.getCreatedAt() != null) {
			SimpleDateFormat sdf = new SimpleDateFormat("EEE, MMM d 'at' HH:mm");
			// createdAt is taken as seconds and scaled to milliseconds for Date, so 1,500 becomes
			// 1,500,000; the pattern prints weekday, month, day and 24-hour time.
			checkinDate.setText(sdf.format(new Date(ck.getCreatedAt() * 1000L)));
		} else {
			checkinDate.setHeight(0);
		}

		if (v.getCategories() != null && v.getCategories().size() > 0) {

			// The loader's onPostExecute override swaps in the fetched bitmap and clears the
			// background drawable; a null result leaves the row's default image.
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
