/*
 * Robolectric tests that open OkeyGameScreen through the menu's Start button and play it with
 * GameDriver's touch helpers. They check views, the Game state reached by reflection, dialogs,
 * toasts, sounds, preferences and the save file. Settings are written to the default shared
 * preferences before a game starts, because the screen reads them when it opens. Most tests first
 * wait for the human's turn, and toDrawPhase or draw bring the hand to a known phase. Fixed hands
 * laid with layHand make finishing and scoring predictable. The helpers at the end turn tile lists
 * and score views into strings for comparison.
 */
package tr.com.obrito.mobile.fayans.okey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tr.com.obrito.mobile.fayans.okey.GameDriver.*;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Stack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

import tr.com.obrito.mobile.fayans.okey.accelerometer.AccelerometerManager;
import tr.com.obrito.mobile.fayans.okey.adapter.ImageAdapter;
import tr.com.obrito.mobile.fayans.okey.engine.Board;
import tr.com.obrito.mobile.fayans.okey.engine.ComputerPlayer;
import tr.com.obrito.mobile.fayans.okey.engine.Game;
import tr.com.obrito.mobile.fayans.okey.engine.HumanPlayer;
import tr.com.obrito.mobile.fayans.okey.engine.Player;
import tr.com.obrito.mobile.fayans.okey.engine.Tile;
import tr.com.obrito.mobile.fayans.okey.engine.Utility;
import tr.com.obrito.mobile.fayans.okey.sound.SoundManager;
import tr.com.obrito.mobile.fayans.okey.util.OkeyConstants;
import tr.com.obrito.mobile.fayans.okey.util.TipDialog;
import tr.com.obrito.mobile.fayans.okey.view.CustomizeDialog;

