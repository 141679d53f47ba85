/*
 * Runs the game's main menu. Its buttons start a normal game, open settings, help, game services
 * or an other-apps overlay, open a tournament page, and switch Games sign-in on or off. The listed
 * buttons act only after their click animation ends, and while the full-screen overlay is shown
 * only its close buttons do anything. The tournament path fetches server time and falls back to
 * the device clock if that fails, shows a countdown and leaderboard rows, and launches the game
 * with a seed built from the date. Game options are rebuilt from shared preferences into prefs on
 * create and restart, and are passed to the game screen as an extra.
 */
package tr.com.obrito.mobile.fayans.okey;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.loopj.android.http.AsyncHttpClient;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

import zenlanex.otherapps.OtherAppsManager;

import org.json.JSONObject;

import tr.com.obrito.mobile.fayans.okey.adapter.TopScoresAdapter;
import tr.com.obrito.mobile.fayans.okey.model.PreferencesModel;
import tr.com.obrito.mobile.fayans.okey.model.ScoreItem;
import tr.com.obrito.mobile.fayans.okey.model.ServerTime;
import tr.com.obrito.mobile.fayans.okey.model.ServerTimeResponseHandler;
import tr.com.obrito.mobile.fayans.okey.model.TournamentTime;
import tr.com.obrito.mobile.fayans.okey.util.CustomTypefaceSpan;
import tr.com.obrito.mobile.fayans.okey.util.GeneralHelper;
import tr.com.obrito.mobile.fayans.okey.util.OkeyConstants;

/**
 * getApiClient, isSignedIn, mSignInClicked, mExplicitSignOut and onConnected come from
 * BaseActivity; this class only adds menu handling around them.
 */
public class OkeyMenu extends BaseActivity implements View.OnClickListener {

	// UI
	private ImageView imageViewMenu;
	private ImageButton btnStart, btnSettings, btnTournament, show_help, show_othergames, show_gameservices;
	private SignInButton sign_in_button;
	private RelativeLayout fullscreenLayout;
	private Button sign_out_button;
	private ListView listViewTopScores;

	/**
	 * True when a dot row should separate the top-three rows from the player-centered rows. It is
	 * set true at the start of each leaderboard load and cleared in each case where the two groups
	 * touch or one of them is missing.
	 */
	private boolean scoreListDotState;
	private String[] gameNames;
	private PreferencesModel prefs;
	/**
	 * Progress dialog created in onStart of the server-time handlers and dismissed on success or
	 * failure; it stays null until the first request starts.
	 */
	private ProgressDialog loader = null;
	/**
	 * Holds the most recent server-time handler from either tournament request, so onDestroy can
	 * cancel whichever request was started last.
	 */
	private ServerTimeResponseHandler serverTimeResponseHandler;
	public enum DIALOG_TYPE {
		OTHER_GAMES, TOURNAMENT
	}
	/**
	 * Records which overlay was opened last. closeMenuOtherPages reads it to decide whether to try
	 * an interstitial, and it is not reset when the overlay closes.
	 */
	public DIALOG_TYPE dialog_type;


	/**
	 * Client for the menu's tournament-button request only. The start button on the tournament
	 * page uses its own local client, which this field does not hold.
	 */
	private AsyncHttpClient client;
	public InterstitialAd mInterstitialAd;

	private Typeface faceBold;
	private AdView mAdView;

