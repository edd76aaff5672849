/*
 * Stand-in for Google Play Games (not served by the registries here): the time span and
 * collection that a leaderboard score is loaded for.
 */
package com.google.android.gms.games.leaderboard;

public interface LeaderboardVariant {
    int TIME_SPAN_ALL_TIME = 2;
    int COLLECTION_PUBLIC = 0;
}
