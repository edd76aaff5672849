/*
 * Checks the tier achievements that AchievementChecker hands out as counters in "datamain" grow:
 * each check call raises its counter by one and returns an achievement id the first time a tier is
 * reached, or "no" otherwise.
 */
package com.galrozo.kuisfamilyseratus.app;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import com.galrozo.kuisfamilyseratus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AchievementCheckerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = context.getSharedPreferences("datamain", 0);
    private final AchievementChecker checker = new AchievementChecker(context, prefs);

    private void setCount(String counter, int value) {
        prefs.edit().putInt(counter, value).commit();
    }

    @Test
    public void eachSweepTierIsEarnedOnce() {
        assertEquals(context.getString(R.string.achievement_sapu_bersih), checker.checkSweepAchievement());
        // Two calls raise "sapu" from 0 to 2; the first earned the first tier, the second nothing.
        assertEquals("no", checker.checkSweepAchievement());
        assertEquals(2, prefs.getInt("sapu", 0));

        // Setting the counter jumps to a tier; the next call earns it once, and a repeat gives
        // "no".
        setCount("sapu", 100);
        assertEquals(context.getString(R.string.achievement_jagoan_sapu_bersih), checker.checkSweepAchievement());
        assertEquals("no", checker.checkSweepAchievement());
        setCount("sapu", 500);
        assertEquals(context.getString(R.string.achievement_master_sapu_bersih), checker.checkSweepAchievement());
        setCount("sapu", 750);
        assertEquals(context.getString(R.string.achievement_dewa_sapu_bersih), checker.checkSweepAchievement());
        assertEquals("no", checker.checkSweepAchievement());
    }

    @Test
    public void theTopSweepTierAlsoNeedsRoundsAndIsEarnedOnce() {
        // The top tier needs both counters: with "babak" at 2500 the check gives "no", at 2501 it
        // is earned.
        setCount("sapu", 1000);
        setCount("babak", 2500);
        assertEquals("no", checker.checkSweepAchievement());
        setCount("babak", 2501);
        assertEquals(context.getString(R.string.achievement_dewa_family_100), checker.checkSweepAchievement());
        assertEquals("no", checker.checkSweepAchievement());
        // After the two calls starting from 1000, "dewa" holds 1002.
        assertEquals(1002, prefs.getInt("dewa", 0));
    }

    @Test
    public void eachRoundTierIsEarnedOnceFromTheTenthRound() {
        // The first call lifts "babak" to 1, and calls 2 to 9 earn nothing.
        assertEquals("no", checker.checkBabakAchievement());
        assertEquals(1, prefs.getInt("babak", 0));
        for (int round = 2; round < 10; round++) {
            assertEquals("no", checker.checkBabakAchievement());
        }
        // The tenth call earns the first round tier.
        assertEquals(context.getString(R.string.achievement_lumayan), checker.checkBabakAchievement());
        assertEquals("no", checker.checkBabakAchievement());
        // From 99, 499 and 749, one more call reaches 100, 500 and 750, each a new tier.
        setCount("babak", 99);
        assertEquals(context.getString(R.string.achievement_jagoan), checker.checkBabakAchievement());
        setCount("babak", 499);
        assertEquals(context.getString(R.string.achievement_bermain_dimanapun), checker.checkBabakAchievement());
        setCount("babak", 749);
        assertEquals(context.getString(R.string.achievement_addicted), checker.checkBabakAchievement());
        assertEquals("no", checker.checkBabakAchievement());
    }
}
