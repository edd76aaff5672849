/*
 * Stand-in for Google Sign-In (not served by the registries here): asks for a sign-in, or signs
 * in silently as the last signed-in account.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context;
    }

    /**
     * The Intent of the sign-in screen; its result goes to GoogleSignInApi.
     */
    public Intent getSignInIntent() {
        // A bare action Intent, unlike the real one, which targets Play services.
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    /**
     * Succeeds with the last signed-in account, and fails when there is none.
     */
    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        return new Task<>(account != null, account);
    }
}
