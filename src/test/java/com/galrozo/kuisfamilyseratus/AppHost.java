package com.galrozo.kuisfamilyseratus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The host's part under Robolectric: media it can play, the main looper run while background work
 * finishes, and the activities that the app starts launched in turn.
 */
public final class AppHost {

    /**
     * Robolectric plays only media that it is told of. The effects last half a second; the looping
     * music and tick last an hour, since Robolectric doubles its events at each loop.
     */
    public static void registerSounds() {
        // Each sound is registered under the android.resource URI of its raw id; one opened by
        // another address would not be known.
        for (int id : new int[]{R.raw.bgm, R.raw.correct, R.raw.wrong, R.raw.split, R.raw.tick}) {
            int duration = id == R.raw.bgm || id == R.raw.tick ? 3600000 : 500;
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.galrozo.kuisfamilyseratus/" + id),
                    new ShadowMediaPlayer.MediaInfo(duration, 0));
        }
    }

    /** Runs the main looper, while background threads work, until the condition holds (20 s at most). */
    public static void idleUntil(BooleanSupplier condition) {
        // A wall-clock deadline, since nothing here moves the looper's clock; idle runs only what
        // is already due.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // Gives background threads real time to post their results.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Waits for the background tasks that the app has started (they run one after another), then
     * runs their results on the main looper. Tests call it before they end, so that no task of
     * theirs runs on into the next test.
     */
    public static void finishBackgroundWork() {
        CountDownLatch done = new CountDownLatch(1);
        // The latch task queues behind every task already on the serial executor, so its
        // count-down means they have all run.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        try {
            if (!done.await(60, TimeUnit.SECONDS)) throw new AssertionError("background work did not finish");
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // Then the results they posted to the main looper are delivered.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Advances the app's clock, running what falls due on the main looper. */
    public static void advance(long ms) {
        // Moves the looper clock forward and runs each message due up to the new time, delayed
        // posts included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Waits until the activity starts another one, and launches that one. */
    public static Activity next(Activity from) {
        final Intent[] started = new Intent[1];
        // getNextStartedActivity consumes the intent, so it is kept in the array for launch.
        idleUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return launch(started[0]);
    }

    public static Activity launch(Intent intent) {
        try {
            // Needs an intent with an explicit component; the class is taken from it.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Back once shows the hint; twice within 2 s leaves, and not once the 2 s have passed. */
    public static void assertBackTwiceLeaves(Activity activity) {
        activity.onBackPressed();
        assertEquals("Tekan sekali lagi untuk keluar.", ShadowToast.getTextOfLatestToast());
        // 2.1 s is past the 2 s window, so the next press only shows the hint again.
        advance(2100);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** The texts that the screen shows. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE is skipped with all its children; INVISIBLE counts as hidden.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
