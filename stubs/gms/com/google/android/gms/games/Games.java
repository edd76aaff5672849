/*
 * Stand-in for Google Play Games (not served by the registries here; its server is not rebuilt).
 * Each player's leaderboard scores and unlocked achievements are kept in memory, by e-mail and
 * then by id, for as long as the process runs.
 */
package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class Games {
    /**
     * Kept only in memory, so scores are gone when the process ends.
     */
    static final Map<String, Map<String, Long>> scores = new HashMap<>();
    static final Map<String, Set<String>> achievements = new HashMap<>();

    /**
     * The achievements of the account, or of nobody when it is null.
     */
    public static AchievementsClient getAchievementsClient(Context context, GoogleSignInAccount account) {
        return new AchievementsClient(account == null ? null : account.getEmail());
    }

    /**
     * The leaderboards of the account, or of nobody when it is null.
     */
    public static LeaderboardsClient getLeaderboardsClient(Context context, GoogleSignInAccount account) {
        return new LeaderboardsClient(account == null ? null : account.getEmail());
    }
}
