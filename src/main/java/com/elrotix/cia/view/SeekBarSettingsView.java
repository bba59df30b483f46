package com.elrotix.cia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrotix.cia.R;

/**
 * Settings row with a title and a description, inflated from the seek bar
 * timer layout.
 */
public class SeekBarSettingsView extends LinearLayout {
	
	public SeekBarSettingsView(Context context) {
		super(context);
	}

	public SeekBarSettingsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Attributes are looked up under the literal namespace "elrotix"; if one is absent, its
		// text view gets null.
		String title = attrs.getAttributeValue("elrotix", "title");
		String desc = attrs.getAttributeValue("elrotix", "desc");
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, so the layout root's layout params are not applied.
		View row = inflater.inflate(R.layout.background_service_timer_layout, null, false);
		
		TextView titleText = (TextView) row.findViewById(R.id.SeekBarTitleText);
		titleText.setText(title);

		TextView descText = (TextView) row.findViewById(R.id.SeekBarDescText);
		descText.setText(desc);

		addView(row);
	}
}
