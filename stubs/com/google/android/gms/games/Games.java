// Stand-in for Google Play Games: achievements and leaderboard scores kept in memory, their screens
// as Intents that carry what is kept, sign-out, and the saved games of Snapshots.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.snapshot.Snapshots;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class Games
{
    public static final Api API = new Api("games");
    public static final Scope SCOPE_GAMES = new Scope("games");

    public static void signOut(GoogleApiClient client) { client.disconnect(); }

    /**
     * Kept for the whole process and for any client, unlike Play Games, which keeps scores and
     * unlocks per signed-in player.
     */
    private static final Map<String, Long> best = new HashMap<>();
    private static final Set<String> unlocked = new LinkedHashSet<>();

    public static class LeaderboardsApi
    {

        public void submitScore(GoogleApiClient client, String leaderboardId, long score)
        {
            Long old = best.get(leaderboardId);
            if (old == null || score > old)
                best.put(leaderboardId, score);
        }

        public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId)
        {
            Long score = best.get(leaderboardId);
            return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD")
                .putExtra("leaderboardId", leaderboardId).putExtra("bestScore", score == null ? -1 : score);
        }
    }

    public static class AchievementsApi
    {
        public void unlock(GoogleApiClient client, String id) { unlocked.add(id); }

        public Intent getAchievementsIntent(GoogleApiClient client)
        {
            // The unlocked extra exists only in this stub, for tests to read.
            return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS")
                .putExtra("unlocked", unlocked.toArray(new String[0]));
        }
    }

    public static final LeaderboardsApi Leaderboards = new LeaderboardsApi();
    public static final AchievementsApi Achievements = new AchievementsApi();
    public static final Snapshots Snapshots = new Snapshots();
}
