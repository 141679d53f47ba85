/*
 * Runs the human player's side of a four-seat tile game on Android: it binds the board views,
 * turns touch drags into engine calls, and shows a finished-hand overlay. onCreate builds the
 * views and the sound manager, then creates a Game that is handed this screen and starts it with
 * playRound. onTouch moves tiles between the bank, the previous player's discard, a 28-slot grid
 * and the user's discard slot, while public setters let board, scores and discard slots be
 * redrawn. A finished hand runs from checkGameFinished to finishScreen and the overlay, and
 * closing the overlay calls game.finishRound. Around play it keeps achievement counters in
 * SharedPreferences, uses Google Play Games for achievements and leaderboards, checks tournament
 * hours against a time server, and serializes the Game to a private file on pause and back.
 */
package tr.com.obrito.mobile.fayans.okey;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.loopj.android.http.AsyncHttpClient;
import com.squareup.picasso.Picasso;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import tr.com.obrito.mobile.fayans.okey.accelerometer.AccelerometerListener;
import tr.com.obrito.mobile.fayans.okey.accelerometer.AccelerometerManager;
import tr.com.obrito.mobile.fayans.okey.adapter.ImageAdapter;
import tr.com.obrito.mobile.fayans.okey.adapter.TopScoresAdapter;
import tr.com.obrito.mobile.fayans.okey.engine.Board;
import tr.com.obrito.mobile.fayans.okey.engine.DecisionMaker;
import tr.com.obrito.mobile.fayans.okey.engine.Game;
import tr.com.obrito.mobile.fayans.okey.engine.HumanPlayer;
import tr.com.obrito.mobile.fayans.okey.engine.Player;
import tr.com.obrito.mobile.fayans.okey.engine.Tile;
import tr.com.obrito.mobile.fayans.okey.engine.Utility;
import tr.com.obrito.mobile.fayans.okey.model.PreferencesModel;
import tr.com.obrito.mobile.fayans.okey.model.ScoreItem;
import tr.com.obrito.mobile.fayans.okey.model.ServerTime;
import tr.com.obrito.mobile.fayans.okey.model.ServerTimeResponseHandler;
import tr.com.obrito.mobile.fayans.okey.model.TournamentTime;
import tr.com.obrito.mobile.fayans.okey.sound.SoundManager;
import tr.com.obrito.mobile.fayans.okey.util.GeneralHelper;
import tr.com.obrito.mobile.fayans.okey.util.OkeyConstants;
import tr.com.obrito.mobile.fayans.okey.util.TipDialog;
import tr.com.obrito.mobile.fayans.okey.view.CustomizeDialog;
import tr.com.obrito.mobile.fayans.okey.view.TileView;
import tr.com.obrito.mobile.fayans.okey.view.TournamentWinDialog;
import tr.com.obrito.mobile.fayans.okey.view.VerticalTextView;
import tr.com.obrito.mobile.fayans.okey.view.ViewUtility;

/**
 * One listener instance serves the grid, the bank, both discard slots and the finished overlay, so
 * onTouch tells them apart by hit rectangles rather than by the view argument;
 * AccelerometerListener routes device shakes to onShake.
 */
