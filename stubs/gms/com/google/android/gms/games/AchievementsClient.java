/*
 * Stand-in for Google Play Games (not served by the registries here): one player's achievements.
 * The achievements screen is an Intent that lists the unlocked ids in its extra "unlocked".
 * Without a player every call fails.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Set;
import java.util.TreeSet;

public class AchievementsClient {
    private final String player;

    AchievementsClient(String player) {
        this.player = player;
    }

    /**
     * The achievements screen.
     */
    public Task<Intent> getAchievementsIntent() {
        if (player == null) {
            return new Task<>(false, null);
        }
        Intent screen = new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
        screen.putStringArrayListExtra("unlocked", new ArrayList<>(unlockedOfPlayer()));
        return new Task<>(true, screen);
    }

    /**
     * Unlocks an achievement.
     */
    public void unlock(String achievementId) {
        if (player != null) {
            // Any id is accepted; none is checked against defined achievements.
            unlockedOfPlayer().add(achievementId);
        }
    }

    private Set<String> unlockedOfPlayer() {
        return Games.achievements.computeIfAbsent(player, k -> new TreeSet<>());
    }
}
