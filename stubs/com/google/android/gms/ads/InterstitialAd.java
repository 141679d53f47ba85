// Stand-in for AdMob: shows no ads, for running the app under Robolectric.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * loadAd marks the ad loaded and calls the listener set at that time's onAdLoaded, on the main thread.
 */
public class InterstitialAd {
	/** Test hook: number of show() calls on a loaded ad. */
	public static volatile int shownCount;

	private AdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(() -> {
			loaded = true;
			if (listener != null) {
				listener.onAdLoaded();
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (loaded) {
			loaded = false;
			shownCount++;
		}
	}
}
