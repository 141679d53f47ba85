/*
 * Shows the game-services screen: achievements and leaderboard buttons, two decorative images that
 * animate when tapped, a banner ad, and a full-screen ad that may appear when leaving. onCreate
 * inflates the layout, and initViews then looks up the views, creates the interstitial, loads the
 * banner and registers this activity as the click listener. The two buttons open the game-services
 * screens only while the API client from BaseActivity is connected. On back press, a counter in
 * OkeyConstants decides whether an interstitial is requested. That counter is read through the
 * class, so its count carries across instances of this screen.
 */
package tr.com.obrito.mobile.fayans.okey;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.games.Games;

import tr.com.obrito.mobile.fayans.okey.util.GeneralHelper;
import tr.com.obrito.mobile.fayans.okey.util.OkeyConstants;

/**
 * This activity class is showgameservices page
 */
public class ShowGameServices extends BaseActivity implements View.OnClickListener {

	private ImageButton btnAchievements, btnLeaderboard;
	private ImageView imageViewShowCup, imageViewShowMedallion;
	private AdView adViewShowGameServices;
	private InterstitialAd mInterstitialAdShowGameServices;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_game_services);
		initViews();
	}

	private void initViews() {
		btnAchievements = findViewById(R.id.btnAchievements);
		btnLeaderboard = findViewById(R.id.btnLeaderboard);
		imageViewShowCup = findViewById(R.id.imageViewShowCup);
		imageViewShowMedallion = findViewById(R.id.imageViewShowMedallion);
		// The interstitial only gets its unit id here; it is loaded later, and only from
		// openAdIfLoaded.
		initInterstitialAd();
		initAdViews();
		// Runs last because it dereferences all four view fields found above.
		setClickListeners();
	}

	/**
	 * initializes the banner ad
	 */
	private void initAdViews() {
		adViewShowGameServices = findViewById(R.id.adViewShowGameServices);

		// A failed banner request is only logged, so the screen still opens without an ad.
		try {
			AdRequest adRequest = new AdRequest.Builder().build();
			adViewShowGameServices.loadAd(adRequest);
		} catch (Exception e) {
			Log.i("OBSS_OKEY", "Ad not loaded @showgameservices");
		}
	}

	/**
	 * initializes the full screen ad
	 */
	private void initInterstitialAd() {
		try {
			mInterstitialAdShowGameServices = new InterstitialAd(this);
			mInterstitialAdShowGameServices.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		} catch (Exception e) {
			Log.i("OBSS_OKEY", "InterstitialAd not initialized @showgameservices");
		}
	}

	private void requestNewInterstitial() {
		try {
			AdRequest adRequest = new AdRequest.Builder().build();
			mInterstitialAdShowGameServices.loadAd(adRequest);
		} catch (Exception e) {
			Log.i("OBSS_OKEY", "InterstitialAd not loaded @showgameservices");
		}
	}

	/**
	 * on every fourth call, requests the full screen ad and shows it once loaded
	 */
	private void openAdIfLoaded() {
		// A request is made when the counter is a multiple of fullScreenAdConstant; with a
		// constant of 3, counter values 0, 3 and 6 trigger one.
		if (OkeyConstants.fullScreenAdShowGameServicesCounter % OkeyConstants.fullScreenAdConstant == 0) {
			requestNewInterstitial();

			// The listener shows the ad as soon as loading finishes, so the ad appears as the user
			// leaves this screen.
			mInterstitialAdShowGameServices.setAdListener(new AdListener() {

				public void onAdLoaded() {
					super.onAdLoaded();
					Log.i("OBSS_OKEY", "onAdLoaded");

					// Checks isLoaded again before show, so show is called only on a loaded ad.
					if (mInterstitialAdShowGameServices != null && mInterstitialAdShowGameServices.isLoaded()) {
						Log.i("OBSS_OKEY", "onAdLoaded - isLoaded");
						mInterstitialAdShowGameServices.show();
					} else {
						Log.i("OBSS_OKEY", "InterstitialAd not loaded or null @showgameservices");
					}
				}
			});
		}

		// Incremented on every call, whether or not an ad was requested, so the counter counts
		// back presses.
		OkeyConstants.fullScreenAdShowGameServicesCounter++;
	}

	private void setClickListeners() {
		btnAchievements.setOnClickListener(this);
		btnLeaderboard.setOnClickListener(this);
		imageViewShowCup.setOnClickListener(this);
		imageViewShowMedallion.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btnAchievements:
			v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.onclick));
			try {
				// A null or disconnected client gives the not-logged-in toast; any exception while
				// building or starting the intent gives the failure toast instead.
				if (getApiClient() != null && getApiClient().isConnected())
					startActivityForResult(Games.Achievements.getAchievementsIntent(getApiClient()),
							REQUEST_ACHIEVEMENTS);
				else
					GeneralHelper.makeToast(R.string.gameServiceNotLogin, this);
			} catch (Exception e) {
				GeneralHelper.makeToast(R.string.gameServiceFailure, this);
			}
			break;

		case R.id.btnLeaderboard:
			v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.onclick));
			try {
				if (getApiClient() != null && getApiClient().isConnected())
					startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(getApiClient()),
							REQUEST_LEADERBOARD);
				else
					GeneralHelper.makeToast(R.string.gameServiceNotLogin, this);
			} catch (Exception e) {
				GeneralHelper.makeToast(R.string.gameServiceFailure, this);
			}
			break;

		case R.id.imageViewShowCup:
			// The cup and medallion only play an animation and start nothing else.
			YoYo.with(Techniques.Wobble).playOn(imageViewShowCup);
			break;

		case R.id.imageViewShowMedallion:
			YoYo.with(Techniques.Flash).playOn(imageViewShowMedallion);
			break;

		}
	}

	@Override
	protected void onPause() {
		// The banner is paused, resumed and destroyed in step with the activity lifecycle.
		adViewShowGameServices.pause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		adViewShowGameServices.resume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		adViewShowGameServices.destroy();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// The ad request and its listener are set up before super.onBackPressed finishes the
		// activity.
		openAdIfLoaded();

		// An IllegalStateException from the back press is printed rather than rethrown, so
		// pressing back does not crash the app.
		try {
			super.onBackPressed();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

}
