// Stand-in for Google Play Games: no service is reached. Scores and unlocked achievements are
// kept per id; the leaderboard and achievement screens are intents.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Games {
	public static final LeaderboardsApi Leaderboards = new LeaderboardsApi();
	public static final AchievementsApi Achievements = new AchievementsApi();
	public static final PlayersApi Players = new PlayersApi();

	public static class LeaderboardsApi {
		public final Map<String, Long> scores = new HashMap<String, Long>();

		public Intent getAllLeaderboardsIntent(GoogleApiClient apiClient) { return new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS"); }
		/**
		 * Keeps the last score per leaderboard, where Play Games keeps the player's best.
		 */
		public void submitScore(GoogleApiClient apiClient, String leaderboardId, long score) { scores.put(leaderboardId, score); }
	}

	public static class AchievementsApi {
		public final Set<String> unlocked = new HashSet<String>();

		public Intent getAchievementsIntent(GoogleApiClient apiClient) { return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS"); }
		public void unlock(GoogleApiClient apiClient, String id) { unlocked.add(id); }
	}

	public static class PlayersApi {
		public Player getCurrentPlayer(GoogleApiClient apiClient) { return apiClient.player; }
	}
}
