/*
 * Stand-in for the Play Games players API, which no registry here serves: the signed-in player.
 */
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

public class Players {
    public String getCurrentPlayerId(GoogleApiClient apiClient) {
        return apiClient.getPlayer().getPlayerId();
    }

    public Player getCurrentPlayer(GoogleApiClient apiClient) {
        return apiClient.getPlayer();
    }
}
