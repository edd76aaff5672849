/*
 * Stand-in for Google Sign-In (not served by the registries here): a signed-in player, known by
 * e-mail.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String email;

    GoogleSignInAccount(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }
}
