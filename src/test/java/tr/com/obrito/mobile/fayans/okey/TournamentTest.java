/*
 * Exercises the tournament page of OkeyMenu and the tournament mode of OkeyGameScreen against a
 * local TimeServer, whose base URL each test puts in the GeneralHelper.TIMEAPI_BASE_PROPERTY
 * system property. localTime swaps in a fixed-offset default zone so that the clock reads a chosen
 * hour. Tests change that zone just after a request leaves, so the server's answer and the device
 * clock disagree, and the asserted texts show which clock the page used. Helpers open the page,
 * press buttons through their click animation, and then read the resulting intent, toast, dialog
 * or view state.
 */
package tr.com.obrito.mobile.fayans.okey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tr.com.obrito.mobile.fayans.okey.GameDriver.waitFor;
import static tr.com.obrito.mobile.fayans.okey.GameDriver.startMenu;
import static tr.com.obrito.mobile.fayans.okey.GameDriver.idle;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.games.Games;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tr.com.obrito.mobile.fayans.okey.adapter.TopScoresAdapter;
import tr.com.obrito.mobile.fayans.okey.engine.Game;
import tr.com.obrito.mobile.fayans.okey.engine.HumanPlayer;
import tr.com.obrito.mobile.fayans.okey.model.PreferencesModel;
import tr.com.obrito.mobile.fayans.okey.model.ScoreItem;
import tr.com.obrito.mobile.fayans.okey.stub.TimeServer;
import tr.com.obrito.mobile.fayans.okey.util.GeneralHelper;
import tr.com.obrito.mobile.fayans.okey.view.CustomizeDialog;
import tr.com.obrito.mobile.fayans.okey.view.TournamentWinDialog;

/**
 * The tournament page and the tournament game against the time server stand-in.
 * The device zone is chosen so that the server's current time is inside or outside 21:00-22:00.
 */
@RunWith(RobolectricTestRunner.class)
public class TournamentTest {

	/**
	 * Started fresh for each test and stopped in tearDown; one test stops it early to simulate a
	 * dead server.
	 */
	private TimeServer server;
	/**
	 * Restored after each test, so that zones set by localTime do not leak into other tests.
	 */
	private TimeZone savedZone;

	@Before
	public void setUp() throws Exception {
		// Starts from empty Games records, which the leaderboard, achievement and increment
		// asserts read.
		Games.reset();
		savedZone = TimeZone.getDefault();
		server = TimeServer.start(0);
		System.setProperty(GeneralHelper.TIMEAPI_BASE_PROPERTY, server.baseUrl());
	}

	@After
	public void tearDown() {
		server.stop();
		TimeZone.setDefault(savedZone);
		System.clearProperty(GeneralHelper.TIMEAPI_BASE_PROPERTY);
	}

