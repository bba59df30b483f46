/*
 * Reacts to a checkbox toggle by saving its state as the "pref_kill_switch" setting under the user
 * key "-1". It then starts the check-in service when the box is checked and stops it when
 * unchecked.
 */
package com.elrotix.cia.adapter;

import android.content.Context;
import android.util.Log;
import android.widget.CompoundButton;

import com.elrotix.cia.dao.settings.UserSettingsDao;
import com.elrotix.cia.service.CheckinServiceFacade;

public class CheckboxClickAdapter implements CompoundButton.OnCheckedChangeListener {

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Context ctx = buttonView.getContext().getApplicationContext();
        UserSettingsDao dao = new UserSettingsDao(ctx);
        // A failed save is only logged, and the service is still started or stopped below.
        try {
            dao.put("-1", "pref_kill_switch", isChecked);
        } catch (Exception e) {
            Log.e("CheckinAssistant", "No userId found when updating the checkin service setting to " + isChecked, e);
        }
        if (isChecked) {
            CheckinServiceFacade.start(ctx);
        } else {
            CheckinServiceFacade.stop(ctx);
        }
    }
}
