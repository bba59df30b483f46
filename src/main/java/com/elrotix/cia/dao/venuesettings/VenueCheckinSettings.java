/*
 * Holds one user's check-in settings for one venue. These cover fixed venue details (id, name,
 * address, coordinates, image URL), a distance and a delay number, a set of yes/no flags and the
 * last check-in and notification times. Each flag is kept as a y or n string so it can be
 * persisted and read back as is. Each flag is exposed both as that string and, through toBoolean,
 * as a boolean, with a matching pair of setters. defaultInstance builds a fresh entry from a
 * Venue, and toString renders the object as JSON.
 */
package com.elrotix.cia.dao.venuesettings;

import android.util.Log;

import com.elrotix.cia.foursquare.adapters.JsonSyntaxException;
import com.elrotix.cia.foursquare.model.Venue;
import com.elrotix.cia.foursquare.parsers.JsonUtil;
import com.elrotix.cia.model.ImageUrlFormatterUtil;

import java.util.Date;

public class VenueCheckinSettings {

    /**
     * Only the exact value y counts as true in toBoolean; null, n, an uppercase Y or anything else
     * reads as false.
     */
    private static final String YES = "y";
    private static final String NO = "n";

    /**
     * userId is the one identifying field that can change after construction; id and the venue
     * details are final.
     */
    private String userId;
    private final String id;
    private final String name;
    private final String address;
    private final double lat;
    private final double lng;
    private final String imageUrl;
    private String isFavorite;
    private int distance;
    /**
     * The delay is passed in as timeBetweenCheckins and persisted in the time column.
     */
    private int delay;
    private String isSharedToFriends;
    private String isSharedToFollowers;
    private String isSharedToTwitter;
    private String isSharedToFacebook;
    private String allowSameDayCheckin;
    private String isAutomaticCheckins;
    private String isNotificationsOnly;
    private Date lastCheckin;
    private Date lastNotification;

    public VenueCheckinSettings(
            String userId,
            String id,
            String name,
            String address,
            double lat,
            double lng,
            String imageUrl,
            String isFavorite,
            int distance,
            int timeBetweenCheckins,
            String allowSameDayCheckin,
            String isSharedToFriends,
            String isSharedToFollowers,
            String isSharedToTwitter,
            String isSharedToFacebook,
            String isAutomaticCheckins,
            String isNotificationsOnly,
            long lastCheckin,
            long lastNotification) {

        this.userId = userId;
        this.id = id;
        this.name = name;
        this.address = address;
        this.lat = lat;
        this.lng = lng;
        this.imageUrl = imageUrl;
        this.isFavorite = isFavorite;
        this.distance = distance;
        this.delay = timeBetweenCheckins;
        this.isSharedToFriends = isSharedToFriends;
        this.isSharedToFollowers = isSharedToFollowers;
        this.isSharedToTwitter = isSharedToTwitter;
        this.isSharedToFacebook = isSharedToFacebook;
        this.allowSameDayCheckin = allowSameDayCheckin;
        this.isAutomaticCheckins = isAutomaticCheckins;
        this.isNotificationsOnly = isNotificationsOnly;

        // Zero means no date: 0 leaves the field null, so a time of exactly the epoch cannot be
        // kept. Any other value, such as 1000, becomes a Date 1,000 ms after the epoch.
        if (lastCheckin != 0L) {
            this.lastCheckin = new Date(lastCheckin);
        }

        if (lastNotification != 0l) {
            this.lastNotification = new Date(lastNotification);
        }
    }

    @Override
    public String toString() {
        // Returns null if JSON serialization fails, so string concatenation in log calls prints
        // null instead of throwing.
        String ret = null;
        try {
            ret = JsonUtil.getParser(getClass()).toJson(this);
        } catch (JsonSyntaxException jse) {
            Log.e("CheckinAssistant", jse.getMessage(), jse);
        }
        return ret;
    }

    /**
     * Requires a venue with a non-null location, since address and coordinates are read from it. A
     * new entry allows same-day check-ins and shares to friends according to defaultVisibility. It
     * turns the followers, Twitter, Facebook, automatic and notifications-only flags off, and the
     * two 0 arguments leave both dates null.
     */
    public static VenueCheckinSettings defaultInstance(String userId, Venue v, boolean isFavorite, int defaultVenueDistance, int defaultVenueDelay, String defaultVisibility) {

        String fav = toString(isFavorite);
        String img = ImageUrlFormatterUtil.format(v);

        return new VenueCheckinSettings(
                userId,
                v.getId(),
                v.getName(),
                v.getLocation().getAddress(),
                v.getLocation().getLat(),
                v.getLocation().getLng(),
                img,
                fav,
                defaultVenueDistance,
                defaultVenueDelay,
                "y",
                defaultVisibility,
                "n",
                "n",
                "n",
                "n",
                "n",
                0,
                0
        );
    }

