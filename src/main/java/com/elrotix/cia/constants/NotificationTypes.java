/*
 * Notification behaviours, each paired with the display text held in label.
 */
package com.elrotix.cia.constants;

public enum NotificationTypes
{
	Vibrate("Vibrate when Near"),
	Checkin("Automatic"),
	Speech("Ask me"),
	None("None");
	
	public final String label;
	
	private NotificationTypes(String label)
	{
		this.label = label;
	}
}
