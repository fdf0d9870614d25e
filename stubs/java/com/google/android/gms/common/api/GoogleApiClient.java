/*
 * Stand-in for Google Play services' API client, which no registry here serves. It holds the
 * signed-in player and keeps what the game sent: unlocked achievements and submitted scores.
 */
package com.google.android.gms.common.api;

import com.google.android.gms.games.Player;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoogleApiClient {
    public final List<String> unlockedAchievements = new ArrayList<String>();
    public final Map<String, Long> submittedScores = new HashMap<String, Long>();
    private Player player = null;

    public void connect() {
        player = new Player("local-player", "Local Player");
    }

    public boolean isConnected() {
        return player != null;
    }

    public Player getPlayer() {
        return player;
    }
}