    private static boolean toBoolean(String s) {
        return s != null ? s.equals(YES) : false;
    }

    /**
     * Inverse of toBoolean for the values it produces: true becomes y and false becomes n.
     */
    private static String toString(boolean b) {
        return b ? YES : NO;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public int getDistance() {
        return distance;
    }

    public int getDelay() {
        return delay;
    }

    /**
     * Each boolean accessor reads the same field as its string getter, so isFavorite() is true
     * only when getIsFavorite() returns exactly y.
     */
    public boolean isFavorite() {
        return toBoolean(this.isFavorite);
    }

    public String getIsFavorite() {
        return isFavorite;
    }

    /**
     * The string setters store their argument as given, so a value other than y or n is kept and
     * persisted, and reads back as false through the boolean accessor.
     */
    public void setIsFavorite(String isFavorite) {
        this.isFavorite = isFavorite;
    }

    public void setIsFavorite(boolean isFavorite) {
        this.isFavorite = toString(isFavorite);
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setDelay(int timeDelay) {
        this.delay = timeDelay;
    }

    public boolean isSharedToFriends() {
        return toBoolean(this.isSharedToFriends);
    }

    public String getIsSharedToFriends() {
        return isSharedToFriends;
    }

    public boolean isSharedToFollowers() {
        return toBoolean(this.isSharedToFollowers);
    }

    public String getIsSharedToFollowers() {
        return isSharedToFollowers;
    }

    public void setIsSharedToFriends(String isSharedToFriends) {
        this.isSharedToFriends = isSharedToFriends;
    }

    public void setIsSharedToFriends(boolean isShared) {
        this.isSharedToFriends = toString(isShared);
    }

    public void setIsSharedToFollowers(String isSharedToFollowers) {
        this.isSharedToFollowers = isSharedToFollowers;
    }

    public void setIsSharedToFollowers(boolean isShared) {
        this.isSharedToFollowers = toString(isShared);
    }

    public boolean isAllowSameDayCheckin() {
        return toBoolean(allowSameDayCheckin);
    }

    public String getIsAllowSameDayCheckin() {
        return this.allowSameDayCheckin;
    }

    public void setAllowSameDayCheckin(String allowSameDayCheckin) {
        this.allowSameDayCheckin = allowSameDayCheckin;
    }

    public void setAllowSameDayCheckin(boolean allowSameDayCheckin) {
        this.allowSameDayCheckin = toString(allowSameDayCheckin);
    }

    public boolean isSharedToTwitter() {
        return toBoolean(this.isSharedToTwitter);
    }

    public String getIsSharedToTwitter() {
        return isSharedToTwitter;
    }

    public void setIsSharedToTwitter(String isSharedToTwitter) {
        this.isSharedToTwitter = isSharedToTwitter;
    }

    public void setIsSharedToTwitter(boolean isShared) {
        this.isSharedToTwitter = toString(isShared);
    }

    public boolean isSharedToFacebook() {
        return toBoolean(this.isSharedToFacebook);
    }

    public String getIsSharedToFacebook() {
        return isSharedToFacebook;
    }

    public void setIsSharedToFacebook(String isSharedToFacebook) {
        this.isSharedToFacebook = isSharedToFacebook;
    }

    public void setIsSharedToFacebook(boolean isShared) {
        this.isSharedToFacebook = toString(isShared);
    }

    public String getIsAutomaticCheckins() {
        return isAutomaticCheckins;
    }

    public void setIsAutomaticCheckins(String isAutomaticCheckins) {
        this.isAutomaticCheckins = isAutomaticCheckins;
    }

    public boolean isAutomaticCheckins() {
        return toBoolean(this.isAutomaticCheckins);
    }

    public void setIsAutomaticCheckins(boolean isAutomaticCheckins) {
        this.isAutomaticCheckins = toString(isAutomaticCheckins);
    }

    public String getIsNotificationsOnly() {
        return isNotificationsOnly;
    }

    public boolean isNotificationsOnly() {
        return toBoolean(this.isNotificationsOnly);
    }

    public void setIsNotificationsOnly(String isNotificationsOnly) {
        this.isNotificationsOnly = isNotificationsOnly;
    }

    public void setIsNotificationsOnly(boolean isNotificationsOnly) {
        this.isNotificationsOnly = toString(isNotificationsOnly);
    }

    public Date getLastCheckin() {
        return lastCheckin;
    }

    /**
     * A null set here is written by VcsDBAdapter as empty text and comes back as null on the next
     * read.
     */
    public void setLastCheckin(Date lastCheckin) {
        this.lastCheckin = lastCheckin;
    }

    public Date getLastNotification() {
        return lastNotification;
    }

    public void setLastNotification(Date lastNotification) {
        this.lastNotification = lastNotification;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Changing the user changes which row VcsDBAdapter's update and delete target, since they
     * match on both user and venue id.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }
}
