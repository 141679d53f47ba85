// Stand-in for Google Play Games services: in-memory, for running the app under Robolectric.
package com.google.android.gms.games;

public final class GamesStatusCodes {
	public static final int STATUS_OK = 0;

	private GamesStatusCodes() {
	}
}
