// Stand-in for Google Play Games services: in-memory, for running the app under Robolectric.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;

import java.util.Collections;
import java.util.List;

/**
 * Reached as Games.Leaderboards. Only the local player is on a leaderboard, at rank 1; time span and
 * collection are ignored.
 */
public class Leaderboards {
	public interface LoadScoresResult extends Result {
		LeaderboardScoreBuffer getScores();
	}

	public interface LoadPlayerScoreResult extends Result {
		LeaderboardScore getScore();
	}

	/** Keeps the best score per leaderboard. */
	public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
		synchronized (Games.submittedScores()) {
			Long old = Games.submittedScores().get(leaderboardId);
			// Math.max always keeps the higher score in this stub, while the real service keeps
			// the better one by the leaderboard's configured order, which can be lower-is-better.
			Games.submittedScores().put(leaderboardId, old == null ? score : Math.max(old, score));
		}
	}

	/** The submitted score, or a null score when none was submitted. */
	public PendingResult<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore(GoogleApiClient client,
			String leaderboardId, int span, int leaderboardCollection) {
		final LeaderboardScore score = score(leaderboardId);
		return new PendingResult<LoadPlayerScoreResult>(new LoadPlayerScoreResult() {
			public Status getStatus() {
				return Status.OK;
			}

			public LeaderboardScore getScore() {
				return score;
			}
		});
	}

	public PendingResult<LoadScoresResult> loadTopScores(GoogleApiClient client, String leaderboardId, int span,
			int leaderboardCollection, int maxResults) {
		return scores(leaderboardId, maxResults);
	}

	public PendingResult<LoadScoresResult> loadPlayerCenteredScores(GoogleApiClient client, String leaderboardId,
			int span, int leaderboardCollection, int maxResults) {
		return scores(leaderboardId, maxResults);
	}

	public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
		return new Intent(Games.ACTION_SHOW_LEADERBOARDS);
	}

	private static LeaderboardScore score(String leaderboardId) {
		Long value = Games.submittedScores().get(leaderboardId);
		return value == null ? null : new LeaderboardScore(1, value, Games.PLAYER_NAME);
	}

	private static PendingResult<LoadScoresResult> scores(String leaderboardId, int maxResults) {
		LeaderboardScore score = score(leaderboardId);
		List<LeaderboardScore> list = score == null || maxResults < 1
				? Collections.emptyList() : Collections.singletonList(score);
		final LeaderboardScoreBuffer buffer = new LeaderboardScoreBuffer(list);
		return new PendingResult<LoadScoresResult>(new LoadScoresResult() {
			public Status getStatus() {
				return Status.OK;
			}

			public LeaderboardScoreBuffer getScores() {
				return buffer;
			}
		});
	}
}
