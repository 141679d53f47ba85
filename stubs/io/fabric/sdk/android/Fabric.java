// Stand-in for Fabric / Crashlytics: no-op, for running the app under Robolectric.
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {
	private Fabric() {
	}

	public static Fabric with(Context context, Kit... kits) {
		return new Fabric();
	}
}