/** A game opened from the menu's Start button and played by touch (GameDriver). */
@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {

	/**
	 * The sleep-mode setting controls this window flag. The first test expects it set by default
	 * and cleared once ToStartSleepMode is false.
	 */
	private static final int KEEP_ON = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	@Test
	public void dealShowsTableTipOnceADayAndNextGameReadsSettings() {
		// The table tip is expected while ToStartPointerNewVersion is stored as false. GameSpeed
		// is set to 0 as startGame() does.
		prefs.edit().putString("GameSpeed", "0").putBoolean("ToStartPointerNewVersion", false).commit();
		ActivityController<OkeyMenu> menu = Robolectric.buildActivity(OkeyMenu.class).setup();
		OkeyGameScreen s = startGame(menu.get());
		Dialog tip = ShadowDialog.getLatestDialog();
		assertTrue(tip instanceof TipDialog && tip.isShowing());
		tap(tip.findViewById(R.id.tipView));
		assertFalse(tip.isShowing());
		assertTrue(waitForHumanTurn(s));
		Game g = game(s);
		// A hand that may discard straight away holds 15 tiles, otherwise 14. The grid must show
		// exactly as many tiles as the player's list holds.
		assertEquals(s.isDiscardAllowed() ? 15 : 14, visible(gridTiles(s)));
		assertEquals(visible(gridTiles(s)), g.getPlayers().get(0).getTileList().size());
		// The face-up view must show the tile that faceUp derives from the joker.
		assertEquals(faceUp(g).getImage(), shadowOf(((ImageView) s.findViewById(R.id.tileFaceUp)).getDrawable())
				.getCreatedFromResId());
		String left = String.valueOf(g.getTileSet().getTileList().size());
		assertEquals(left, text(s.findViewById(R.id.txtRemainingTileCount)));
		assertEquals(left, text(s.tileStackView));
		// Three distinct opponent names, all taken from the gameNames array.
		HashSet<String> names = new HashSet<String>(Arrays.asList(text(s.op1Name), text(s.op2Name), text(s.op3Name)));
		assertEquals(3, names.size());
		assertTrue(Arrays.asList(s.getResources().getStringArray(R.array.gameNames)).containsAll(names));
		// With no ToStartScore stored, every score starts at 10.
		assertEquals("10,10,10,10", scores(s));
		// 0 and 4 are VISIBLE and INVISIBLE, so only the human's turn indicator shows.
		assertEquals("0444", "" + s.userIndicator.getVisibility() + s.op1Indicator.getVisibility()
				+ s.op2Indicator.getVisibility() + s.op3Indicator.getVisibility());
		assertTrue((s.getWindow().getAttributes().flags & KEEP_ON) != 0);

		prefs.edit().putString("ToStartScore", "3").putBoolean("ToStartSleepMode", false).commit();
		// Cycling the menu's lifecycle before the next Start lets that game pick up the changed
		// score and sleep settings.
		menu.pause().stop().restart().resume();
		s = startGame(menu.get());
		assertEquals("3,3,3,3", scores(s));
		assertEquals(0, s.getWindow().getAttributes().flags & KEEP_ON);
		// The second game on the same day created no new dialog, so the tip appears only once a
		// day.
		assertSame(tip, ShadowDialog.getLatestDialog());
	}

	@Test
	public void drawsFromBankOrPreviousDiscardWrongPhaseToasts() {
		OkeyGameScreen s = startGame();
		Game g = game(s);
		Player me = g.getPlayers().get(0);
		toDrawPhase(s);
		int toasts = shadowOf(app).getShownToasts().size();
		// In the draw phase, dropping on either discard target is refused with one toast each, and
		// the hand stays at 14 tiles.
		dragSlotTo(s, tileSlot(s), s.tileUserDiscarded);
		dragSlotTo(s, tileSlot(s), s.tileStackView);
		assertEquals(toasts + 2, shadowOf(app).getShownToasts().size());
		assertTrue(toasted(s.getString(R.string.draw_tile)));
		assertEquals(14, me.getTileList().size());

		Stack<Tile> op3 = g.getPlayers().get(3).getDiscardedTileList();
		Tile top = op3.peek();
		int piled = op3.size(), slot = emptySlot(s);
		// op3 plays just before the human. Dragging its top discard moves that exact tile into the
		// chosen slot and into the player's list, and shrinks op3's pile by one.
		dragToGridSlot(s, s.tileOp3Discarded, slot);
		assertEquals(top + "", gridTiles(s).get(slot) + "");
		assertEquals(piled - 1, op3.size());
		assertEquals(15, me.getTileList().size());
		assertTrue(me.getTileList().contains(top));
		String bank = text(s.tileStackView);
		// A second draw in the same turn is ignored: the bank count and the hand size stay the
		// same.
		dragToGridSlot(s, s.tileStackView, emptySlot(s));
		assertEquals(bank, text(s.tileStackView));
		assertEquals(15, me.getTileList().size());

		// Discarding the taken tile passes the turn. On the next turn the draw comes from the
		// bank, shrinking the bank and its count text by one.
		dragSlotTo(s, slot, s.tileUserDiscarded);
		assertTrue(waitForHumanTurn(s));
		int left = g.getTileSet().getTileList().size();
		slot = emptySlot(s);
		dragToGridSlot(s, s.tileStackView, slot);
		Tile drawn = gridTiles(s).get(slot);
		assertFalse(drawn.isTransparent());
		assertTrue(me.getTileList().contains(drawn));
		assertEquals(15, me.getTileList().size());
		assertEquals(left - 1, g.getTileSet().getTileList().size());
		assertEquals(String.valueOf(left - 1), text(s.findViewById(R.id.txtRemainingTileCount)));
	}

	@Test
	public void movesTileInsideGridAndTapFlipsJoker() {
		OkeyGameScreen s = startGame();
		assertTrue(waitForHumanTurn(s));
		int from = tileSlot(s), to = emptySlot(s), held = game(s).getPlayers().get(0).getTileList().size();
		String moved = gridTiles(s).get(from).toString();
		// Moving a tile inside the grid leaves an empty slot behind and does not change the size
		// of the player's list.
		moveInGrid(s, from, to);
		assertTrue(gridTiles(s).get(from).isTransparent());
		assertEquals(moved, gridTiles(s).get(to).toString());
		assertFalse(gridTiles(s).get(to).isTransparent());
		assertEquals(held, game(s).getPlayers().get(0).getTileList().size());

		Tile j = game(s).getJoker();
		// Slot 0 gets the joker tile itself, and slot 1 a tile of the same value in the next
		// colour.
		layHand(s, new int[][] { { j.getColour(), j.getValue() }, { (j.getColour() + 1) % 4, j.getValue() } });
		// Tapping the joker turns it face down to the clear piece image; tapping any other tile
		// leaves it unchanged.
		tapSlot(s, 0);
		tapSlot(s, 1);
		assertTrue(gridTiles(s).get(0).isInverted());
		assertEquals(OkeyConstants.CLEAR_PIECE.intValue(), gridTiles(s).get(0).getImage());
		assertFalse(gridTiles(s).get(1).isInverted());
		// The face-down state travels with the tile when it is moved. Tapping it again shows the
		// joker's own image.
		moveInGrid(s, 0, 5);
		assertTrue(gridTiles(s).get(5).isInverted());
		tapSlot(s, 5);
		assertFalse(gridTiles(s).get(5).isInverted());
		assertEquals(j.getImage(), gridTiles(s).get(5).getImage());
	}

	@Test
	public void discardPassesTurnThroughComputersAndBack() throws Exception {
		// This test uses GameSpeed 150 instead of 0 while the loop below watches each computer's
		// indicator.
		prefs.edit().putString("GameSpeed", "150").commit();
		OkeyGameScreen s = startGame(Robolectric.buildActivity(OkeyMenu.class).setup().get());
		Game g = game(s);
		toDrawPhase(s);
		dragToGridSlot(s, s.tileStackView, emptySlot(s));
		int slot = tileSlot(s), discards = Game.discardedTileList.size();
		String tile = gridTiles(s).get(slot).toString();
		dragSlotTo(s, slot, s.tileUserDiscarded);
		assertEquals(tile, s.tileUserDiscarded.getTile().toString());
		assertTrue(gridTiles(s).get(slot).isTransparent());
		assertEquals(14, g.getPlayers().get(0).getTileList().size());
		String seen = "";
		ImageView[] ops = { s.op1Indicator, s.op2Indicator, s.op3Indicator };
		// Polls up to 500 times until the turn is back. An opponent's number is added when its
		// indicator is visible and it was not the last one added, so a full round reads 123.
		for (int k = 0; k < 500 && g.getTurn() != 0; k++) {
			idle(20);
			Thread.sleep(10);
			for (int i = 0; i < 3; i++) {
				if (ops[i].getVisibility() == View.VISIBLE && !seen.endsWith("" + (i + 1))) {
					seen += i + 1;
				}
			}
		}
		assertEquals("123", seen);
		assertTrue(waitForHumanTurn(s));
		// Game.discardedTileList is static. The human's discard plus one discard from each of the
		// three computers adds four.
		assertEquals(discards + 4, Game.discardedTileList.size());
		// Every tile must be accounted for. The bank plus one, every hand (with the jokers that
		// computers hold apart added back) and every discard pile must total 106, and each player
		// holds 14.
		int tiles = g.getTileSet().getTileList().size() + 1;
		for (Player p : g.getPlayers()) {
			int held = p.getTileList().size();
			if (p instanceof ComputerPlayer) {
				held += ((ComputerPlayer) p).getHand().getJokerList().size();
			}
			assertEquals(14, held);
			tiles += held + p.getDiscardedTileList().size();
		}
		assertEquals(106, tiles);
		// saveGameState writes the Game to OKEY_SAVE in the files directory. Reading it back must
		// give the same tiles for op3.
		s.saveGameState();
		try (ObjectInputStream saved = new ObjectInputStream(new FileInputStream(new File(s.getFilesDir(), "OKEY_SAVE")))) {
			assertEquals(g.getPlayers().get(3).getTileList(), ((Game) saved.readObject()).getPlayers().get(3).getTileList());
		}
	}

	@Test
	public void finishOnBankNeedsGroupsWithinRowsAndColourModeDoubles() {
		// With ToStartColor on, the finish score below is expected to depend on the joker's
		// colour.
		prefs.edit().putBoolean("ToStartColor", true).commit();
		OkeyGameScreen s = startGame();
		draw(s);
		// a, b and c are the three colours other than the joker's, so none of the laid tiles is a
		// joker.
		int a = (game(s).getJoker().getColour() + 1) % 4, b = (a + 1) % 4, c = (a + 2) % 4;
		// These are the same groups that finishHumanHand lays, but in other slots. Dropping the
		// spare here must give a not-suitable toast and leave the finished view hidden.
		layHand(s, new int[][] { { b, 1 }, { b, 2 }, { b, 3 }, null, { a, 11 }, { b, 11 }, { c, 11 }, null, { a, 6 },
				{ a, 7 }, { a, 8 }, { a, 9 }, null, { a, 1 }, { a, 2 }, { a, 3 }, { a, 4 }, null, { b, 7 } });
		dragSlotTo(s, 18, s.tileStackView);
		assertTrue(toasted(s.getString(R.string.not_suitable_tofinish)));
		assertEquals(View.GONE, finished(s));

		int colour = game(s).getJoker().getColour();
		// In colour mode the win is expected to score 4 when the joker's colour is 0 or 3, and 2
		// otherwise.
		assertEquals(colour == 0 || colour == 3 ? 4 : 2, finishHumanHand(s));
		assertEquals(View.VISIBLE, finished(s));
		// The finished grid shows the 14 laid tiles; the spare dropped on the bank is not among
		// them.
		assertEquals(14, visible(finishedTiles(s)));
	}

	@Test
	public void computerFinishesAndTouchOnFinishedViewDealsNextRound() {
		prefs.edit().putBoolean("ToStartPointerNewVersion", false).commit();
		OkeyGameScreen s = startGame();
		Game g = game(s);
		draw(s);
		int a = (g.getJoker().getColour() + 1) % 4, b = (a + 1) % 4, c = (a + 2) % 4;
		ComputerPlayer op1 = (ComputerPlayer) g.getPlayers().get(1);
		// op1 gets a ready hand with no joker: runs a1 to a4, b6 to b9 and c1 to c3, and the 11s
		// in three colours.
		op1.setTileList(new ArrayList<Tile>(Arrays.asList(new Tile(a, 1), new Tile(a, 2), new Tile(a, 3),
				new Tile(a, 4), new Tile(b, 6), new Tile(b, 7), new Tile(b, 8), new Tile(b, 9), new Tile(c, 1),
				new Tile(c, 2), new Tile(c, 3), new Tile(a, 11), new Tile(b, 11), new Tile(c, 11))));
		op1.tileDraw = false;
		dragSlotTo(s, tileSlot(s), s.tileUserDiscarded);
		// op1 finishes after the human's discard, so the finished view opens before the human's
		// turn comes back.
		assertFalse(waitForHumanTurn(s));
		// Finishing with the joker as the last discard is expected to score 4, otherwise 2.
		int score = op1.getDiscardedTileList().peek().equals(g.getJoker()) ? 4 : 2;
		assertEquals(score, s.score);
		assertEquals(14, visible(finishedTiles(s)));

		Object bank = g.getTileSet();
		closeFinishedView(s);
		assertEquals(View.GONE, finished(s));
		// Every player except op1, the finisher, loses that score from 10.
		int rest = 10 - score;
		assertEquals(rest + ",10," + rest + "," + rest, scores(s));
		assertTrue(waitForHumanTurn(s));
		assertEquals(s.isDiscardAllowed() ? 15 : 14, visible(gridTiles(s)));
		// A new tile set shows that the touch dealt a new round.
		assertNotSame(bank, g.getTileSet());
	}

	@Test
	public void gameEndsInWinnerDialogOkRestartsWithRateCancelEnds() throws Exception {
		// A target of 4 means two wins worth 2 each bring the opponents to 0 and end the game.
		prefs.edit().putString("ToStartScore", "4").putBoolean("ToStartPointerNewVersion", false).commit();
		OkeyGameScreen s = startGame();
		assertEquals(2, finishHumanHand(s));
		closeFinishedView(s);
		assertEquals("4,2,2,2", scores(s));
		finishHumanHand(s);
		// RATE_COUNT is stored as 9 in the rate preferences file before the final hand is closed.
		// The rate dialog is then expected after OK.
		app.getSharedPreferences("HS_SHARED_PREF", Context.MODE_PRIVATE).edit().putInt("RATE_COUNT", 9).commit();
		closeFinishedView(s);
		assertEquals("4,0,0,0", scores(s));
		Dialog win = ShadowDialog.getLatestDialog();
		assertTrue(win instanceof CustomizeDialog);
		assertEquals(text(s.userName) + " " + s.getString(R.string.game_finished),
				text(win.findViewById(R.id.textWinnerName)));
		Game first = game(s);
		// OK starts a new Game with every score back at 4 and opens the rate dialog.
		win.findViewById(R.id.okey_button).performClick();
		idle(50);
		assertEquals(s.getString(R.string.rate_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertNotSame(first, game(s));
		assertEquals("4,4,4,4", scores(s));

		// Two more wins end the second game. Its winner dialog is a new instance, and Cancel on it
		// finishes the activity.
		for (int i = 0; i < 2; i++) {
			finishHumanHand(s);
			closeFinishedView(s);
		}
		assertNotSame(win, ShadowDialog.getLatestDialog());
		ShadowDialog.getLatestDialog().findViewById(R.id.okey_cancel_button).performClick();
		assertTrue(s.isFinishing());
		// Leaving through Cancel overwrites the save file with the text CLEAR instead of a saved
		// Game.
		assertEquals("CLEAR", new String(Files.readAllBytes(new File(s.getFilesDir(), "OKEY_SAVE").toPath())));
	}

	@Test
	public void contactUsInGameOpensFeedbackMail() {
		OkeyGameScreen s = startGame();
		// The in-game menu item must start a mailto intent that carries a body text.
		s.onOptionsItemSelected(new RoboMenuItem(R.id.contact_us));
		Intent mail = shadowOf(s).getNextStartedActivity();
		assertEquals("mailto", mail.getData().getScheme());
		assertNotNull(mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void faceUpTileScoresAndNewGameDealsAfresh() {
		OkeyGameScreen s = startGame();
		boolean computerHad = false, humanClaimed = false;
		// Deals new games up to 40 times until both cases have appeared: a computer held the
		// face-up tile at the deal, and a deal where the human lost no point.
		for (int i = 0; i < 40 && !(computerHad && humanClaimed); i++) {
			Game old = game(s);
			s.onOptionsItemSelected(new RoboMenuItem(R.id.new_game));
			Dialog progress = ShadowDialog.getLatestDialog();
			assertTrue(progress instanceof ProgressDialog);
			assertTrue(waitForHumanTurn(s));
			assertFalse(progress.isShowing());
			Game g = game(s);
			assertNotSame(old, g);
			HumanPlayer me = (HumanPlayer) g.getPlayers().get(0);
			// A human score of 9 means a computer showed the face-up tile at the deal. Its holder
			// keeps 10, a toast names it, and the human can no longer claim.
			if (me.getScore() == 9) {
				computerHad = true;
				int holder = 1;
				while (g.getPlayers().get(holder).getScore() != 10) {
					holder++;
				}
				assertTrue(toasted(g.getPlayers().get(holder).getName() + " " + s.getString(R.string.has_faceup)));
				assertFalse(me.faceUpEnabled);
			} else if (!humanClaimed) {
				humanClaimed = true;
				assertEquals("10,10,10,10", scores(s));
				Tile f = faceUp(g);
				// Slot 0 holds the face-up tile and slot 1 a tile of the same value in another
				// colour. Only slot 0's tile counts when shown, costing each opponent one point.
				layHand(s, new int[][] { { f.getColour(), f.getValue() }, { (f.getColour() + 1) % 4, f.getValue() } });
				View faceUpView = s.findViewById(R.id.tileFaceUp);
				dragSlotTo(s, 1, faceUpView);
				assertTrue(toasted(s.getString(R.string.user_has_faceup_failed)));
				assertEquals("10,10,10,10", scores(s));
				dragSlotTo(s, 0, faceUpView);
				assertTrue(toasted(s.getString(R.string.user_has_faceup)));
				assertEquals("10,9,9,9", scores(s));
				// A second claim in the same deal changes no score.
				dragSlotTo(s, 0, faceUpView);
				assertEquals("10,9,9,9", scores(s));
			}
		}
		assertTrue(computerHad && humanClaimed);
	}

	@Test
	public void groupsAtRoundStartOrByShakeBeforeFirstDiscard() {
		OkeyGameScreen s = startGame();
		Tile j = game(s).getJoker();
		// The expected layout repeats the joker replacement and grouping steps that automatic
		// grouping is expected to apply at the deal.
		List<Tile> grouped = Utility.cloneList(game(s).getPlayers().get(0).getTileList());
		Utility.replaceJoker(grouped, j);
		grouped = Board.shakeYourBody(grouped, j);
		Utility.replaceJoker(grouped, j);
		assertEquals(layout(grouped), layout(gridTiles(s)));

		// Adding a shadow accelerometer lets AccelerometerManager find one when the next game
		// starts.
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(acc);
		// With AutoGroupTiles off, the grid shows the dealt list unchanged.
		prefs.edit().putBoolean("AutoGroupTiles", false).commit();
		s = startGame();
		assertEquals(layout(game(s).getPlayers().get(0).getTileList()), layout(gridTiles(s)));
		assertTrue(AccelerometerManager.isListening());
		int a = (game(s).getJoker().getColour() + 1) % 4, b = (a + 1) % 4, c = (a + 2) % 4;
		layHand(s, new int[][] { { a, 1 }, { a, 2 }, { a, 3 }, { a, 11 }, { b, 5 }, { b, 9 }, { b, 11 }, { c, 11 } });
		// The shake is expected to group the hand. The grid then starts with the two b tiles that
		// fit no group, then a gap, then the a run and another gap.
		shake(sensors, acc);
		String shaken = layout(gridTiles(s));
		assertTrue(shaken.startsWith("(" + b + ",5)(" + b + ",9)_(" + a + ",1)(" + a + ",2)(" + a + ",3)_"));
		assertEquals(8, visible(gridTiles(s)));

		draw(s);
		dragSlotTo(s, tileSlot(s), s.tileUserDiscarded);
		// The first discard stops listening, so a later shake must leave the grid as it is.
		assertFalse(AccelerometerManager.isListening());
		shaken = layout(gridTiles(s));
		shake(sensors, acc);
		assertEquals(shaken, layout(gridTiles(s)));
	}

	@Test
	public void soundCheckboxStoresSettingPlaysEffectsAndVolumeKeys() throws Exception {
		OkeyGameScreen s = startGame();
		toDrawPhase(s);
		// clearPlayed forgets earlier plays, so only the sounds from the next two drags count.
		ShadowSoundPool pool = shadowOf(pool(s));
		pool.clearPlayed();
		dragToGridSlot(s, s.tileStackView, emptySlot(s));
		assertTrue(pool.wasResourcePlayed(R.raw.addtogrid));
		dragSlotTo(s, tileSlot(s), s.tileUserDiscarded);
		assertTrue(pool.wasResourcePlayed(R.raw.discard));
		// Clicking the sound box stores SoundEffects as false, and the next draw plays no effect.
		s.findViewById(R.id.checkBoxSound).performClick();
		assertFalse(prefs.getBoolean("SoundEffects", true));
		assertTrue(waitForHumanTurn(s));
		pool = shadowOf(pool(s));
		dragToGridSlot(s, s.tileStackView, emptySlot(s));
		assertFalse(pool.wasResourcePlayed(R.raw.addtogrid));

		AudioManager audio = (AudioManager) s.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		// Each volume key changes the music stream by one step.
		key(s, KeyEvent.KEYCODE_VOLUME_DOWN);
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		key(s, KeyEvent.KEYCODE_VOLUME_UP);
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// A new game reads the stored setting and shows the box unchecked.
		assertFalse(((CheckBox) startGame().findViewById(R.id.checkBoxSound)).isChecked());
	}

	@Test
	public void backAsksBeforeLeavingAndClosesFinishedView() {
		prefs.edit().putBoolean("ToStartPointerNewVersion", false).commit();
		OkeyGameScreen s = startGame();
		// Back during play opens the exit dialog. Its negative button closes the dialog and keeps
		// the game running.
		key(s, KeyEvent.KEYCODE_BACK);
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit.isShowing());
		exit.findViewById(R.id.exit_negative).performClick();
		assertFalse(exit.isShowing());
		assertFalse(s.isFinishing());

		finishHumanHand(s);
		// Back with the finished view open closes the view and applies the scores instead of
		// opening the exit dialog again.
		key(s, KeyEvent.KEYCODE_BACK);
		assertEquals(View.GONE, finished(s));
		assertEquals("10,8,8,8", scores(s));
		assertSame(exit, ShadowDialog.getLatestDialog());
		key(s, KeyEvent.KEYCODE_BACK);
		ShadowDialog.getLatestDialog().findViewById(R.id.exit_positive).performClick();
		assertTrue(s.isFinishing());
	}

	@Test
	public void failingTouchShowsErrorDialogAndBothAnswersClose() {
		for (int answer : new int[] { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE }) {
			OkeyGameScreen s = startGame();
			toDrawPhase(s);
			// Emptying op3's discard pile makes the drag fail with EmptyStackException, and the
			// screen shows an error dialog.
			game(s).getPlayers().get(3).getDiscardedTileList().clear();
			dragToGridSlot(s, s.tileOp3Discarded, emptySlot(s));
			AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(s.getString(R.string.error_dialog_message), shadowOf(error).getMessage());
			error.getButton(answer).performClick();
			idle(50);
			assertTrue(s.isFinishing());
			Intent mail = shadowOf(s).getNextStartedActivity();
			// Either answer finishes the activity. Only the positive one starts a feedback mail
			// whose text names the exception.
			assertEquals(answer == DialogInterface.BUTTON_POSITIVE,
					mail != null && mail.getStringExtra(Intent.EXTRA_TEXT).contains("EmptyStackException"));
		}
	}

	/**
	 * Waits for the human's turn, then draws from the bank unless the hand already holds 15.
	 */
	private static void draw(OkeyGameScreen s) {
		assertTrue(waitForHumanTurn(s));
		drawFromBank(s);
	}

	private static int finished(OkeyGameScreen s) {
		return s.findViewById(R.id.gamefinished_layout).getVisibility();
	}

	/**
	 * Brings the human to a turn that starts with a draw. A 15-tile hand discards first, then the
	 * test waits for the turn to come back.
	 */
	private void toDrawPhase(OkeyGameScreen s) {
		assertTrue(waitForHumanTurn(s));
		if (s.isDiscardAllowed()) {
			dragSlotTo(s, tileSlot(s), s.tileUserDiscarded);
			assertTrue(waitForHumanTurn(s));
		}
	}

	/**
	 * Matches toasts with a custom TextView, such as showRedToast's, as well as plain text toasts.
	 */
	private boolean toasted(String text) {
		for (Toast t : shadowOf(app).getShownToasts()) {
			if (t.getView() instanceof TextView && text.equals(text(t.getView()))) {
				return true;
			}
		}
		return ShadowToast.showedToast(text);
	}

	/**
	 * Sends x = 0, then x = 20, with gravity on z. The change of 20 is above SHAKE_THRESHOLD, or
	 * the first reading only seeds the previous values.
	 */
	private static void shake(SensorManager sensors, Sensor acc) {
		for (float x : new float[] { 0f, 20f }) {
			shadowOf(sensors).sendSensorEventToListeners(
					SensorEventBuilder.newBuilder().setSensor(acc).setValues(new float[] { x, 0f, 9.8f }).build());
		}
		idle(50);
	}

	/**
	 * Sends a full down and up pair, because some handlers act only on one of the two.
	 */
	private static void key(OkeyGameScreen s, int code) {
		s.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		s.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		idle(50);
	}

	/**
	 * The pool is private in SoundManager, so it is read by reflection from the screen's
	 * soundManager.
	 */
	private static SoundPool pool(OkeyGameScreen s) throws Exception {
		Field f = SoundManager.class.getDeclaredField("soundPool");
		f.setAccessible(true);
		return (SoundPool) f.get(s.soundManager);
	}

	/**
	 * Same colour as the joker, value (v + 12) mod 13: e.g. a joker of value 5 gives 4, and 0
	 * gives 12.
	 */
	private static Tile faceUp(Game g) {
		return new Tile(g.getJoker().getColour(), (g.getJoker().getValue() + 12) % 13);
	}

	private static List<Tile> finishedTiles(OkeyGameScreen s) {
		return ((ImageAdapter) ((GridView) s.findViewById(R.id.gridviewfinished)).getAdapter()).getTiles();
	}

	/**
	 * Counts the non-empty slots.
	 */
	private static int visible(List<Tile> tiles) {
		int n = 0;
		for (Tile t : tiles) {
			n += t.isTransparent() ? 0 : 1;
		}
		return n;
	}

	/**
	 * Writes each tile's text, or _ for an empty slot, and drops trailing gaps, so grids with
	 * different numbers of empty slots at the end compare equal.
	 */
	private static String layout(List<Tile> tiles) {
		String s = "";
		for (Tile t : tiles) {
			s += t.isTransparent() ? "_" : t.toString();
		}
		return s.replaceAll("_+$", "");
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	/**
	 * Joins the human, op1, op2 and op3 score texts with commas, e.g. 10,9,9,9.
	 */
	private static String scores(OkeyGameScreen s) {
		return text(s.findViewById(R.id.txtUserScore)) + "," + text(s.findViewById(R.id.txtOp1Score)) + ","
				+ text(s.findViewById(R.id.txtOp2Score)) + "," + text(s.findViewById(R.id.txtOp3Score));
	}
}
