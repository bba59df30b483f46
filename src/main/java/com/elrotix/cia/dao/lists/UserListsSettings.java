package com.elrotix.cia.dao.lists;

import android.util.Log;

import com.elrotix.cia.foursquare.adapters.JsonSyntaxException;
import com.elrotix.cia.foursquare.model.FoursquareList;
import com.elrotix.cia.foursquare.parsers.JsonUtil;

import java.util.Date;

/**
 * A data object that stores a User Lists Setting item.
 * 
 */
public class UserListsSettings {
    /**
     * Holds a list as JSON text, plus its settings text. A null lastUpdate means no date was
     * recorded.
     */
    private String userId;
    private String id;
    private String list;
    private String settings;
    private Date lastUpdate;

    /**
     * @param userId
     * @param id
     * @param list
     * @param settings
     * @param lastUpdate
     */
    public UserListsSettings(final String userId, final String id, final FoursquareList list, final String settings,
                    final long lastUpdate) {
        super();
        this.userId = userId;
        this.id = id;
        try {
            // The list is kept only as JSON. If serialization fails, the item carries null list
            // JSON, which adaptVo cannot encode.
            this.list = JsonUtil.getParser(FoursquareList.class).toJson(list);
        } catch (JsonSyntaxException e) {
            Log.e("CheckinAssistant", e.getMessage(), e);
            this.list = null;
        }
        this.settings = settings;
        // 0 means "no date", so a real timestamp of 0 would also read back as null.
        if (lastUpdate != 0) {
            this.lastUpdate = new Date(lastUpdate);
        }
    }

    /**
     * @param userId
     * @param id
     * @param list
     * @param settings
     * @param lastUpdate
     */
    public UserListsSettings(final String userId, final String id, final String list, final String settings,
                    final long lastUpdate) {
        // Takes already-serialized list JSON, as read back from the database by fromCursor.
        super();
        this.userId = userId;
        this.id = id;
        this.list = list;
        this.settings = settings;
        if (lastUpdate != 0) {
            this.lastUpdate = new Date(lastUpdate);
        }
    }

    @Override
    public String toString() {
        String val = null;
        try {
            // Returns null rather than throwing if serialization fails.
            val = JsonUtil.getParser(this.getClass()).toJson(this);
        } catch (JsonSyntaxException e) {
            Log.e("CheckinAssistant", e.getMessage(), e);
        }
        return val;
    }

    /**
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * @return the userId
     */
    public String getUserId() {
        return userId;
    }

    /**
     * @param userId
     *            the userId to set
     */
    public void setUserId(final String userId) {
        this.userId = userId;
    }

    /**
     * @return the list
     */
    public String getStringList() {
        // Raw JSON exactly as stored, without parsing.
        return list;
    }

    /**
     * @return the FoursquareList object for this
     */
    public FoursquareList getList() {
        FoursquareList oList = null;
        try {
            // Parses the stored JSON on every call and returns null if parsing fails.
            oList = JsonUtil.getParser(FoursquareList.class).simpleFromJson(list, FoursquareList.class);
        } catch (JsonSyntaxException e) {
            Log.e("CheckinAssistant", e.getMessage(), e);
        }
        return oList;
    }

    /**
     * @return the settings
     */
    public String getSettings() {
        return settings;
    }

    /**
     * @param settings
     *            the settings to set
     */
    public void setSettings(final String settings) {
        this.settings = settings;
    }

    /**
     * @return the lastUpdate
     */
    public Date getLastUpdate() {
        return lastUpdate;
    }

    /**
     * @param lastUpdate
     *            the lastUpdate to set
     */
    public void setLastUpdate(final Date lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    /**
     * @param id
     *            the id to set
     */
    public void setId(final String id) {
        this.id = id;
    }
}
