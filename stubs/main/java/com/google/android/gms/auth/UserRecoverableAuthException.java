package com.google.android.gms.auth;

import android.content.Intent;

/**
 * Stand-in for play-services-auth's UserRecoverableAuthException: a token that needs the user's
 * consent first, with the intent that asks for it.
 */
public class UserRecoverableAuthException extends GoogleAuthException {
	private final Intent mIntent;

	public UserRecoverableAuthException(String message, Intent intent) {
		super(message);
		mIntent = intent;
	}

	public Intent getIntent() {
		return mIntent == null ? null : new Intent(mIntent);
	}
}
