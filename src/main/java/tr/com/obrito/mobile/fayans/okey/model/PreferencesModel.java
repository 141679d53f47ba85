/*
 * Serializable holder of game settings: four player names, several on/off play and display flags,
 * a tournament flag with a long seed, and level, score and game speed kept as strings. Getters and
 * setters only store and return values, with no checks, so nulls and any string are accepted.
 * Boolean fields start false and the seed starts at 0 until set.
 */
package tr.com.obrito.mobile.fayans.okey.model;

import java.io.Serializable;

public class PreferencesModel implements Serializable {

	/**
	 * Fixed serial version that Java checks on deserialization, so instances written earlier stay
	 * readable while it is unchanged.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Names are stored by seat position 1 to 4; nothing enforces that they are set, non-empty or
	 * distinct.
	 */
	private String player1Name;
	private String player2Name;
	private String player3Name;
	private String player4Name;
	private boolean color;
	private boolean pointer;
	private boolean sleepMode;
	private boolean autoGroupTiles;
	private boolean soundEnabled;
	private boolean tournament;
	/**
	 * Stays 0 until set; nothing here ties the seed to the tournament flag being true.
	 */
	private long tournamentSeed;
	/**
	 * Level, score and game speed are free-form strings; their allowed values are decided by
	 * callers, not validated here.
	 */
	private String level;
	private String score;
	private String gameSpeed;

	public void setColor(boolean color) {
		this.color = color;
	}

	public boolean isColor() {
		return this.color;
	}

	public void setPointer(boolean pointer) {
		this.pointer = pointer;
	}

	public boolean isPointer() {
		return this.pointer;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getLevel() {
		return this.level;
	}


	public String getPlayer1Name() {
		return player1Name;
	}

	public void setPlayer1Name(String player1Name) {
		this.player1Name = player1Name;
	}

	public String getPlayer2Name() {
		return player2Name;
	}

	public void setPlayer2Name(String player2Name) {
		this.player2Name = player2Name;
	}

	public String getPlayer3Name() {
		return player3Name;
	}

	public void setPlayer3Name(String player3Name) {
		this.player3Name = player3Name;
	}

	public String getPlayer4Name() {
		return player4Name;
	}

	public void setPlayer4Name(String player4Name) {
		this.player4Name = player4Name;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getScore() {
		return this.score;
	}

	public void setSleepMode(boolean sleepMode) {
		this.sleepMode = sleepMode;
	}

	public boolean isSleepMode() {
		return this.sleepMode;
	}

	public void setGameSpeed(String gameSpeed) {
		this.gameSpeed = gameSpeed;
	}

	public String getGameSpeed() {
		return this.gameSpeed;
	}

	public void setAutoGroupTiles(boolean autoGroupTiles) {
		this.autoGroupTiles = autoGroupTiles;
	}

	public boolean isAutoGroupTiles() {
		return this.autoGroupTiles;
	}

	public void setSoundEnabled(boolean soundEnabled) {
		this.soundEnabled = soundEnabled;
	}

	public boolean isSoundEnabled() {
		return this.soundEnabled;
	}

	public boolean isTournament() {
		return tournament;
	}

	public void setTournament(boolean tournament) {
		this.tournament = tournament;
	}

	public long getTournamentSeed() {
		return tournamentSeed;
	}

	public void setTournamentSeed(long tournamentSeed) {
		this.tournamentSeed = tournamentSeed;
	}
}
