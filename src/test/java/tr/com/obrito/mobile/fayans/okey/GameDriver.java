package tr.com.obrito.mobile.fayans.okey;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import tr.com.obrito.mobile.fayans.okey.adapter.ImageAdapter;
import tr.com.obrito.mobile.fayans.okey.engine.Game;
import tr.com.obrito.mobile.fayans.okey.engine.Tile;

/**
 * Plays OkeyGameScreen by touch as a device does: DOWN, MOVEs and UP go to the view that got DOWN,
 * getX/getY relative to it, getRawX/getRawY on the screen. Static API:
 * startMenu(), startGame() / startGame(OkeyMenu) (btnStart; startGame() first stores GameSpeed "0"),
 * idle(long ms), waitFor(BooleanSupplier), nextStarted(Activity), waitForHumanTurn(s) (false when a finished view opened), drag(View from, View to),
 * dragToGridSlot(s, View from, int slot), dragSlotTo(s, int slot, View to), moveInGrid(s, int from, int to),
 * tap(View), tap(View, screenX, screenY), tapSlot(s, int slot), closeFinishedView(s), drawFromBank(s), drawOnHumanTurn(s),
 * dropOnBank(s, layout), finishHumanHand(s) (the last two return the score),
 * layHand(s, int[][] {colour, value} or null per slot), game(s), grid(s), gridTiles(s), emptySlot(s),
 * tileSlot(s), center(View), send(View, action, screenX, screenY, downTime, eventTime).
 */
public class GameDriver {

