/*
 * Stand-in for Google Mobile Ads (not served by the registries here): the two banner sizes the
 * app asks for.
 */
package com.google.android.gms.ads;

public class AdSize {
    /**
     * Carries no dimensions.
     */
    public static final AdSize MEDIUM_RECTANGLE = new AdSize();
    /** Full width. */
    public static final AdSize SMART_BANNER = new AdSize();
}
