// Stand-in for Google Play Games services: in-memory, for running the app under Robolectric.
package com.google.android.gms.games.achievement;

public final class Achievement {
	public static final int TYPE_STANDARD = 0;
	public static final int TYPE_INCREMENTAL = 1;
	public static final int STATE_UNLOCKED = 0;
	public static final int STATE_REVEALED = 1;

	private final String id;
	private final int type;
	private final int state;

	public Achievement(String id, int type, int state) {
		this.id = id;
		this.type = type;
		this.state = state;
	}

	public String getAchievementId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public int getState() {
		return state;
	}

	/** No images here: null loads nothing into a Picasso target. */
	public String getUnlockedImageUrl() {
		return null;
	}
}
