/*
 * Outcome codes a venue loading task reports after its background work.
 */
package com.elrotix.cia.async;

public enum ReturnStatus
{
	SUCCESS,
	LOGIN_FAILED,
	CONNECTION_ISSUE,
	STALE_DATA_DISPLAYED;
}
