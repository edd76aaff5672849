/*
 * Adds an ad view to the given layout and starts its request; only type 1 does anything, and any
 * other type leaves the layout unchanged.
 */
package com.galrozo.kuisfamilyseratus.ads;

import android.content.Context;
import android.widget.LinearLayout;

import com.galrozo.kuisfamilyseratus.util.AdConfig;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Puts a network ad into a layout, used where the house ad is off or fails.
 */
public class AdLoader {
    private Context context;
    private LinearLayout layout;

    public AdLoader(Context context, LinearLayout layout) {
        this.context = context;
        this.layout = layout;
    }

    /**
     * Type 1 is a banner.
     */
    public void load(int type) {
        if (type == 1) {
            AdView banner = new AdView(context);
            banner.setAdUnitId(AdConfig.bannerAdUnitId);
            banner.setAdSize(AdSize.SMART_BANNER);
            // The banner joins the layout before its request starts, so it already holds its place
            // while the ad loads.
            layout.addView(banner);
            // Reads the first three entries of testDeviceIds, so that array needs at least three
            // elements or this throws ArrayIndexOutOfBoundsException.
            banner.loadAd(new AdRequest.Builder()
                    .addTestDevice(AdConfig.testDeviceIds[0])
                    .addTestDevice(AdConfig.testDeviceIds[1])
                    .addTestDevice(AdConfig.testDeviceIds[2])
                    .build());
        }
    }
}
