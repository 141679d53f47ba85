// Stand-in for Google Play Games services: in-memory, for running the app under Robolectric.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

/**
 * Holds a result computed at call time; the callback gets it on the main thread.
 */
public class PendingResult<R extends Result> {
	private final R result;

	public PendingResult(R result) {
		this.result = result;
	}

	public void setResultCallback(final ResultCallback<? super R> callback) {
		new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
	}
}
