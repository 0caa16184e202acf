package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.io.IOException;

/**
 * Stand-in for play-services-auth's GoogleAuthUtil, the token source of the API client's
 * GoogleAccountCredential (the real one needs Google Play services on the device). Sign-in here
 * is plain: the token is the one the device's AccountManager holds for the Google account and the
 * scope; an account without one fails as a sign-in that is not granted.
 */
public final class GoogleAuthUtil {
	public static final String GOOGLE_ACCOUNT_TYPE = "com.google";

	private GoogleAuthUtil() {
	}

	public static String getToken(Context context, String accountName, String scope)
			throws IOException, GoogleAuthException {
		AccountManager accountManager = AccountManager.get(context);
		Account account = new Account(accountName, GOOGLE_ACCOUNT_TYPE);
		String token;
		try {
			token = accountManager.blockingGetAuthToken(account, scope, true);
		} catch (android.accounts.OperationCanceledException | android.accounts.AuthenticatorException e) {
			throw new GoogleAuthException(e.toString());
		}
		if (token == null) {
			throw new GoogleAuthException("no token for " + accountName + " and " + scope);
		}
		return token;
	}

	public static void invalidateToken(Context context, String token) {
		AccountManager.get(context).invalidateAuthToken(GOOGLE_ACCOUNT_TYPE, token);
	}
}
