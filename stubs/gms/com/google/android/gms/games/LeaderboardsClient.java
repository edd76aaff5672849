/*
 * Stand-in for Google Play Games (not served by the registries here): one player's leaderboards.
 * A leaderboard keeps the player's best submitted score. Without a player every call fails.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public class LeaderboardsClient {
    private final String player;

    LeaderboardsClient(String player) {
        this.player = player;
    }

    /**
     * The leaderboards screen.
     */
    public Task<Intent> getAllLeaderboardsIntent() {
        return new Task<>(player != null, new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS"));
    }

    /**
     * Loads the player's score on the leaderboard; the data is null when none was submitted.
     */
    public Task<AnnotatedData<LeaderboardScore>> loadCurrentPlayerLeaderboardScore(String leaderboardId, int timeSpan, int collection) {
        if (player == null) {
            return new Task<>(false, null);
        }
        Long score = scoresOfPlayer().get(leaderboardId);
        return new Task<>(true, new AnnotatedData<>(score == null ? null : new LeaderboardScore(score)));
    }

    /**
     * Submits a score, kept when it beats the player's best.
     */
    public void submitScore(String leaderboardId, long score) {
        if (player != null) {
            // The larger score is kept on every board, whatever that board's sort order.
            scoresOfPlayer().merge(leaderboardId, score, Math::max);
        }
    }

    private Map<String, Long> scoresOfPlayer() {
        return Games.scores.computeIfAbsent(player, k -> new HashMap<>());
    }
}
