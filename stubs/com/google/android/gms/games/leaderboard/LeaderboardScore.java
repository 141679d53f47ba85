// Stand-in for Google Play Games services: in-memory, for running the app under Robolectric.
package com.google.android.gms.games.leaderboard;

public final class LeaderboardScore {
	private final long rank;
	private final long rawScore;
	private final String holderName;

	public LeaderboardScore(long rank, long rawScore, String holderName) {
		this.rank = rank;
		this.rawScore = rawScore;
		this.holderName = holderName;
	}

	public long getRank() {
		return rank;
	}

	public long getRawScore() {
		return rawScore;
	}

	public String getScoreHolderDisplayName() {
		return holderName;
	}
}
