/*
 * Robolectric tests that drive the menu, the game services screen and the game screen, then check
 * what was recorded: static fields on Games, GoogleApiClient and InterstitialAd, the app's named
 * shared preferences and the OkeyConstants ad counters. Static values survive from one test to the
 * next, so resetStubs clears the recorders and ad counters before each test, and stopServer
 * removes the time-API property and stops any TimeServer afterwards. GameDriver starts the
 * activities and runs the main looper through idle and waitFor, so delayed sign-in, animations and
 * ads finish before anything is asserted.
 */
package tr.com.obrito.mobile.fayans.okey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tr.com.obrito.mobile.fayans.okey.GameDriver.waitFor;
import static tr.com.obrito.mobile.fayans.okey.GameDriver.startMenu;
import static tr.com.obrito.mobile.fayans.okey.GameDriver.idle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tr.com.obrito.mobile.fayans.okey.engine.Tile;
import tr.com.obrito.mobile.fayans.okey.model.ScoreItem;
import tr.com.obrito.mobile.fayans.okey.stub.TimeServer;
import tr.com.obrito.mobile.fayans.okey.util.GeneralHelper;
import tr.com.obrito.mobile.fayans.okey.util.OkeyConstants;

/**
 * Sign-in on the menu, the game services screen, progress during play and ads,
 * through the Play Games and AdMob stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class GameServicesTest {

	/**
	 * Only the tournament test starts a server; every other test leaves this null, which is why
	 * stopServer checks it.
	 */
	private TimeServer server;

	/**
	 * The Games recorder, the interstitial count and both OkeyConstants ad counters are static, so
	 * without this a test would see counts left by earlier tests.
	 */
	@Before
	public void resetStubs() {
		Games.reset();
		InterstitialAd.shownCount = 0;
		OkeyConstants.fullScreenAdCounter = 0;
		OkeyConstants.fullScreenAdShowGameServicesCounter = 0;
	}

	@After
	public void stopServer() {
		// Removes the time-API base that the tournament test points at its local server, so later
		// tests do not keep using the address of a stopped server.
		System.clearProperty(GeneralHelper.TIMEAPI_BASE_PROPERTY);
		if (server != null) {
			server.stop();
		}
	}

	@Test
	public void menuSignsInAutomaticallyAndSwapsButtonsOnSignOutAndIn() {
		OkeyMenu menu = startMenu();
		// Both buttons are taken from this first menu, and the sign-in button is clicked again
		// near the end, after a second menu has been opened.
		View in = menu.findViewById(R.id.sign_in_button), out = menu.findViewById(R.id.sign_out_button);
		assertTrue(menu.isSignedIn());
		assertButtons(menu, false);
		assertTrue(menu.findViewById(R.id.adView) instanceof AdView);

		out.performClick();
		// The default given here is true, so only a stored false passes: signing out must write
		// the flag off.
		assertFalse(prefs(menu).getBoolean(BaseActivity.SH_AUTO_LOGIN_STATE, true));
		assertTrue(Games.signedOut);
		assertFalse(menu.isSignedIn());
		assertButtons(menu, true);

		// A fresh menu reads the stored flag and must not sign in by itself.
		OkeyMenu again = startMenu();
		assertFalse(again.isSignedIn());
		assertButtons(again, true);
		again.findViewById(R.id.sign_in_button).performClick();
		// The default here is false, so only a stored true passes: a manual sign-in turns
		// automatic sign-in back on.
		assertTrue(prefs(again).getBoolean(BaseActivity.SH_AUTO_LOGIN_STATE, false));
		// The connection completes on the looper, so the state only changes after idling.
		idle(100);
		assertTrue(again.isSignedIn());
		assertButtons(again, false);
		// This clicks the first menu's hidden sign-in button; after idling, that menu must be
		// showing sign-out again.
		in.performClick();
		idle(100);
		assertButtons(menu, false);
	}

	@Test
	public void failedOrCancelledSignInTurnsAutomaticSignInOff() {
		// Makes every connection attempt fail, so the menu stays signed out and shows the generic
		// sign-in error dialog.
		GoogleApiClient.failConnect = true;
		OkeyMenu menu = startMenu();
		assertFalse(menu.isSignedIn());
		assertButtons(menu, true);
		assertEquals(menu.getString(R.string.signin_other_error),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// A cancelled sign-in result turns automatic sign-in off and replaces the dialog with the
		// failure message.
		menu.onActivityResult(menu.RC_SIGN_IN, Activity.RESULT_CANCELED, null);
		assertFalse(prefs(menu).getBoolean(BaseActivity.SH_AUTO_LOGIN_STATE, true));
		assertEquals(menu.getString(R.string.signin_failure),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The failure switch is static and resetStubs does not clear it, so it is restored here
		// before the second menu connects.
		GoogleApiClient.failConnect = false;
		OkeyMenu again = startMenu();
		assertFalse(again.isSignedIn());

		// A RESULT_OK sign-in result makes the menu connect again, even though automatic sign-in
		// is off.
		again.onActivityResult(again.RC_SIGN_IN, Activity.RESULT_OK, null);
		idle(100);
		assertTrue(again.isSignedIn());
	}

	@Test
	public void signingOutInsideAchievementsKeepsThePlayerSignedOut() {
		ActivityController<ShowGameServices> controller = Robolectric.buildActivity(ShowGameServices.class).setup();
		ShowGameServices screen = controller.get();
		idle(100);
		assertTrue(screen.isSignedIn());
		screen.findViewById(R.id.btnAchievements).performClick();
		// The started intent is kept so that its result can be delivered back to the screen later.
		Intent achievements = shadowOf(screen).getNextStartedActivityForResult().intent;

		// The screen is paused and stopped before the result arrives, then restarted and resumed,
		// as happens when the achievements UI covers it.
		controller.pause().stop();
		// RESULT_SIGN_OUT means the player signed out inside the Play Games UI; the screen must
		// drop its connection and store automatic sign-in as off.
		shadowOf(screen).receiveResult(achievements, GamesActivityResultCodes.RESULT_SIGN_OUT, null);
		controller.restart().resume();
		idle(100);
		assertFalse(screen.isSignedIn());
		assertFalse(prefs(screen).getBoolean(BaseActivity.SH_AUTO_LOGIN_STATE, true));
		// A new menu proves the signed-out state has carried over through the stored flag.
		OkeyMenu menu = startMenu();
		assertFalse(menu.isSignedIn());
		assertButtons(menu, true);
	}

	@Test
	public void servicesScreenOpensAchievementsAndLeaderboardsAndPlaysAnimations() {
		OkeyMenu menu = startMenu();
		menu.findViewById(R.id.show_gameservices).performClick();
		Intent next = GameDriver.nextStarted(menu);
		assertEquals(ShowGameServices.class.getName(), next.getComponent().getClassName());
		// The screen is built from the intent the menu started, so it receives the same extras.
		ShowGameServices screen = Robolectric.buildActivity(ShowGameServices.class, next).setup().get();
		idle(100);
		assertTrue(screen.isSignedIn());
		assertTrue(screen.findViewById(R.id.adViewShowGameServices) instanceof AdView);

		screen.findViewById(R.id.btnAchievements).performClick();
		IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(Games.ACTION_SHOW_ACHIEVEMENTS, started.intent.getAction());
		// Achievements and leaderboards use separate request codes, 9500 and 9501, so their
		// results can be told apart.
		assertEquals(9500, started.requestCode);
		screen.findViewById(R.id.btnLeaderboard).performClick();
		started = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(Games.ACTION_SHOW_LEADERBOARDS, started.intent.getAction());
		assertEquals(9501, started.requestCode);

		View cup = screen.findViewById(R.id.imageViewShowCup), medal = screen.findViewById(R.id.imageViewShowMedallion);
		cup.performClick();
		medal.performClick();
		// After 150 ms both animations are running: the cup is turned and the medallion partly
		// faded. After another 1200 ms both are back at rest.
		idle(150);
		assertNotEquals(0f, cup.getRotation(), 0.01f);
		assertTrue(medal.getAlpha() < 0.9f);
		idle(1200);
		assertEquals(0f, cup.getRotation(), 0.01f);
		assertEquals(1f, medal.getAlpha(), 0.01f);
	}

	@Test
	public void servicesScreenSignedOutToastsAndBackRequestsEveryFourthAd() {
		Context app = RuntimeEnvironment.getApplication();
		// commit writes synchronously, so the screen created next reads automatic sign-in as off
		// and stays signed out.
		prefs(app).edit().putBoolean(BaseActivity.SH_AUTO_LOGIN_STATE, false).commit();
		ShowGameServices screen = Robolectric.buildActivity(ShowGameServices.class).setup().get();
		idle(100);
		assertFalse(screen.isSignedIn());
		// While signed out, each button shows the not-signed-in toast and starts nothing.
		for (int id : new int[] { R.id.btnAchievements, R.id.btnLeaderboard }) {
			ShadowToast.reset();
			screen.findViewById(id).performClick();
			assertEquals(screen.getString(R.string.gameServiceNotLogin), ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(screen).getNextStartedActivityForResult());
		}

		// The first press uses the screen above and each later press a new instance, so the ad
		// counter must be static to carry across screens. Ads appear on presses 1, 5 and 9, once
		// every four presses starting with the first, which gives the counts 1,1,1,1,2,2,2,2,3.
		List<Integer> shown = new ArrayList<>();
		for (int press = 1; press <= 9; press++) {
			ShowGameServices s = press == 1 ? screen : Robolectric.buildActivity(ShowGameServices.class).setup().get();
			s.onBackPressed();
			idle(100);
			assertTrue(s.isFinishing());
			shown.add(InterstitialAd.shownCount);
		}
		assertEquals(Arrays.asList(1, 1, 1, 1, 2, 2, 2, 2, 3), shown);
	}

	@Test
	public void closingTournamentPageShowsInterstitialOncePerDay() throws Exception {
		// Starts a local time server and points GeneralHelper's time-API base at it through the
		// system property.
		server = TimeServer.start(0);
		System.setProperty(GeneralHelper.TIMEAPI_BASE_PROPERTY, server.baseUrl());
		OkeyMenu menu = startMenu();
		View page = menu.findViewById(R.id.fullscreenLinearLayout);
		Calendar now = Calendar.getInstance();
		// Day key = day of year + year × 366; for day 40 of 2020 that is 40 + 739320 = 739360.
		// Days run from 1 to 366, so keys from different years never collide. Storing today − 1
		// makes the last ad yesterday's, so the first close qualifies.
		int today = now.get(Calendar.DAY_OF_YEAR) + now.get(Calendar.YEAR) * 366;
		prefs(menu).edit().putInt(OkeyConstants.HS_CONS_TOURNAMENT_AD, today - 1).commit();

		openTournamentPage(menu);
		menu.findViewById(R.id.imageButtonClose).performClick();
		// The page hides asynchronously after the close click, so the test waits for GONE before
		// checking the ad.
		waitFor(() -> page.getVisibility() == View.GONE);
		idle(100);
		assertEquals(1, InterstitialAd.shownCount);
		// After showing the ad, the screen stores today's key, which blocks a second ad on the
		// same day.
		assertEquals(today, prefs(menu).getInt(OkeyConstants.HS_CONS_TOURNAMENT_AD, 0));

		// Closing the page again, this time with Back, hides it but shows no ad, because the
		// stored day is already today.
		openTournamentPage(menu);
		menu.onBackPressed();
		idle(100);
		assertEquals(View.GONE, page.getVisibility());
		assertEquals(1, InterstitialAd.shownCount);
	}

	@Test
	public void wonHandsUnlockAchievementsOnceSubmitScoresAndRaiseRanks() {
		// Two increments unlock the private achievement (the second won hand does it); first class
		// needs five.
		Games.defineIncremental(str(R.string.achievement_private), 2);
		Games.defineIncremental(str(R.string.achievement_private_first_class), 5);
		OkeyGameScreen s = GameDriver.startGame();
		assertEquals("Local", s.userName.getText().toString());

		assertEquals(2, GameDriver.finishHumanHand(s));
		idle(100);
		assertEquals(set(R.string.achievement_hand_winner), Games.unlockedAchievements());
		SharedPreferences sp = prefs(s);
		assertTrue(sp.getBoolean(OkeyConstants.HS_CONS_HAND_WINNER, false));
		assertEquals(1, sp.getInt(OkeyConstants.HS_CONS_FINISH_CNT, 0));
		assertEquals(Long.valueOf(1), Games.submittedScores().get(str(R.string.leaderboard_top_hand_winners)));
		assertEquals(Arrays.asList("1 Local Player 1"), topScoreRows(s));
		assertEquals(Integer.valueOf(1), Games.increments().get(str(R.string.achievement_private)));
		// Cleared so the next check sees only what the following hand unlocks; the hand-winner
		// achievement is not reported again.
		Games.unlockedAchievements().clear();

		GameDriver.closeFinishedView(s);
		GameDriver.finishHumanHand(s);
		idle(100);
		assertEquals(set(R.string.achievement_private), Games.unlockedAchievements());
		assertEquals(Arrays.asList("1 Local Player 2"), topScoreRows(s));

		GameDriver.closeFinishedView(s);
		GameDriver.drawOnHumanTurn(s);
		Tile joker = GameDriver.game(s).getJoker();
		// a and b are the two colours after the joker's colour (mod 4). For joker colour 3 they
		// are 0 and 1, so no pair tile has the joker's colour.
		int a = (joker.getColour() + 1) % 4, b = (joker.getColour() + 2) % 4;
		// Seven pairs, colour a 1–5 and colour b 1–2, with null entries between groups and the
		// joker tile last. The unlocked set expected below shows this counts as a seven-pairs
		// finish with the joker and a third win in a row.
		int[][] sevenPairs = { { a, 1 }, { a, 1 }, null, { a, 2 }, { a, 2 }, null, { a, 3 }, { a, 3 }, null,
				{ a, 4 }, { a, 4 }, null, { a, 5 }, { a, 5 }, { b, 1 }, { b, 1 }, null, { b, 2 }, { b, 2 }, null,
				{ joker.getColour(), joker.getValue() } };
		assertEquals(8, GameDriver.dropOnBank(s, sevenPairs));
		idle(100);
		assertEquals(set(R.string.achievement_private, R.string.achievement_win_3_hands_in_a_row,
				R.string.achievement_seven_pairs, R.string.achievement_seven_pairs_joker, R.string.achievement_joker),
				Games.unlockedAchievements());
		assertTrue(sp.getBoolean(OkeyConstants.HS_CONS_JOKER, false) && sp.getBoolean(OkeyConstants.HS_CONS_SEVEN_PAIRS, false));
		// The hand-winners leaderboard score equals the number of hands won, three by now.
		assertEquals(Long.valueOf(3), Games.submittedScores().get(str(R.string.leaderboard_top_hand_winners)));
		assertEquals(Integer.valueOf(1), Games.increments().get(str(R.string.achievement_private_first_class)));

		// Closing the third hand's result ends the game: game winner is unlocked, the
		// win-ten-games counter gets its first increment, and the winner dialog names the local
		// player.
		GameDriver.closeFinishedView(s);
		assertTrue(Games.unlockedAchievements().contains(str(R.string.achievement_game_winner)));
		assertTrue(sp.getBoolean(OkeyConstants.HS_CONS_GAME_WINNER, false));
		assertEquals(Integer.valueOf(1), Games.increments().get(str(R.string.achievement_win_10_games)));
		TextView winner = ShadowDialog.getLatestDialog().findViewById(R.id.textWinnerName);
		assertTrue(winner.getText().toString().startsWith("Local "));
	}

	@Test
	public void interstitialOnEveryFourthFinishedHand() {
		// Written with commit to the default preferences before the game screen is created.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("ToStartScore", "20").commit();
		OkeyGameScreen s = GameDriver.startGame();
		List<Integer> shown = new ArrayList<>();
		// An ad is shown after hands 1 and 5 only, once every four finished hands starting with
		// the first; the counter reaches 5.
		for (int hand = 1; hand <= 5; hand++) {
			GameDriver.finishHumanHand(s);
			idle(100);
			shown.add(InterstitialAd.shownCount);
			GameDriver.closeFinishedView(s);
		}
		assertEquals(Arrays.asList(1, 1, 1, 1, 2), shown);
		assertEquals(5, OkeyConstants.fullScreenAdCounter);
	}

	private static List<String> topScoreRows(OkeyGameScreen s) {
		ListView list = s.findViewById(R.id.listViewTopScores);
		assertEquals(View.VISIBLE, list.getVisibility());
		List<String> rows = new ArrayList<>();
		// The ListView adapter counts header rows too, so reading starts after them; rows flagged
		// as dot state are rendered as "...".
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
			ScoreItem item = (ScoreItem) list.getAdapter().getItem(i);
			rows.add(item.isDotState() ? "..." : item.getRank() + " " + item.getName() + " " + item.getScore());
		}
		return rows;
	}

	private static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private static Set<String> set(int... ids) {
		Set<String> set = new HashSet<>();
		for (int id : ids) {
			set.add(str(id));
		}
		return set;
	}

	/**
	 * The tournament page is built asynchronously; its close button exists only once the page is
	 * ready.
	 */
	private static void openTournamentPage(OkeyMenu menu) {
		menu.findViewById(R.id.btnTournament).performClick();
		waitFor(() -> menu.findViewById(R.id.imageButtonClose) != null);
	}

	/**
	 * Exactly one of the two buttons is VISIBLE and the other is GONE.
	 */
	private static void assertButtons(OkeyMenu menu, boolean signInShown) {
		assertEquals(signInShown ? View.VISIBLE : View.GONE, menu.findViewById(R.id.sign_in_button).getVisibility());
		assertEquals(signInShown ? View.GONE : View.VISIBLE, menu.findViewById(R.id.sign_out_button).getVisibility());
	}

	/**
	 * This named file holds sign-in and progress flags; it is separate from the default
	 * preferences that the settings screen writes.
	 */
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(OkeyConstants.HS_SHARED_PREF, Context.MODE_PRIVATE);
	}
}
