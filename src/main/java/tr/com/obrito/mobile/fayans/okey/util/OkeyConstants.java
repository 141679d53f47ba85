/*
 * Shared constants for the game: drawable IDs for tiles of four colors numbered 1 to 13, plus
 * joker and blank pieces, numeric tile values, a log tag, ad unit IDs with ad counters,
 * SharedPreferences keys for statistics, tournaments and tips, tournament limits, and time service
 * URL parts. Each tile array is zero-based, so the image for number n of a color sits at index n -
 * 1. The two ad counters are mutable statics shared across the process rather than constants.
 */
package tr.com.obrito.mobile.fayans.okey.util;

import tr.com.obrito.mobile.fayans.okey.R;

public class OkeyConstants {
	/**
	 * Index n - 1 holds the image for tile number n; for example, BLACK_TILES[4] is black5.
	 */
	public static final Integer[] BLACK_TILES = { R.drawable.black1,
			R.drawable.black2, R.drawable.black3, R.drawable.black4,
			R.drawable.black5, R.drawable.black6, R.drawable.black7,
			R.drawable.black8, R.drawable.black9, R.drawable.black10,
			R.drawable.black11, R.drawable.black12, R.drawable.black13 };

	public static final Integer[] GREEN_TILES = { R.drawable.green1,
			R.drawable.green2, R.drawable.green3, R.drawable.green4,
			R.drawable.green5, R.drawable.green6, R.drawable.green7,
			R.drawable.green8, R.drawable.green9, R.drawable.green10,
			R.drawable.green11, R.drawable.green12, R.drawable.green13 };

	public static final Integer[] RED_TILES = { R.drawable.red1,
			R.drawable.red2, R.drawable.red3, R.drawable.red4, R.drawable.red5,
			R.drawable.red6, R.drawable.red7, R.drawable.red8, R.drawable.red9,
			R.drawable.red10, R.drawable.red11, R.drawable.red12,
			R.drawable.red13 };

	public static final Integer[] ORANGE_TILES = { R.drawable.orange1,
			R.drawable.orange2, R.drawable.orange3, R.drawable.orange4,
			R.drawable.orange5, R.drawable.orange6, R.drawable.orange7,
			R.drawable.orange8, R.drawable.orange9, R.drawable.orange10,
			R.drawable.orange11, R.drawable.orange12, R.drawable.orange13 };

	public static final Integer FAKE_JOKER = R.drawable.luckypiece;

	public static final Integer CLEAR_PIECE = R.drawable.clearpiece;

	/**
	 * Named tile face values 1 to 13, each one greater than the matching tile array index.
	 */
	public static final int ONE = 1;
	public static final int TWO = 2;
	public static final int THREE = 3;
	public static final int FOUR = 4;
	public static final int FIVE = 5;
	public static final int SIX = 6;
	public static final int SEVEN = 7;
	public static final int EIGHT = 8;
	public static final int NINE = 9;
	public static final int TEN = 10;
	public static final int ELEVEN = 11;
	public static final int TWELVE = 12;
	public static final int THIRTEEN = 13;

	/**
	 * Tag used for Android log output.
	 */
	public static final String OKEY_LOG_TAG = "OBSS_OKEY";

	/**
	 * Google Mobile Ads interstitial unit IDs for regular play, tournament play and the game
	 * services screen.
	 */
	public static final String interstitialAdUnitID = "ca-app-pub-XXXXXXXXXXXXXXXX/AD_UNIT_ID_1";
	public static final String interstitialAdUnitIDTournament = "ca-app-pub-XXXXXXXXXXXXXXXX/AD_UNIT_ID_2";
	public static final String interstitialAdUnitIDShowGameServices = "ca-app-pub-XXXXXXXXXXXXXXXX/AD_UNIT_ID_3";

	public static final int fullScreenAdConstant = 4;

	/**
	 * Not final: the value lives only in memory for the process and is back to 0 after a restart.
	 */
	public static int fullScreenAdCounter = 0;

	public static int fullScreenAdShowGameServicesCounter = 0;

