/*
 * Stand-in for Google Play services' GoogleSignInClient. getSignInIntent is the sign-in screen
 * (action "com.google.standin.SIGN_IN", boolean extra "request_email"); the app starts it for
 * result and reads the outcome with GoogleSignIn.getSignedInAccountFromIntent. signOut forgets the
 * signed-in account.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        Intent intent = new Intent("com.google.standin.SIGN_IN");
        intent.putExtra("request_email", options.requestEmail);
        return intent;
    }

    public Task<Void> signOut() {
        GoogleSignIn.signedInAccount = null;
        return Task.forResult(null);
    }
}
