// Stand-in for AdMob: shows no ads, for running the app under Robolectric.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}
}
