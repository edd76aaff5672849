/*
 * Stand-in for Google Mobile Ads (not served by the registries here): ad events, none of which
 * ever fires, since no ad loads.
 */
package com.google.android.gms.ads;

public class AdListener {
    /**
     * The ad was closed.
     */
    public void onAdClosed() {
    }
}
