package com.google.android.gms.auth;

/**
 * Stand-in for play-services-auth's GoogleAuthException (sign-in stand-in; see GoogleAuthUtil).
 */
public class GoogleAuthException extends Exception {
	public GoogleAuthException(String message) {
		super(message);
	}
}
