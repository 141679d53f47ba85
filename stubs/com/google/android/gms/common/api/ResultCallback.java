// Stand-in for Google Play Games services: in-memory, for running the app under Robolectric.
package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result> {
	void onResult(R result);
}
