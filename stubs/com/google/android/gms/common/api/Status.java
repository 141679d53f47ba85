// Stand-in for Google Play Games services: in-memory, for running the app under Robolectric.
package com.google.android.gms.common.api;

public final class Status {
	public static final Status OK = new Status(0);

	private final int statusCode;

	public Status(int statusCode) {
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
