package com.galrozo.kuisfamilyseratus;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

/**
 * Base of the app's screens: full screen with no title, plus the delayed-step and screen-name
 * helpers they share.
 */
public class FullScreenActivity extends Activity {
    /**
     * Bound to the main looper, so steps run on the UI thread whichever thread posts them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so a subclass may call
        // setContentView only after this onCreate returns.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs the step on the main thread after delay milliseconds.
     */
    public void runDelayed(Runnable step, long delay) {
        handler.postDelayed(step, delay);
    }

    /**
     * Logs the name of the screen being shown.
     */
    public void trackScreen(String screenName) {
        Log.i("Screen", screenName);
    }
}
