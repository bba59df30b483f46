/*
 * Generic base for SQLite table adapters. The constructor builds a DatabaseHelper, and open()
 * stores its writable database in db, so open() must run before getDb() or insert are used;
 * close() releases the helper. get and getAll delegate querying to the subclass's fetch and
 * fetchAll and mapping to fromCursor. Those fetch methods must hand back a cursor already on its
 * first row, or null when nothing matched.
 */
package com.elrotix.cia.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public abstract class DBAdapterBase<T>
{
    private DatabaseHelper dbHelper;
    private SQLiteDatabase db;

    public DBAdapterBase(Context ctx)
    {
        dbHelper = new DatabaseHelper(ctx);
    }

    public DBAdapterBase<T> open() throws SQLException
    {
        db = dbHelper.getWritableDatabase();
        return this;
    }

    public void close()
    {
        dbHelper.close();
    }

    /**
     * Returns null when fetch finds no row, otherwise maps only the cursor's current first row and
     * closes the cursor.
     */
    public T get(String user, String id)
    {
        Log.e("CheckinAssistant", "Requesting settings for: " + id);
        Cursor c = fetch(user, id);
        T t = null;
        if (c != null)
        {
            t = fromCursor(c);
            c.close();
        }
        return t;
    }

    /**
     * Uses do-while because fetchAll has already moved to the first row; no rows gives an empty
     * list, never null.
     */
    public List<T> getAll(String user)
    {
        List<T> settingsList = new ArrayList<T>();
        Cursor cursor = fetchAll(user);
        T settings;

        if (cursor != null)
        {
            do
            {
                settings = fromCursor(cursor);
                settingsList.add(settings);
            } while (cursor.moveToNext());

            cursor.close();
        }
        return settingsList;
    }

    protected SQLiteDatabase getDb()
    {
        return db;
    }

    protected long insert(DbKeys key, ContentValues initialValues)
    {
        return db.insert(key.getTableName(), null, initialValues);
    }

    /**
     * Keeps the keys' order, so passing UserAccessTokensKeys.values() yields USER, ACCESS_TOKEN,
     * NAME, IS_SELECTED.
     */
    protected String[] getColumnNames(DbKeys[] keys)
    {
        String[] colNames = new String[keys.length];
        for (int i = 0; i < colNames.length; i++)
            colNames[i] = keys[i].getKeyName();
        return colNames;
    }

    protected abstract Cursor fetchAll(String user);

    protected abstract T fromCursor(Cursor cursor);

    protected abstract Cursor fetch(String user, String key);

    protected abstract long delete(final T item);

    protected abstract long insert(final T item);

    protected abstract long update(final T item);

    protected abstract ContentValues adaptVo(final T item);
}