	/**
	 * Name of a SharedPreferences file; each key below has a value equal to its name, and changing
	 * a value would stop existing stored data from being found under it.
	 */
	public static final String HS_SHARED_PREF = "HS_SHARED_PREF";
	public static final String HS_CONS_GAME_WINNER = "HS_CONS_GAME_WINNER";
	public static final String HS_CONS_GAME_WINNER_TOURNAMENT = "HS_CONS_GAME_WINNER_TOURNAMENT";
	public static final String HS_CONS_HAND_WINNER = "HS_CONS_HAND_WINNER";
	public static final String HS_CONS_HAND_WINNER_TOURNAMENT = "HS_CONS_HAND_WINNER_TOURNAMENT";
	public static final String HS_CONS_JOKER = "HS_CONS_JOKER";
	public static final String HS_CONS_SEVEN_PAIRS = "HS_CONS_SEVEN_PAIRS";
	public static final String HS_CONS_SEVEN_PAIRS_JOKER = "HS_CONS_SEVEN_PAIRS_JOKER";
	public static final String HS_CONS_FINISH_CNT = "HS_CONS_FINISH_CNT";
	public static final String HS_CONS_USER_WINNER_TOURNAMENT = "HS_CONS_USER_WINNER_TOURNAMENT";
	public static final String HS_CONS_WIN_3_GAMES_IN_A_ROW_COUNT_TOURNAMENT = "HS_CONS_WIN_3_GAMES_IN_A_ROW_COUNT_TOURNAMENT";
	public static final String HS_CONS_WIN_3_GAMES_IN_A_ROW_DATE_TOURNAMENT = "HS_CONS_WIN_3_GAMES_IN_A_ROW_DATE_TOURNAMENT";
	public static final String HS_CONS_WIN_3_GAMES_IN_A_ROW_COMPLETE_TOURNAMENT = "HS_CONS_WIN_3_GAMES_IN_A_ROW_COMPLETE_TOURNAMENT";
	public static final String HS_CONS_WIN_10_GAMES = "HS_CONS_WIN_10_GAMES";
	public static final String HS_CONS_WIN_10_GAMES_TOURNAMENT = "HS_CONS_WIN_10_GAMES_TOURNAMENT";
	public static final String HS_CONS_TOURNAMENT_AD = "HS_CONS_TOURNAMENT_AD";

	/**
	 * Tile color enum.
	 */
	public enum TileColor {
		/**
		 * Four tile colors used to tell tiles apart apart from their numbers.
		 */
		BLACK, BLUE, RED, YELLOW
	}

	/**
	 * tournament
	 */
	public static final int TOURNAMENT_LIMIT_POINT = 20;
	/**
	 * Tournament bounds of 20 and 22; whether they are inclusive is decided by callers.
	 */
	public static final int TOURNAMENT_MIN = 20;
	public static final int TOURNAMENT_MAX = 22;
	/**
	 * 1 * 60 * 1000 = 60000, one minute in milliseconds.
	 */
	public static final int TOURNAMENT_SEED_INCREMENT_COUNT = 1 * 60 * 1000;
	/**
	 * Preference keys for the currently active tournament seed and the last daily one.
	 */
	public static final String TOURNAMENT_SEED_ACTIVE = "TOURNAMENT_SEED_ACTIVE";
	public static final String TOURNAMENT_SEED_LASTDAILY = "TOURNAMENT_SEED_LASTDAILY";
	public static final String HS_CONS_TOURNAMENT_DAILY_SCORE = "HS_CONS_TOURNAMENT_DAILY_SCORE";

	/**
	 * Keys read and written by TipDialog: the next tip number, and the last show time in epoch
	 * milliseconds.
	 */
	public static final String TIP_TURN = "TIP_TURN";
	public static final String TIP_LAST_SHOW_TIME = "TSHOWTIME";

	/**
	 * Base address of a time service, with two JSON suffix strings for it.
	 */
	public static final String TIMEAPI_BASE_URL = "http://chronic.herokuapp.com/gmt/";
	public static final String TIMEAPI_AGO = "before+now.json";
	public static final String TIMEAPI_FROM = "from+now.json";

	/**
	 * 5 * 1000 = 5000 milliseconds.
	 */
	public static final int TIMEOUT = 5 * 1000;

}
