/*
 * Defines the columns of ApprovedUsersTable, using each constant's name as its column name and its
 * order as the column order. USER is the only primary key. The other constants use the
 * one-argument constructor, so they are not null, not key and not autoincrement.
 */
package com.elrotix.cia.dao.accesstokens;

import com.elrotix.cia.dao.DbKeys;

public enum UserAccessTokensKeys implements DbKeys
{
    USER("text", false, true, false),
    ACCESS_TOKEN("text"),
    NAME("text"),
    IS_SELECTED("integer");
    /**
     * DatabaseHelper's migrations use this table name as a literal, so the two must stay equal.
     */
    public static final String TABLE_NAME = "ApprovedUsersTable";

    private final String type;
    private final boolean allowNull;
    private final boolean isKey;
    private final boolean isAutoIncrement;

    UserAccessTokensKeys(String type)
    {
        this.type = type;
        this.allowNull = false;
        this.isKey = false;
        this.isAutoIncrement = false;
    }

    /**
     * Arguments in order: SQL type, allowNull, isKey, isAutoIncrement.
     */
    UserAccessTokensKeys(String type, boolean allowNull, boolean isKey, boolean isAutoIncrement)
    {
        this.type = type;
        this.allowNull = allowNull;
        this.isKey = isKey;
        this.isAutoIncrement = isAutoIncrement;
    }

    @Override
    public String getType()
    {
        return type;
    }

    @Override
    public boolean allowNull()
    {
        return allowNull;
    }

    @Override
    public boolean isKey()
    {
        return isKey;
    }

    @Override
    public String getKeyName()
    {
        return name();
    }

    @Override
    public String getTableName()
    {
        return TABLE_NAME;
    }

    @Override
    public boolean isAutoIncrement()
    {
        return isAutoIncrement;
    }
}
