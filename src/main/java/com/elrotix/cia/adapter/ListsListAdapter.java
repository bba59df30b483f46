/*
 * Binds foursquare lists to rows of the lists layout, inflating a fresh row for each position. All
 * field filling is delegated to SingleFoursquareListAdapter with the user id given at
 * construction.
 */
package com.elrotix.cia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.elrotix.cia.R;
import com.elrotix.cia.foursquare.model.FoursquareList;
import com.elrotix.cia.model.FoursquareListClickListener;

import java.util.List;

public class ListsListAdapter extends ArrayAdapter<FoursquareList> {

	private View.OnClickListener rowClickListener = null;
	private final String userId;

	public ListsListAdapter(Context ctx, List<FoursquareList> list, String userId) {
		super(ctx, R.layout.foursquare_lists, list);
		this.userId = userId;
	}

	/**
	 * Null entries are kept, and SingleFoursquareListAdapter hides the row for them.
	 */
	public void addAll(final List<FoursquareList> lists) {
		for (FoursquareList v : lists) {
			add(v);
		}
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View row = inflater.inflate(R.layout.foursquare_lists, parent, false);
		final FoursquareList fl = getItem(position);
		SingleFoursquareListAdapter.adapt(getContext(), fl, row, userId);
		// A click listener with an empty updateListsUI is built for this row's list and kept in
		// the rowClickListener field, replacing the one from the previous call.
		rowClickListener = new FoursquareListClickListener(fl, getContext()) {

		    @Override
		    public void updateListsUI() {

		    }
		};

		return row;
	}
}