	public static final int DIALOG_ANIMATION_SPEED = 750;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.okey_menu);

		// Order matters here. The views must be found before setTypeFace and the listeners use
		// them, and getArrays must fill gameNames before onResumeOkeyDroid, because
		// loadPreferences indexes into it.
		initViews();
		initInterstitialAd();
		initAdViews();
		getArrays();

		this.onResumeOkeyDroid();
	}

	private void initInterstitialAd(){
		try{
			mInterstitialAd = new InterstitialAd(this);
			mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		} catch(Exception e){
			Log.i("OBSS_OKEY", "InterstitialAd not initialized @okeymenu");
		}
	}
	
	private void requestNewInterstitial(){
		Log.i("OBSS_OKEY", "requestNewInterstitial");
		try {
			AdRequest adRequest = new AdRequest.Builder().build();
			// Loading runs asynchronously; the listener set in openAdIfLoaded decides whether to
			// show the ad once it has arrived.
			mInterstitialAd.loadAd(adRequest);
		}catch(Exception e){
			Log.i("OBSS_OKEY", "InterstitialAd not loaded @okeymenu");
		}
	}
	
	private void openAdIfLoaded(){
		Log.i("OBSS_OKEY", "openAdIfLoaded");
		Calendar calendar = Calendar.getInstance();
		final int thisDay = calendar.get(Calendar.DAY_OF_YEAR);
		final int thisYear = calendar.get(Calendar.YEAR);

		// Day number: the year term grows by 366 per year and DAY_OF_YEAR is at most 366. Day 1 of
		// year Y gives Y*366+1, which is larger than Y*366, the value for the last possible day of
		// year Y-1, so a later day always compares greater.
		int controlDay = thisDay + (thisYear * 366);
		int oldDay = getAdDay();
		// getAdDay returns 0 before anything is stored, so the first attempt always passes. Once
		// an ad has loaded on a given day the two numbers are equal and no further request is made
		// that day.
		if(controlDay > oldDay){
			requestNewInterstitial();

			mInterstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					Log.i("OBSS_OKEY", "onAdLoaded");
					if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
						Log.i("OBSS_OKEY", "onAdLoaded - isLoaded");
						try {
							mInterstitialAd.show();
						} catch (Exception e) {
							Log.e("OBSS_OKEY", "InterstitialAd exception");
						}

						// The day is stored as soon as the ad has loaded, even if show throws, so
						// later closes on the same day skip the request.
						setAdDay(thisDay, thisYear);

					} else {
						Log.i("OBSS_OKEY", "InterstitialAd not loaded or null @okeymenu");
					}
				}
			});
		}
	}

	/**
	 * The first parameter is the current day of year. The stored value uses
	 * the same day-number formula as openAdIfLoaded, so the two can be compared.
	 */
	public void setAdDay(int thisDay, int thisYear) {
		SharedPreferences sp = getSharedPreferences("HS_SHARED_PREF", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		int newDay = thisDay + (thisYear * 366);
		editor.putInt("HS_CONS_TOURNAMENT_AD", newDay );
		editor.apply();
	}
	/**
	 * Returns 0 when no day has been stored yet.
	 */
	public int getAdDay() {
		SharedPreferences sp = getSharedPreferences("HS_SHARED_PREF", Context.MODE_PRIVATE);
		return sp.getInt("HS_CONS_TOURNAMENT_AD", 0);
	}

	private void setTypeFace() {
		// Needs sign_out_button to be found already; initViews calls this only after all of its
		// lookups.
		faceBold = Typeface.createFromAsset(getBaseContext().getAssets(), "fonts/myriadprobold.otf");

		sign_out_button.setTypeface(faceBold);
	}

	private void getArrays() {
		gameNames = getResources().getStringArray(R.array.gameNames);
	}

	private void initViews() {
		imageViewMenu = findViewById(R.id.imageViewMenu);

		btnStart = findViewById(R.id.btnStart);
		btnSettings = findViewById(R.id.btnSettings);
		btnTournament = findViewById(R.id.btnTournament);
		sign_in_button = findViewById(R.id.sign_in_button);
		sign_out_button = findViewById(R.id.sign_out_button);
		show_othergames = findViewById(R.id.show_othergames);
		show_gameservices = findViewById(R.id.show_gameservices);
		show_help = findViewById(R.id.show_help);
		fullscreenLayout = findViewById(R.id.fullscreenLinearLayout);

		setTypeFace();
		setClickListeners();

	}


	private void initAdViews(){
		mAdView = findViewById(R.id.adView);
		try{
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
		} catch(Exception e){
			Log.i("OBSS_OKEY", "Ad not loaded @menu");
		}
	}
	private void setClickListeners() {
		imageViewMenu.setOnClickListener(this);
		btnStart.setOnClickListener(this);
		btnSettings.setOnClickListener(this);
		btnTournament.setOnClickListener(this);
		sign_in_button.setOnClickListener(this);
		sign_out_button.setOnClickListener(this);
		show_othergames.setOnClickListener(this);
		show_gameservices.setOnClickListener(this);
		show_help.setOnClickListener(this);
	}



	/**
	 * Fills the overlay with the layout built by OtherAppsManager. closeMenuOtherPages removes all
	 * views again, so each opening adds a fresh layout.
	 */
	private void openOtherGameList() {
		dialog_type = DIALOG_TYPE.OTHER_GAMES;

		LinearLayout other_apps = OtherAppsManager.getOtherAppsLayout(this, this, getPackageName());

		fullscreenLayout.setVisibility(View.VISIBLE);
		fullscreenLayout.addView(other_apps);
	}

	@SuppressWarnings("deprecation")
	private void openTournamentStartPage(int year, int month, int day, int hour, int minute) {

		dialog_type = DIALOG_TYPE.TOURNAMENT;

		// declare custom typefaces
		final Typeface myriadRegular = Typeface.createFromAsset(getAssets(), "fonts/myriadproregular.ttf");
		Typeface myriadBold = Typeface.createFromAsset(getAssets(), "fonts/myriadprobold.otf");
		LayoutInflater inflater = LayoutInflater.from(this);

		// A new layout is inflated on each call, so listViewTopScores is replaced and the
		// leaderboard callbacks fill whichever list is current when they run.
		LinearLayout tournament_rules_state = (LinearLayout) inflater.inflate(R.layout.tournament_rules_state, null, false);
		ImageButton imageButtonClose = tournament_rules_state.findViewById(R.id.imageButtonClose);
		TextView textViewTournamentTime = tournament_rules_state.findViewById(R.id.textViewTournamentTime);
		Button buttonTournamentStart = tournament_rules_state.findViewById(R.id.buttonTournamentStart);
		TextView textViewTournamentRules = tournament_rules_state.findViewById(R.id.textViewTournamentRules);
		listViewTopScores = tournament_rules_state.findViewById(R.id.listViewTopScores);

		// The header is added before any adapter is set, since older Android versions require
		// addHeaderView to come before setAdapter. The leaderboard chain started next sets the
		// adapter once its results arrive.
		addHeaderViewToScoreList();
		loadCurrentUserScoreOfLeaderBoardForAllTime();

		// tournament rules close button
		imageButtonClose.setOnClickListener(this);

		// set tournament rules textview content
		textViewTournamentRules.setMovementMethod(new ScrollingMovementMethod());
		textViewTournamentRules.setTypeface(myriadRegular);
		textViewTournamentTime.setTypeface(myriadBold);
		buttonTournamentStart.setTypeface(myriadBold);

		fullscreenLayout.addView(tournament_rules_state);
		fullscreenLayout.setVisibility(View.VISIBLE);

		// set textview to label time left
		String nextStart = "";
		int remainingHour, remainingMinute;

		// Both bounds are exclusive, and tournamentRoute uses the same test, so this page and the
		// game launch agree on when the tournament is open.
		if(hour>OkeyConstants.TOURNAMENT_MIN && hour<OkeyConstants.TOURNAMENT_MAX) {
			// tournament active now
			remainingHour = 21 - hour;
			// The mod keeps the hour difference in 0..23. The minutes left in the current hour are
			// then added as 60 - minute, and the total is split back into hours and minutes.
			// Example: hour 20, minute 15 gives 1 hour, a total of 60 + 45 = 105, so 1 h 45 min;
			// at minute 0 the extra 60 rolls over into the hour count.
			remainingHour = (remainingHour % 24 + 24) % 24;
			int totalTime = remainingHour * 60 + (60 - minute);
			remainingHour = totalTime / 60;
			remainingMinute = totalTime - (remainingHour * 60);
			nextStart = getResources().getString(R.string.tournamentStartText1End);
			// tournament score of current user hide start button
			// get system time
			Calendar calendar = Calendar.getInstance();
			int systemYear = calendar.get(Calendar.YEAR);
			int systemDay = calendar.get(Calendar.DAY_OF_YEAR);
			// Uses the same day-number formula as openAdIfLoaded, so it can be compared with the
			// stored daily value.
			systemDay += (systemYear * 366);
			SharedPreferences sp = getSharedPreferences("HS_SHARED_PREF", Context.MODE_PRIVATE);
			final int savedDay = sp.getInt("HS_CONS_TOURNAMENT_DAILY_SCORE", 0);

			boolean isUserWinTournament = sp.getBoolean("HS_CONS_USER_WINNER_TOURNAMENT", false);
			// user win tournament for today
			if (systemDay <= savedDay && isUserWinTournament) {
				buttonTournamentStart.setText(R.string.user_win_tournament_today);
				buttonTournamentStart.setTextSize(15);
				// The button stays visible but disabled, and its smaller text fits the longer
				// message.
				buttonTournamentStart.setEnabled(false);
			} else {
				// new day, new opportunity
				sp.edit().putBoolean("HS_CONS_USER_WINNER_TOURNAMENT", false).apply();
				// Reaching this branch clears the winner flag, so a stored win stops blocking the
				// button once the stored day number falls behind today.
				buttonTournamentStart.setText(R.string.tournamentStart);
				buttonTournamentStart.setTextSize(18);
				buttonTournamentStart.setEnabled(true);
			}
		} else {
			// access before tournament start
			remainingHour = 20 - hour;
			// Counts toward the start in the waiting branch. Example: hour 22, minute 30 gives 20
			// - 22 = -2, which is normalised to 22; the total is 22*60 + 30 = 1350, so 22 h 30
			// min.
			remainingHour = (remainingHour % 24 + 24) % 24;
			int totalTime = remainingHour * 60 + (60 - minute);
			remainingHour = totalTime / 60;
			remainingMinute = totalTime - (remainingHour * 60);
			// set start button invisible
			nextStart = getResources().getString(R.string.tournamentStartText1Start);
			// The button is hidden rather than disabled, and its click listener is still attached
			// below.
			buttonTournamentStart.setVisibility(View.GONE);
		}

		/// Process a SpannableString
		int hourStart,hourEnd,minuteStart,minuteEnd;

		// hourStart..minuteEnd must be taken right after each piece is appended. The hour digits
		// then sit in [hourStart, hourEnd) and the minute digits in [minuteStart, minuteEnd), and
		// only those ranges get the regular font and green colour.
		hourStart = nextStart.length();
		nextStart = nextStart + remainingHour;
		hourEnd = nextStart.length();
		nextStart = nextStart + getResources().getString(R.string.tournamentStartText2);
		minuteStart = nextStart.length();
		nextStart = nextStart + remainingMinute;
		minuteEnd = nextStart.length();
		nextStart = nextStart + getResources().getString(R.string.tournamentStartText3);
		nextStart = nextStart + getResources().getString(R.string.tournamentStartText4);
		Spannable spannable = new SpannableStringBuilder(nextStart);

		// Set the custom typeface to span over a section of the spannable object
		spannable.setSpan(new CustomTypefaceSpan("", myriadRegular), hourStart, hourEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// getColor(int) on Resources is deprecated on newer API levels, which is why the method
		// carries the deprecation suppression.
		spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tournamentGreen)), hourStart, hourEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		spannable.setSpan(new CustomTypefaceSpan("", myriadRegular), minuteStart, minuteEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tournamentGreen)), minuteStart, minuteEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		// text view label time left
		textViewTournamentTime.setText(spannable);
		// set start button
		buttonTournamentStart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final Animation myAnimationClick = AnimationUtils.loadAnimation(OkeyMenu.this, R.anim.onclick);
				v.startAnimation(myAnimationClick);

				// The start button fetches server time again instead of reusing the time the page
				// opened with, so tournamentRoute checks the window against the moment of the
				// click.
				if (GeneralHelper.isNetworkAvailable(OkeyMenu.this)) {
					TournamentTime tournamentTime = GeneralHelper.getTimeZone();
					// istek linki için değişkenleri ayarlıyoruz
					String timeUrl = GeneralHelper.getTimeUrl(tournamentTime);
					AsyncHttpClient client = new AsyncHttpClient();
					client.setTimeout(OkeyConstants.TIMEOUT);
					// Assigning the field here lets onDestroy cancel this request's handler too,
					// even though the client is local.
					client.get(timeUrl, serverTimeResponseHandler = new ServerTimeResponseHandler() {
						@Override
						public void onStart() {
							loader = ProgressDialog.show(OkeyMenu.this, "", getString(R.string.pleasewait), true);
						}
						@Override
						public void onSuccess(ServerTime serverTime) {
							super.onSuccess(serverTime);
							if (!isFinishing()) {
								if (loader != null & loader.isShowing()) {
									loader.dismiss();
								}
								// Only the server hour decides whether the game launches; minutes
								// play no part in routing.
								tournamentRoute(serverTime.getYear(), serverTime.getMonth(), serverTime.getDay(), serverTime.getHour());
							}

						}
						@Override
						public void onFailure(Throwable throwable) {
							super.onFailure(throwable);

							if (!isFinishing()) {
								if (loader != null & loader.isShowing()) {
									loader.dismiss();
								}
								// If the network fails, the device clock is used instead, so the
								// window check still runs against local time.
								networkFailTournamentRouteToGame();
							}
						}
						@Override
						public void onFailure(Throwable throwable, JSONObject errorResponse) {
							super.onFailure(throwable, errorResponse);

							if (!isFinishing()) {
								if (loader != null & loader.isShowing()) {
									loader.dismiss();
								}
								networkFailTournamentRouteToGame();
							}

						}
					});

				} else {
					GeneralHelper.showRedToast(getApplicationContext(), getResources().getString(R.string.no_internet_connection));
				}

			}
		});



	}

	/**
	 * Empties and hides the overlay. An interstitial is tried only when adShowState is true and
	 * the last overlay opened was the tournament page.
	 */
	private void closeMenuOtherPages(boolean adShowState) {
		fullscreenLayout.removeAllViews();
		fullscreenLayout.setVisibility(View.GONE);
		if(adShowState && dialog_type == DIALOG_TYPE.TOURNAMENT){
			openAdIfLoaded();
		}
	}

	/**
	 * Rebuilds prefs from the default shared preferences. It runs from onCreate and onRestart, so
	 * edits from the settings screen, and the changes tournamentRoute makes to prefs, are replaced
	 * on return.
	 */
	public void onResumeOkeyDroid() {

		// default option values
		// shared preferences
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		loadPreferences(pref);
	}

	public void loadPreferences(SharedPreferences pref) {

		prefs = new PreferencesModel();

		// Numeric options are stored as strings and read with string defaults.
		prefs.setScore(pref.getString("ToStartScore", "10"));
		prefs.setLevel(pref.getString("ToStartLevel", "2"));
		prefs.setColor(pref.getBoolean("ToStartColor", false));
		prefs.setPointer(pref.getBoolean("ToStartPointerNewVersion", true));
		prefs.setGameSpeed(pref.getString("GameSpeed", "750"));
		prefs.setSleepMode(pref.getBoolean("ToStartSleepMode", true));
		prefs.setAutoGroupTiles(pref.getBoolean("AutoGroupTiles", true));

		prefs.setSoundEnabled(pref.getBoolean("SoundEffects", true));

		// player names
		prefs.setPlayer1Name(pref.getString("player1", getString(R.string.defaultPlayerNameOne)));

		// Draws three distinct indices into gameNames. Each call sees the indices already used and
		// draws again on a clash, so no two opponents share a name within one load. This needs
		// gameNames to hold at least three entries.
		int r;
		ArrayList<Integer> randomList = new ArrayList<>();
		r = getRandomNumberIfNotExist(randomList);
		randomList.add(r);
		String playerName2 = gameNames[randomList.get(0)];
		r = getRandomNumberIfNotExist(randomList);
		randomList.add(r);
		String playerName3 = gameNames[randomList.get(1)];
		r = getRandomNumberIfNotExist(randomList);
		randomList.add(r);
		String playerName4 = gameNames[randomList.get(2)];

		prefs.setPlayer2Name(playerName2);
		prefs.setPlayer3Name(playerName3);
		prefs.setPlayer4Name(playerName4);

	}

	/**
	 * Draws an index in 0..gameNames.length-1. If it matches any index in randomList, it recurses
	 * for a fresh draw and returns that result. Example: with randomList [4], a first draw of 4
	 * hits the clash and the recursive draw's value is returned.
	 */
	private int getRandomNumberIfNotExist(ArrayList<Integer> randomList) {
		Random random = new Random();
		int number = random.nextInt(gameNames.length);
		for (int i = 0; i < randomList.size(); i++) {
			if (number == randomList.get(i)) {
				number = getRandomNumberIfNotExist(randomList);
				break;
			}
		}
		return number;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.splash_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the contact item does anything; every item returns true, which marks it as handled.
		switch (item.getItemId()) {

			case R.id.splash_contact_us:
				try {
					Intent openMailIntent = GeneralHelper.getFeedbackMailIntent(getApplicationContext());
					startActivity(openMailIntent);
				} catch (ActivityNotFoundException mailClientException) {
					GeneralHelper.showRedToast(getApplicationContext(),
							getResources().getString(R.string.mail_client_error));
				}
				break;
		}
		return true;
	}

	@Override
	public void onClick(final View v) {

		// These ids act only once the click animation ends. Sign-in, sign-out and the logo image
		// act at once in the branches below.
		if(v.getId() == R.id.btnStart || v.getId() == R.id.btnTournament
				|| v.getId() == R.id.btnSettings || v.getId() == R.id.show_othergames
				|| v.getId() == R.id.show_gameservices || v.getId() == R.id.show_help
				|| v.getId() == R.id.imageButtonClose || v.getId() == R.id.imageButtonCloseHeader){

			final int id = v.getId();

			final Animation myAnimationClick = AnimationUtils.loadAnimation(this, R.anim.onclick);
			myAnimationClick.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}
				@Override
				public void onAnimationEnd(Animation animation) {
					// While the overlay is shown only its close buttons respond, so menu buttons
					// underneath cannot start a second action.
					if (fullscreenLayout.getVisibility() == View.VISIBLE) {
						if(id == R.id.imageButtonClose){
							closeMenuOtherPages(true);
						}else if(id == R.id.imageButtonCloseHeader){
							closeMenuOtherPages(true);
						}
					} else{
						if (id == btnStart.getId()) {
							Intent myIntent = new Intent(OkeyMenu.this, OkeyGameScreen.class);
							// The whole prefs object is handed to the game screen under the key
							// prefsList.
							myIntent.putExtra("prefsList", prefs);
							startActivity(myIntent);
						} else if (id == btnTournament.getId()) {

							boolean failState = false;
							String failMessage = "";
							// The sign-in check comes first, and the network is tested only when
							// the client is connected, so a signed-out user sees the sign-in
							// message even when offline.
							if(getApiClient() != null && getApiClient().isConnected()) {
								if(!GeneralHelper.isNetworkAvailable(OkeyMenu.this)) {
									failState = true;
									failMessage = getResources().getString(R.string.no_internet_connection);
								}
							} else {
								failState = true;
								failMessage = getResources().getString(R.string.gameServiceNotLoginTournament);
							}

							if(!failState) {
								TournamentTime tournamentTime = GeneralHelper.getTimeZone();
								// istek linki için değişkenleri ayarlıyoruz
								String timeUrl = GeneralHelper.getTimeUrl(tournamentTime);
								client = new AsyncHttpClient();
								client.setTimeout(OkeyConstants.TIMEOUT);
								// The handler is kept in its field and the client in client, so
								// onDestroy can cancel both.
								client.get(timeUrl, serverTimeResponseHandler = new ServerTimeResponseHandler() {
									@Override
									public void onStart() {
										loader = ProgressDialog.show(OkeyMenu.this, "", getString(R.string.pleasewait), true);
									}

									@Override
									public void onSuccess(ServerTime serverTime) {
										super.onSuccess(serverTime);
										if (!isFinishing()) {
											try {
												// Dismissing can throw IllegalArgumentException if
												// the dialog's window is already gone; it is caught
												// so the page still opens.
												loader.dismiss();
											} catch (IllegalArgumentException e) {
												e.printStackTrace();
											}
											openTournamentStartPage(serverTime.getYear(), serverTime.getMonth(), serverTime.getDay(), serverTime.getHour(), serverTime.getMinute());
										}
									}

									@Override
									public void onFailure(Throwable throwable) {
										super.onFailure(throwable);
										Log.i("OBSS_OKEY", "ServerTimeResponseHandler - onFailure");
										if (!isFinishing()) {
											if(loader != null && loader.isShowing()) {
												try {
													loader.dismiss();
												} catch (IllegalArgumentException e) {
													e.printStackTrace();
												}
											}
											// If the network fails, the page opens using the
											// device clock instead of server time.
											networkFailTournamentRouteToPage();
										}
									}

									@Override
									public void onFailure(Throwable throwable, JSONObject errorResponse) {
										super.onFailure(throwable, errorResponse);
										Log.i("OBSS_OKEY", "ServerTimeResponseHandler - onFailure");
										if (!isFinishing()) {
											if (loader != null && loader.isShowing()) {
												try {
													loader.dismiss();
												} catch (IllegalArgumentException e) {
													e.printStackTrace();
												}
											}
											networkFailTournamentRouteToPage();
										}

									}
								});
							} else {
								GeneralHelper.showRedToast(getApplicationContext(), failMessage);
							}

						} else if (id == btnSettings.getId()) {
							startActivity(new Intent(OkeyMenu.this, OkeyPreferences.class));

						} else if(id == R.id.show_othergames){
							openOtherGameList();
						} else if(id == R.id.show_gameservices){
							startActivity(new Intent(OkeyMenu.this, ShowGameServices.class));
						} else if(id == R.id.show_help){
							startActivity(new Intent(OkeyMenu.this, OkeyHelp.class));
						}
					}
				}
				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});

			v.startAnimation(myAnimationClick);

		} else if(v.getId() == R.id.sign_in_button) {
			Log.i("OBSS_OKEY", "GoogleApiClient - connect");
			// Stores true under SH_AUTO_LOGIN_STATE and sets the inherited mSignInClicked before
			// connecting. The button swap happens later in onConnected, not here.
			mSignInClicked = true;

			SharedPreferences sharedPreferences = getSharedPreferences("HS_SHARED_PREF", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean("SH_AUTO_LOGIN_STATE", true);
			editor.apply();

			getApiClient().connect();
		} else if(v.getId() == R.id.sign_out_button) {

			SharedPreferences sharedPreferences = getSharedPreferences("HS_SHARED_PREF", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean("SH_AUTO_LOGIN_STATE", false);
			editor.apply();

			// The buttons below are swapped right away, whether or not a session was actually
			// signed in.
			mSignInClicked = false;
			mExplicitSignOut = true;
			if (isSignedIn()) {
				Log.i("OBSS_OKEY", "GoogleApiClient - signOut & disconnect");
				Games.signOut(getApiClient());
				getApiClient().disconnect();
			}

			sign_in_button.setVisibility(View.VISIBLE);
			sign_out_button.setVisibility(View.GONE);
		} else if(v.getId() == imageViewMenu.getId()) {
			YoYo.with(Techniques.FlipInX).playOn(imageViewMenu);
		}

	}

	@Override
	public void onConnected (Bundle connectionHint){
		// Shows sign-out in place of sign-in once the client connects; onResume does the reverse
		// whenever the client is not connected.
		super.onConnected(connectionHint);

		sign_in_button.setVisibility(View.GONE);
		sign_out_button.setVisibility(View.VISIBLE);

	}



	/**
	 * Launches a tournament game only inside the open hour window, and shows a toast otherwise.
	 */
	public void tournamentRoute(int year,int month, int day, int hour) {

		// legal time
		if (hour > OkeyConstants.TOURNAMENT_MIN && hour < OkeyConstants.TOURNAMENT_MAX) {
			// Closes the overlay without an ad, because a game is about to start.
			closeMenuOtherPages(false);
			Intent myIntent = new Intent(OkeyMenu.this, OkeyGameScreen.class);
			// These changes are made on the shared prefs object, which onRestart replaces when it
			// reloads preferences.
			prefs.setColor(false);
			prefs.setPointer(false);
			prefs.setTournament(true);

			// The seed is built from year, month and day only.
			long myDailySeed = GeneralHelper.generateSeed(year, month, day);

			// a new daily seed becomes the active seed, otherwise the stored active seed is reused
			long lastDailySeed = GeneralHelper.getLongSharedPref(OkeyMenu.this, "TOURNAMENT_SEED_LASTDAILY");

			// On the first launch with a new date the stored last-daily seed differs, so the new
			// seed becomes active and is stored. Later launches with the same date find the two
			// equal and read TOURNAMENT_SEED_ACTIVE instead.
			if(myDailySeed != lastDailySeed) {
				prefs.setTournamentSeed(myDailySeed);
				GeneralHelper.setLongSharedPref(OkeyMenu.this, "TOURNAMENT_SEED_ACTIVE", myDailySeed);
			} else {
				long lastActiveSeed = GeneralHelper.getLongSharedPref(OkeyMenu.this, "TOURNAMENT_SEED_ACTIVE");
				prefs.setTournamentSeed(lastActiveSeed);
			}

			// bundan sonra son dailydeki seed generate ile gelen seed olur
			GeneralHelper.setLongSharedPref(OkeyMenu.this, "TOURNAMENT_SEED_LASTDAILY", myDailySeed);

			myIntent.putExtra("prefsList", prefs);
			startActivity(myIntent);

		} else {
			GeneralHelper.showRedToast(getApplicationContext(),
					getResources().getString(R.string.tournament_time_notstart));
		}

	}

	/**
	 * Device-time fallback for opening the tournament page when the time request fails.
	 */
	public void networkFailTournamentRouteToPage() {
		Calendar calendar = Calendar.getInstance();
		// ayı bir artırmak gerek
		int currentMonth = (calendar.get(Calendar.MONTH)) + 1;
		openTournamentStartPage(calendar.get(Calendar.YEAR), currentMonth, calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
	}

	/**
	 * Device-time fallback for launching from the tournament page; the month is adjusted the same
	 * way as above.
	 */
	public void networkFailTournamentRouteToGame() {
		Calendar calendar = Calendar.getInstance();
		// ayı bir artırmak gerek
		int currentMonth = (calendar.get(Calendar.MONTH)) + 1;
		tournamentRoute(calendar.get(Calendar.YEAR), currentMonth, calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY));
	}


	private void addHeaderViewToScoreList() {
		LayoutInflater inflater = getLayoutInflater();
		// Inflated against the list so it gets the list's layout params, but not attached at this
		// point.
		TextView textviewScoreHeader = (TextView) inflater.inflate(R.layout.list_header_score, listViewTopScores, false);
		Typeface noteworthyBold = Typeface.createFromAsset(getAssets(), "fonts/noteworthy_bold.otf");
		textviewScoreHeader.setTypeface(noteworthyBold);
		textviewScoreHeader.setTextColor(getResources().getColor(R.color.tournamentRed));
		textviewScoreHeader.setText(getResources().getString(R.string.score_header_tournament));
		// Passing false makes the header unselectable, so it does not behave like a score row when
		// tapped.
		listViewTopScores.addHeaderView(textviewScoreHeader, null, false);
	}

	/**
	 * Second step of the leaderboard chain, run from the player-score callback. It loads the top
	 * three all-time public scores, then the player-centered scores, and merges them into one
	 * list. Example: a player at rank 10 whose centered results hold ranks 9 to 11 sees ranks 1,
	 * 2, 3, a dot row, then 9, 10, 11.
	 */
	private void loadTop3Scores() {
		final ArrayList<ScoreItem> arrayListScoresAll = new ArrayList<>();
		final ArrayList<ScoreItem> arrayListScoresCenter = new ArrayList<>();
		try {
			if (getApiClient() != null && getApiClient().isConnected()) {
				Games.Leaderboards.loadTopScores(getApiClient(),
						getString(R.string.leaderboard_tournament), LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC, 3).
						setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>() {
							@Override
							public void onResult(Leaderboards.LoadScoresResult loadScoresResult) {

								for (LeaderboardScore leaderboardScoreTop : loadScoresResult.getScores()) {

									Log.i("OBSS_OKEY", "TS - Name: " + leaderboardScoreTop.getScoreHolderDisplayName() + " Score: " + leaderboardScoreTop.getRank());
									ScoreItem scoreItemTop = new ScoreItem();
									scoreItemTop.setRank(leaderboardScoreTop.getRank());
									scoreItemTop.setName(leaderboardScoreTop.getScoreHolderDisplayName());
									scoreItemTop.setScore(leaderboardScoreTop.getRawScore());
									scoreItemTop.setDotState(false);

									arrayListScoresAll.add(scoreItemTop);
								}

								// With fewer than three top scores there is no gap between the
								// groups to mark.
								if (loadScoresResult.getScores().getCount() < 3) {
									scoreListDotState = false;
								}
								// Each score buffer is closed after reading so that its data is
								// released.
								loadScoresResult.getScores().close();

								// Nested inside the first callback so the centered rows are
								// appended after the top rows are already in the list.
								Games.Leaderboards.loadPlayerCenteredScores(getApiClient(),
										getString(R.string.leaderboard_tournament), LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC, 3).
										setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>() {
											@Override
											public void onResult(Leaderboards.LoadScoresResult loadScoresResult) {

												for (LeaderboardScore leaderboardScoreCenter : loadScoresResult.getScores()) {
													Log.i("OBSS_OKEY", "PCS - Name: " + leaderboardScoreCenter.getScoreHolderDisplayName() + " Score: " + leaderboardScoreCenter.getRank());
													// ilk 3 de yoksa
													if (leaderboardScoreCenter.getRank() != 1 && leaderboardScoreCenter.getRank() != 2 && leaderboardScoreCenter.getRank() != 3) {

														// rank 4 follows the top 3 directly, so no dots are shown
														if (leaderboardScoreCenter.getRank() == 4) {
															scoreListDotState = false;
														}

														ScoreItem scoreItemCenter = new ScoreItem();
														scoreItemCenter.setRank(leaderboardScoreCenter.getRank());
														scoreItemCenter.setName(leaderboardScoreCenter.getScoreHolderDisplayName());
														scoreItemCenter.setScore(leaderboardScoreCenter.getRawScore());
														scoreItemCenter.setDotState(false);

														arrayListScoresCenter.add(scoreItemCenter);
													}
												}
												loadScoresResult.getScores().close();

												// The dot row is a ScoreItem with only dotState set,
												// and it marks the gap between the top rows and the
												// player's neighbourhood.
												if (scoreListDotState) {
													ScoreItem scoreItemDot = new ScoreItem();
													scoreItemDot.setDotState(true);
													arrayListScoresAll.add(scoreItemDot);
												}

												if (arrayListScoresCenter.size() > 0) {
													arrayListScoresAll.addAll(arrayListScoresCenter);
												}

												// If both loads return nothing, no adapter is set
												// and the list keeps its current visibility.
												if(arrayListScoresAll.size() > 0){
													TopScoresAdapter topScoresAdapter = new TopScoresAdapter(OkeyMenu.this, arrayListScoresAll, true);
													listViewTopScores.setAdapter(topScoresAdapter);
													listViewTopScores.setVisibility(View.VISIBLE);
												}
											}
										});
							}
						});
			} else {
				// Hides the list when the client is not connected at this point.
				listViewTopScores.setVisibility(View.GONE);
			}
		}catch (Exception e){
			Log.e("OBSS_OKEY", "loadTop3Scores Exception: "+e.toString());
			listViewTopScores.setVisibility(View.GONE);
		}
	}

	/**
	 * First step of the leaderboard chain. It resets scoreListDotState to true, reads the player's
	 * own score, and clears the flag when the player is rank 1 or 2, when the score is missing or
	 * when the status is not OK. It then calls loadTop3Scores. If the client is not connected,
	 * nothing is loaded and the list is left as inflated.
	 */
	private void loadCurrentUserScoreOfLeaderBoardForAllTime() {
		scoreListDotState = true;
		Log.i("OBSS_OKEY", "loadCurrentUserScoreOfLeaderBoardForToday");
		try {
			if (getApiClient() != null && getApiClient().isConnected()) {
				Games.Leaderboards.loadCurrentPlayerLeaderboardScore(
						getApiClient(),getString(R.string.leaderboard_tournament), LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC).
						setResultCallback(new ResultCallback<Leaderboards.LoadPlayerScoreResult>() {
							@Override
							public void onResult(Leaderboards.LoadPlayerScoreResult scoreResult) {
								Log.i("OBSS_OKEY", "loadCurrentUserScoreOfLeaderBoardForToday - onResult");

								// The null check must come first, because isScoreResultValid reads
								// the status from scoreResult without checking it.
								if(isScoreNotNull(scoreResult)) {
									if(isScoreResultValid(scoreResult)) {
										Log.i("OBSS_OKEY", "loadCurrentUserScoreOfLeaderBoardForToday - onResult: score is valid");
										// score is not null
										long rank = scoreResult.getScore().getRank();
										Log.i("OBSS_OKEY", "loadCurrentUserScoreOfLeaderBoardForToday: getRank is " + rank);
										// rank 1 or 2: no dots between top scores and the player
										if (rank == 1 || rank == 2) {
											scoreListDotState = false;
										}
									} else {
										scoreListDotState = false;
									}
								} else {
									scoreListDotState = false;
								}
								loadTop3Scores();
							}
							});
			}
		}catch (Exception e){
			Log.e("OBSS_OKEY", "loadCurrentUserScoreOfLeaderBoardForToday Exception: "+e.toString());
		}

	}

	private boolean isScoreNotNull(final Leaderboards.LoadPlayerScoreResult scoreResult) {
		return scoreResult != null && scoreResult.getScore() != null;
	}

	private boolean isScoreResultValid(final Leaderboards.LoadPlayerScoreResult scoreResult) {
		// Only STATUS_OK counts as a usable score; any other status code clears the dot flag in
		// the caller.
		return scoreResult.getStatus().getStatusCode() == com.google.android.gms.games.GamesStatusCodes.STATUS_OK;
	}


	@Override
	protected void onPause() {
		try{
			// Pauses the banner ad while the activity is not in the foreground; resume is done in
			// onResume.
			if(mAdView != null){
				mAdView.pause();
			}
		}catch(Exception e){e.printStackTrace();}
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		try{
			if(mAdView != null){
				mAdView.resume();
			}
		}catch(Exception e){e.printStackTrace();}
		super.onResume();

		// Shows the sign-in button whenever the client exists but is not connected; onConnected
		// reverses this.
		if(getApiClient() != null && !getApiClient().isConnected()) {
			sign_in_button.setVisibility(View.VISIBLE);
			sign_out_button.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onRestart() {

		super.onRestart();
		// Reloads prefs after returning from another activity, which also draws new random
		// opponent names.
		this.onResumeOkeyDroid();
	}
	
	@Override
	protected void onDestroy() {
		// Stops the latest time request before the activity goes away, then cancels anything still
		// pending on the menu's own client.
		if(serverTimeResponseHandler != null) {
			serverTimeResponseHandler.sendCancelMessage();
		}
		if(client != null){
			client.cancelAllRequests(true);
		}

		try {
			if (mAdView != null) {
				mAdView.destroy();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onDestroy();
		
	}
		
	@Override
	public void onBackPressed() {
		// Back closes an open overlay first, trying the interstitial if it was the tournament
		// page, and leaves the menu only when no overlay is shown.
		if (fullscreenLayout.getVisibility() == View.VISIBLE) {
			closeMenuOtherPages(true);
		} else {
			super.onBackPressed();
		}
	}

}