public class OkeyGameScreen extends BaseActivity 
													implements View.OnTouchListener, AccelerometerListener {
	// objects
	private ProgressDialog proDialog;

	/**
	 * Views below are public and are looked up once in initializeViews; they stay valid for the
	 * life of the activity.
	 */
	public TextView userName;
	public ImageView userIndicator;
	public VerticalTextView op1Name;
	public TextView op2Name;
	public VerticalTextView op3Name;
	public ImageView op1Indicator;
	public ImageView op2Indicator;
	public ImageView op3Indicator;
	public TextView txtUserScoreTournament;
	public TextView textViewFinishedTime;
	public TileView tileOp1Discarded;
	public TileView tileOp2Discarded;
	public TileView tileOp3Discarded;
	public TileView tileUserDiscarded;
	public Button tileStackView;
	/**
	 * Created in initInterstitialAd; openAdIfLoaded requests and shows it, and a failed creation
	 * leaves it null.
	 */
	public InterstitialAd mInterstitialAd;

	/**
	 * Score panels hidden in tournament mode by initializeViews.
	 */
	private RelativeLayout relativeLayout2;
	private RelativeLayout relativeLayout3;
	private RelativeLayout relativeLayout8;

	private TileView tileFaceUp;
	/**
	 * Floating image that follows the finger during a drag; a new one is added to
	 * gamescreen_layout on every drag start and blanked on finger up and on pause.
	 */
	private ImageView dragView;
	/**
	 * The tile view a drag started from: a grid cell, or tileOp3Discarded when the previous
	 * player's discard is dragged. Null means nothing is being carried.
	 */
	private TileView lastSelected;
	private CheckBox checkBoxSound;
	private ListView listViewTopScores;
	private TextView userScore;
	private TextView remainingTileCount;
	private GridView gridView;
	private FrameLayout gamefinished_layout;
	private RelativeLayout gamescreen_layout;
	/**
	 * The seat at game.getHumanPlayerTurn(), refetched after every new Game so it never points at
	 * a player of a previous game.
	 */
	private Player player;
	private Game game;
	private ImageAdapter gridAdapter;
	/**
	 * Read from the starting intent's "prefsList" extra; onCreate dereferences it without a null
	 * branch, so the intent must always carry it.
	 */
	public PreferencesModel usePrefs;
	private SharedPreferences sharedPreferencesDefault;

	/**
	 * Private file name shared by saveGameState and finish(boolean).
	 */
	private static final String FILENAME = "OKEY_SAVE";
	private ImageView imageViewActiveAchievement;

	// flags
	public boolean finishedScreenFlag = false;

	/**
	 * Restored from the "LEVEL" key in onCreate and decremented by one, down to zero, each time
	 * the user finishes a hand.
	 */
	public int adaptiveLevel = 0;
	/**
	 * Hit rectangles need laid-out view sizes, so they are measured on the first touch rather than
	 * in onCreate.
	 */
	private boolean firstRun = true;
	/**
	 * Bank, user discard, previous discard and face-up rects are in screen coordinates and are
	 * tested with raw event coordinates; gridViewHitRect is tested with the event's view-local
	 * coordinates and gridViewHitRectOffSet with raw ones.
	 */
	private Rect tileBankHitRect = new Rect();
	private Rect lastDiscardedTileHitRect = new Rect();
	private Rect opsLastDiscardedTileHitRect = new Rect();
	private Rect gridViewHitRect = new Rect();
	private Rect gridViewHitRectOffSet = new Rect();
	private Rect faceUpHitRect = new Rect();
	private static final int START_DRAGGING = 1;
	private static final int STOP_DRAGGING = 2;
	/**
	 * START_DRAGGING from a finger-down on a draggable source until the matching finger-up sets
	 * STOP_DRAGGING; ACTION_MOVE only moves dragView while it is START_DRAGGING.
	 */
	private int status;
	/**
	 * True once the user has drawn a tile this turn; until then only drawing is accepted, and
	 * after it only a discard or a finish attempt.
	 */
	private boolean discardAllowed = false;
	/**
	 * True when the carried tile came from outside the grid (bank or previous discard), which
	 * routes the drop through the raw-coordinate grid rect instead of the local one.
	 */
	private boolean lastSelectedOutOfGrid;
	/**
	 * Cleared while a restart is pending and set again once the replacement Game exists.
	 */
	public boolean uiUpdateAllowed = true;
	/**
	 * Marks that the current drag started on the bank, so a drop into an empty grid cell draws a
	 * new tile instead of moving one.
	 */
	private boolean tileBankSelected;
	/**
	 * Static handle to the latest created screen, returned by getContext.
	 */
	private static Context CONTEXT;
	private GestureDetector gestureDetector;
	private boolean autoSaveDisabled = false;
	/**
	 * Grid position of the cell a drag started from, used to dim that cell to alpha 75 during a
	 * move and restore it to 255 on the next non-move event; -1 means none.
	 */
	private int positionLastSelected = -1;
	/**
	 * Counts incrementMilitaryRank results; every fifth one triggers a reload of the rank image.
	 */
	public int imageDownloadCount = 1;
	/**
	 * Copied from usePrefs in onCreate and cleared by controlForTournamentHour when the allowed
	 * hours have passed.
	 */
	private boolean tournamentState; // The game continues in line with the tournament.

	/**
	 * Remembers that the tile picked up inside the grid was shown as inverted, so the drop keeps
	 * that look through addTileViewToGridViewWithInverted.
	 */
	private boolean isJokerInverted;
	/**
	 * Whether the top-scores list gets a separator row between the top three and the
	 * player-centred rows; see loadCurrentUserScoreOfLeaderBoardForAllTime and loadTop3Scores.
	 */
	private boolean scoreListDotState;

	private VerticalTextView op1Score;
	private TextView op2Score;
	private VerticalTextView op3Score;

	public SoundManager soundManager;

	/**
	 * Points of the last finished hand as returned by DecisionMaker.isHandFinished, or the value
	 * passed to finishScreen; zero from isHandFinished means the hand is not a finish.
	 */
	public int score;

	/**
	 * One grid row; the 28-slot grid from setUserBoard is two such rows.
	 */
	public final static int TILE_IN_ROW_COUNT = 14;
	
	private Typeface faceRegular;
	private Typeface faceBold;

	/**
	 * Selects what an AchievementLoad callback does with the loaded achievements: advance a rank
	 * or show the current rank image.
	 */
	public enum PROCESS_TYPE {
		INCREMENT, LOAD_IMAGE
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Only a recreated activity has a bundle; a first start leaves adaptiveLevel at 0.
		if (savedInstanceState != null) {
			adaptiveLevel = savedInstanceState.getInt("LEVEL", 0);
		}

		// Set view from XML layout file.
		setContentView(R.layout.okey_game_screen);
		CONTEXT = this;
		gestureDetector = new GestureDetector(this, new SingleTapUp());
		// Get preferences.
		usePrefs = (PreferencesModel) getIntent().getSerializableExtra("prefsList");

		if (usePrefs != null) {
			tournamentState = usePrefs.isTournament();
		}

		// Fonts are loaded before initializeViews because setFonts and the score-list header apply
		// them there.
		faceRegular = Typeface.createFromAsset(getBaseContext().getAssets(), "fonts/myriadproregular.ttf");
		faceBold = Typeface.createFromAsset(getBaseContext().getAssets(), "fonts/myriadprobold.otf");
		// Before initialize view it needs to initialize java view.
		initializeViews(usePrefs);
		initInterstitialAd();

		// Keeps the screen on for the whole session when the sleep-mode preference is set.
		if (usePrefs.isSleepMode()) {
			getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		tileStackView.setBackgroundResource(OkeyConstants.CLEAR_PIECE);
		registerOnTouchListeners();
		// Created before the Game because the game may play sounds as soon as playRound starts.
		soundManager = new SoundManager(this, usePrefs.isSoundEnabled());
		// The Game is given this screen, the Play Games client, the tournament flag and seed, and
		// is built only after all views are bound.
		game = new Game(this, getApiClient(), tournamentState, usePrefs.getTournamentSeed());
		game.playRound();
		// Looked up after playRound so it reflects the seat the new round assigned to the human.
		player = game.getPlayers().get(game.getHumanPlayerTurn());

		showTip();
	}

	@Override
	protected void onDestroy() {
		if (AccelerometerManager.isSupported() && AccelerometerManager.isListening()) {
			AccelerometerManager.stopListening();
		}
		// Releases the sound resources; the checkbox handler and tournament dialogs also close the
		// old manager before replacing it.
		soundManager.close();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Saving comes first so the hand on screen is written even if the activity is later
		// killed.
		saveGameState();
		if (AccelerometerManager.isSupported() && AccelerometerManager.isListening()) {
			AccelerometerManager.stopListening();
		}
		// Blanks any drag image so it does not stay frozen on screen when the activity returns.
		if (dragView != null) {
			dragView.setAlpha(255);
			dragView.setImageBitmap(null);
			dragView.setAlpha(0);
		}
		super.onPause();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.game_menu, menu);
		return true;
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.new_game:
				// Shows a progress dialog and rebuilds the Game after a short wait; see
				// restartGameShowProgress.
				restartGameShowProgress();
                break;
			case R.id.contact_us:
				// Without a mail client startActivity throws ActivityNotFoundException, which is
				// turned into a red toast.
				try {
					Intent openMailIntent = GeneralHelper
							.getFeedbackMailIntent(getApplicationContext());
					startActivity(openMailIntent);
				} catch (ActivityNotFoundException anfe) {
					GeneralHelper.showRedToast(getApplicationContext(),
							getResources().getString(R.string.mail_client_error));
				}
				break;
			default:
                break;
        }
        // Every item is reported as handled, including ones not matched here.
        return true;
    }

	/**
	 * Blocks UI updates, shows a non-cancelable progress dialog, waits on a worker thread, then
	 * posts restartGame to the UI thread through op1Name so the new Game is built on the main
	 * thread.
	 */
	public void restartGameShowProgress() {
		// Refreshes the leaderboard list for normal games before the old game is dropped.
		if (!game.isTournament()) {
			loadCurrentUserScoreOfLeaderBoardForAllTime();
		}
		uiUpdateAllowed = false;
		proDialog = ProgressDialog.show(this, getResString(R.string.wait),
				getResString(R.string.game_restarting), true,
				false);
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					// Waits three discard delays divided by the current turn, with turn 0 treated
					// as 3: turn 0 or 3 waits one delay, turn 1 three delays, turn 2 one and a
					// half.
					Thread.sleep((game.discardSleepDuration * 3)
							/ (game.getTurn() == 0 ? 3 : game.getTurn()));
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				proDialog.dismiss();
				// restartGame touches views, so it is posted back to the UI thread instead of run
				// on this worker.
				op1Name.post(new Runnable() {
					public void run() {
						restartGame();
					}
				});
			}
		});
		t.start();
	}

	/**
	 * Resets the consecutive-win counter, re-enables autosave, blanks the discard and face-up
	 * slots, and starts a fresh Game that keeps the previous tournament seed.
	 */
	public void restartGame() {
		cleanConsecutiveWinCount();
		autoSaveDisabled = false;
		clearAll();
		long oldSeed = game.getTournamentSeed();
		game = new Game(OkeyGameScreen.this, getApiClient(), tournamentState, oldSeed);
		// Turned back on before playRound so the new round can draw itself.
		uiUpdateAllowed = true;
		game.playRound();
		player = game.getPlayers().get(game.getHumanPlayerTurn());
	}

	/**
	 * Zeroes the consecutive-finish count that checkGameFinished uses for the three-in-a-row
	 * achievement, so a restart breaks the streak.
	 */
	public void cleanConsecutiveWinCount() {
		SharedPreferences sp = getSharedPreferences("HS_SHARED_PREF", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("HS_CONS_FINISH_CNT", 0);
		editor.apply();
	}

	/**
	 * Any touch while the finished overlay is visible only closes it. Otherwise, unless the
	 * gesture detector claims the event, the raw point is tested against the user discard, the
	 * previous discard, the bank, the face-up tile and finally the grid, in that order, so
	 * overlapping rects resolve to the first match. Every event is reported as consumed.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		if (gamefinished_layout.getVisibility() == View.VISIBLE) {
			closeGameFinishView();
		} else {
			if (firstRun) {
				// have to do this in onTouch, else view sizes are not ready.
				calculateHitRects();
				firstRun = false;
			}
			// A recognised gesture, such as the single tap handled by SingleTapUp, ends processing
			// of this event.
			if (gestureDetector.onTouchEvent(event)) {
			} else {
				try {
					// px and py are relative to the touched view and are used only for the
					// inside-grid test; x and y are screen coordinates for every other rect.
					int px = (int) event.getX();
					int py = (int) event.getY();
					int x = (int) event.getRawX();
					int y = (int) event.getRawY();
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (dragView != null) {
							dragView.setAlpha(255);
							dragView.setImageBitmap(null);
							dragView.setAlpha(0);
						}
					}
					if (event.getAction() == MotionEvent.ACTION_MOVE) {
						if (status == START_DRAGGING) {
							if (dragView != null) {
								dragView.setAlpha(255);
								// Offsets the image from the finger by 15 px left and 55 px up so
								// the tile stays visible above the fingertip.
								dragView.setPadding(x - 15, y - 55, 0, 0);
								dragView.invalidate();
								if (positionLastSelected != -1
										&& ViewUtility.getSelectedView(gridView, positionLastSelected) != null) {
									ViewUtility.getSelectedView(gridView,
											positionLastSelected).setAlpha(75);
								}
							}
						}
					} else {
						// Any non-move event ends the dimming of the source cell and forgets its
						// position.
						if (positionLastSelected != -1
								&& ViewUtility.getSelectedView(gridView,
										positionLastSelected) != null) {
							ViewUtility.getSelectedView(gridView,
									positionLastSelected).setAlpha(255);
							positionLastSelected = -1;
						}
						// Dropping onto the enlarged user discard area: only a drop ending a drag,
						// on turn 0, is acted on.
						if (lastDiscardedTileHitRect.contains(x, y)
								&& status == START_DRAGGING) {
							// The procedure took with ended touch operation.
							if (event.getAction() == MotionEvent.ACTION_UP) {
								if (game.getTurn() == 0) {
									status =  STOP_DRAGGING;
									// Control for if he can be getting the tile of discarded own tile.
									if (!discardAllowed) {
										GeneralHelper
												.showRedToast(
														getApplicationContext(),
														getResources().getString(
																R.string.draw_tile));
										// Shake the image for showing the error of if is not allow to take a tile.
										YoYo.with(Techniques.Shake).playOn(tileStackView);
										YoYo.with(Techniques.Shake).playOn(tileOp3Discarded);
									}
									// Only a tile carried from inside the grid can be discarded;
									// tiles carried from the bank or the previous discard are
									// ignored here.
									if (lastSelected != null && !lastSelectedOutOfGrid && !tileBankSelected && discardAllowed) {
										discardTile(tileUserDiscarded);
										listViewTopScores.setVisibility(View.GONE);

									}
								}
							}
						} else {
							// Finger down on the previous player's discard starts a drag of that
							// tile as an out-of-grid source.
							if (opsLastDiscardedTileHitRect.contains(x, y)) {
								if (event.getAction() == MotionEvent.ACTION_DOWN) {
									status = START_DRAGGING;
									deselectLastSelected();
									lastSelected = tileOp3Discarded;
									lastSelectedOutOfGrid = true;
									lastSelected.setDrawingCacheEnabled(true);
									addDragView(lastSelected, 0, true);
								}
								if (event.getAction() == MotionEvent.ACTION_UP) {
									// Restores the discard view's full opacity when the finger
									// lifts over it.
									tileOp3Discarded.setAlpha(255);
								}
							} else {
								// The bank reacts only on turn 0.
								if (tileBankHitRect.contains(x, y)
										&& game.getTurn() == 0) {
									if (event.getAction() == MotionEvent.ACTION_DOWN) {
										// Drawing from the bank is allowed once per turn, before
										// discarding is permitted; afterwards a finger down on the
										// bank does nothing.
										if (!discardAllowed) {
											status = START_DRAGGING;
											deselectLastSelected();
											lastSelectedOutOfGrid = true;
											tileBankSelected = true;
											addDragViewRes(0);
										}
									}
									// A finger up over the bank ends any drag; releasing there
									// without having picked from the bank before drawing shows the
									// draw hint.
									if (event.getAction() == MotionEvent.ACTION_UP) {
										status = STOP_DRAGGING;
										if (!discardAllowed) {
											if (!tileBankSelected) {
												GeneralHelper
														.showRedToast(
																getApplicationContext(),
																getResources().getString(
																		R.string.draw_tile));
												// Shake the image for showing the error of if is not allow to take a tile.
												YoYo.with(Techniques.Shake).playOn(tileStackView);
												YoYo.with(Techniques.Shake).playOn(tileOp3Discarded);
											}
										}
										// Cleared first, so the finish check below depends only on
										// the carried grid tile and discardAllowed.
										tileBankSelected = false;
										// Dropping a grid tile on the bank after drawing is the
										// finish attempt: the carried tile is the one laid down to
										// close the hand.
										if (lastSelected != null
												&& !lastSelectedOutOfGrid && !tileBankSelected && discardAllowed) {
											checkGameFinished();
										}
										lastSelected = null;
									}
								} else {
									// A grid tile dropped on the face-up tile is checked by the
									// engine when face-up scoring is on and the player may still
									// claim it.
									if (faceUpHitRect.contains(x, y)) {
										if (event.getAction() == MotionEvent.ACTION_UP) {
											if (game.getTurn() == 0) {
												if (((HumanPlayer) player).faceUpEnabled) {
													if (game.isUseFaceUpTilePointInGame()
															&& lastSelected != null) {
														game.checkFaceupTile(lastSelected.getTile());
													}
												}
											}
										}
									} else {
										// gridview case - out of grid case
										if (gridViewHitRectOffSet.contains(x, y) && lastSelectedOutOfGrid) {
											// A finger down here can also pick up a grid tile even
											// though the last drag came from outside, switching
											// back to an in-grid drag.
											if (event.getAction() == MotionEvent.ACTION_DOWN) {
												int stonePosition = ViewUtility
														.getSelectedPositionOffset(
																gridView, x, y);
												positionLastSelected = stonePosition;
												TileView osv = ViewUtility
														.getSelectedView(
																gridView,
																stonePosition);
												if (osv != null) {
													Tile tile = osv.getTile();
													if (!tile.isTransparent()) {
														status = START_DRAGGING;
														lastSelected = osv;
														lastSelectedOutOfGrid = false;
														tileBankSelected = false;
														lastSelected
																.setDrawingCacheEnabled(true);
														addDragView(lastSelected,
																0, false);
													} else {
														lastSelected = null;
													}
												} else {
													lastSelected = null;
												}
											}
											if (event.getAction() == MotionEvent.ACTION_UP) {
												if (game.getTurn() == 0) {
													status = STOP_DRAGGING;
													int stonePosition = ViewUtility
															.getSelectedPositionOffset(
																	gridView, x,
																	y);
													positionLastSelected = stonePosition;
													TileView osv = ViewUtility
															.getSelectedView(
																	gridView,
																	stonePosition);
													if (osv != null) {
														Tile tile = osv.getTile();
														// A drop is accepted only on an empty cell; dropping
														// on an occupied one discards the carry.
														if (tile.isTransparent()) {
															if (tileBankSelected) {
																grabTileFromTileBank(stonePosition, osv);
															} else if (lastSelected != null) {
																// drawTileFromPreviousPlayer adds the taken discard to
																// the player's hand, so the grid copy does not.
																// The discard slot is updated afterwards.
																addTileViewToGridView(stonePosition,osv, false);
																drawTileFromPreviousPlayer();
															}
														} else {
															lastSelected = null;
														}
													}
												}
											}
										}
										// gridview case - inside grid case
										else {
											// Inside-grid case: tile rearranging within the grid,
											// using view-local coordinates.
											if (gridViewHitRect.contains(px, py) && !lastSelectedOutOfGrid) {
												if (event.getAction() == MotionEvent.ACTION_DOWN) {
													int stonePosition = ViewUtility
															.getSelectedPosition(
																	gridView, px,
																	py);
													positionLastSelected = stonePosition;
													TileView osv = ViewUtility
															.getSelectedView(
																	gridView,
																	stonePosition);
													if (osv != null) {
														Tile tile = osv.getTile();
														if (!tile.isTransparent()) {
															// Records the inverted look so the drop can recreate
															// it on the copied tile.
															if (tile.isInverted()) {
																isJokerInverted = true;
															} else {
																isJokerInverted = false;
															}
															status = START_DRAGGING;
															lastSelected = osv;
															lastSelectedOutOfGrid = false;
															tileBankSelected = false;
															lastSelected.setDrawingCacheEnabled(true);
															addDragView(lastSelected, 0, false);
														} else {
															lastSelected = null;
														}
													} else {
														lastSelected = null;
													}
												}
												if (event.getAction() == MotionEvent.ACTION_UP) {
													status = STOP_DRAGGING;
													int stonePosition = ViewUtility
															.getSelectedPosition(
																	gridView, px,
																	py);
													positionLastSelected = stonePosition;
													TileView osv = ViewUtility
															.getSelectedView(
																	gridView,
																	stonePosition);
													if (osv != null) {
														Tile tile = osv.getTile();
														// Moving onto an occupied cell is ignored, leaving
														// the source tile where it was.
														if (tile.isTransparent()) {
															if (tileBankSelected) {
																// A bank drag dropped with local coordinates inside
																// the grid also draws from the bank.
																grabTileFromTileBank(stonePosition, osv);
															} else if (lastSelected != null) {
																if (isJokerInverted)
																{
																	addTileViewToGridViewWithInverted(stonePosition,osv, false);
																	isJokerInverted = false;
																}
																else
																{
																	addTileViewToGridView(stonePosition,osv, false);
																}

															}
														}
													} else {
														lastSelected = null;
													}
												}
											}
										}
									}
								}
							}
						}
					}
				} catch (Throwable e) {
					// Any failure in touch handling lands here: it is logged and a dialog offers
					// to send a feedback mail with the stack trace; both buttons close the
					// activity.
					Log.e("APP_OKEY", e.getMessage(), e);
					AlertDialog.Builder builder = new AlertDialog.Builder(
							OkeyGameScreen.this);
					builder
							.setMessage(
									getResString(R.string.error_dialog_message))
							.setCancelable(false)
							.setTitle(
									getResString(R.string.error_dialog_title))
							.setPositiveButton(
									getResString(R.string.error_dialog_yes),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											Intent openMailIntent = GeneralHelper
													.getFeedbackMailIntent(getApplicationContext());
											// The feedback intent is expected to carry a text body
											// in EXTRA_TEXT; the trace is appended to it.
											Bundle bundle = openMailIntent.getExtras();
											StringBuilder body = new StringBuilder(
													(String) bundle
															.get(Intent.EXTRA_TEXT));
											body.append("\nException:\n");
											body
													.append(Log
															.getStackTraceString(e));
											openMailIntent.putExtra(
													Intent.EXTRA_TEXT, body
															.toString());
											startActivity(openMailIntent);
											finish();
										}
									})
							.setNegativeButton(
									getResString(R.string.error_dialog_no),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											finish();
										}
									});
					AlertDialog alert = builder.create();
					alert.show();
				}
			}
		}
		return true;
	}

	/**
	 * Starts a bank drag with a blank tile image, because the tile to be drawn is not known until
	 * the drop.
	 */
	private void addDragViewRes(int alpha) {
		dragView = new ImageView(getApplicationContext());
		dragView.setImageResource(OkeyConstants.CLEAR_PIECE);
		dragView.setAlpha(alpha);
		((RelativeLayout) findViewById(R.id.gamescreen_layout))
				.addView(dragView);
	}

	/**
	 * Draws the next bank tile through the player, puts it in the dropped-on cell both in the view
	 * and in the adapter list, and then allows the turn's discard.
	 */
	private void grabTileFromTileBank(int stonePosition, TileView osv) {
		Tile newTile = player.drawTileFromBank();
		osv.setTile(newTile);
		lastSelected = null;
		gridAdapter.getTiles().set(stonePosition, newTile);
		gridAdapter.notifyDataSetChanged();
		tileBankSelected = false;
		player.allowDiscardTile();

		soundManager.playSound(R.raw.addtogrid);
	}

	/**
	 * Copies the carried tile's colour and value into a new Tile in the target cell and turns the
	 * source tile into an empty slot, so a move is an emptied source plus a filled target. All
	 * calls here pass notifyEngine false, so the player's list is not touched.
	 */
	private void addTileViewToGridView(int stonePosition, TileView osv, boolean notifyEngine) {
		Tile lastSelectedTile = lastSelected.getTile();
		Tile newTile = new Tile(lastSelectedTile.getColour(), lastSelectedTile.getValue());
		lastSelectedTile.setSelected(false);
		lastSelectedTile.setTransparent(true);
		osv.setTile(newTile);
		lastSelected.setAlpha(255);
		lastSelected.setTile(lastSelectedTile);
		gridAdapter.getTiles().set(stonePosition, newTile);
		gridAdapter.notifyDataSetChanged();
		if (notifyEngine)
		{
			player.addTile2List(newTile);
		}

		soundManager.playSound(R.raw.addtogrid);
	}

	/**
	 * Same move as addTileViewToGridView, but the copy is marked inverted and drawn with the blank
	 * tile image, keeping the look SingleTapUp gave the source tile.
	 */
	private void addTileViewToGridViewWithInverted(int stonePosition, TileView osv, boolean notifyEngine) {
		Tile lastSelectedTile = lastSelected.getTile();
		Tile newTile = new Tile(lastSelectedTile.getColour(), lastSelectedTile.getValue());
		newTile.setInverted(true);
		newTile.setImage(OkeyConstants.CLEAR_PIECE);
		osv.setImageResource(OkeyConstants.CLEAR_PIECE);
		lastSelectedTile.setSelected(false);
		lastSelectedTile.setTransparent(true);
		osv.setTile(newTile);
		lastSelected.setAlpha(255);
		lastSelected.setTile(lastSelectedTile);
		gridAdapter.getTiles().set(stonePosition, newTile);
		gridAdapter.notifyDataSetChanged();
		if (notifyEngine)
		{
			player.addTile2List(newTile);
		}

		soundManager.playSound(R.raw.addtogrid);
	}

	/**
	 * Restores the previous carry's opacity and selection before a new drag starts from outside
	 * the grid.
	 */
	private void deselectLastSelected() {
		if (lastSelected != null) {
			lastSelected.setAlpha(255);
			lastSelected.getTile().setSelected(false);
		}
		tileBankSelected = false;
	}

	/**
	 * Adds a fresh floating image built from a bitmap copy of the tile view's drawing cache,
	 * falling back to the blank tile image if the cache cannot be copied. For discard slots the
	 * cache is toggled off and on so a stale bitmap of a previously shown tile is dropped.
	 */
	private void addDragView(TileView iv, int alpha, boolean useImageResource) {
		dragView = new ImageView(getApplicationContext());
		if (useImageResource) {
			iv.setDrawingCacheEnabled(false);
			iv.setDrawingCacheEnabled(true);
		}
		try {
			// A missing cache is rebuilt; a failure here is ignored because the next step has its
			// own fallback.
			if (iv.getDrawingCache() == null) {
				iv.buildDrawingCache();
			}
		} catch (Exception e) {

		}
		try {
			// Copying the bitmap keeps the drag image valid if the view's cache is later rebuilt.
			dragView.setImageBitmap(Bitmap.createBitmap(iv.getDrawingCache()));
		} catch (Exception e) {
			dragView.setImageResource(OkeyConstants.CLEAR_PIECE);
		}
		dragView.setAlpha(alpha);
		((RelativeLayout) findViewById(R.id.gamescreen_layout))
				.addView(dragView);
	}

	/**
	 * Shows a copy of the carried grid tile in the given discard slot, destroys the original and
	 * removes it from the player's list, then tells the engine, which advances the turn.
	 */
	private void discardTile(TileView tv) {
		Tile lastSelectedTile = lastSelected.getTile();
		Tile newTile = new Tile(lastSelectedTile.getColour(), lastSelectedTile
				.getValue());
		tv.setTile(newTile);
		lastSelectedTile.destroyTile();
		player.getTileList().remove(lastSelectedTile);
		gridAdapter.notifyDataSetChanged();
		lastSelected = null;
		notifyDiscardTile(newTile);
		// After the first discard the round is no longer in its opening state.
		game.setFirstRound(false);

		soundManager.playSound(R.raw.discard);
	}

	/**
	 * Binds every view once, writes the four player names from the preferences, wires the sound
	 * checkbox, and switches to the tournament layout when needed.
	 */
	private void initializeViews(PreferencesModel usePrefs) {

		userName = findViewById(R.id.txtUserName);
		userName.setText(usePrefs.getPlayer1Name());

		op1Name = findViewById(R.id.txtOp1Name);
		op1Name.setText(usePrefs.getPlayer2Name());

		op2Name = findViewById(R.id.txtOp2Name);
		op2Name.setText(usePrefs.getPlayer3Name());

		op3Name = findViewById(R.id.txtOp3Name);
		op3Name.setText(usePrefs.getPlayer4Name());

		txtUserScoreTournament = findViewById(R.id.txtUserScoreTournament);
		textViewFinishedTime = findViewById(R.id.textViewFinishedTime);

		userScore = findViewById(R.id.txtUserScore);
		op1Score = findViewById(R.id.txtOp1Score);
		op2Score = findViewById(R.id.txtOp2Score);
		op3Score = findViewById(R.id.txtOp3Score);

		relativeLayout2 = findViewById(R.id.relativeLayout2);
		relativeLayout3 = findViewById(R.id.relativeLayout3);
		relativeLayout8 = findViewById(R.id.relativeLayout8);

		remainingTileCount = findViewById(R.id.txtRemainingTileCount);

		tileFaceUp = findViewById(R.id.tileFaceUp);
		tileUserDiscarded = findViewById(R.id.tileUserDiscarded);

		// Discard slots and the bank are disabled so they do not react as buttons; drags reach
		// them through the shared touch listener instead.
		tileUserDiscarded.setEnabled(false);
		tileOp1Discarded = findViewById(R.id.tileOp1Discarded);
		tileOp2Discarded = findViewById(R.id.tileOp2Discarded);
		tileOp3Discarded = findViewById(R.id.tileOp3Discarded);
		tileOp1Discarded.setEnabled(false);
		tileOp2Discarded.setEnabled(false);
		tileOp3Discarded.setEnabled(false);

		tileStackView = findViewById(R.id.tileStack);
		tileStackView.setEnabled(false);
		gridView = findViewById(R.id.gridview);

		userIndicator = findViewById(R.id.indicatorUser);
		op1Indicator = findViewById(R.id.indicator1);
		op2Indicator = findViewById(R.id.indicator2);
		op3Indicator = findViewById(R.id.indicator3);

		checkBoxSound = findViewById(R.id.checkBoxSound);
		checkBoxSound.setChecked(usePrefs.isSoundEnabled());
		sharedPreferencesDefault = PreferenceManager.getDefaultSharedPreferences(OkeyGameScreen.this);
		sharedPreferencesDefault.getBoolean("SoundEffects", true);
		// Toggling sound stores the choice both in the session preferences and under
		// "SoundEffects", then replaces the sound manager with one built for the new setting.
		checkBoxSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				usePrefs.setSoundEnabled(isChecked);
				SharedPreferences.Editor editor = sharedPreferencesDefault.edit();
				editor.putBoolean("SoundEffects", isChecked);
				editor.commit();
				soundManager.close();
				soundManager = new SoundManager(OkeyGameScreen.this, usePrefs.isSoundEnabled());
			}
		});
		gamefinished_layout = findViewById(R.id.gamefinished_layout);
		gamescreen_layout = findViewById(R.id.gamescreen_layout);

		listViewTopScores = findViewById(R.id.listViewTopScores);
		
		imageViewActiveAchievement = findViewById(R.id.imageViewActiveAchievement);

        // if tournament, change layout
        if (tournamentState) {
            userScore.setVisibility(View.GONE);
            relativeLayout2.setVisibility(View.GONE);
            relativeLayout3.setVisibility(View.GONE);
            relativeLayout8.setVisibility(View.GONE);
            txtUserScoreTournament.setVisibility(View.VISIBLE);
            textViewFinishedTime.setVisibility(View.VISIBLE);
            txtUserScoreTournament.setText("0" + getResources().getString(R.string.tournamentTop));
        }
		// add header to top scores list
		addHeaderViewToScoreList();
		setFonts();
	}
	// Set fonts of the texts at GameScreen
	private void setFonts(){
		op1Name.setTypeface(faceBold);
		op1Score.setTypeface(faceRegular);
		op2Name.setTypeface(faceBold);
		op2Score.setTypeface(faceRegular);
		op3Name.setTypeface(faceBold);
		op3Score.setTypeface(faceRegular);
		userName.setTypeface(faceBold);
		userScore.setTypeface(faceRegular);
		txtUserScoreTournament.setTypeface(faceRegular);
		textViewFinishedTime.setTypeface(faceBold);
		remainingTileCount.setTypeface(faceRegular);
	}

	/**
	 * Only these five views receive touches; the face-up tile and the user discard area are
	 * reached through coordinates in onTouch.
	 */
	private void registerOnTouchListeners() {
		gridView.setOnTouchListener(this);
		tileOp3Discarded.setOnTouchListener(this);
		tileUserDiscarded.setOnTouchListener(this);
		tileStackView.setOnTouchListener(this);
		gamefinished_layout.setOnTouchListener(this);
	}

	/**
	 * Reads each target's hit rect in parent coordinates, enlarges the small ones so drops are
	 * forgiving, then moves them to screen coordinates. The user discard grows 20 left, 10 right,
	 * 15 up and 40 down: a rect of (100,200,160,280) becomes (80,185,170,320).
	 */
	private void calculateHitRects() {

		tileUserDiscarded.getHitRect(lastDiscardedTileHitRect);
		lastDiscardedTileHitRect.bottom = lastDiscardedTileHitRect.bottom + 40;
		// Spread the top side of the area.
		lastDiscardedTileHitRect.top = lastDiscardedTileHitRect.top - 15;
		// extend rectangle left side
		lastDiscardedTileHitRect.left = lastDiscardedTileHitRect.left - 20;
		// extend rectangle right side
		lastDiscardedTileHitRect.right = lastDiscardedTileHitRect.right + 10;
		tileOp3Discarded.getHitRect(opsLastDiscardedTileHitRect);
		tileStackView.getHitRect(tileBankHitRect);
		tileBankHitRect.bottom = tileBankHitRect.bottom + 40;
		// Spread the top side of the area.
		tileBankHitRect.top = tileBankHitRect.top - 15;
		gridView.getHitRect(gridViewHitRect);
		tileFaceUp.getHitRect(faceUpHitRect);
		// These four rects are relative to gamescreen_layout and are compared with raw screen
		// coordinates, so they are moved by the layout's place on the screen.
		int[] layoutLoc = new int[2];
		gamescreen_layout.getLocationOnScreen(layoutLoc);
		lastDiscardedTileHitRect.offset(layoutLoc[0], layoutLoc[1]);
		opsLastDiscardedTileHitRect.offset(layoutLoc[0], layoutLoc[1]);
		tileBankHitRect.offset(layoutLoc[0], layoutLoc[1]);
		faceUpHitRect.offset(layoutLoc[0], layoutLoc[1]);

		// add offset values.
		gridViewHitRectOffSet = new Rect(gridViewHitRect.left,
				gridViewHitRect.top, gridViewHitRect.right,
				gridViewHitRect.bottom);
		int[] gridviewLoc = new int[2];
        gridView.getLocationOnScreen(gridviewLoc);
        gridViewHitRectOffSet.offset(gridviewLoc[0], gridviewLoc[1]);
	}

	/**
	 * Removes the drawn image; any failure is rethrown unchecked.
	 */
	public void clearTile(ImageView view) {
		try {
			view.setImageBitmap(null);
		} catch (Throwable e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Index 0 is the user, 1 to 3 are the opponents in seat order op1, op2, op3; the array must
	 * hold at least four entries.
	 */
	public void setScores(int[] scores) {
		userScore.setText(Integer.toString(scores[0]));
		op1Score.setText(Integer.toString(scores[1]));
		op2Score.setText(Integer.toString(scores[2]));
		op3Score.setText(Integer.toString(scores[3]));
	}

	public void setFaceUpTile(Tile tile) {
		this.tileFaceUp.setImageResource(tile.getImage());
	}

	/**
	 * Blanks the face-up tile, all four discard slots and the remaining count, and forgets the
	 * carried tile; used before a new Game is built.
	 */
	public void clearAll() {
		try {
			clearTile(tileFaceUp);
			clearTile(tileOp1Discarded);
			clearTile(tileOp2Discarded);
			clearTile(tileOp3Discarded);
			clearTile(tileUserDiscarded);
			remainingTileCount.setText("");
			lastSelected = null;

		} catch (Throwable e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The count appears both in the text view and on the bank button.
	 */
	public void setRemainingTileCount(int count) {
		remainingTileCount.setText(Integer.toString(count));
		tileStackView.setText(Integer.toString(count));
	}

	/**
	 * Pads the given list in place with empty tiles up to 28 slots, so the grid always shows two
	 * full rows and checkGameFinished can split it at the midpoint. A list already at 28 or more
	 * is used as is. A new adapter replaces the old one.
	 */
	public void setUserBoard(List<Tile> tileList) {
		while (tileList.size() < 28) {
			Tile stone = new Tile();
			stone.setTransparent(true);
			tileList.add(stone);
		}
		gridAdapter = new ImageAdapter(this.getApplicationContext(), tileList);
		gridView.setAdapter(gridAdapter);
		gridView.startLayoutAnimation();
	}

	public void setTileOp1Discarded(Tile tile) {
		this.tileOp1Discarded.setTile(tile);
	}

	public void setTileOp2Discarded(Tile tile) {
		this.tileOp2Discarded.setTile(tile);
	}

	public void setTileOp3Discarded(Tile tile) {
		this.tileOp3Discarded.setTile(tile);
	}

	public void setUserDiscarded(Tile tile) {
		this.tileUserDiscarded.setTile(tile);
	}

	/**
	 * Reports the discard to the engine and moves play on to the next seat.
	 */
	public void notifyDiscardTile(Tile discardedTile) {
		player.discardedTile(discardedTile, false);
		game.nextTurn();
	}

	/**
	 * Takes the previous player's discard into the hand through the engine, shows the discard now
	 * below it in that slot or clears the slot if none remains, and then allows the turn's
	 * discard.
	 */
	public void drawTileFromPreviousPlayer() {
		try {
			player.drawTileFromPreviousPlayer();
			Tile previousPlayerDiscardedTile = player.previousPlayerDiscardedTile();
			if (previousPlayerDiscardedTile == null) {
				clearTile(tileOp3Discarded);
			} else {
				tileOp3Discarded.setTile(player.previousPlayerDiscardedTile());
			}
			player.allowDiscardTile();
		} catch (Throwable e) {
			throw new RuntimeException(e);
		}
	}

	public void setDiscardAllowed(boolean discardAllowed) {
		this.discardAllowed = discardAllowed;
	}

	public boolean isDiscardAllowed() {
		return discardAllowed;
	}

	/**
	 * Enables or disables the previous player's discard slot view.
	 */
	public void manageDrawingTileFromPrevious(boolean enabled) {
		tileOp3Discarded.setEnabled(enabled);
	}

	public void manageDrawingTileFromBank(boolean enabled) {
		tileStackView.setEnabled(enabled);
	}

	/**
	 * Unlocks only while the Play Games client is connected; otherwise or on an exception it just
	 * logs.
	 */
	public void unlockAchievements(String achievementId) {
		try {
			if (getApiClient() != null && getApiClient().isConnected()) {
				Games.Achievements.unlock(getApiClient(), achievementId);
			} else {
				Log.i("APP_OKEY", "getApiClient() return null or not connected");
			}
		} catch (Exception e) {
			Log.e("APP_OKEY", "unlockAchievements Exception: " +  e.toString());
		}
	}

	/**
	 * Builds the group sizes of the hand as laid out in the grid, excluding the carried tile, and
	 * asks DecisionMaker whether it is a finished hand. Empty cells and the row boundary end a
	 * group. With slots 12 and 13 filled and then 14 and 15 filled, the groups are [2,2], not [4].
	 * A nonzero score updates the win counters, achievements, leaderboards and tournament score,
	 * then opens the finished view.
	 */
	public void checkGameFinished() {
		List<Integer> groupsSize = new ArrayList<Integer>();
		int counter = 0;
		// The carried tile is the one laid down to finish, so it is hidden from the scan and
		// passed separately to isHandFinished.
		lastSelected.getTile().setTransparent(true);
		List<Tile> tileList = new ArrayList<Tile>();
		for (int i = 0; i < gridAdapter.getTiles().size(); i++) {
			// Closes a group at index 14 of 28, so a run may not wrap from the first row to the
			// second.
			if (counter != 0 && i == gridAdapter.getTiles().size() / 2) {
				groupsSize.add(counter);
				counter = 0;
			}
			if (!gridAdapter.getTiles().get(i).isTransparent()) {
				counter++;
				tileList.add(gridAdapter.getTiles().get(i));
			} else if (gridAdapter.getTiles().get(i).isTransparent() && counter != 0) {
				groupsSize.add(counter);
				counter = 0;
			}

			// A group reaching the last cell is closed here since no empty cell follows it.
			if (counter != 0
					&& i == gridAdapter.getTiles().size() - 1) {
				groupsSize.add(counter);
				counter = 0;
			}
		}
		// Restored straight after the scan so the tile shows again whether or not the finish is
		// accepted.
		lastSelected.getTile().setTransparent(false);
		score = DecisionMaker.isHandFinished(getApiClient(), this, tileList,
				groupsSize, game.getJoker(), lastSelected.getTile(),
				usePrefs.isColor(), true);
		if (score != 0) {
			
			SharedPreferences sp = getSharedPreferences("HS_SHARED_PREF", Context.MODE_PRIVATE);

            // SINGLE EVENT ACHIEVEMENT - WIN 3 HANDS IN A ROW
            int achievement_finish_count = sp.getInt("HS_CONS_FINISH_CNT", 0) + 1;
            if (achievement_finish_count == 3) {
				unlockAchievements(getResources().getString(
						R.string.achievement_win_3_hands_in_a_row));
			}
            // Save changes
			SharedPreferences.Editor editorAchievements = sp.edit();
			editorAchievements.putInt("HS_CONS_FINISH_CNT", achievement_finish_count);
            editorAchievements.apply();
			
			// The finished hand is cloned in grouped order for the overlay.
			List<Tile> finishedTileList = Utility.cloneList(Board
					.regularTileList(tileList, groupsSize, game.getJoker()));
			// Adds one win to the hand-winners leaderboard.
			loadScoreOfLeaderBoardAndSubmit(R.string.leaderboard_top_hand_winners);

			// SINGLE EVENT ACHIEVEMENTS - HAND WINNER AND JOKER
			boolean achievement_joker_state = sp.getBoolean("HS_CONS_JOKER", false);
			boolean achievement_hand_winner_state = sp.getBoolean("HS_CONS_HAND_WINNER", false);
			if (!achievement_hand_winner_state) {
				unlockAchievements(getResources().getString(
						R.string.achievement_hand_winner));
                editorAchievements.putBoolean("HS_CONS_HAND_WINNER", true);
                editorAchievements.apply();
            }
			// Finishing with the joker tile itself unlocks the joker achievement once.
			if (lastSelected.getTile().equals(game.getJoker())) {
				if (!achievement_joker_state) {
					unlockAchievements(getResources().getString(
							R.string.achievement_joker));
					editorAchievements.putBoolean("HS_CONS_JOKER", true);
                    editorAchievements.apply();
				}
			}

			if (game.isTournament()) {
				// SINGLE EVENT ACHIEVEMENT - TOURNAMENT HAND WINNER
				boolean achievement_hand_winner_state_tournament = sp.getBoolean("HS_CONS_HAND_WINNER_TOURNAMENT", false);
				if (!achievement_hand_winner_state_tournament) {
					unlockAchievements(getResources().getString(R.string.achievement_tournament_hand_winner));
                    editorAchievements.putBoolean("HS_CONS_HAND_WINNER_TOURNAMENT", true);
                    editorAchievements.apply();
                }

				Calendar calendar = Calendar.getInstance();
				int thisYear = calendar.get(Calendar.YEAR);
				int thisDay = calendar.get(Calendar.DAY_OF_YEAR);
				int oldDay = getScoreDay();
				int newScore = addTournamentScoreToHuman(score);
				txtUserScoreTournament.setText(String.valueOf(newScore) + getResources().getString(R.string.tournamentTop));

				// A tournament win needs the tournament score at or above the limit and must be
				// the first on this calendar day: days are encoded as year*366+dayOfYear, so a
				// later day or year always gives a larger number than the stored one.
				if (((HumanPlayer) game.getPlayers().get(game.getHumanPlayerTurn())).getTournamentScore() >= OkeyConstants.TOURNAMENT_LIMIT_POINT && thisYear * 366 + thisDay > oldDay) {
					
					setScoreDay(thisDay, thisYear);
					// Submit tournament GAME winner achievement.
					editorAchievements.putBoolean("HS_CONS_USER_WINNER_TOURNAMENT", true).apply();
					loadScoreOfLeaderBoardAndSubmit(R.string.leaderboard_tournament);
					
					TournamentWinDialog tournamentWinDialog = new TournamentWinDialog(this);
					tournamentWinDialog.show();
					// Dismissing the win dialog switches to a normal game with the stored colour
					// and pointer settings and rebuilds the screen by calling onCreate again.
					tournamentWinDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						public void onDismiss(DialogInterface dialog) {
				    		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(OkeyGameScreen.this);
					    	usePrefs.setColor(pref.getBoolean("ToStartColor", false));
					    	usePrefs.setPointer(pref.getBoolean("ToStartPointerNewVersion", true));
					    	usePrefs.setTournament(false);
							soundManager.close();
							onCreate(new Bundle());
						}
					});
					((HumanPlayer) game.getPlayers().get(game.getHumanPlayerTurn())).setTournamentScore(0);
					
					// Check if its first time to win tournament.
					if(!sp.getBoolean("HS_CONS_GAME_WINNER_TOURNAMENT", false)) {
						unlockAchievements(getResources().getString(R.string.achievement_tournament_winner));
						editorAchievements.putBoolean("HS_CONS_GAME_WINNER_TOURNAMENT", true);
						editorAchievements.apply();
					}
					// Counts tournament wins locally and moves the ten-tournaments achievement by
					// one step per win.
					int achievement_win_10_games_count_tournament = sp.getInt("HS_CONS_WIN_10_GAMES_TOURNAMENT", 0);
					if (achievement_win_10_games_count_tournament <= 10) {
						incrementMilitaryRank(getResources().getString(
								R.string.achievement_win_10_tournaments));
						achievement_win_10_games_count_tournament++;
						editorAchievements.putInt("HS_CONS_WIN_10_GAMES_TOURNAMENT",
								achievement_win_10_games_count_tournament);
						editorAchievements.apply();
					}
					int achievement_win_3_games_in_a_row_count_tournament = sp.getInt("HS_CONS_WIN_3_GAMES_IN_A_ROW_COUNT_TOURNAMENT", 0);
					int achievement_win_3_games_in_a_row_date_tournament = sp.getInt("HS_CONS_WIN_3_GAMES_IN_A_ROW_DATE_TOURNAMENT", 0);
					boolean achievement_win_3_games_in_a_row_complete_tournament = sp.getBoolean(
									"HS_CONS_WIN_3_GAMES_IN_A_ROW_COMPLETE_TOURNAMENT", false);
					int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
					// daysBeforeThisYear + dayOfYear counts local days since 1970, so the last day of a
					// year and the first day of the next are one apart.
					int daysBeforeThisYear = (int) ((calendar.getTimeInMillis() + calendar.get(Calendar.ZONE_OFFSET)
							+ calendar.get(Calendar.DST_OFFSET)) / 86400000L) - dayOfYear;
					// The three-in-a-row streak stores the count and the local day number of the
					// last win. A win on the next day raises the count, a second win on the same
					// day changes nothing, and any longer gap resets both to 0, so the next win
					// restarts the streak.
					if (!achievement_win_3_games_in_a_row_complete_tournament) {
						// Get latest values for checking consecutive.
						if (achievement_win_3_games_in_a_row_count_tournament == 0) {
							editorAchievements.putInt("HS_CONS_WIN_3_GAMES_IN_A_ROW_COUNT_TOURNAMENT", 1);
							editorAchievements.putInt("HS_CONS_WIN_3_GAMES_IN_A_ROW_DATE_TOURNAMENT", (daysBeforeThisYear + (dayOfYear)));
							editorAchievements.apply();
						} else if (((daysBeforeThisYear + (dayOfYear)) - achievement_win_3_games_in_a_row_date_tournament) == 1) {
							achievement_win_3_games_in_a_row_count_tournament++;
							editorAchievements.putInt("HS_CONS_WIN_3_GAMES_IN_A_ROW_COUNT_TOURNAMENT", 
									achievement_win_3_games_in_a_row_count_tournament);
							editorAchievements.putInt("HS_CONS_WIN_3_GAMES_IN_A_ROW_DATE_TOURNAMENT", (daysBeforeThisYear + (dayOfYear)));
							if (achievement_win_3_games_in_a_row_count_tournament == 3) {
								unlockAchievements(getResources().getString(
										R.string.achievement_win_3_tournaments_in_a_row));
								editorAchievements.putBoolean("HS_CONS_WIN_3_GAMES_IN_A_ROW_COMPLETE_TOURNAMENT", true);
							}
							editorAchievements.apply();
						} else if (((daysBeforeThisYear + (dayOfYear)) - achievement_win_3_games_in_a_row_date_tournament) == 0) {
							// user already finished the game today
							// do nothing
						} else {
							// reset the consecutive win
							editorAchievements.putInt("HS_CONS_WIN_3_GAMES_IN_A_ROW_COUNT_TOURNAMENT", 0);
							editorAchievements.putInt("HS_CONS_WIN_3_GAMES_IN_A_ROW_DATE_TOURNAMENT", 0);
							editorAchievements.apply();
						}
					}
				}
			}
			
			if (adaptiveLevel > 0) {
				--adaptiveLevel;
			}
			finishScreen(finishedTileList, 0);

		} else {
			GeneralHelper.showRedToast(getApplicationContext(), getResources()
					.getString(R.string.not_suitable_tofinish));
		}
	}
	
	/**
	 * Stores the day of the last tournament win as thisDay + thisYear*366, the same encoding
	 * checkGameFinished compares against.
	 */
	public void setScoreDay (int thisDay, int thisYear) {
		SharedPreferences sp = getSharedPreferences("HS_SHARED_PREF", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("HS_CONS_TOURNAMENT_DAILY_SCORE", (thisDay + (thisYear * 366)));
		editor.apply();
		
	}
	
	/**
	 * Returns 0 when no tournament has been won yet, which is smaller than any encoded day.
	 */
	public int getScoreDay() {
		SharedPreferences sp = getSharedPreferences("HS_SHARED_PREF", Context.MODE_PRIVATE);
		return sp.getInt("HS_CONS_TOURNAMENT_DAILY_SCORE", 0);
	}

	/**
	 * A nonzero ComputerScores replaces score; checkGameFinished passes 0 so the human's computed
	 * score is kept. The round is not closed until the overlay is dismissed.
	 */
	public void finishScreen(List<Tile> finishedGameTileList,
			int ComputerScores) {
		if (ComputerScores != 0) {
			this.score = ComputerScores;
		}
		this.finishedScreenFlag = true;
		openGameFinishView(finishedGameTileList);
	}

	/**
	 * Checks the tournament clock, maybe shows an ad, swaps the board for the finished layout,
	 * advances a rank achievement through an INCREMENT load, fills the finished grid and refreshes
	 * the leaderboard list for normal games.
	 */
	private void openGameFinishView(List<Tile> finishedGameTileList) {
		if (game.isTournament()) {
			controlForTournamentTime();
		}
		openAdIfLoaded();
		gamefinished_layout.setVisibility(View.VISIBLE);
		gamescreen_layout.setVisibility(View.GONE);
		GridView gridviewFinished = findViewById(R.id.gridviewfinished);

		// Each finished hand loads the achievements so AchievementLoad can add one step to the
		// current rank.
		Games.Achievements.load(getApiClient(), false).setResultCallback(new AchievementLoad(PROCESS_TYPE.INCREMENT));

		ImageAdapter imageAdapter = new ImageAdapter(this.getApplicationContext(), finishedGameTileList);

		gridviewFinished.setAdapter(imageAdapter);

		if (!game.isTournament()) {
			loadCurrentUserScoreOfLeaderBoardForAllTime();
		}
	}

	/**
	 * Shows the board again and, once per finished hand, lets the engine settle the round with the
	 * stored score.
	 */
	private void closeGameFinishView() {
		gamescreen_layout.setVisibility(View.VISIBLE);
		gamefinished_layout.setVisibility(View.GONE);

		if (finishedScreenFlag) {
			game.finishRound(score);
			finishedScreenFlag = false;
		}
	}

	/**
	 * Only creates the ad object and sets its unit id; loading happens in openAdIfLoaded.
	 */
	private void initInterstitialAd() {
		try {
			mInterstitialAd = new InterstitialAd(this);
			mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		} catch (Exception e) {
			Log.i("APP_OKEY", "InterstitialAd not initialized @okeygamefinished");
		}
	}

	/**
	 * Any failure while building or loading the request is only logged.
	 */
	private void requestNewInterstitial() {
		Log.i("APP_OKEY", "requestNewInterstitial");
		try {
			AdRequest adRequest = new AdRequest.Builder().build();
			mInterstitialAd.loadAd(adRequest);
		} catch (Exception e) {
			Log.i("APP_OKEY", "InterstitialAd not loaded @okeygamefinished");
		}
	}

	/**
	 * Normal games count finished hands in a static counter shared across screens; when it is a
	 * multiple of fullScreenAdConstant (0, N, 2N for a constant N) an ad is requested and shown as
	 * soon as it loads. Tournament hands neither show ads nor advance the counter.
	 */
	private void openAdIfLoaded() {
		Log.i("APP_OKEY", "openAdIfLoaded");

		if (!game.isTournament()) {
			if (OkeyConstants.fullScreenAdCounter % OkeyConstants.fullScreenAdConstant == 0) {
				Log.i("APP_OKEY", "fullScreenAdCounter mod X true");
				requestNewInterstitial();
				mInterstitialAd.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
						super.onAdLoaded();
						Log.i("APP_OKEY", "onAdLoaded");
						if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
							Log.i("APP_OKEY", "onAdLoaded - isLoaded");
							try {
								mInterstitialAd.show();
							} catch (Exception e) {
								Log.e("APP_OKEY", "InterstitialAd exception");
							}
						} else {
							Log.i("APP_OKEY", "InterstitialAd not loaded or null @okeygamefinished");
						}
					}
				});
			}
			OkeyConstants.fullScreenAdCounter++;
		}
	}

	/**
	 * Play Games callback for loaded achievements; depending on processType it either advances one
	 * rank or shows the image of an unlocked rank. Nothing happens if the user has signed out by
	 * the time the result arrives.
	 */
	class AchievementLoad implements ResultCallback<Achievements.LoadAchievementsResult> {
		public PROCESS_TYPE processType;
		
		public AchievementLoad (PROCESS_TYPE processType) {
			this.processType = processType;
		}

		@Override
        public void onResult(Achievements.LoadAchievementsResult loadAchievementsResult) {
			Log.i("APP_OKEY", "AchievementLoad - onResult");
			if (isSignedIn()) {
				if (processType.equals(PROCESS_TYPE.INCREMENT)) {
					sendActiveIncrementValue(loadAchievementsResult);
				} else if (processType.equals(PROCESS_TYPE.LOAD_IMAGE)) {
					setAchievementImage(loadAchievementsResult);
				}
			}
		}
		
		/**
		 * Ranks are checked from lowest to highest, and the first incremental rank that is not yet
		 * unlocked is incremented. Only one rank moves per call. The buffer is closed after the search.
		 */
		public void sendActiveIncrementValue(Achievements.LoadAchievementsResult loadAchievementsResult) {
			// The id chain only tests membership in the rank list; which rank is met first follows
			// the order the buffer returns achievements in.
			AchievementBuffer achievementBuffer = loadAchievementsResult.getAchievements();

			Iterator<Achievement> aIterator = achievementBuffer.iterator();
			while (aIterator.hasNext()) {
				Achievement achievement = aIterator.next();
				if (achievement.getType()!=Achievement.TYPE_INCREMENTAL)
					continue;
				Log.i("APP_OKEY", "AchievementLoad - TYPE_INCREMENTAL");
				boolean isInMylist = false;
				// Check whether it is one of the rank achievements
				if (achievement
						.getAchievementId()
						.equalsIgnoreCase(
								getResources().getString(
										R.string.achievement_private))) {
					isInMylist = true;
				} else if (achievement
						.getAchievementId()
						.equalsIgnoreCase(
								getResources()
										.getString(
												R.string.achievement_private_first_class))) {
					isInMylist = true;
				} else if (achievement
						.getAchievementId()
						.equalsIgnoreCase(
								getResources().getString(
										R.string.achievement_corporal))) {
					isInMylist = true;
				} else if (achievement
						.getAchievementId()
						.equalsIgnoreCase(
								getResources().getString(
										R.string.achievement_sergeant))) {
					isInMylist = true;
				} else if (achievement
						.getAchievementId()
						.equalsIgnoreCase(
								getResources().getString(
										R.string.achievement_staff_sergeant))) {
					isInMylist = true;
				} else if (achievement.getAchievementId().equalsIgnoreCase(
						getResources().getString(
								R.string.achievement_sergeant_first_class))) {
					isInMylist = true;
				} else if (achievement.getAchievementId().equalsIgnoreCase(
						getResources().getString(
								R.string.achievement_master_sergeant))) {
					isInMylist = true;
				} else if (achievement.getAchievementId().equalsIgnoreCase(
						getResources().getString(
								R.string.achievement_first_sergeant))) {
					isInMylist = true;
				} else if (achievement.getAchievementId().equalsIgnoreCase(
						getResources().getString(
								R.string.achievement_sergeant_major))) {
					isInMylist = true;
				} else if (achievement
						.getAchievementId()
						.equalsIgnoreCase(
								getResources()
										.getString(
												R.string.achievement_command_sergeant_major))) {
					isInMylist = true;
				} else if (achievement
						.getAchievementId()
						.equalsIgnoreCase(
								getResources()
										.getString(
												R.string.achievement_sergeant_major_of_the_army))) {
					isInMylist = true;
				} else if (achievement.getAchievementId().equalsIgnoreCase(
						getResources().getString(
								R.string.achievement_second_lieutenant))) {
					isInMylist = true;
				} else if (achievement.getAchievementId().equalsIgnoreCase(
						getResources().getString(
								R.string.achievement_first_lieutenant))) {
					isInMylist = true;
				} else if (achievement.getAchievementId().equalsIgnoreCase(
						getResources().getString(
								R.string.achievement_captain))) {
					isInMylist = true;
				} else if (achievement.getAchievementId().equalsIgnoreCase(
						getResources().getString(R.string.achievement_major))) {
					isInMylist = true;
				} else if (achievement
						.getAchievementId()
						.equalsIgnoreCase(
								getResources()
										.getString(
												R.string.achievement_lieutenant_colonel))) {
					isInMylist = true;
				} else if (achievement
						.getAchievementId()
						.equalsIgnoreCase(
								getResources().getString(
										R.string.achievement_colonel))) {
					isInMylist = true;
				} else if (achievement.getAchievementId().equalsIgnoreCase(
						getResources().getString(
								R.string.achievement_brigadier_general))) {
					isInMylist = true;
				} else if (achievement.getAchievementId().equalsIgnoreCase(
						getResources().getString(
								R.string.achievement_major_general))) {
					isInMylist = true;
				} else if (achievement.getAchievementId().equalsIgnoreCase(
						getResources().getString(
								R.string.achievement_lieutenant_general))) {
					isInMylist = true;
				} else if (achievement.getAchievementId().equalsIgnoreCase(
						getResources().getString(R.string.achievement_general))) {
					isInMylist = true;
				} else if (achievement
						.getAchievementId()
						.equalsIgnoreCase(
								getResources().getString(
										R.string.achievement_general_of_the_army))) {
					isInMylist = true;
				}

				if (isInMylist) {
					// The first rank not yet unlocked receives the step and the search stops, so
					// one call advances at most one rank.
					if (achievement.getState() != Achievement.STATE_UNLOCKED) {
						Log.i("APP_OKEY", "AchievementLoad - STATE_UNLOCKED");
						incrementMilitaryRank(achievement.getAchievementId());
						break;
					}
				}
			}
			achievementBuffer.close();
		}
		
		/**
		 * Shows the unlocked image of the first unlocked rank met in the buffer; if no rank is
		 * unlocked the image view keeps its current content.
		 */
		public void setAchievementImage(Achievements.LoadAchievementsResult loadAchievementsResult) {
			AchievementBuffer achievementBuffer = loadAchievementsResult.getAchievements();

			Iterator<Achievement> aIterator = achievementBuffer.iterator();
			while (aIterator.hasNext()) {
				Achievement achievement = aIterator.next();
				if (achievement.getType()!=Achievement.TYPE_INCREMENTAL)
					continue;
				Log.i("APP_OKEY", "AchievementLoad - TYPE_INCREMENTAL");
				boolean isInMylist = false;
				// Check whether it is one of the rank achievements
				if (achievement
						.getAchievementId()
						.equalsIgnoreCase(
								getResources()
										.getString(
												R.string.achievement_general_of_the_army))) {
					isInMylist = true;
				} else if (achievement
						.getAchievementId()
						.equalsIgnoreCase(
								getResources().getString(
										R.string.achievement_general))) {
					isInMylist = true;
				} else if (achievement
						.getAchievementId()
						.equalsIgnoreCase(
								getResources()
										.getString(
												R.string.achievement_lieutenant_general))) {
					isInMylist = true;
				} else if (achievement
						.getAchievementId()
						.equalsIgnoreCase(
								getResources().getString(
										R.string.achievement_major_general))) {
					isInMylist = true;
				} else if (achievement
						.getAchievementId()
						.equalsIgnoreCase(
								getResources()
										.getString(
												R.string.achievement_brigadier_general))) {
					isInMylist = true;
				} else if (achievement
						.getAchievementId()
						.equalsIgnoreCase(
								getResources().getString(
										R.string.achievement_colonel))) {
					isInMylist = true;
				} else if (achievement
						.getAchievementId()
						.equalsIgnoreCase(
								getResources()
										.getString(
												R.string.achievement_lieutenant_colonel))) {
					isInMylist = true;
				} else if (achievement.getAchievementId().equalsIgnoreCase(
						getResources().getString(R.string.achievement_major))) {
					isInMylist = true;
				} else if (achievement.getAchievementId().equalsIgnoreCase(
						getResources().getString(R.string.achievement_captain))) {
					isInMylist = true;
				} else if (achievement
						.getAchievementId()
						.equalsIgnoreCase(
								getResources().getString(
										R.string.achievement_first_lieutenant))) {
					isInMylist = true;
				} else if (achievement.getAchievementId().equalsIgnoreCase(
						getResources().getString(
								R.string.achievement_second_lieutenant))) {
					isInMylist = true;
				} else if (achievement
						.getAchievementId()
						.equalsIgnoreCase(
								getResources()
										.getString(
												R.string.achievement_sergeant_major_of_the_army))) {
					isInMylist = true;
				} else if (achievement
						.getAchievementId()
						.equalsIgnoreCase(
								getResources()
										.getString(
												R.string.achievement_command_sergeant_major))) {
					isInMylist = true;
				} else if (achievement.getAchievementId().equalsIgnoreCase(
						getResources().getString(
								R.string.achievement_sergeant_major))) {
					isInMylist = true;
				} else if (achievement.getAchievementId().equalsIgnoreCase(
						getResources().getString(
								R.string.achievement_first_sergeant))) {
					isInMylist = true;
				} else if (achievement.getAchievementId().equalsIgnoreCase(
						getResources().getString(
								R.string.achievement_master_sergeant))) {
					isInMylist = true;
				} else if (achievement.getAchievementId().equalsIgnoreCase(
						getResources().getString(
								R.string.achievement_sergeant_first_class))) {
					isInMylist = true;
				} else if (achievement
						.getAchievementId()
						.equalsIgnoreCase(
								getResources().getString(
										R.string.achievement_staff_sergeant))) {
					isInMylist = true;
				} else if (achievement.getAchievementId().equalsIgnoreCase(
						getResources().getString(R.string.achievement_sergeant))) {
					isInMylist = true;
				} else if (achievement
						.getAchievementId()
						.equalsIgnoreCase(
								getResources().getString(
										R.string.achievement_corporal))) {
					isInMylist = true;
				} else if (achievement
						.getAchievementId()
						.equalsIgnoreCase(
								getResources()
										.getString(
												R.string.achievement_private_first_class))) {
					isInMylist = true;
				} else if (achievement.getAchievementId().equalsIgnoreCase(
						getResources().getString(R.string.achievement_private))) {
					isInMylist = true;
				}

				if (isInMylist) {
					if (achievement.getState() == Achievement.STATE_UNLOCKED) {
						Log.i("APP_OKEY", "AchievementLoad - STATE_UNLOCKED");
						// Picasso downloads the image asynchronously into the header view.
						Picasso.with(getApplicationContext())
						.load(achievement.getUnlockedImageUrl())
						.into(imageViewActiveAchievement);
						break;
					}
				}
			}
			achievementBuffer.close();
		}
	}

	/**
	 * Adds one step to the given incremental achievement while signed in. Results are counted in
	 * imageDownloadCount, starting from 1, so the fifth, tenth and later results, when their
	 * status code is 3003 or 0, reload achievements to refresh the rank image.
	 */
	public void incrementMilitaryRank(String achievementId) {

		try {
			if (isSignedIn()) {
				Log.i("APP_OKEY", "Achievement is icremenented. ID is " + achievementId);
				Games.Achievements
						.incrementImmediate(getApiClient(), achievementId, 1)
						.setResultCallback(new ResultCallback<Achievements.UpdateAchievementResult>() {
							@Override
							public void onResult(Achievements.UpdateAchievementResult result) {
								Log.i("APP_OKEY", "Status Code: "
										+ result.getStatus().getStatusCode());
								
								if ((imageDownloadCount % 5) == 0 && isSignedIn() &&
										(result.getStatus().getStatusCode() == 3003 ||
										result.getStatus().getStatusCode() == 0) &&	isSignedIn()) {
									Games.Achievements.load(getApiClient(), false).setResultCallback(new AchievementLoad(PROCESS_TYPE.LOAD_IMAGE));
								}
								imageDownloadCount = imageDownloadCount + 1;
							}
						});
			} else {
				Log.i("APP_OKEY", "getApiClient() return null or not connected");
			}
		} catch (Exception e) {
			Log.e("APP_OKEY", "incrementMilitaryRank Exception: " + e.toString());
		}

	}

	private String getResString(int id) {
		return getResources().getString(id);
	}

	/**
	 * Back saves the game before the normal back handling; the volume keys adjust the sound
	 * manager and are consumed so the system volume panel does not react.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			saveGameState();
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			soundManager.increaseVolume();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			soundManager.decreaseVolume();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Rearranges the human's tiles through Board.shakeYourBody on a clone of the hand, with the
	 * joker replaced before and after. The result is shown only if it keeps the same number of
	 * visible tiles, so a rearrangement that gains or loses tiles is dropped; any exception leaves
	 * the board as it was.
	 */
	@Override
	public void onShake() {
		try {
			List<Tile> tileList = Utility.cloneList(game.getPlayers()
					.get(game.getHumanPlayerTurn()).getTileList());
			int tileListSize = tileList.size();
			tileList = Utility.getVisibleTileList(tileList);
			Utility.replaceJoker(tileList, game.getJoker());
			tileList = Board.shakeYourBody(tileList, game.getJoker());
			Utility.replaceJoker(tileList, game.getJoker());
			if (tileListSize == Utility.getVisibleTileList(tileList).size()) {
				setUserBoard(tileList);
			}
		} catch (Exception e) {

		}
	}

	public static Context getContext() {
		return CONTEXT;
	}

	/**
	 * Writes the grid layout into the player and serializes the whole Game to the private save
	 * file; failures are silently ignored. Disabled after finish(true) until restartGame.
	 */
	public void saveGameState() {
		if (!autoSaveDisabled) {
			try {
				// Binding the adapter's list makes the saved game include the tile order shown on
				// screen, empty cells included.
				player.uiBindedTileList = gridAdapter.getTiles();
				FileOutputStream fos = openFileOutput(FILENAME,
						Context.MODE_PRIVATE);
				ObjectOutputStream os = new ObjectOutputStream(fos);
				os.writeObject(game);
				os.close();
				fos.close();
			} catch (Exception e) {

			}
		}
	}

	/**
	 * With clearGameState the save file is overwritten with the bytes of "CLEAR" instead of a
	 * serialized game, and autosave is turned off so onPause cannot write the game back before the
	 * activity closes.
	 */
	public void finish(boolean clearGameState) {
		if (clearGameState) {
			try {
				FileOutputStream fos = openFileOutput(FILENAME,
						Context.MODE_PRIVATE);
				fos.write("CLEAR".getBytes());
				fos.close();
				autoSaveDisabled = true;
			} catch (Exception e) {

			}
		}
		this.finish();
	}

	/**
	 * Empty body: nothing is written into the bundle, so a recreated activity sees none of this
	 * screen's state in onCreate.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}
	
	/**
	 * Shows the tip dialog only when the device language's display name differs from the
	 * turkishLanguage string and TIP_TURN is below 3. It appears if TSHOWTIME was never stored, or
	 * if today is a later calendar day than the stored time, both cut to local midnight. Any
	 * exception skips the tip.
	 */
	private void showTip() {
		try {
			if (!getString(R.string.turkishLanguage).equals(Locale.getDefault().getDisplayLanguage())) {
				SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(OkeyGameScreen.this);
				if (pref.getInt("TIP_TURN", 1) < 3) {
					long lastSTime = pref.getLong("TSHOWTIME", 0);
					if(lastSTime == 0) {
						TipDialog tp = new TipDialog(this,android.R.style.Theme_NoTitleBar_Fullscreen);
						tp.show();
					} else {
						Calendar ct = Calendar.getInstance();
						Calendar st = Calendar.getInstance();
						st.setTimeInMillis(lastSTime);
						
						st.set(st.get(Calendar.YEAR), st.get(Calendar.MONTH), st.get(Calendar.DATE));
						st.set(Calendar.HOUR_OF_DAY, 0);
						st.set(Calendar.MINUTE, 0);
						st.set(Calendar.SECOND, 0);
						st.set(Calendar.MILLISECOND, 0);
						
						ct.set(ct.get(Calendar.YEAR), ct.get(Calendar.MONTH), ct.get(Calendar.DATE));
						ct.set(Calendar.HOUR_OF_DAY, 0);
						ct.set(Calendar.MINUTE, 0);
						ct.set(Calendar.SECOND, 0);
						ct.set(Calendar.MILLISECOND, 0);
						if(ct.after(st)) {
							TipDialog tp = new TipDialog(this,android.R.style.Theme_NoTitleBar_Fullscreen);
							tp.show();
						}
					}
				}
			}
		} catch (Exception e) {
			// tip dialog
		}
	}

	/**
	 * Back while the finished overlay is visible closes it like a touch would; otherwise a
	 * confirmation dialog decides whether the activity's normal back handling runs.
	 */
	@Override
	public void onBackPressed() {
		try {
			if (gamefinished_layout.getVisibility() == View.VISIBLE) {
				closeGameFinishView();
			} else {
				final Dialog dialog = new Dialog(this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
				dialog.setContentView(R.layout.dialog_exit);
	
				Button exit_positive = dialog.findViewById(R.id.exit_positive);
				exit_positive.setOnClickListener(new View.OnClickListener() {
	
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// Guards against running the default back handling on an activity that is
						// already finishing.
						if (!isFinishing()) {
							OkeyGameScreen.super.onBackPressed();
						}
					}
				});
	
				Button exit_negative = dialog.findViewById(R.id.exit_negative);
				exit_negative.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
	
				dialog.show();
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Once Play Games connects, shows the player's first name, refreshes the leaderboard list for
	 * normal games, loads the current rank image and directs Games popups to the gps_popup_up
	 * view.
	 */
	@Override
	public void onConnected(Bundle connectionHint) {
		super.onConnected(connectionHint);
		if (getApiClient() != null && getApiClient().isConnected()) {

			String strUserName = getUserName();

			if (strUserName != null) {
				userName.setText(strUserName);
			}

			if (!game.isTournament()) {
				loadCurrentUserScoreOfLeaderBoardForAllTime();
			}

			Games.Achievements.load(getApiClient(), false).setResultCallback(new AchievementLoad(PROCESS_TYPE.LOAD_IMAGE));

			// Set the view where Games popups are shown.
			Games.setViewForPopups(getApiClient(), findViewById(R.id.gps_popup_up));
			
		}
	}

	/**
	 * Returns the text before the first space of the Play Games display name, the whole name if it
	 * has no space, or null if no current player is available.
	 */
	public String getUserName() {
		String name;
		if (Games.Players.getCurrentPlayer(getApiClient()) != null) {
			// Get first name of user.
			int indexOfSpace = Games.Players.getCurrentPlayer(getApiClient()).getDisplayName().indexOf(" ");
			if (indexOfSpace != -1 && Games.Players.getCurrentPlayer(getApiClient()).getDisplayName().length() >= indexOfSpace) {
				name = Games.Players.getCurrentPlayer(getApiClient()).getDisplayName().substring(0, indexOfSpace);
			} else {
				name = Games.Players.getCurrentPlayer(getApiClient()).getDisplayName();
			}
		} else {
			name = null;
		}
		return name;
	}

	/**
	 * The header row is not selectable, so taps on it give no item.
	 */
	private void addHeaderViewToScoreList() {
		LayoutInflater inflater = getLayoutInflater();
		TextView textviewScoreHeader = (TextView)inflater.inflate(R.layout.list_header_score, listViewTopScores, false);
		textviewScoreHeader.setTypeface(faceBold);
		listViewTopScores.addHeaderView(textviewScoreHeader, null, false);
	}

	/**
	 * A single tap on a filled grid cell toggles how the tile is drawn: an inverted tile gets the
	 * joker image back and loses the flag, while a tile drawn with the joker image is shown as the
	 * blank piece and marked inverted. Taps on other tiles change nothing.
	 */
	private class SingleTapUp extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onSingleTapUp(MotionEvent event) {
			Log.i("APP_OKEY", "onSingleTapUp");

			int px = (int) event.getX();
			int py = (int) event.getY();
			int x = (int) event.getRawX();
			int y = (int) event.getRawY();

			// Only taps inside the grid act, and only when the last drag did not come from outside
			// it.
			if (gridViewHitRect.contains(px, py) && !lastSelectedOutOfGrid) {
				int stonePosition = ViewUtility.getSelectedPosition(gridView, px, py);
				if (ViewUtility.getSelectedView(gridView, stonePosition) != null) {
					if (!ViewUtility.getSelectedView(gridView, stonePosition).getTile().isTransparent()) {
						if (ViewUtility.getSelectedView(gridView, stonePosition).getTile().isInverted()) {
							ViewUtility.getSelectedView(gridView, stonePosition).setImageResource(game.getJoker().getImage());
							ViewUtility.getSelectedView(gridView, stonePosition).getTile().setImage(game.getJoker().getImage());
							ViewUtility.getSelectedView(gridView, stonePosition).getTile().setInverted(false);
						} else {
							if (game.getJoker().getImage() == ViewUtility.getSelectedView(gridView, stonePosition).getTile().getImage()) {
								ViewUtility.getSelectedView(gridView, stonePosition).setImageResource(OkeyConstants.CLEAR_PIECE);
								ViewUtility.getSelectedView(gridView, stonePosition).getTile().setImage(OkeyConstants.CLEAR_PIECE);
								ViewUtility.getSelectedView(gridView, stonePosition).getTile().setInverted(true);
							}
						}
						gridAdapter.notifyDataSetChanged();
					} else {
						lastSelected = null;
					}
				} else {
					lastSelected = null;
				}
			}
			return super.onSingleTapUp(event);
		}
	}


	/**
	 * Fills the top-scores list from the hand-winners leaderboard: the public all-time top three,
	 * then, if scoreListDotState still holds, a separator row, then the player-centred rows ranked
	 * below 3. With the user ranked 10 the list reads 1, 2, 3, separator, 9, 10, 11; with rank 4
	 * it reads 1, 2, 3, 4, 5. The list is shown only if it has entries and is hidden when signed
	 * out or on an exception.
	 */
	private void loadTop3Scores() {


		final ArrayList<ScoreItem> arrayListScoresAll = new ArrayList<ScoreItem>();
		final ArrayList<ScoreItem> arrayListScoresCenter = new ArrayList<ScoreItem>();

		try {
			if (isSignedIn()) {
				// load top scores
				Games.Leaderboards.loadTopScores(getApiClient(), getString(R.string.leaderboard_top_hand_winners), LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC, 3)
						.setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>() {
							@Override
							public void onResult(Leaderboards.LoadScoresResult loadScoresResult) {
								for (LeaderboardScore leaderboardScoreTop : loadScoresResult.getScores()) {
									Log.i("APP_OKEY", "TS - Name: " + leaderboardScoreTop.getScoreHolderDisplayName() + " Score: " + leaderboardScoreTop.getRank());
									ScoreItem scoreItemTop = new ScoreItem();
									scoreItemTop.setRank(leaderboardScoreTop.getRank());
									scoreItemTop.setName(leaderboardScoreTop.getScoreHolderDisplayName());
									scoreItemTop.setScore(leaderboardScoreTop.getRawScore());
									scoreItemTop.setDotState(false);
									arrayListScoresAll.add(scoreItemTop);
								}

								// Fewer than three top scores means nobody is ranked below the
								// top, so no separator is needed.
								if (loadScoresResult.getScores().getCount() < 3) {
									scoreListDotState = false;
								}
								// The score buffer is closed once its entries have been copied
								// into ScoreItems.
								loadScoresResult.getScores().close();

								// load top centered scores
								if (isSignedIn()) {
									Games.Leaderboards.loadPlayerCenteredScores(getApiClient(), getString(R.string.leaderboard_top_hand_winners), LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC, 3).setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>() {
										@Override
										public void onResult(Leaderboards.LoadScoresResult loadScoresResult) {
											for (LeaderboardScore leaderboardScoreCenter : loadScoresResult.getScores()) {
												Log.i("APP_OKEY", "PCS - Name: " + leaderboardScoreCenter.getScoreHolderDisplayName() + " Score: " + leaderboardScoreCenter.getRank());
												// Ranks 1 to 3 are already listed from the top
												// query; a centred rank 4 follows rank 3 directly,
												// so it clears the separator.
												if (leaderboardScoreCenter.getRank() != 1 && leaderboardScoreCenter.getRank() != 2 && leaderboardScoreCenter.getRank() != 3) {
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

											if (scoreListDotState) {
												ScoreItem scoreItemDot = new ScoreItem();
												scoreItemDot.setDotState(true);
												arrayListScoresAll.add(scoreItemDot);
											}

											if (arrayListScoresCenter.size() > 0) {
												arrayListScoresAll.addAll(arrayListScoresCenter);
											}

											if (arrayListScoresAll.size() > 0) {
												TopScoresAdapter topScoresAdapter = new TopScoresAdapter(OkeyGameScreen.this, arrayListScoresAll, false);
												listViewTopScores.setAdapter(topScoresAdapter);
												listViewTopScores.setVisibility(View.VISIBLE);
											}
										}
									});
								}
							}
						});
			} else {
				listViewTopScores.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			Log.e("APP_OKEY", "loadTop3Scores Exception: " +  e.toString());
			listViewTopScores.setVisibility(View.GONE);
		}
	}

	/**
	 * Starts the leaderboard refresh: it assumes a separator is needed, clears it when the user
	 * holds rank 1 or 2 or has no valid score, and then calls loadTop3Scores. Nothing happens when
	 * the client is not connected.
	 */
	private void loadCurrentUserScoreOfLeaderBoardForAllTime() {

		scoreListDotState = true;

		Log.i("APP_OKEY", "loadCurrentUserScoreOfLeaderBoardForToday");
		try {
			if (getApiClient() != null && getApiClient().isConnected()) {
				Games.Leaderboards.loadCurrentPlayerLeaderboardScore(getApiClient(),
						getString(R.string.leaderboard_top_hand_winners), LeaderboardVariant.TIME_SPAN_ALL_TIME,
						LeaderboardVariant.COLLECTION_PUBLIC).setResultCallback(new ResultCallback<Leaderboards.LoadPlayerScoreResult>() {
					@Override
					public void onResult(Leaderboards.LoadPlayerScoreResult scoreResult) {
						Log.i("APP_OKEY", "loadCurrentUserScoreOfLeaderBoardForToday - onResult");
						if (isScoreNotNull(scoreResult)) {
							if (isScoreResultValid(scoreResult)) {
								Log.i("APP_OKEY", "loadCurrentUserScoreOfLeaderBoardForToday - onResult: score is valid");
								long rank = scoreResult.getScore().getRank();
								Log.i("APP_OKEY", "loadCurrentUserScoreOfLeaderBoardForToday: getRank is " + rank);
								if (rank == 1 || rank ==2) {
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
		} catch (Exception e) {
			Log.e("APP_OKEY", "loadCurrentUserScoreOfLeaderBoardForToday Exception: " +  e.toString());
		}
	}
	
	/**
	 * Adds one to the user's all-time score on the given leaderboard, so the leaderboard counts
	 * wins. With no stored score the first submission is 1, sent only while a network is
	 * available.
	 */
	private void loadScoreOfLeaderBoardAndSubmit(final int resId) {
		Log.i("APP_OKEY", "loadScoreOfLeaderBoardAndSubmit");
		Log.i("APP_OKEY", "loadScoreOfLeaderBoardAndSubmit - resId: " + resId);
		try {
			if (isSignedIn()) {
				Games.Leaderboards.loadCurrentPlayerLeaderboardScore(getApiClient(),
						getString(resId), LeaderboardVariant.TIME_SPAN_ALL_TIME,
						LeaderboardVariant.COLLECTION_PUBLIC).setResultCallback(new ResultCallback<Leaderboards.LoadPlayerScoreResult>() {
					@Override
					public void onResult(Leaderboards.LoadPlayerScoreResult scoreResult) {
						Log.i("APP_OKEY", "loadScoreOfLeaderBoardAndSubmit - onResult");
						if (isScoreNotNull(scoreResult)) {
							Log.i("APP_OKEY", "loadScoreOfLeaderBoardAndSubmit - onResult: score is not null");
							// An invalid status does not submit, so the stored count is never
							// overwritten with a guess.
							if (isScoreResultValid(scoreResult) && isSignedIn()) {
								Log.i("APP_OKEY", "loadScoreOfLeaderBoardAndSubmit - onResult: score is valid");
								long pointsOfUser = scoreResult.getScore().getRawScore();
								Log.i("APP_OKEY", "loadScoreOfLeaderBoardAndSubmit: score is " + pointsOfUser);
								Games.Leaderboards.submitScore(getApiClient(),
										getString(resId), (pointsOfUser + 1L));
							} else {
								Log.i("APP_OKEY", "loadScoreOfLeaderBoardAndSubmit - onResult: score is not valid");
							}
						} else {
							Log.i("APP_OKEY", "loadScoreOfLeaderBoardAndSubmit - onResult: score is null");
							if (GeneralHelper.isNetworkAvailable(OkeyGameScreen.this) && isSignedIn()) {
								Games.Leaderboards.submitScore(getApiClient(),
										getString(resId), 1L);
							} else {
								Log.i("APP_OKEY", "loadScoreOfLeaderBoardAndSubmit - onResult: score is null & no internet connection");
							}
						}
					}
				});
			}
		} catch (Exception e) {
			Log.e("APP_OKEY", "loadScoreOfLeaderBoardAndSubmit Exception: " +  e.toString());
		}
	}

	private boolean isScoreNotNull(Leaderboards.LoadPlayerScoreResult scoreResult) {
		return scoreResult != null && scoreResult.getScore() != null;
	}

	/**
	 * Only STATUS_OK counts as a usable score result.
	 */
	private boolean isScoreResultValid(final Leaderboards.LoadPlayerScoreResult scoreResult) {
		return scoreResult.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK;
	}
	
	/**
	 * Asks the time server for the current hour when a network is available; with no network or a
	 * failed request the device clock in GMT is used instead. Either path ends in
	 * controlForTournamentHour.
	 */
	public void controlForTournamentTime() {
		// Check if there is an internet connection.
		if (GeneralHelper.isNetworkAvailable(this)) {
			// Get time zone for get hour from right place.
			TournamentTime tournamentTime = GeneralHelper.getTimeZone();
			String timeUrl = GeneralHelper.getTimeUrl(tournamentTime);

			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(OkeyConstants.TIMEOUT);
			client.get(timeUrl, new ServerTimeResponseHandler() {
				@Override
				public void onSuccess(ServerTime serverTime) {
					super.onSuccess(serverTime);
					controlForTournamentHour(serverTime.getHour(), serverTime.getMinute());
				}

				@Override
				public void onFailure(Throwable throwable) {
					super.onFailure(throwable);
					networkFailTournamentRoute();
				}
			});
		} else {
			networkFailTournamentRoute();
		}
	}

	/**
	 * Strictly between TOURNAMENT_MIN and TOURNAMENT_MAX it shows the time left; any other hour
	 * ends tournament mode for this game and opens CustomizeDialog, whose dismissal rebuilds the
	 * screen as a normal game.
	 */
	public void controlForTournamentHour(int hour, int minute) {
		// Tournament mode continues only while the hour is 21.
		if (hour > OkeyConstants.TOURNAMENT_MIN && hour < OkeyConstants.TOURNAMENT_MAX) {
			// Minutes are counted to the end of hour 21: at 20:15, totalHour is 1 and totalTime is
			// 60 + 45 = 105, shown as 1 hour 45 minutes.
			int totalHour = ((21 - hour) % 24 + 24) % 24;
			int totalTime = totalHour * 60 + (60 - minute);
			int hourLeft = totalTime / 60;
			int minuteLeft = totalTime - hourLeft * 60;
			// Update tournament done text.
			String tournamentFinishedTime = getResources().getString(R.string.tournamentStartText1End);
			tournamentFinishedTime = tournamentFinishedTime + hourLeft;
			tournamentFinishedTime = tournamentFinishedTime
					+ getResources().getString(R.string.tournamentStartText2);
			tournamentFinishedTime = tournamentFinishedTime + minuteLeft;
			tournamentFinishedTime = tournamentFinishedTime
					+ getResources().getString(R.string.tournamentStartText3);
			tournamentFinishedTime = tournamentFinishedTime
					+ getResources().getString(R.string.tournamentStartText4);
			textViewFinishedTime.setText(tournamentFinishedTime);
		} else {
			// tournament time is out.
			tournamentState = false;
			game.setTournament(tournamentState);
			// change ui
			txtUserScoreTournament.setVisibility(View.GONE);
			textViewFinishedTime.setVisibility(View.GONE);
			txtUserScoreTournament.setText("0"
					+ getResources().getString(R.string.tournamentTop));
			((HumanPlayer) game.getPlayers().get(game.getHumanPlayerTurn()))
					.setTournamentScore(0);
			// open dialog window
			CustomizeDialog customizeDialog = new CustomizeDialog(
					this, true);
			customizeDialog.show();
			customizeDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						public void onDismiss(DialogInterface dialog) {
							SharedPreferences pref = PreferenceManager
									.getDefaultSharedPreferences(OkeyGameScreen.this);
							usePrefs.setColor(pref.getBoolean(
									"ToStartColor", false));
							usePrefs.setPointer(pref.getBoolean(
									"ToStartPointerNewVersion", true));
							usePrefs.setTournament(false);
							soundManager.close();
							onCreate(new Bundle());
						}
					});
		}
	}

	/**
	 * Fallback when the time server cannot be reached: reads hour and minute from the device clock
	 * in GMT.
	 */
	public void networkFailTournamentRoute() {
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		controlForTournamentHour(hour, minute);
	}
	
	/**
	 * Adds the hand's score to the human's tournament total and returns the new total for the
	 * score text.
	 */
	public int addTournamentScoreToHuman(int score) {
		int previousScore = ((HumanPlayer) game.getPlayers().get(game.getHumanPlayerTurn())).getTournamentScore();
		((HumanPlayer) game.getPlayers().get(game.getHumanPlayerTurn()))
		.setTournamentScore(previousScore + score);
		return ((HumanPlayer) game.getPlayers().get(game.getHumanPlayerTurn())).getTournamentScore();
	}
}
