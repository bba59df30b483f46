/*
 * Defines the columns of VenueSettingsTable as enum constants, each carrying its SQL type and
 * flags that report whether it allows null and whether it is part of the key, exposed through
 * DbKeys. id and USER are the key columns and the only ones that allow null. Every other constant
 * uses the one-argument constructor, so it is non-null and not a key. Column names come from
 * name(), so renaming a constant renames its column, and no column auto-increments.
 */
package com.elrotix.cia.dao.venuesettings;

import com.elrotix.cia.dao.DbKeys;

public enum VenueSettingsKeys implements DbKeys {
	// These are column names in your table
	id("text", false, true), USER("text", false, true), name("text"), address("text"), lat("real"), lng("real"), IMAGE_URL(
			"text"), isFavorite("text"), distance("integer"), time("integer"), SHARED_WITH_FRIENDS("text"), SHARED_WITH_FOLLOWERS(
			"text"), SHARED_WITH_TWITTER("text"), SHARED_WITH_FACEBOOK("text"), AUTOMATIC_CHECKINS("text"), NOTIFICATIONS_ONLY(
			"text"), LAST_CHECKIN("date"), LAST_NOTIFICATION("date"), allowSameDayCheckin("text");

	// This is the table name in your Sqlite3 database
	public final static String TABLE_NAME = "VenueSettingsTable";

	private final String type;
	private final boolean allowNull;
	private final boolean isKey;

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	VenueSettingsKeys(final String type) {
		this.type = type;
		allowNull = false;
		isKey = false;
	}

	VenueSettingsKeys(final String type, final boolean allowNull, final boolean isKey) {
		this.type = type;
		this.allowNull = allowNull;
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
		return isKey;
	}

	@Override
	public String getKeyName() {
		return name();
	}

	@Override
	public boolean isAutoIncrement() {
		return false;
	}
}
