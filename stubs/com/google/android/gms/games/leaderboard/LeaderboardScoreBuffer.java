// Stand-in for Google Play Games services: in-memory, for running the app under Robolectric.
package com.google.android.gms.games.leaderboard;

import java.util.Iterator;
import java.util.List;

public final class LeaderboardScoreBuffer implements Iterable<LeaderboardScore> {
	private final List<LeaderboardScore> items;

	public LeaderboardScoreBuffer(List<LeaderboardScore> items) {
		this.items = items;
	}

	public int getCount() {
		return items.size();
	}

	@Override
	public Iterator<LeaderboardScore> iterator() {
		return items.iterator();
	}

	public void close() {
	}
}
