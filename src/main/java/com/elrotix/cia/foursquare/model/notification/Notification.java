/*
 * Abstract base with no members, extended by notification kinds such as TipAlertNotification.
 */
package com.elrotix.cia.foursquare.model.notification;

public abstract class Notification {
}
