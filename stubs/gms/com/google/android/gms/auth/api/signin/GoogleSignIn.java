/*
 * Stand-in for Google Sign-In (not served by the registries here). The last signed-in account is
 * kept in the app's own preferences, so it lasts across launches; nobody is signed in until a
 * sign-in result carries an account (see GoogleSignInApi).
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.SharedPreferences;

public class GoogleSignIn {
    /** The app that last asked for a sign-in client, which a sign-in result belongs to. */
    private static Context app;

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        String email = prefs(context).getString("account", null);
        return email == null ? null : new GoogleSignInAccount(email);
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        app = context.getApplicationContext();
        return new GoogleSignInClient(app);
    }

    /**
     * This needs getClient to have run first; otherwise app is null.
     */
    static void signedIn(String email) {
        prefs(app).edit().putString("account", email).commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("gms_signin", Context.MODE_PRIVATE);
    }
}
