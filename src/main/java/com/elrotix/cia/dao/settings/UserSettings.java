package com.elrotix.cia.dao.settings;

/**
 * A simple user setting, composed of a user ID, a setting key name, and a value.
 * 
 */
public class UserSettings {
    /**
     * User ID and name identify the stored row and cannot change; only the value can.
     */
    private final String userId;
    private final String name;
    private String value;

    /**
     * @param userId
     * @param name
     * @param value
     */
    public UserSettings(final String userId, final String name, final String value) {
        super();
        this.userId = userId;
        this.name = name;
        this.value = value;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @return the userId
     */
    public String getUserId() {
        return userId;
    }

    /**
     * @return the value
     */
    public String getValue() {
        return value;
    }

    /**
     * @param value
     *            the value to set
     */
    public void setValue(final String value) {
        this.value = value;
    }

    /**
     * @param value
     */
    public void setValue(final int value) {
        // Stored as decimal text, for example 42 becomes "42" and -5 becomes "-5".
        this.value = value + "";
    }

    /**
     * @param value
     */
    public void setValue(final boolean value) {
        // Stored as "y" or "n", the same encoding UserSettingsDao.put uses for booleans.
        if (value) {
            this.value = "y";
        } else {
            this.value = "n";
        }
    }
}
