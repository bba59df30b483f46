/*
 * Describes one table column: its table, name, SQL type, nullability, primary-key and
 * autoincrement flags.
 */
package com.elrotix.cia.dao;

public interface DbKeys
{
    public String getTableName();

    public String getType();

    public boolean allowNull();

    public boolean isKey();

    public String getKeyName();

    public boolean isAutoIncrement();
}
