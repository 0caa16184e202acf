// Stands in for Google sign-in on the phone: a Google account on the device (Robolectric's
// AccountManager) holding the OAuth token that the stand-in Data API server issued for it, which
// the app's credential then reads (through the GoogleAuthUtil stand-in). No real account.
package com.garmin.host;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import org.robolectric.Shadows;

public final class GoogleSignInStandIn {

    public static final String ACCOUNT_TYPE = "com.google";

    private GoogleSignInStandIn() {
    }

    /** Puts the account on the device and grants it a token for the given OAuth 2.0 scopes. */
    public static Account addAccount(Context context, YouTubeDataApiServer server, String accountName,
                                     String... scopes) {
        Account account = new Account(accountName, ACCOUNT_TYPE);
        AccountManager accountManager = AccountManager.get(context);
        Shadows.shadowOf(accountManager).addAccount(account);
        // the token type as the API client asks for it: "oauth2: " and the scopes
        accountManager.setAuthToken(account, "oauth2: " + String.join(" ", scopes), server.issueToken(accountName));
        return account;
    }
}
