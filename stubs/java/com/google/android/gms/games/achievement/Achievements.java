/*
 * Stand-in for the Play Games achievements API, which no registry here serves: unlocks are kept
 * in the client, and the achievements screen is an intent for the caller to start.
 */
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

public class Achievements {
    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";

    /** The answer to a load. */
    public interface LoadAchievementsResult {
    }

    public PendingResult<LoadAchievementsResult> load(GoogleApiClient apiClient, boolean forceReload) {
        return new PendingResult<LoadAchievementsResult>(new LoadAchievementsResult() {
        });
    }

    public void unlockImmediate(GoogleApiClient apiClient, String id) {
        if (!apiClient.unlockedAchievements.contains(id)) {
            apiClient.unlockedAchievements.add(id);
        }
    }

    public Intent getAchievementsIntent(GoogleApiClient apiClient) {
        return new Intent(ACTION_SHOW_ACHIEVEMENTS);
    }
}
