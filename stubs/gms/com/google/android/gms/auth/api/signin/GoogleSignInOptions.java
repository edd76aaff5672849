/*
 * Stand-in for Google Sign-In (not served by the registries here): sign-in options, of which the
 * app only uses the games default.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    /** Sign-in for games. */
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions();
}
