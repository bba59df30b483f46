/*
 * Describes the columns of the venue cache table through DbKeys. Each constant's own name is its
 * column name, and it carries a SQL type, a nullability flag and a key flag.
 */
package com.elrotix.cia.dao.venue;

import com.elrotix.cia.dao.DbKeys;

public enum VenueKeys implements DbKeys {
    /**
     * ID is the only key column. VALUE and LAST_UPDATE use the one-argument constructor, which
     * also makes them non-null.
     */
    ID ("text", false, true),
    VALUE ("text"),
    /**
     * Declared as date, but VenueDBAdapter stores epoch milliseconds here.
     */
    LAST_UPDATE ("date");

    public final static String TABLE_NAME = "VenueCacheTable";

    private final String type;
    private final boolean allowNull;
    private final boolean isKey;

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    VenueKeys(String type) {
        this.type = type;
        this.allowNull = false;
        this.isKey=false;
    }

    VenueKeys(String type, boolean allowNull, boolean isKey) {
        this.type=type;
        this.allowNull=allowNull;
        this.isKey = isKey;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public boolean allowNull() {
        return allowNull;
    }

    @Override
    public boolean isKey() {
        return this.isKey;
    }

    @Override
    public String getKeyName() {
        return this.name();
    }

    @Override
    public boolean isAutoIncrement() {
        return false;
    }
}
