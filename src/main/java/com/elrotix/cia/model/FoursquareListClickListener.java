/*
 * Shows a single-choice dialog of NotificationTypes labels for one list and preselects the type
 * currently stored for the logged-in user. Picking an item saves that enum's name through
 * ListsSettingsDao, closes the dialog and calls updateListsUI, which subclasses implement to
 * refresh their view.
 */
package com.elrotix.cia.model;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;

import com.elrotix.cia.constants.NotificationTypes;
import com.elrotix.cia.dao.lists.ListsSettingsDao;
import com.elrotix.cia.dao.lists.UserListsSettings;
import com.elrotix.cia.foursquare.model.FoursquareList;

public abstract class FoursquareListClickListener implements View.OnClickListener {

	private final FoursquareList fl;
	private final Context ctx;

	public FoursquareListClickListener(FoursquareList fl, Context ctx){
		this.fl = fl;
		this.ctx = ctx;
	}

	@Override
	public void onClick(View v) {

		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);

		builder.setTitle("Select a check in mode");

		// -1 means no item is preselected. It stays -1 if the lookup below throws, e.g. when the
		// stored string is not a constant name and valueOf rejects it.
		int checkedItem = -1;

		try{

			ListsSettingsDao dao = new ListsSettingsDao(ctx, UserFacade.getUserId(ctx));
			UserListsSettings settings = dao.getSafely(fl);
			NotificationTypes type = NotificationTypes.valueOf(settings.getSettings());
			// The ordinal works as the dialog index because the items array is filled in values()
			// order.
			checkedItem = type.ordinal();

		}catch(Throwable t){

			Log.e("CheckinAssistant",t.getMessage(),t);
		}

		CharSequence[] items = new CharSequence[NotificationTypes.values().length];

		for(int i = 0; i < NotificationTypes.values().length; i++){

			items[i] = NotificationTypes.values()[i].label;
		}

		builder.setSingleChoiceItems(items,checkedItem,new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int item) {
				
				// Settings are read again at click time, and the clicked index maps back to the
				// enum through the same values() order.
				ListsSettingsDao dao = new ListsSettingsDao(ctx, UserFacade.getUserId(ctx));
				UserListsSettings settings = dao.getSafely(fl);

				String s = NotificationTypes.values()[item].name();
				Log.i("DEBUG_CheckinAssistant", s);

				settings.setSettings(s);
				dao.put(settings); 	
				
				dialog.dismiss();
				
				updateListsUI();
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}
	
	public abstract void updateListsUI();
}
