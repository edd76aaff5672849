/*
 * Tests the remote config fetch and question download that the splash starts, against the local
 * server from ContentServer on port 8765 or with no server at all. Each test checks what landed in
 * the "datamain" and "dataad" preferences and in QuizDatabase after the splash opens its next
 * screen. AppHost.finishBackgroundWork drains the download before counting, and again after each
 * test so no task outlives its server.
 */
package com.galrozo.kuisfamilyseratus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.galrozo.kuisfamilyseratus.app.QuestionSyncTask;
import com.galrozo.kuisfamilyseratus.database.QuizDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Remote config and question download, through the splash as the app starts them. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences mainPrefs = app.getSharedPreferences("datamain", 0);

    /** Launches the splash and returns the screen that it opens. */
    private Activity launchSplash() {
        // setup runs the splash's start-up work, and next returns the screen it opened.
        return AppHost.next(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }

    @After
    public void finishDownloads() {
        AppHost.finishBackgroundWork();
    }

    private int countQuestions() {
        // Each count opens its own connection and closes it again.
        QuizDatabase db = new QuizDatabase(app);
        db.open();
        int count = db.countQuestions();
        db.close();
        return count;
    }

    @Test
    public void firstLaunchStoresTheConfig() throws Exception {
        // Shipped values are swapped by exact text replace, so the spacing in config.json must
        // match these strings or the replacements do nothing.
        String config = ContentServer.shippedConfig()
                .replace("\"defaultUrl\": \"-\"", "\"defaultUrl\": \"http://localhost:8765/config\"")
                .replace("\"houseAds\": \"false\"", "\"houseAds\": \"true\"")
                .replace("\"posad\": \"top\"", "\"posad\": \"bottom\"");
        // The server stops before the asserts, so every value checked below was stored while the
        // splash ran.
        try (ContentServer server = ContentServer.start(config)) {
            assertTrue(launchSplash() instanceof TutorialActivity);
        }
        assertEquals("false", mainPrefs.getString("updateNotice", null));
        assertTrue(mainPrefs.getString("updateMessage", "").startsWith("Versi baru"));
        // last_hit is only written when a config was stored, as the last two tests show.
        assertTrue(mainPrefs.getLong("last_hit", 0) > 0);
        assertEquals("http://localhost:8765/config", mainPrefs.getString("default_url", null));
        assertEquals("bottom", mainPrefs.getString("posad", null));
        SharedPreferences adPrefs = app.getSharedPreferences("dataad", 0);
        assertEquals("true", adPrefs.getString("houseAds", null));
        assertEquals("app", adPrefs.getString("houseType", null));
        assertEquals("com.galrozo.kuisfamilyseratus", adPrefs.getString("houseUrl", null));
    }

    @Test
    public void downloadAddsTheNewQuestionsOnce() throws Exception {
        try (ContentServer server = ContentServer.start(ContentServer.shippedConfig())) {
            launchSplash();
            AppHost.finishBackgroundWork();
            // Three new questions join the eight stored before, giving 11, and maxqid follows.
            assertEquals("Update: 3 pertanyaan ditambahkan.", ShadowToast.getTextOfLatestToast());
            assertEquals(11, countQuestions());
            assertEquals(11, mainPrefs.getInt("maxqid", 0));

            ShadowToast.reset();
            // A second run of the sync task finds nothing new: no toast, and the count stays 11.
            new QuestionSyncTask(app, mainPrefs).execute();
            AppHost.finishBackgroundWork();
            assertNull(ShadowToast.getTextOfLatestToast());
            assertEquals(11, countQuestions());
        }
        // The new question is playable: its text decodes and its answers are accepted.
        QuizDatabase db = new QuizDatabase(app);
        db.open();
        // Question 9 is one of the downloaded ones.
        assertEquals("4", db.getQuestion(9)[2]);
        // Kacamata is found for question 9, with 20 as the first value returned.
        assertEquals("20", db.getAnswerResult("Kacamata", 9)[0]);
        db.close();
    }

    @Test
    public void withTheServerDownTheSplashMovesOnAndImportsNothing() {
        // With nothing listening on the port, the splash still opens the tutorial.
        assertTrue(launchSplash() instanceof TutorialActivity);
        AppHost.finishBackgroundWork();
        assertNull(ShadowToast.getTextOfLatestToast());
        // Only the 8 shipped questions remain and last_hit is never set.
        assertEquals(8, countQuestions());
        assertFalse(mainPrefs.contains("last_hit"));
    }

    @Test
    public void aConfigWithoutAdsStoresNothing() throws Exception {
        // A config with only a main section and no ads section.
        String config = "{\"main\": {\"updateNotice\": \"true\", \"updateMessage\": \"x\", \"defaultUrl\": \"-\"}}";
        try (ContentServer server = ContentServer.start(config)) {
            assertTrue(launchSplash() instanceof TutorialActivity);
        }
        // Nothing from it is stored, not even the update notice, so a config missing its ads part
        // is dropped whole.
        assertFalse(mainPrefs.contains("updateNotice"));
        assertFalse(mainPrefs.contains("last_hit"));
        assertFalse(app.getSharedPreferences("dataad", 0).contains("houseAds"));
    }
}
