/*
 * Stand-in for Google Mobile Ads (not served by the registries here): start-up of the ads
 * library, which has nothing to start.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * Initialises the ads library.
     */
    public static void initialize(Context context) {
    }
}
