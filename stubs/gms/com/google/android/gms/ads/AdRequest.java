/*
 * Stand-in for Google Mobile Ads (not served by the registries here): an ad request and its
 * builder. No ad loads, so the request carries nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        /**
         * Adds a test device.
         */
        public Builder addTestDevice(String deviceId) {
            // The device id is ignored.
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
