// Stand-in for Google Play Games services: in-memory, for running the app under Robolectric.
package com.google.android.gms.games;

import android.view.View;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Entry point; also holds the process-wide store (unlocks, increments, scores) and the test hooks.
 */
public final class Games {
	public static final GoogleApiClient.Api API = new GoogleApiClient.Api("games");
	public static final GoogleApiClient.Scope SCOPE_GAMES = new GoogleApiClient.Scope("games");
	public static final Achievements Achievements = new Achievements();
	public static final Leaderboards Leaderboards = new Leaderboards();
	public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
	public static final String ACTION_SHOW_LEADERBOARDS = "com.google.android.gms.games.SHOW_ALL_LEADERBOARDS";
	public static final String PLAYER_NAME = "Local Player";

	private static final Set<String> unlocked = Collections.synchronizedSet(new LinkedHashSet<String>());
	private static final Map<String, Integer> increments = Collections.synchronizedMap(new LinkedHashMap<String, Integer>());
	private static final Map<String, Integer> totalSteps = Collections.synchronizedMap(new HashMap<String, Integer>());
	private static final Map<String, Long> scores = Collections.synchronizedMap(new LinkedHashMap<String, Long>());
	/** Test hook: set by signOut. */
	public static volatile boolean signedOut;

	private Games() {
	}

	public static void signOut(GoogleApiClient client) {
		signedOut = true;
	}

	public static void setViewForPopups(GoogleApiClient client, View view) {
	}

	/** Test hook: ids of unlocked achievements, in unlock order. */
	public static Set<String> unlockedAchievements() {
		return unlocked;
	}

	/** Test hook: current steps of incremental achievements, by id. */
	public static Map<String, Integer> increments() {
		return increments;
	}

	/** Test hook: best submitted score by leaderboard id. */
	public static Map<String, Long> submittedScores() {
		return scores;
	}

	/** Test hook: makes id a known incremental achievement (0 steps) that unlocks at totalSteps. */
	public static void defineIncremental(String id, int steps) {
		totalSteps.put(id, steps);
		increments.putIfAbsent(id, 0);
	}

	/** Steps that unlock an incremental achievement; without defineIncremental it never unlocks. */
	public static int totalSteps(String id) {
		Integer steps = totalSteps.get(id);
		return steps == null ? Integer.MAX_VALUE : steps;
	}

	/** Test hook: clears every store and hook. */
	public static void reset() {
		unlocked.clear();
		increments.clear();
		totalSteps.clear();
		scores.clear();
		signedOut = false;
		GoogleApiClient.failConnect = false;
	}

	public static final class Players {
		private Players() {
		}

		/** The local player while the client is connected, else null. */
		public static Player getCurrentPlayer(GoogleApiClient client) {
			return client != null && client.isConnected() ? new Player() : null;
		}
	}

	public static final class Player {
		public String getDisplayName() {
			return PLAYER_NAME;
		}
	}
}
