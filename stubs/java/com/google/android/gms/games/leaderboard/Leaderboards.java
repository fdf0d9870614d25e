/*
 * Stand-in for the Play Games leaderboards API, which no registry here serves: the last score sent
 * to each leaderboard is kept in the client, and the leaderboards screen is an intent for the
 * caller to start.
 */
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class Leaderboards {
    public static final String ACTION_SHOW_LEADERBOARDS = "com.google.android.gms.games.SHOW_LEADERBOARDS";

    public Intent getAllLeaderboardsIntent(GoogleApiClient apiClient) {
        return new Intent(ACTION_SHOW_LEADERBOARDS);
    }

    public void submitScore(GoogleApiClient apiClient, String leaderboardId, long score) {
        apiClient.submittedScores.put(leaderboardId, score);
    }
}