	@Test
	public void pageInLiveHourUsesServerTimeAndShowsStartButtonAndTopScores() throws Exception {
		// With this score the top-scores list is expected to hold two items, with this entry at
		// index 1.
		Games.Leaderboards.submitScore(null, "leaderboard_tournament", 15);
		localTime(21, 30);
		OkeyMenu menu = startMenu();
		menu.findViewById(R.id.btnTournament).performClick();
		// The client field is set once the request has gone out; only then may the clock move
		// without changing the server's reply.
		waitFor(() -> field(menu, "client") != null);
		// The request has left; from here the device clock says 10:30, the server said 21:30.
		localTime(10, 30);
		waitForPage(menu);
		// The first dialog shown is the please-wait dialog; it must already be dismissed once the
		// page is built.
		Dialog wait = ShadowDialog.getShownDialogs().get(0);
		assertEquals(menu.getString(R.string.pleasewait), shadowOf((ProgressDialog) wait).getMessage());
		assertFalse(wait.isShowing());
		// 21:30 leaves 30 minutes to 22:00; 29 is also accepted because a minute boundary can pass
		// before the page is built.
		assertTimeText(menu, "Tournament ends in 0 hours (30|29) minutes\\.");
		Button start = menu.findViewById(R.id.buttonTournamentStart);
		assertEquals(View.VISIBLE, start.getVisibility());
		assertTrue(start.isEnabled());
		assertEquals(menu.getString(R.string.tournamentStart), start.getText().toString());
		ListView scores = menu.findViewById(R.id.listViewTopScores);
		waitFor(() -> scores.getAdapter() != null && scores.getAdapter().getCount() == 2);
		ScoreItem top = (ScoreItem) scores.getAdapter().getItem(1);
		assertEquals(Games.PLAYER_NAME, top.getName());
		assertEquals(15, top.getScore());
		// A dot row drawn on a recycled score row shows only its dots.
		ScoreItem dots = new ScoreItem();
		dots.setDotState(true);
		TopScoresAdapter adapter = new TopScoresAdapter(menu, new ArrayList<>(Arrays.asList(top, dots)), true);
		// Row 0's view is passed back as the recycled view for the dot row, so every stale score
		// text must be cleared: rank "...", an empty name and an empty score.
		View row = adapter.getView(1, adapter.getView(0, null, scores), scores);
		assertEquals("...||", ((TextView) row.findViewById(R.id.textViewRank)).getText() + "|"
				+ ((TextView) row.findViewById(R.id.textViewName)).getText() + "|"
				+ ((TextView) row.findViewById(R.id.textViewScore)).getText());
		// Closing must hide the full-screen container and remove the time view, so that the page
		// can be built again later.
		clickAndSendRequest(menu.findViewById(R.id.imageButtonClose));
		assertPageClosed(menu);

		// Won today: the button stays but is disabled.
		localTime(21, 30);
		Calendar now = Calendar.getInstance();
		// The day key is year × 366 + day of year, for example 2024 × 366 + 100 = 740884 for day
		// 100; days run 1 to 366, so no two dates share a key.
		menu.getSharedPreferences("HS_SHARED_PREF", Context.MODE_PRIVATE).edit()
				.putBoolean("HS_CONS_USER_WINNER_TOURNAMENT", true)
				.putInt("HS_CONS_TOURNAMENT_DAILY_SCORE", now.get(Calendar.YEAR) * 366 + now.get(Calendar.DAY_OF_YEAR))
				.commit();
		// The page re-reads the win flag and day key each time it is built, so the same menu now
		// shows the disabled button.
		clickAndSendRequest(menu.findViewById(R.id.btnTournament));
		waitForPage(menu);
		start = menu.findViewById(R.id.buttonTournamentStart);
		assertFalse(start.isEnabled());
		assertEquals(menu.getString(R.string.user_win_tournament_today), start.getText().toString());
		pressBack(menu);
		assertPageClosed(menu);
	}

	@Test
	public void pageOutsideLiveHourAndFailedRequestsUseTheirClock() throws Exception {
		// 18:40 is 2 hours 20 minutes before the 21:00 start.
		localTime(18, 40);
		OkeyMenu menu = startMenu();
		clickAndSendRequest(menu.findViewById(R.id.btnTournament));
		waitForPage(menu);
		assertTimeText(menu, "Tournament starts in 2 hours (20|19) minutes\\.");
		assertEquals(View.GONE, menu.findViewById(R.id.buttonTournamentStart).getVisibility());
		pressBack(menu);

		// i == 0: a 404 with a JSON error; i == 1: the server is stopped. Each time the page is
		// built once, from the device clock.
		System.setProperty(GeneralHelper.TIMEAPI_BASE_PROPERTY, server.baseUrl() + "missing/");
		// The first pass hits a missing path; the server is stopped at the end of that pass, so
		// the second pass fails to connect.
		for (int i = 0; i < 2; i++) {
			openPage(menu);
			idle(500);
			// Exactly one child means that the failed request built the page once and did not add
			// a second copy.
			assertEquals(1, ((ViewGroup) menu.findViewById(R.id.fullscreenLinearLayout)).getChildCount());
			assertTimeText(menu, "Tournament starts in 2 hours (20|19) minutes\\.");
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			pressBack(menu);
			server.stop();
		}
	}

	@Test
	public void pageNeedsSignInAndNetwork() throws Exception {
		OkeyMenu menu = startMenu();
		// Signed out, the sign-in check rejects the page before any network test.
		menu.findViewById(R.id.sign_out_button).performClick();
		clickAndSendRequest(menu.findViewById(R.id.btnTournament));
		assertEquals(menu.getString(R.string.gameServiceNotLoginTournament), toastText());

		menu.findViewById(R.id.sign_in_button).performClick();
		idle(50);
		// A null active network is what the menu reads as offline.
		noNetwork(menu);
		clickAndSendRequest(menu.findViewById(R.id.btnTournament));
		assertEquals(menu.getString(R.string.no_internet_connection), toastText());
		idle(500);
		// Offline, neither the page nor the please-wait dialog may appear.
		assertEquals(View.GONE, menu.findViewById(R.id.fullscreenLinearLayout).getVisibility());
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
	}

