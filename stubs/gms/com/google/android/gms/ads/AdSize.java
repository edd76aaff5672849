/*
 * Stand-in for Google Mobile Ads (not served by the registries here): the two banner sizes the
 * app asks for.
 */
package com.google.android.gms.ads;

public class AdSize {
    /** Medium rectangle. */
    public static final AdSize e = new AdSize();
    /** Full width. */
    public static final AdSize g = new AdSize();
}
