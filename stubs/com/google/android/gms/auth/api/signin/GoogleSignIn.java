/*
 * Stand-in for Google Play services' GoogleSignIn. getSignedInAccountFromIntent reads the result
 * of the sign-in screen: String extra "id" (with optional "name" and "email") gives a successful
 * task holding that account, which becomes the signed-in one; anything else gives a failed task
 * whose getResult(ApiException.class) throws ApiException 12501 (the user cancelled).
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    private static final int SIGN_IN_CANCELLED = 12501;

    static volatile GoogleSignInAccount signedInAccount;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra("id") == null) {
            return Task.forException(new ApiException(SIGN_IN_CANCELLED));
        }
        GoogleSignInAccount account = new GoogleSignInAccount(data.getStringExtra("id"),
                data.getStringExtra("name"), data.getStringExtra("email"));
        signedInAccount = account;
        return Task.forResult(account);
    }
}
