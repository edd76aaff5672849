/*
 * Stand-in for Google Play Games (not served by the registries here): a player's score on a
 * leaderboard.
 */
package com.google.android.gms.games.leaderboard;

public class LeaderboardScore {
    private final long score;

    public LeaderboardScore(long score) {
        this.score = score;
    }

    /**
     * The score as the leaderboard displays it, digits grouped (4,200).
     */
    public String getDisplayScore() {
        // The separator follows the default locale.
        return String.format("%,d", score);
    }
}
