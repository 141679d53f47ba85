// Stand-in for Google Play Games services: in-memory, for running the app under Robolectric.
package com.google.android.gms.games.achievement;

import com.google.android.gms.common.data.DataBuffer;

import java.util.List;

public final class AchievementBuffer extends DataBuffer<Achievement> {
	public AchievementBuffer(List<Achievement> items) {
		super(items);
	}
}
