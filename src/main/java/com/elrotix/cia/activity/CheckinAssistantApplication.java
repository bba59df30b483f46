package com.elrotix.cia.activity;

import android.app.Application;

import com.elrotix.cia.constants.ViewType;

/**
 * Keeps the venue list's selected view type for as long as the process lives.
 */
public class CheckinAssistantApplication extends Application {
	private ViewType venueListViewModel;

	public ViewType getVenueListViewModel() {
		return venueListViewModel;
	}

	public void setVenueListViewModel(ViewType venueListViewModel) {
		this.venueListViewModel = venueListViewModel;
	}
}
