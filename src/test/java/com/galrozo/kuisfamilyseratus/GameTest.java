/*
 * Plays the quiz screen end to end under Robolectric, mostly opening it from the main menu's play
 * button and moving the paused clock with AppHost.advance so intro captions, verdicts, reveals and
 * round changes happen on cue. setUp seeds the shared "datamain" preferences, and the tests read
 * back the saved total, its MD5 key, the question id and counters after play. The helpers
 * openGame, answer and loseTheRest bake in the game's delays, so a change to those timings must be
 * mirrored here. tearDown backs out of any game still open and drains background work before the
 * next test.
 */
package com.galrozo.kuisfamilyseratus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.galrozo.kuisfamilyseratus.app.Md5Hasher;
import com.galrozo.kuisfamilyseratus.app.PlayGame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** A game as the menu opens it, with the clock advanced. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
    /**
     * The same preferences file the app reads; mode 0 is Context.MODE_PRIVATE.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("datamain", 0);
    private ActivityController<MainMenu> menu;
    private PlayGame game;

    @Before
    public void setUp() {
        AppHost.registerSounds();
        // Not the first run, so the game starts at question 1.
        prefs.edit().putBoolean("first_run", false).putInt("qid", 0).commit();
    }

    @After
    public void tearDown() {
        // Leaving the game stops its countdown.
        if (game != null && !game.isFinishing()) {
            // One back press only arms leaving; a second with no clock advance between falls
            // inside the two-second window and finishes the game.
            game.onBackPressed();
            game.onBackPressed();
        }
        // Drained after every test so background tasks do not run into the next test's
        // preferences.
        AppHost.finishBackgroundWork();
    }

    private void openGame() {
        menu = Robolectric.buildActivity(MainMenu.class).setup();
        menu.get().findViewById(R.id.tesPlay).performClick();
        game = (PlayGame) AppHost.next(menu.get());
        // The intro captions run 17 s before the answer timer starts.
        AppHost.advance(18000);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void answer(PlayGame game, String answer) {
        ((TextView) game.findViewById(R.id.ed_answer)).setText(answer);
        game.findViewById(R.id.btn_answer).performClick();
        // The verdict comes 4 s later, the next attempt 4 s after that.
        AppHost.advance(8500);
    }

    /** Loses each round left with three wrong answers, up to the finish screen. */
    private static void loseTheRest(PlayGame game) {
        // The loop has no cap: each pass submits a wrong answer and lets 30 s more run, and it
        // ends only when the finish layout is visible, so a finish screen that never shows hangs
        // the test.
        while (game.findViewById(R.id.finish_layout).getVisibility() != View.VISIBLE) {
            answer(game, "bulu tangkis");
            AppHost.advance(30000);
        }
    }

    @Test
    public void aWholeGameAddsItsScoreToTheSavedTotal() {
        // The key is the MD5 of "Oke", the total and "1503", here for 100, so this total passes
        // the check and is added to.
        prefs.edit().putInt("tscore", 100).putString("key", Md5Hasher.md5("Oke1001503")).commit();
        openGame();
        assertEquals("Sebutkan buah yang berwarna kuning!", text(game, R.id.tv_question));
        assertEquals(View.VISIBLE, game.findViewById(R.id.row5).getVisibility());
        assertEquals(View.INVISIBLE, game.findViewById(R.id.row6).getVisibility());

        answer(game, "PISANG");
        assertEquals("PISANG", text(game, R.id.ans1));
        // A correct answer fills its row with its survey points, 35 for PISANG, and the running
        // total follows.
        assertEquals("35", text(game, R.id.val1));
        assertEquals("Total : 35", text(game, R.id.tv_totalscore));

        answer(game, "apel");
        assertEquals(View.VISIBLE, game.findViewById(R.id.wrong1).getVisibility());
        assertEquals(View.INVISIBLE, game.findViewById(R.id.wrong2).getVisibility());
        // An answer already shown costs a chance too.
        answer(game, "pisang");
        assertEquals(View.VISIBLE, game.findViewById(R.id.wrong2).getVisibility());
        answer(game, "semangka");
        assertEquals(View.VISIBLE, game.findViewById(R.id.wrong3).getVisibility());
        // Out of chances, the other answers are revealed.
        AppHost.advance(7000 + 2000 + 4 * 1500);
        // The wait above was 7 s + 2 s + 1.5 s for each of the four answers still hidden, 15 000
        // ms, so row 5 now shows its answer.
        assertEquals("nangka", text(game, R.id.ans5));
        // qid moves to 1 when the round ends.
        assertEquals(1, prefs.getInt("qid", 0));

        // The next round's first caption stays up past the fade of the caption before it.
        AppHost.advance(8500);
        assertEquals(View.VISIBLE, game.findViewById(R.id.notif).getVisibility());
        assertTrue(text(game, R.id.notif).startsWith("Kami telah mensurvei 100 orang"));
        AppHost.advance(21500);
        assertEquals("Sebutkan hewan yang hidup di air!", text(game, R.id.tv_question));
        // Each round's score starts again from 0.
        assertEquals("Babak 2 : 0", text(game, R.id.tv_stagescore));
        loseTheRest(game);
        // Rounds 2 and 3 score nothing, so the finish shows 35; qid 3 marks three questions used,
        // and the saved total is 100 + 35 = 135.
        assertEquals("35", text(game, R.id.finish_score));
        assertEquals(3, prefs.getInt("qid", 0));
        assertEquals(135, prefs.getInt("tscore", 0));

        game.findViewById(R.id.btn_restart).performClick();
        assertTrue(game.isFinishing());
        // Pausing and resuming the menu makes it read the saved total again.
        menu.pause().resume();
        assertEquals("135", text(menu.get(), R.id.total_scores));
    }

    @Test
    public void aTamperedTotalIsCountedFromZero() {
        // The key does not match 5000, so the game treats the saved total as 0.
        prefs.edit().putInt("tscore", 5000).putString("key", "0123").putInt("qid", 7).commit();
        openGame();
        // Question ids wrap past the last one to 1.
        assertEquals("Sebutkan minuman di pagi hari!", text(game, R.id.tv_question));
        answer(game, "kopi");
        loseTheRest(game);
        // Only this game's 40 is saved, and the key is signed again for 40.
        assertEquals(40, prefs.getInt("tscore", 0));
        assertEquals(Md5Hasher.md5("Oke401503"), prefs.getString("key", ""));
        assertEquals(2, prefs.getInt("qid", 0));
    }

    @Test
    public void aSweepFindsEveryAnswer() {
        prefs.edit().putInt("qid", 6).commit();
        openGame();
        answer(game, "merah");
        answer(game, "Putih");
        answer(game, "biru");
        // The extra second lets the sweep notice appear; the "sapu" counter rises to 1 and the
        // three answers add up to 95.
        AppHost.advance(1000);
        assertEquals("SELAMAT! Kamu Berhasil Sapu Bersih!", text(game, R.id.notif));
        assertEquals(1, prefs.getInt("sapu", 0));
        assertEquals("Total : 95", text(game, R.id.tv_totalscore));
    }

    @Test
    public void anAnswerStopsTheCountdown() throws Exception {
        openGame();
        // The countdown moves with wall-clock time, so the test waits for "19" and later sleeps
        // for real before running posted work with advance(0).
        AppHost.idleUntil(() -> text(game, R.id.tv_timer).equals("19"));
        ((TextView) game.findViewById(R.id.ed_answer)).setText("pisang");
        game.findViewById(R.id.btn_answer).performClick();
        Thread.sleep(100);
        AppHost.advance(0);
        String stopped = text(game, R.id.tv_timer);
        Thread.sleep(2500);
        AppHost.advance(0);
        // 2.5 s of real time would have ticked a running timer at least twice.
        assertEquals(stopped, text(game, R.id.tv_timer));
        // The next attempt counts down from 20 again, on its own.
        AppHost.advance(8500);
        AppHost.idleUntil(() -> text(game, R.id.tv_timer).equals("19"));
    }

    @Test
    public void leavingTheGameHoldsTheCountdownAndItsTick() throws Exception {
        ActivityController<PlayGame> play = Robolectric.buildActivity(PlayGame.class).setup();
        game = play.get();
        AppHost.advance(18000);
        AppHost.idleUntil(() -> text(game, R.id.tv_timer).equals("19"));
        play.pause();
        // Read through reflection from the game's private field.
        MediaPlayer tick = ReflectionHelpers.getField(game, "tickSound");
        assertFalse(tick.isPlaying());
        String held = text(game, R.id.tv_timer);
        Thread.sleep(2500);
        AppHost.advance(0);
        assertEquals(held, text(game, R.id.tv_timer));
        play.resume();
        assertTrue(tick.isPlaying());
        // After resume the shown value must change from the held one, so the countdown runs again.
        AppHost.idleUntil(() -> !text(game, R.id.tv_timer).equals(held));
    }

    @Test
    public void typingSuggestsWordsAndSurvivesNoMatch() {
        openGame();
        AutoCompleteTextView input = game.findViewById(R.id.ed_answer);
        // Typed one letter at a time, as a user would.
        input.setText("a");
        input.setText("ap");
        ListAdapter suggestions = input.getAdapter();
        assertEquals(2, suggestions.getCount());
        assertEquals("apel", suggestions.getItem(1));

        input.setText("q");
        input.setText("qx");
        input.setText("qxz");
        // Android filtering finishes through posted work, so 100 ms of clock lets the empty result
        // reach the adapter.
        AppHost.advance(100);
        assertEquals(0, input.getAdapter().getCount());
        // A word with no suggestions is still judged and counts as a wrong answer.
        answer(game, "qxz");
        assertEquals(View.VISIBLE, game.findViewById(R.id.wrong1).getVisibility());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        openGame();
        AppHost.assertBackTwiceLeaves(game);
    }

    @Test
    public void theAdPositionPicksTheLayout() {
        PlayGame top = Robolectric.buildActivity(PlayGame.class).setup().get();
        // The ad container's index within its parent shows whether it was placed first or last.
        ViewGroup topRoot = (ViewGroup) top.findViewById(R.id.adsLayout).getParent();
        // With no "posad" saved, the ad sits at the top.
        assertEquals(0, topRoot.indexOfChild(top.findViewById(R.id.adsLayout)));

        prefs.edit().putString("posad", "bottom").commit();
        PlayGame bottom = Robolectric.buildActivity(PlayGame.class).setup().get();
        ViewGroup bottomRoot = (ViewGroup) bottom.findViewById(R.id.adsLayout).getParent();
        assertEquals(bottomRoot.getChildCount() - 1, bottomRoot.indexOfChild(bottom.findViewById(R.id.adsLayout)));
    }
}
