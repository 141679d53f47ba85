// Stand-in for Google Play Games services: in-memory, for running the app under Robolectric.
package com.google.android.gms.games;

public final class GamesActivityResultCodes {
	public static final int RESULT_SIGN_OUT = 10001;

	private GamesActivityResultCodes() {
	}
}