	public static OkeyGameScreen startGame() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("GameSpeed", "0").commit();
		return startGame(startMenu());
	}

	public static OkeyMenu startMenu() {
		OkeyMenu menu = Robolectric.buildActivity(OkeyMenu.class).setup().get();
		idle(100);
		return menu;
	}

	public static OkeyGameScreen startGame(OkeyMenu menu) {
		menu.findViewById(R.id.btnStart).performClick();
		OkeyGameScreen screen = Robolectric.buildActivity(OkeyGameScreen.class, nextStarted(menu)).setup().get();
		idle(50);
		return screen;
	}

	/** Waits with waitFor until the activity has started another one, and returns its intent. */
	public static Intent nextStarted(Activity activity) {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

		public static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Idles the main looper in steps (real time passes for worker threads) until done; fails after 20 s. */
	public static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() >= end) {
				throw new AssertionError("timed out");
			}
			idle(50);
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public static boolean waitForHumanTurn(OkeyGameScreen s) {
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			idle(50);
			if (s.findViewById(R.id.gamefinished_layout).getVisibility() == View.VISIBLE) {
				return false;
			}
			if (game(s).getTurn() == 0 && s.userIndicator.getVisibility() == View.VISIBLE) {
				return true;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		throw new AssertionError("the human's turn did not come");
	}

	public static int[] center(View v) {
		int[] loc = new int[2];
		v.getLocationOnScreen(loc);
		return new int[] { loc[0] + v.getWidth() / 2, loc[1] + v.getHeight() / 2 };
	}

	public static void send(View v, int action, int screenX, int screenY, long downTime, long eventTime) {
		int[] loc = new int[2];
		v.getLocationOnScreen(loc);
		MotionEvent e = MotionEvent.obtain(downTime, eventTime, action, screenX, screenY, 0);
		e.offsetLocation(-loc[0], -loc[1]);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	public static void drag(View from, int fx, int fy, int tx, int ty) {
		long t = SystemClock.uptimeMillis();
		send(from, MotionEvent.ACTION_DOWN, fx, fy, t, t);
		send(from, MotionEvent.ACTION_MOVE, (fx + tx) / 2, (fy + ty) / 2, t, t + 40);
		send(from, MotionEvent.ACTION_MOVE, tx, ty, t, t + 80);
		send(from, MotionEvent.ACTION_UP, tx, ty, t, t + 120);
		idle(50);
	}

	public static void drag(View from, View to) {
		int[] f = center(from);
		int[] d = center(to);
		drag(from, f[0], f[1], d[0], d[1]);
	}

	public static void dragToGridSlot(OkeyGameScreen s, View from, int slot) {
		drag(from, grid(s).getChildAt(slot));
	}

	public static void dragSlotTo(OkeyGameScreen s, int slot, View to) {
		int[] f = center(grid(s).getChildAt(slot));
		int[] d = center(to);
		drag(grid(s), f[0], f[1], d[0], d[1]);
	}

	public static void moveInGrid(OkeyGameScreen s, int from, int to) {
		dragSlotTo(s, from, grid(s).getChildAt(to));
	}

	public static void tap(View v, int x, int y) {
		long t = SystemClock.uptimeMillis();
		send(v, MotionEvent.ACTION_DOWN, x, y, t, t);
		send(v, MotionEvent.ACTION_UP, x, y, t, t + 60);
		idle(400);
	}

	public static void tap(View v) {
		int[] c = center(v);
		tap(v, c[0], c[1]);
	}

	public static void tapSlot(OkeyGameScreen s, int slot) {
		int[] c = center(grid(s).getChildAt(slot));
		tap(grid(s), c[0], c[1]);
	}

	/** Touches the finished view near its top, where no table target lies under it. */
	public static void closeFinishedView(OkeyGameScreen s) {
		View f = s.findViewById(R.id.gamefinished_layout);
		int[] loc = new int[2];
		f.getLocationOnScreen(loc);
		tap(f, loc[0] + f.getWidth() / 2, loc[1] + 10);
	}

	/** Draws from the bank into an empty slot unless the human has drawn this turn. */
	public static void drawFromBank(OkeyGameScreen s) {
		if (!s.isDiscardAllowed()) {
			dragToGridSlot(s, s.tileStackView, emptySlot(s));
		}
	}

	/** Waits for the human's turn, closing hands the computers finish first, then drawFromBank. */
	public static void drawOnHumanTurn(OkeyGameScreen s) {
		while (!waitForHumanTurn(s)) {
			closeFinishedView(s);
		}
		drawFromBank(s);
	}

	/** Lays the grid as layHand does and drops its last tile on the bank; returns the screen's score. */
	public static int dropOnBank(OkeyGameScreen s, int[][] layout) {
		layHand(s, layout);
		dragSlotTo(s, layout.length - 1, s.tileStackView);
		return s.score;
	}

	/**
	 * drawOnHumanTurn, then four groups and a spare tile dropped on the bank. Returns the score the
	 * game screen computed; the finished view is open.
	 */
	public static int finishHumanHand(OkeyGameScreen s) {
		drawOnHumanTurn(s);
		int jokerColour = game(s).getJoker().getColour();
		int a = (jokerColour + 1) % 4, b = (jokerColour + 2) % 4, c = (jokerColour + 3) % 4;
		return dropOnBank(s, new int[][] { { a, 1 }, { a, 2 }, { a, 3 }, { a, 4 }, null, { a, 6 }, { a, 7 }, { a, 8 },
				{ a, 9 }, null, { b, 1 }, { b, 2 }, { b, 3 }, null, { a, 11 }, { b, 11 }, { c, 11 }, null,
				{ b, 7 } });
	}

	/** Puts tiles {colour, value} (null: empty slot) in the grid from slot 0 and in the human's list. */
	public static void layHand(OkeyGameScreen s, int[][] slots) {
		List<Tile> hand = new ArrayList<Tile>();
		List<Tile> list = new ArrayList<Tile>();
		for (int[] t : slots) {
			Tile tile = t == null ? new Tile() : new Tile(t[0], t[1]);
			tile.setTransparent(t == null);
			list.add(tile);
			if (t != null) {
				hand.add(new Tile(t[0], t[1]));
			}
		}
		game(s).getPlayers().get(0).setTileList(hand);
		s.setUserBoard(list);
		idle(50);
	}

	public static Game game(OkeyGameScreen s) {
		try {
			Field f = OkeyGameScreen.class.getDeclaredField("game");
			f.setAccessible(true);
			return (Game) f.get(s);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	public static GridView grid(OkeyGameScreen s) {
		return s.findViewById(R.id.gridview);
	}

	public static List<Tile> gridTiles(OkeyGameScreen s) {
		return ((ImageAdapter) grid(s).getAdapter()).getTiles();
	}

	public static int emptySlot(OkeyGameScreen s) {
		List<Tile> tiles = gridTiles(s);
		for (int i = 0; i < tiles.size(); i++) {
			if (tiles.get(i).isTransparent()) {
				return i;
			}
		}
		return -1;
	}

	public static int tileSlot(OkeyGameScreen s) {
		List<Tile> tiles = gridTiles(s);
		for (int i = 0; i < tiles.size(); i++) {
			if (!tiles.get(i).isTransparent()) {
				return i;
			}
		}
		return -1;
	}
}