	@Test
	public void startButtonOpensTournamentGameWithDailySeedOnlyInLiveHour() throws Exception {
		localTime(21, 30);
		Calendar now = Calendar.getInstance();
		// Calendar.MONTH is zero-based, so 1 is added to give the calendar month the seed uses.
		long seed = GeneralHelper.generateSeed(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
		OkeyMenu menu = startMenu();
		PreferencesModel prefs = prefs(enterTournament(menu));
		assertTrue(prefs.isTournament());
		// The tournament forces colour hints and pointer off, whatever the saved preferences say.
		assertFalse(prefs.isColor());
		assertFalse(prefs.isPointer());
		assertEquals(seed, prefs.getTournamentSeed());
		assertEquals(seed, GeneralHelper.getLongSharedPref(menu, "TOURNAMENT_SEED_ACTIVE"));
		assertPageClosed(menu);

		// Later that day the active seed (advanced by the hands played) is reused.
		GeneralHelper.setLongSharedPref(menu, "TOURNAMENT_SEED_ACTIVE", seed + 60000);
		assertEquals(seed + 60000, prefs(enterTournament(menu)).getTournamentSeed());

		// The start button asks the server again: it says 22:05 while the device clock says 21:30.
		openPage(menu);
		// 22:05 holds only while the start request leaves; the clock returns to 21:30 right after,
		// so the refusal must come from the server's reply.
		localTime(22, 5);
		menu.findViewById(R.id.buttonTournamentStart).performClick();
		localTime(21, 30);
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(menu.getString(R.string.tournament_time_notstart), toastText());
		// The refused start must not launch a game.
		assertNull(shadowOf(menu).getNextStartedActivity());

		noNetwork(menu);
		clickAndSendRequest(menu.findViewById(R.id.buttonTournamentStart));
		assertEquals(menu.getString(R.string.no_internet_connection), toastText());
	}

	@Test
	public void tournamentGameAddsWonHandsAndIsWonOncePerDayAt20() throws Exception {
		localTime(21, 30);
		OkeyGameScreen s = startTournamentGame();
		// A tournament game starts at 0 of the 20 points needed to win.
		assertEquals("0 / 20 points", s.txtUserScoreTournament.getText().toString());
		assertEquals(View.VISIBLE, s.txtUserScoreTournament.getVisibility());
		assertEquals(View.VISIBLE, s.textViewFinishedTime.getVisibility());
		// The normal game's score and side panels are hidden in tournament mode.
		for (int id : new int[] { R.id.relativeLayout2, R.id.relativeLayout3, R.id.relativeLayout8, R.id.txtUserScore }) {
			assertEquals(View.GONE, s.findViewById(id).getVisibility());
		}

		// Already won today: reaching 20 wins nothing. The score is set close to 20 on the game's
		// own player to save hands.
		Calendar now = Calendar.getInstance();
		int today = now.get(Calendar.YEAR) * 366 + now.get(Calendar.DAY_OF_YEAR);
		SharedPreferences sp = s.getSharedPreferences("HS_SHARED_PREF", Context.MODE_PRIVATE);
		sp.edit().putInt("HS_CONS_TOURNAMENT_DAILY_SCORE", today).commit();
		human(s).setTournamentScore(19);
		// finishHumanHand returns the points the hand added; for example 19 + 2 shows "21 / 20
		// points".
		int score = GameDriver.finishHumanHand(s);
		assertEquals((19 + score) + " / 20 points", s.txtUserScoreTournament.getText().toString());
		waitFor(() -> s.textViewFinishedTime.getText().toString().matches("Tournament ends in 0 hours (30|29) minutes\\."));
		assertFalse(ShadowDialog.getLatestDialog() instanceof TournamentWinDialog);
		// Reaching 20 on a day already won submits nothing to the leaderboard.
		assertNull(Games.submittedScores().get("leaderboard_tournament"));
		GameDriver.closeFinishedView(s);

		// Yesterday's key marks today as not yet won, so the same 19-point start now wins.
		sp.edit().putInt("HS_CONS_TOURNAMENT_DAILY_SCORE", today - 1).commit();
		human(s).setTournamentScore(19);
		GameDriver.finishHumanHand(s);
		Dialog win = ShadowDialog.getLatestDialog();
		assertTrue(win instanceof TournamentWinDialog && win.isShowing());
		// Winning stores today's key, which blocks a second win on the same day.
		assertEquals(today, sp.getInt("HS_CONS_TOURNAMENT_DAILY_SCORE", 0));
		assertEquals(Long.valueOf(1), Games.submittedScores().get("leaderboard_tournament"));
		assertTrue(Games.unlockedAchievements().containsAll(Arrays.asList(
				"achievement_tournament_hand_winner", "achievement_tournament_winner")));
		assertEquals(Integer.valueOf(1), Games.increments().get("achievement_win_10_tournaments"));
		// Leaving through the win dialog's new-game button must continue as a normal game.
		win.findViewById(R.id.btn_new_game).performClick();
		assertNormalGame(s);
	}

	@Test
	public void handEndingAfterLiveHourTurnsTournamentIntoNormalGame() throws Exception {
		localTime(21, 30);
		OkeyGameScreen s = startTournamentGame();
		// The hand ends after 22:00, which closes the tournament.
		localTime(22, 5);
		GameDriver.finishHumanHand(s);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomizeDialog);
		Dialog over = ShadowDialog.getLatestDialog();
		assertEquals(s.getString(R.string.tournament_time_finish),
				((TextView) over.findViewById(R.id.textInfo)).getText().toString());
		assertEquals(View.GONE, s.txtUserScoreTournament.getVisibility());
		over.findViewById(R.id.okey_button).performClick();
		assertNormalGame(s);
	}

