package com.google.android.gms.auth;

import android.content.Intent;

/**
 * Stand-in for play-services-auth's GooglePlayServicesAvailabilityException: Play services missing
 * or out of date, with its status code.
 */
public class GooglePlayServicesAvailabilityException extends UserRecoverableAuthException {
	private final int mConnectionStatusCode;

	public GooglePlayServicesAvailabilityException(int connectionStatusCode, String message, Intent intent) {
		super(message, intent);
		mConnectionStatusCode = connectionStatusCode;
	}

	public int getConnectionStatusCode() {
		return mConnectionStatusCode;
	}
}
