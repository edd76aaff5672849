/*
 * Stand-in for Google Mobile Ads (not served by the registries here): a full-screen ad that never
 * loads, so it is never shown and its listener never fires.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
    }

    /**
     * The request is ignored; nothing loads.
     */
    public void loadAd(AdRequest request) {
    }

    /**
     * Whether an ad is loaded: never.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
