/*
 * Checks the main menu and the screens around it under Robolectric: tutorial paging, the
 * MD5-checked total, first-run setup, menu music, the double-back exit, the update notice, house
 * and banner ads, and Google sign-in with Play Games. Tests write the "datamain" and "dataad"
 * preferences before opening a menu, since the menu reads them as it starts. Sign-in goes through
 * the button, with its result delivered by shadowOf(...).receiveResult and posted work run by
 * AppHost.advance(0). Scores submitted through Games on the application context are what a later
 * sign-in fetches.
 */
package com.galrozo.kuisfamilyseratus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrozo.kuisfamilyseratus.app.Md5Hasher;
import com.galrozo.kuisfamilyseratus.app.PlayGame;
import com.galrozo.kuisfamilyseratus.dialogact.UpdateNotif;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.Games;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** The tutorial, the main menu and what it opens: update notice, ads, sign-in, Play Games. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("datamain", 0);
    private final SharedPreferences adPrefs = app.getSharedPreferences("dataad", 0);

    @Before
    public void setUp() {
        AppHost.registerSounds();
        // first_run false keeps the menu from drawing a starting question, which
        // theFirstRunDrawsAQuestionFromFiveOn checks on its own.
        prefs.edit().putBoolean("first_run", false).commit();
    }

    @After
    public void tearDown() {
        AppHost.finishBackgroundWork();
    }

    private static MainMenu openMenu() {
        // setup takes the menu through create, start and resume, so it has read its preferences
        // before returning.
        return Robolectric.buildActivity(MainMenu.class).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Signs in through the sign-in button, answered with the given result. */
    private static void signIn(Activity activity, Intent result) {
        activity.findViewById(R.id.gSignin).performClick();
        // The click starts sign-in for a result; that request is answered with RESULT_OK and the
        // given Intent, which may be null.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
        // Runs what the result handler posted, without moving the clock.
        AppHost.advance(0);
    }

    private static Intent account(String email) {
        return new Intent().putExtra("googleSignInAccount", email);
    }

    @Test
    public void theTutorialPagesForwardAndBack() {
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        ImageView page = tutorial.findViewById(R.id.imageTut);
        // Back on the first page does nothing.
        tutorial.onBackPressed();
        assertFalse(tutorial.isFinishing());
        assertEquals(R.drawable.tut01, shadowOf(page.getDrawable()).getCreatedFromResId());
        tutorial.clickNext(null);
        tutorial.clickNext(null);
        assertEquals(R.drawable.tut03, shadowOf(page.getDrawable()).getCreatedFromResId());
        // Back from page 3 returns to page 2; four more clicks then reach page 6, the last.
        tutorial.onBackPressed();
        assertEquals(R.drawable.tut02, shadowOf(page.getDrawable()).getCreatedFromResId());
        for (int i = 0; i < 4; i++) tutorial.clickNext(null);
        assertEquals(R.drawable.tut06, shadowOf(page.getDrawable()).getCreatedFromResId());
        tutorial.clickNext(null);
        assertTrue(tutorial.isFinishing());
        assertEquals(MainMenu.class.getName(), shadowOf(tutorial).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theMenuShowsTheCheckedTotalAndResetsATamperedOne() {
        // With the key built from "Oke", 250 and "1503", the total passes the check.
        prefs.edit().putInt("tscore", 250).putString("key", Md5Hasher.md5("Oke2501503")).commit();
        assertEquals("250", text(openMenu(), R.id.total_scores));

        // A total changed without its key fails the check: the menu shows 0 and saves 0 with a
        // fresh key.
        prefs.edit().putInt("tscore", 9999).commit();
        assertEquals("0", text(openMenu(), R.id.total_scores));
        assertEquals(0, prefs.getInt("tscore", -1));
        assertEquals(Md5Hasher.md5("Oke01503"), prefs.getString("key", ""));
    }

    @Test
    public void theFirstRunDrawsAQuestionFromFiveOn() {
        // A forced first run makes the menu set maxqid to 8, draw qid from 5 to 8 inclusive and
        // clear the flag.
        prefs.edit().putBoolean("first_run", true).commit();
        openMenu();
        assertEquals(8, prefs.getInt("maxqid", 0));
        int qid = prefs.getInt("qid", 0);
        assertTrue("qid " + qid, qid >= 5 && qid <= 8);
        assertFalse(prefs.getBoolean("first_run", true));
    }

    @Test
    public void musicPlaysWhileTheMenuShows() {
        ActivityController<MainMenu> menu = Robolectric.buildActivity(MainMenu.class).setup();
        // bgmPlayer is private, so reflection reads it; null after pause and after play shows the
        // player was dropped, not just paused.
        MediaPlayer music = ReflectionHelpers.getField(menu.get(), "bgmPlayer");
        assertTrue(music.isPlaying());
        menu.pause();
        assertNull(ReflectionHelpers.getField(menu.get(), "bgmPlayer"));
        menu.resume();
        menu.get().findViewById(R.id.tesPlay).performClick();
        assertNull(ReflectionHelpers.getField(menu.get(), "bgmPlayer"));
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        MainMenu menu = openMenu();
        AppHost.assertBackTwiceLeaves(menu);
    }

    @Test
    public void theUpdateNoticeOpensTheStorePageOrCloses() {
        prefs.edit().putString("updateNotice", "true").putString("updateMessage", "Versi 2 sudah ada").commit();
        // The menu starts the notice for a result; its Intent is launched twice to try each button
        // on a fresh notice.
        Intent notice = shadowOf(openMenu()).getNextStartedActivityForResult().intent;
        UpdateNotif update = (UpdateNotif) AppHost.launch(notice);
        assertEquals("Update Tersedia!", update.getTitle().toString());
        assertEquals("Versi 2 sudah ada", text(update, R.id.update_message));
        assertEquals("Update", text(update, R.id.btn_yes));
        update.findViewById(R.id.btn_yes).performClick();
        assertEquals("market://details?id=com.galrozo.kuisfamilyseratus", shadowOf(update).getNextStartedActivity().getDataString());
        assertTrue(update.isFinishing());

        UpdateNotif later = (UpdateNotif) AppHost.launch(notice);
        assertEquals("Nanti", text(later, R.id.btn_no));
        // Cleared first, so the null check below sees only what the Nanti click started.
        shadowOf(later).clearNextStartedActivities();
        later.findViewById(R.id.btn_no).performClick();
        assertTrue(later.isFinishing());
        assertNull(shadowOf(later).getNextStartedActivity());
    }

    @Test
    public void theHouseAdShowsItsImageAndOpensItsAddress() {
        // A PNG from the app's own resources, given as a file URI, serves as the ad image.
        String image = new File("src/main/res/drawable/tut01.png").toURI().toString();
        adPrefs.edit().putString("houseAds", "true").putString("houseImage", image)
                .putString("houseType", "app").putString("houseUrl", "com.contoh.kuis").commit();
        MainMenu menu = openMenu();
        // The image loads in the background, so that work is finished before the ad's visibility
        // is read.
        AppHost.finishBackgroundWork();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.imgAd).getVisibility());
        LinearLayout ads = menu.findViewById(R.id.adsLayout);
        assertEquals(1, ads.getChildCount());

        // Clicks read houseType and houseUrl at click time: after the preferences change, the same
        // container opens the web address instead of the store page.
        ads.performClick();
        assertEquals("market://details?id=com.contoh.kuis", shadowOf(menu).getNextStartedActivity().getDataString());
        adPrefs.edit().putString("houseType", "web").putString("houseUrl", "https://contoh.id/kuis").commit();
        ads.performClick();
        assertEquals("https://contoh.id/kuis", shadowOf(menu).getNextStartedActivity().getDataString());
    }

    @Test
    public void theBannerStandsInWhenTheHouseAdIsOffOrFails() {
        LinearLayout ads = openMenu().findViewById(R.id.adsLayout);
        // With house ads off, the banner is the container's second child.
        assertTrue(ads.getChildAt(1) instanceof AdView);

        // An empty image address makes the house ad fail, so the banner is added and the image
        // stays gone.
        adPrefs.edit().putString("houseAds", "true").putString("houseImage", "").commit();
        MainMenu menu = openMenu();
        AppHost.finishBackgroundWork();
        ads = menu.findViewById(R.id.adsLayout);
        assertTrue(ads.getChildAt(1) instanceof AdView);
        assertEquals(View.GONE, menu.findViewById(R.id.imgAd).getVisibility());
    }

    @Test
    public void signingInFetchesTheLeaderboardTotalOncePerInstall() {
        MainMenu menu = openMenu();
        signIn(menu, account("rina@contoh.id"));
        // A first sign-in hides the button, shows the leaderboard button, records use_google and
        // clears first_glogin; with no leaderboard score the total stays 0.
        assertEquals(View.GONE, menu.findViewById(R.id.gSignin).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.btn_leaderboard).getVisibility());
        assertTrue(prefs.getBoolean("use_google", false));
        assertFalse(prefs.getBoolean("first_glogin", true));
        assertEquals("0", text(menu, R.id.total_scores));

        // Her total from another install, then this app installed anew.
        Games.getLeaderboardsClient(app, GoogleSignIn.getLastSignedInAccount(app)).submitScore(app.getString(R.string.leaderboard_nilai_tertinggi_total), 4200);
        // first_run is kept false so the reopened menu skips first-run setup.
        prefs.edit().clear().putBoolean("first_run", false).commit();
        menu = openMenu();
        signIn(menu, account("rina@contoh.id"));
        // The leaderboard gives the score as it displays it, digits grouped.
        assertEquals("4,200", text(menu, R.id.total_scores));
        assertEquals(4200, prefs.getInt("tscore", 0));
        // A reopened menu shows the stored int, without digit grouping.
        assertEquals("4200", text(openMenu(), R.id.total_scores));

        Games.getLeaderboardsClient(app, GoogleSignIn.getLastSignedInAccount(app)).submitScore(app.getString(R.string.leaderboard_nilai_tertinggi_total), 9000);
        // first_glogin is already false after the last sign-in, so the new 9000 is not fetched and
        // 4200 stays.
        signIn(menu, account("rina@contoh.id"));
        assertEquals(4200, prefs.getInt("tscore", 0));
    }

    @Test
    public void aFailedSignInShowsItsMessage() {
        MainMenu menu = openMenu();
        // A status extra in place of an account makes sign-in fail, and its text is shown in an
        // alert.
        signIn(menu, new Intent().putExtra("googleSignInStatus", "Jaringan tidak tersedia"));
        assertEquals("Jaringan tidak tersedia", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.gSignin).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.btn_leaderboard).getVisibility());

        // A null result Intent fails too, shown as "Error", and use_google stays unset.
        signIn(menu, null);
        assertEquals("Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(prefs.getBoolean("use_google", false));
    }

    @Test
    public void aLaterLaunchSignsInSilentlyAndOpensTheGamesScreens() {
        // The first menu signs in through the button, so the second menu finds a last signed-in
        // account and signs in without a click.
        signIn(openMenu(), account("budi@contoh.id"));
        MainMenu menu = openMenu();
        // Lets the silent sign-in finish before the Games screens are asked for.
        AppHost.advance(0);
        menu.ShowLeader(null);
        AppHost.advance(0);
        assertEquals("com.google.android.gms.games.SHOW_LEADERBOARDS", shadowOf(menu).getNextStartedActivityForResult().intent.getAction());
        menu.ShowAchieve(null);
        AppHost.advance(0);
        assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", shadowOf(menu).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void aSignedInGameSubmitsItsScoresAndAchievements() {
        ActivityController<MainMenu> menu = Robolectric.buildActivity(MainMenu.class).setup();
        menu.get().findViewById(R.id.tesPlay).performClick();
        PlayGame game = (PlayGame) AppHost.next(menu.get());
        // Signed in on the game screen itself, before the intro runs out, so this game's results
        // are submitted.
        signIn(game, account("sari@contoh.id"));
        assertEquals(View.GONE, game.findViewById(R.id.gSignin).getVisibility());
        AppHost.advance(18000);
        // One right answer, then three wrong ones, end round 1.
        for (String answer : new String[]{"pisang", "apel", "apel", "apel"}) {
            ((TextView) game.findViewById(R.id.ed_answer)).setText(answer);
            game.findViewById(R.id.btn_answer).performClick();
            AppHost.advance(8500);
        }
        // Later rounds run out by clicking answer and letting 40 s pass each time, until the
        // finish layout shows; there is no cap.
        while (game.findViewById(R.id.finish_layout).getVisibility() != View.VISIBLE) {
            game.findViewById(R.id.btn_answer).performClick();
            AppHost.advance(40000);
        }
        game.findViewById(R.id.btn_restart).performClick();
        // Back on the menu, the silent sign-in knows her account.
        menu.pause().resume();
        AppHost.advance(0);
        menu.get().ShowAchieve(null);
        AppHost.advance(0);
        Intent achievements = shadowOf(menu.get()).getNextStartedActivityForResult().intent;
        // Unlocked achievement ids come in the "unlocked" extra of the achievements Intent.
        assertTrue(achievements.getStringArrayListExtra("unlocked").containsAll(java.util.Arrays.asList(
                app.getString(R.string.achievement_quick_answer), app.getString(R.string.achievement_permulaan_bagus),
                app.getString(R.string.achievement_coba_lagi))));
        // The lifetime total is what a new install would fetch.
        prefs.edit().clear().putBoolean("first_run", false).commit();
        MainMenu fresh = openMenu();
        signIn(fresh, account("sari@contoh.id"));
        // The game's 35 points reached the total leaderboard, which a fresh install fetches.
        assertEquals("35", text(fresh, R.id.total_scores));
    }
}
