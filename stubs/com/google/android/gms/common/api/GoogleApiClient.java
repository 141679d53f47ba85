// Stand-in for Google Play Games services: in-memory, for running the app under Robolectric.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * connect() reports onConnected on the main thread, or onConnectionFailed while failConnect is set.
 */
public class GoogleApiClient {
	/** Test hook: makes connect fail with ConnectionResult.SIGN_IN_REQUIRED. */
	public static volatile boolean failConnect;

	private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
	private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();
	private volatile boolean connected;
	private volatile boolean connecting;

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static final class Api {
		public final String name;

		public Api(String name) {
			this.name = name;
		}
	}

	public static final class Scope {
		public final String name;

		public Scope(String name) {
			this.name = name;
		}
	}

	public static final class Builder {
		private final GoogleApiClient client = new GoogleApiClient();

		public Builder(Context context) {
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
			client.callbacks.add(callback);
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			client.failedListeners.add(listener);
			return this;
		}

		/**
		 * This stub drops the api, unlike the real Builder, which records which APIs the client
		 * connects to.
		 */
		public Builder addApi(Api api) {
			return this;
		}

		public Builder addScope(Scope scope) {
			return this;
		}

		public GoogleApiClient build() {
			return client;
		}
	}

	public void connect() {
		if (connected || connecting) {
			return;
		}
		connecting = true;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (!connecting) {
				return;
			}
			connecting = false;
			if (failConnect) {
				for (OnConnectionFailedListener l : new ArrayList<>(failedListeners)) {
					l.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED));
				}
				return;
			}
			connected = true;
			for (ConnectionCallbacks c : new ArrayList<>(callbacks)) {
				c.onConnected(null);
			}
		});
	}

	public void disconnect() {
		connected = false;
		connecting = false;
	}

	public boolean isConnected() {
		return connected;
	}
}
