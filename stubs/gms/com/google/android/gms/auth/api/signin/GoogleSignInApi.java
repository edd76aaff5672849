/*
 * Stand-in for Google Sign-In (not served by the registries here). The sign-in screen is not
 * rebuilt: the result Intent that comes back to onActivityResult is made by a test's own call,
 * with the extra "googleSignInAccount" (the player's e-mail) on success, or else an optional
 * "googleSignInStatus" (the failure message). A successful result becomes the last signed-in
 * account of the app that asked for the sign-in.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra("googleSignInAccount");
        String message = data == null ? null : data.getStringExtra("googleSignInStatus");
        if (email == null) {
            return new GoogleSignInResult(null, new Status(message));
        }
        GoogleSignIn.signedIn(email);
        return new GoogleSignInResult(new GoogleSignInAccount(email), new Status(null));
    }
}
