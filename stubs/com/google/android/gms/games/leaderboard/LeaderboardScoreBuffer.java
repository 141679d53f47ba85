// Stand-in for Google Play Games services: in-memory, for running the app under Robolectric.
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.common.data.DataBuffer;

import java.util.List;

public final class LeaderboardScoreBuffer extends DataBuffer<LeaderboardScore> {
	public LeaderboardScoreBuffer(List<LeaderboardScore> items) {
		super(items);
	}
}
