/*
 * Keeps two play counters, "sapu" (sweeps) and "babak" (rounds), in the given preferences. Each
 * call adds one to its counter, saves it, and awards the title of the tier the new count falls
 * into if that tier's flag is not yet set. It returns the localized title, or "no" when nothing is
 * awarded. Counts rise by one per call, so every tier is reached in order and each title is given
 * at most once.
 */
package com.galrozo.kuisfamilyseratus.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.galrozo.kuisfamilyseratus.R;

public class AchievementChecker {
    Context context;
    SharedPreferences prefs;

    public AchievementChecker(Context context, SharedPreferences myPrefs){
        this.context = context;
        prefs = myPrefs;
    }

    public String checkSweepAchievement(){
        String title = "no";
        // If the stored count is 100, the new count is 101. That is in the "> 100" tier, which
        // awards the jagoan title unless sapu2 is already set.
        int sapu = prefs.getInt("sapu",0)+1;
        prefs.edit().putInt("sapu",sapu).apply();
        // The babak count read below is the one incremented by checkBabakAchievement in the same
        // preferences.
        if(sapu > 1000)
        {
            int babak = prefs.getInt("babak",0);
            // Above 1000 sweeps the title also needs more than 2500 rounds. The stored dewa value
            // makes it one-time.
            if(babak>2500 && prefs.getInt("dewa",0) == 0){
                title= context.getResources().getString(R.string.achievement_dewa_family_100);
                prefs.edit().putInt("dewa",sapu).apply();
            }
        }
        else if(sapu > 750)
        {
            if(!prefs.getBoolean("sapu4",false))
            {
                title = context.getResources().getString(R.string.achievement_dewa_sapu_bersih);
                prefs.edit().putBoolean("sapu4",true).apply();
            }
        }
        else if(sapu > 500)
        {
            if(!prefs.getBoolean("sapu3",false))
            {

                title = context.getResources().getString(R.string.achievement_master_sapu_bersih);
                prefs.edit().putBoolean("sapu3",true).apply();
            }
        }
        else if(sapu > 100)
        {
            if(!prefs.getBoolean("sapu2",false))
            {
                title = context.getResources().getString(R.string.achievement_jagoan_sapu_bersih);
                prefs.edit().putBoolean("sapu2",true).apply();
            }
        }
        else
        {
            // Covers sweep counts from 1 to 100, so the first call awards the base title.
            if(!prefs.getBoolean("sapu1",false))
            {
                title = context.getResources().getString(R.string.achievement_sapu_bersih);
                prefs.edit().putBoolean("sapu1",true).apply();
            }
        }
        return title;
    }

    /**
     * Tiers start at 10, 100, 500 and 750 rounds, inclusive. Counts below 10 always return "no".
     */
    public String checkBabakAchievement(){
        String title = "no";
        int babak = prefs.getInt("babak", 0) + 1;
        prefs.edit().putInt("babak", babak).apply();
        // A new count of 750 or more awards the addicted title once. Later calls keep counting but
        // return "no".
        if (babak >= 750) {
            if (prefs.getBoolean("babak4", false) == false) {
                title = context.getResources().getString(R.string.achievement_addicted);
                prefs.edit().putBoolean("babak4", true).apply();
            }
        } else if (babak >= 500) {
            if (prefs.getBoolean("babak3", false) == false) {
                title = context.getResources().getString(R.string.achievement_bermain_dimanapun);
                prefs.edit().putBoolean("babak3", true).apply();
            }
        } else if (babak >= 100) {
            if (prefs.getBoolean("babak2", false) == false) {
                title = context.getResources().getString(R.string.achievement_jagoan);
                prefs.edit().putBoolean("babak2", true).apply();
            }
        } else if(babak >= 10) {
            if (prefs.getBoolean("babak1", false) == false) {
                title = context.getResources().getString(R.string.achievement_lumayan);
                prefs.edit().putBoolean("babak1", true).apply();
            }
        }
        return title;
    }

}
