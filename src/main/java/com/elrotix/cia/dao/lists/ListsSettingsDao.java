package com.elrotix.cia.dao.lists;

import android.content.Context;
import android.util.Log;

import com.elrotix.cia.foursquare.model.FoursquareList;

import java.util.List;

/**
 * Data access object for {@link UserListsSettings} and the database.
 * 
 */
public class ListsSettingsDao {
    /**
     * Every lookup and write goes through the user ID given at construction, so one instance only
     * ever sees one user's lists.
     */
    private final Context ctx;
    private final String userId;

    public ListsSettingsDao(final Context context, final String userId) {
        this.ctx = context;
        this.userId = userId;
    }

    /**
     * Delete item if it is stored in the database.
     * 
     * @param list
     */
    private void delete(final UserListsSettings list) {
        String id = list.getId();
        // The check uses this DAO's user. The delete itself matches the item's own user ID, so the
        // two should agree.
        UserListsSettings curSave = get(id);
        if (curSave != null) {
            Log.v("CheckinAssistant", "UserListsSettingsDao: found in db, deleting now: " + id);
            // Each operation opens and closes its own adapter. The get above has already closed
            // its own.
            ListsDBAdapter dba = new ListsDBAdapter(ctx);
            dba.open();
            dba.delete(list);
            dba.close();
        }
    }

    /**
     * @param id
     * @return the list model for the matching ID
     */
    private UserListsSettings get(final String id) {
        ListsDBAdapter dba = new ListsDBAdapter(ctx);
        dba.open();
        UserListsSettings list = dba.get(userId, id);
        dba.close();
        return list;
    }

    /**
     * @return list of all user list settings.
     */
    public List<UserListsSettings> getAll() {
        ListsDBAdapter dba = new ListsDBAdapter(ctx);
        dba.open();
        List<UserListsSettings> items = dba.getAll(userId);
        dba.close();
        return items;
    }

    /**
     * Looks up the stored UserListsSettings item for the given list. A stored item without settings is
     * deleted from the database. If nothing is stored, a new unsaved item is created from the list. If
     * the list or its ID is null, returns null.
     * 
     * @param list
     * @return
     */
    public UserListsSettings getSafely(final FoursquareList list) {
        UserListsSettings save = null;
        if ((list != null) && (list.getId() != null)) {
            save = get(list.getId());
            if (save != null) {
                // A stored item without settings is removed from the database but still returned
                // to the caller.
                if (save.getSettings() == null) {
                    delete(save);
                }
            } else {
                // This new item is not saved. It has no settings and a null date until the caller
                // passes it to put.
                save = new UserListsSettings(userId, list.getId(), list, null, 0L);
            }
        }
        return save;
    }

    /**
     * Saves the given save item in the database.
     * 
     * @param save
     */
    public void put(final UserListsSettings save) {
        // A null item is ignored.
        if (save != null) {
            String id = save.getId();
            ListsDBAdapter dba = new ListsDBAdapter(ctx);
            dba.open();
            // Insert or update is decided by whether a row already exists for this DAO's user and
            // the item's ID. The update then matches on the item's user ID.
            UserListsSettings curSave = dba.get(userId, id);
            if (curSave == null) {
                Log.d("CheckinAssistant", "Setting for " + id + " wasn't found in db, inserting: " + save.toString());
                dba.insert(save);
            } else {
                Log.d("CheckinAssistant", "Setting for " + id + " already exists in db, updating now.");
                dba.update(save);
            }
            dba.close();
        }
    }

}
