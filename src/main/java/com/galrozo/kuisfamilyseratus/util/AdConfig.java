package com.galrozo.kuisfamilyseratus.util;

import android.util.Log;

import org.json.JSONObject;

/**
 * Addresses of the content server and the ad settings. The server is the stand-in in
 * stubs/server, on this machine.
 */
public class AdConfig {
    /**
     * Both addresses use port 8765, the port ContentServer starts the server on, so the three must
     * change together.
     */
    public static final String DEFAULT_URL = "http://localhost:8765/config";
    public static final String QUESTION_URL = "http://localhost:8765/questions";

    /**
     * These unit ids are read by the ad views as they stand.
     */
    public static final String bannerAdUnitId = "ca-app-pub-3940256099942544/6300978111";
    public static final String interstitialAdUnitId = "ca-app-pub-3940256099942544/1033173712";
    public static final String[] testDeviceIds = {"EMULATOR", "KUIS-TEST-DEVICE-1", "KUIS-TEST-DEVICE-2"};

    public static void recordUrl(String url) {
        Log.d("AdConfig", "request: " + url);
    }

    public static void saveResponse(JSONObject response) {
        Log.d("AdConfig", "reply: " + response);
    }
}