	private static void assertNormalGame(OkeyGameScreen s) {
		// Gives the screen time to finish switching views before they are checked.
		idle(200);
		assertFalse(GameDriver.game(s).isTournament());
		assertEquals(View.GONE, s.findViewById(R.id.txtUserScoreTournament).getVisibility());
		assertEquals(View.VISIBLE, s.findViewById(R.id.txtUserScore).getVisibility());
		assertEquals(View.VISIBLE, s.findViewById(R.id.relativeLayout2).getVisibility());
	}

	private static HumanPlayer human(OkeyGameScreen s) {
		Game game = GameDriver.game(s);
		// The human is the player at the index returned by getHumanPlayerTurn.
		return (HumanPlayer) game.getPlayers().get(game.getHumanPlayerTurn());
	}

	private OkeyGameScreen startTournamentGame() throws Exception {
		// Stored before the game screen is built, so that the screen can read it during setup.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("GameSpeed", "0").commit();
		Intent intent = enterTournament(startMenu());
		OkeyGameScreen s = Robolectric.buildActivity(OkeyGameScreen.class, intent).setup().get();
		idle(50);
		return s;
	}

	private static PreferencesModel prefs(Intent intent) {
		// The menu passes the game options as a serialized PreferencesModel under "prefsList".
		return (PreferencesModel) intent.getSerializableExtra("prefsList");
	}

	/**
	 * Opens the page, presses start and returns the intent of the started screen, failing unless
	 * that screen is OkeyGameScreen.
	 */
	private Intent enterTournament(OkeyMenu menu) throws Exception {
		openPage(menu);
		clickAndSendRequest(menu.findViewById(R.id.buttonTournamentStart));
		Intent next = GameDriver.nextStarted(menu);
		assertEquals(OkeyGameScreen.class.getName(), next.getComponent().getClassName());
		return next;
	}

	private void openPage(OkeyMenu menu) throws Exception {
		clickAndSendRequest(menu.findViewById(R.id.btnTournament));
		waitForPage(menu);
	}

	/** Sets a fixed-offset device zone in which the current time is hour:minute. */
	private static void localTime(int hour, int minute) {
		ZonedDateTime utc = ZonedDateTime.now(ZoneOffset.UTC);
		// The wanted minus the current UTC minutes, wrapped into -720 to 719; for example UTC
		// 23:00 with 10:30 wanted gives 630 − 1380 = −750, and (−750 + 720) mod 1440 = 1410, minus
		// 720 = 690 minutes, so the local date can differ from the UTC date.
		int offset = Math.floorMod(hour * 60 + minute - utc.getHour() * 60 - utc.getMinute() + 720, 1440) - 720;
		// The raw offset is in milliseconds; the ID only labels the zone.
		TimeZone.setDefault(new SimpleTimeZone(offset * 60000, "GMT" + offset));
	}

	/** Clicks and runs the click animation to its end, where the menu acts (and sends its request). */
	private static void clickAndSendRequest(View v) {
		v.performClick();
		// 200 ms runs the click animation, at whose end the menu acts.
		idle(200);
	}

	private static void waitForPage(OkeyMenu menu) throws Exception {
		// The page counts as built once its time view is in the hierarchy.
		waitFor(() -> menu.findViewById(R.id.textViewTournamentTime) != null);
	}

	private static void assertPageClosed(OkeyMenu menu) {
		assertEquals(View.GONE, menu.findViewById(R.id.fullscreenLinearLayout).getVisibility());
		assertNull(menu.findViewById(R.id.textViewTournamentTime));
	}

	private static void assertTimeText(OkeyMenu menu, String regex) {
		String text = ((TextView) menu.findViewById(R.id.textViewTournamentTime)).getText().toString();
		assertTrue(text, text.matches(regex));
	}

	private static String toastText() {
		return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
	}

	private static void pressBack(Activity activity) {
		// Sends the down and up pair a real key press produces.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle(50);
	}

	private static void noNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	private static Object field(Object o, String name) {
		try {
			// getDeclaredField looks only at the object's own class, not at its superclasses.
			java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}
}
