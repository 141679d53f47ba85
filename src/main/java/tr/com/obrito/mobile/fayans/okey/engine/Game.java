/*
 * Runs a four-seat Okey table. Seat 0 is a HumanPlayer and seats 1–3 are ComputerPlayers, all
 * built from the screen's preferences. playRound chains setupRound (clearGame, generate tiles,
 * determineJoker, dealTiles), then startRound, then passTurn. nextTurn then moves play seat by
 * seat, and the draw methods post delayed view updates from background threads. finishRound either
 * scores the hand and shows the winner dialog, or starts another round. The class is Serializable
 * with the screen and API client transient, so initializeSavedGame must rebind them after a
 * restore.
 */
package tr.com.obrito.mobile.fayans.okey.engine;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tr.com.obrito.mobile.fayans.okey.OkeyGameScreen;
import tr.com.obrito.mobile.fayans.okey.R;
import tr.com.obrito.mobile.fayans.okey.accelerometer.AccelerometerManager;
import tr.com.obrito.mobile.fayans.okey.util.GeneralHelper;
import tr.com.obrito.mobile.fayans.okey.util.OkeyConstants;
import tr.com.obrito.mobile.fayans.okey.view.CustomizeDialog;

public class Game implements Serializable {

    /**
     * Shared fade animation, reloaded in the constructor and in initializeSavedGame; being static,
     * it is not part of the serialized game.
     */
    public static Animation anim;
    private static final long serialVersionUID = 4945725516071776243L;

    /**
     * The bank that hands are dealt from and draws come from; replaced with a fresh TileSet at the
     * start of every round.
     */
    private TileSet tileSet;
    private Tile joker;
    private Tile faceUpTile;
    private List<Player> players;
    /**
     * Seat index of the player to move, kept in 0..3 by the modulo-4 arithmetic in thatsYourTurn
     * and the neighbour helpers.
     */
    private int turn;

    public transient OkeyGameScreen gameView;
    private int humanPlayerTurn;
    /**
     * Tile to show on the previous seat's discard slot after a draw, read later by the delayed UI
     * runnable rather than captured, so a newer draw replaces what an older pending update shows.
     */
    private Tile prevTile;
    /**
     * Seat that receives 15 tiles and opens the round; passTurn moves it one seat after each
     * setup.
     */
    private int startUpTurn;
    public int drawSleepDuration;
    /**
     * Discard delay is always twice the draw delay, e.g. a game-speed preference of 500 gives 1000
     * ms.
     */
    public int discardSleepDuration;
    private int startUpPoint = 20;
    public transient GoogleApiClient mGoogleApiClient;
    /**
     * Static, so it is shared by every Game instance and not written with the serialized game;
     * clearGame empties it each round.
     */
    public static List<Tile> discardedTileList = new ArrayList<Tile>();
    public static String EVENT_DUMMY_KEY = "TILE_LIST";
    private boolean useFaceUpTilePointInGame;
    /**
     * Score applied for showing the face-up tile: 1 normally, 2 under the colour rule for black or
     * red (see determineJoker).
     */
    private Short faceUpTilePoint;
    public boolean useColorInGame;
    private String level;
    private boolean isFirstRound = true;
    private boolean autoGroupedTiles = true;
    private boolean tournament;

    private long tournamentSeed;

    /**
     * gameView must be assigned first because the animation, names and every preference below are
     * read through it.
     */
    public Game(OkeyGameScreen ui, GoogleApiClient mGoogleApiClient, boolean tournament, long tournamentSeed)
    {
        gameView = ui;
        this.tournament = tournament;
        this.tournamentSeed = tournamentSeed;
        anim = AnimationUtils.loadAnimation(gameView.getApplicationContext(), R.anim.fadem);

        String[] names = {
                gameView.usePrefs.getPlayer2Name(),
                gameView.usePrefs.getPlayer3Name(),
                gameView.usePrefs.getPlayer4Name()
        };

        // Tournament games start every player at 0; otherwise the score preference must parse as
        // an integer or parseInt throws NumberFormatException.
        if(isTournament()) startUpPoint = 0;
        else startUpPoint = Integer.parseInt(gameView.usePrefs.getScore());

        setUseFaceUpTilePointInGame(gameView.usePrefs.isPointer());
        useColorInGame = gameView.usePrefs.isColor();
        setAutoGroupedTiles(gameView.usePrefs.isAutoGroupTiles());
        level = gameView.usePrefs.getLevel();
        drawSleepDuration = Integer.parseInt(gameView.usePrefs.getGameSpeed());
        discardSleepDuration = 2 * drawSleepDuration;

        setPlayers(new ArrayList<Player>());
        humanPlayerTurn = 0;
        getPlayers().add(new HumanPlayer(this, mGoogleApiClient, gameView, startUpPoint, gameView.usePrefs.getPlayer1Name(), 0));
        int dummyCounter = 0;

        // Maps the adaptive level to how many computer seats play as dummies: 0→0, 1→1, 2 and 3→2,
        // any other value→0.
        switch (gameView.adaptiveLevel){
            case 0:
                dummyCounter = 0;
                break;
            case 1:
                dummyCounter = 1;
                break;
            case 2:
                dummyCounter = 2;
                break;
            case 3:
                dummyCounter = 2;
                break;
        }
        // Dummies fill the lowest computer seats first, e.g. a dummy count of 2 makes seats 1 and
        // 2 dummies and seat 3 a normal player; clearGame later reassigns them at random each
        // round.
        for(int i = 1; i < 4; i++) {
            if(dummyCounter > 0) {
                getPlayers().add(new ComputerPlayer(this, mGoogleApiClient, gameView, startUpPoint, names[(i-1)], i, true));
                dummyCounter--;
            }
            else getPlayers().add(new ComputerPlayer(this, mGoogleApiClient, gameView, startUpPoint, names[(i-1)], i, false));
        }

        // The result indexes the per-seat tile counts in dealTiles, so it must fall in 0..3; in
        // tournament mode the stored seed is passed to the generator.
        if(isTournament()) {
            startUpTurn = Utility.generateRandomNumber(getPlayers().size(), tournamentSeed);
        } else {
            startUpTurn = Utility.generateRandomNumber(getPlayers().size());
        }

        setScores();
    }

    /**
     * Order matters: clearGame installs an empty TileSet, generateTileSet fills it, and
     * determineJoker removes the face-up tile before dealTiles so that tile is never dealt.
     */
    public void setupRound()
    {
        clearGame();

        // generate all tiles in tile set
        getTileSet().generateTileSet();

        determineJoker();
        dealTiles();
    }

    /**
     * The starting seat gets 15 tiles and the others 14, so 57 tiles leave the bank; the starter
     * holds one extra and therefore opens by discarding.
     */
    private void dealTiles()
    {
        int[] playerTileCount = new int[] { 14, 14, 14, 14};
        playerTileCount[startUpTurn] = 15;

        List<Tile> tileList;

        for (int i = 0; i < getPlayers().size(); i++)
        {
            if(isTournament()) tileList = Dealer.dealTiles(getTileSet().getTileList(), playerTileCount[i], tournamentSeed);
            else tileList = Dealer.dealTiles(getTileSet().getTileList(), playerTileCount[i]);

            TileComparator comparator = new TileComparator();
            // Each hand is sorted with TileComparator before being handed to its player.
            Collections.sort(tileList, comparator);
            getPlayers().get(i).setTileList(tileList);
            // Refreshed after every hand so the bank counter tracks the deal as it proceeds.
            gameView.setRemainingTileCount(getTileSet().getTileList().size());
        }

        // Joker replacement is applied only to seats 1–3, the computer hands; the human hand at
        // seat 0 is left as dealt.
        for (int i = 1; i < getPlayers().size(); i++)
        {
            Utility.replaceJoker(getPlayers().get(i).getTileList(), joker);
        }

        // players.get(0) and getHumanPlayerTurn() name the same seat, since humanPlayerTurn is set
        // to 0 in the constructor; the board is bound to a list made by Utility.cloneList, not to
        // the player's own list object.
        players.get(0).uiBindedTileList = Utility.cloneList(getPlayers().get(getHumanPlayerTurn()).getTileList());
        gameView.setUserBoard(players.get(0).uiBindedTileList);
    }

    /**
     * Picks a random colour (4 choices) and number (13 choices) for the face-up tile; the joker is
     * the same colour with the next number, wrapping modulo 13, e.g. 4→5 and 12→0.
     */
    private void determineJoker()
    {
        int colour, number;

        if(isTournament()) {
            colour = Utility.generateRandomNumber(4, tournamentSeed);
            number = Utility.generateRandomNumber(13, tournamentSeed);
        } else {
            colour = Utility.generateRandomNumber(4);
            number = Utility.generateRandomNumber(13);
        }
        faceUpTile  = new Tile(colour, number);

        number = (number + 1) % 13;
        setJoker(new Tile(colour, number));

        // jokerin yerine sanki hic cekilmemis gibi faceUpTile'i syt'den cikar
        getTileSet().getTileList().remove(faceUpTile);
        // paraseki kontrolü için kolaylikk olsun diye faceUpTilePoint'i deger tasiyan bir degiskene aktardik
        faceUpTilePoint = 1;
        // Joker and face-up tile share a colour, so with the colour rule on, a black or red
        // face-up tile is worth 2.
        if(useColorInGame) {
            if(getJoker().getColour() == TileSet.BLACK || getJoker().getColour() == TileSet.RED) faceUpTilePoint = 2;
        }
        gameView.setFaceUpTile(faceUpTile);
    }

    /**
     * passTurn runs after the round is started, so the next round opens one seat later, e.g.
     * starter 3 is followed by starter 0.
     */
    public void playRound()
    {
        setupRound();
        startRound();
        passTurn();
    }

    /**
     * Puts the turn on the starter, points the indicator at that seat and resets the opponent name
     * colours before face-up claims are settled.
     */
    private void startRound()
    {
        boolean isFaceUpTile = false;
        setTurn(startUpTurn);
        determineTurn();
        gameView.op1Name.setTextColor(Color.rgb(120, 64, 18));
        gameView.op2Name.setTextColor(Color.rgb(120, 64, 18));
        gameView.op3Name.setTextColor(Color.rgb(120, 64, 18));

        // Automatic face-up claims happen only outside tournaments and when the preference is on;
        // every computer seat holding the tile is scored, toasted and refreshed in turn.
        if(!tournament) {
            if (isUseFaceUpTilePointInGame()) {
                for (int i = 0; i < getPlayers().size(); i++) {
                    if (getPlayers().get(i) instanceof ComputerPlayer) {
                        boolean hasFaceUpTile = HandController.checkFaceUpTile(getPlayers().get(i).getTileList(), faceUpTile);
                        if (hasFaceUpTile) {
                            isFaceUpTile = true;
                            GeneralHelper.makeToastWithName(getPlayers().get(i).getName(), R.string.has_faceup, gameView);
                            ScoreBoard.setScores(getPlayers(), i, faceUpTilePoint);
                            setScores();
                        }
                    }
                }
            }
        }
        // The starter already holds 15 tiles, so it is allowed to discard straight away instead of
        // drawing.
        getPlayers().get(getTurn()).allowDiscardTile();
        // If any computer already claimed the face-up tile, the human's claim is switched off for
        // this round; otherwise it is enabled.
        if(isFaceUpTile) {
            ((HumanPlayer)players.get(humanPlayerTurn)).faceUpEnabled = false;
        }
        else {
            ((HumanPlayer)players.get(humanPlayerTurn)).faceUpEnabled = true;
        }
        // Starts auto-grouping or shake listening through setFirstRound.
        setFirstRound(true);
    }

    /**
     * Handles the human's face-up claim: a tile equal to faceUpTile scores faceUpTilePoint for the
     * human seat, refreshes scores, disables further claims and returns true; any other tile only
     * shows the failure toast and returns false, leaving claims enabled.
     */
    public boolean checkFaceupTile(Tile tile)
    {
        boolean value = false;
        if(tile.equals(faceUpTile))
        {
            ScoreBoard.setScores(getPlayers(), humanPlayerTurn, faceUpTilePoint);
            setScores();
            GeneralHelper.makeToast(R.string.user_has_faceup, gameView);
            ((HumanPlayer) players.get(humanPlayerTurn)).faceUpEnabled = false;
            value = true;
        } else
        {
            GeneralHelper.makeToast(R.string.user_has_faceup_failed, gameView);
        }
        return value;
    }

    public int nextPlayerTurn()
    {
        // Wraps past the last seat, e.g. turn 3 gives 0.
        return (getTurn() + 1) % 4;
    }

    public int previousPlayerTurn()
    {
        // Adding 3 instead of subtracting 1 keeps the result non-negative, e.g. turn 0 gives 3.
        return (getTurn() + 3) % 4;
    }

    /**
     * Takes the top tile from the previous seat's discard pile and returns it at once; the view
     * update runs later on a background thread that sleeps drawSleepDuration and then posts to the
     * UI thread.
     */
    public Tile drawTileFromPreviousPlayer()
    {
        Player previousPlayer = players.get(previousPlayerTurn());
        final Tile tile = previousPlayer.getDiscardedTileList().pop();
        // If the pile is now empty, a transparent placeholder is shown; otherwise the new top tile
        // is marked visible in place on the pile.
        prevTile = new Tile();
        prevTile.setTransparent(true);
        if(!previousPlayer.getDiscardedTileList().isEmpty()) {
            prevTile = previousPlayer.getDiscardedTileList().peek();
            prevTile.setTransparent(false);
        }
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(drawSleepDuration);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                gameView.op1Name.post(new Runnable() {
                    public void run() {
                        if (gameView.uiUpdateAllowed) {
                            // The slot updated is the previous seat's: turn 1 updates the user's
                            // pile, 2 the first opponent's, 3 the second's; turn 0 (previous seat
                            // 3) updates no slot here. getTurn is read when the runnable runs, not
                            // when the tile was drawn.
                            if (getTurn() == 1) {
                                Tile exposedTile = new Tile(prevTile.getColour(), prevTile.getValue(), !prevTile.isTransparent());
                                gameView.tileUserDiscarded.startAnimation(anim);
                                gameView.setUserDiscarded(exposedTile);
                            } else if (getTurn() == 2) {
                                Tile exposedTile = new Tile(prevTile.getColour(), prevTile.getValue(), !prevTile.isTransparent());
                                gameView.tileOp1Discarded.startAnimation(anim);
                                gameView.setTileOp1Discarded(exposedTile);
                            } else if (getTurn() == 3) {
                                Tile exposedTile = new Tile(prevTile.getColour(), prevTile.getValue(), !prevTile.isTransparent());
                                gameView.tileOp2Discarded.startAnimation(anim);
                                gameView.setTileOp2Discarded(exposedTile);
                            }
                        }
                    }
                });
            }
        }).start();
        return tile;
    }

    /**
     * Shows the previous seat's top discard without removing it, returning null when that pile is
     * empty; the returned tile is marked visible on the pile itself.
     */
    public Tile previousPlayerDiscardedTile()
    {
        Player previousPlayer = players.get(previousPlayerTurn());
        Tile tile = null;
        if(!previousPlayer.getDiscardedTileList().isEmpty())
        {
            tile = previousPlayer.getDiscardedTileList().peek();
            tile.setTransparent(false);
        }
        return tile;
    }

    /**
     * Deals one tile from the bank and returns it immediately; the counter and stack animation
     * update later, with the drawSleepDuration pause applied only on computer turns so the human
     * sees the change at once.
     */
    public Tile drawTileFromBank() {
        Tile tile = Dealer.dealTile(getTileSet().getTileList());
        new Thread(new Runnable() {
            public void run() {
                if(getTurn() != 0) {
                    try {
                        Thread.sleep(drawSleepDuration);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                gameView.op1Name.post(new Runnable() {
                    public void run() {
                        gameView.setRemainingTileCount(getTileSet().getTileList().size());
                        gameView.tileStackView.startAnimation(anim);
                    }
                });
            }
        }).start();
        return tile;
    }

    public void nextTurn()
    {
        thatsYourTurn();
    }

    /**
     * Synchronized so concurrent callers advance the turn one at a time. An empty bank ends the
     * hand with no winner: scores stay unchanged and a new round is set up through playRound.
     */
    private synchronized void thatsYourTurn() {
        if (getTileSet().getTileList().size() > 0) {
            // Advances to the next seat, updates its indicator and then asks that player to play.
            setTurn((getTurn() + 1) % 4);
            determineTurn();
            getPlayers().get(getTurn()).play();
        } else {
            GeneralHelper.makeToast(R.string.empty_tilebank, gameView);
            playRound();
        }
    }

    /**
     * Shows exactly one turn indicator. The human's is shown after a 750 ms pause; the others are
     * posted at once. Each update runs on the UI thread via a view's post and only while
     * uiUpdateAllowed is set.
     */
    private void determineTurn() {
        if (getTurn() == 0) {
            new Thread(new Runnable() {
                public void run() {
                    try {
                        Thread.sleep(750);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (gameView.uiUpdateAllowed) {
                        gameView.op1Name.post(new Runnable() {
                            public void run() {
                                gameView.userIndicator.setVisibility(View.VISIBLE);
                                gameView.op1Indicator.setVisibility(View.INVISIBLE);
                                gameView.op2Indicator.setVisibility(View.INVISIBLE);
                                gameView.op3Indicator.setVisibility(View.INVISIBLE);
                            }
                        });
                    }
                }
            }).start();
        }
        if(getTurn() == 1)
        {
            new Thread(new Runnable() {
                public void run() {
                    if (gameView.uiUpdateAllowed) {
                        gameView.op1Name.post(new Runnable() {
                            public void run() {
                                gameView.userIndicator.setVisibility(View.INVISIBLE);
                                gameView.op1Indicator.setVisibility(View.VISIBLE);
                                gameView.op2Indicator.setVisibility(View.INVISIBLE);
                                gameView.op3Indicator.setVisibility(View.INVISIBLE);
                            }
                        });
                    }
                }
            }).start();
        }
        if(getTurn() == 2)
        {
            new Thread(new Runnable() {
                public void run() {
                    if (gameView.uiUpdateAllowed) {
                        gameView.op2Name.post(new Runnable() {
                            public void run() {
                                gameView.userIndicator.setVisibility(View.INVISIBLE);
                                gameView.op1Indicator.setVisibility(View.INVISIBLE);
                                gameView.op2Indicator.setVisibility(View.VISIBLE);
                                gameView.op3Indicator.setVisibility(View.INVISIBLE);
                            }
                        });
                    }
                }
            }).start();
        }
        if(getTurn() == 3)
        {
            new Thread(new Runnable() {
                public void run() {
                    if (gameView.uiUpdateAllowed) {
                        gameView.op3Name.post(new Runnable() {
                            public void run() {
                                gameView.userIndicator.setVisibility(View.INVISIBLE);
                                gameView.op1Indicator.setVisibility(View.INVISIBLE);
                                gameView.op2Indicator.setVisibility(View.INVISIBLE);
                                gameView.op3Indicator.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }
            }).start();
        }
    }

    private void passTurn() {
        startUpTurn = (startUpTurn + 1) % 4;
    }

    /**
     * Scores count down from the starting score, so the game ends as soon as any seat reaches zero
     * or below; all seats are checked.
     */
    public boolean checkGameFinished()
    {
        boolean isGameFinished = false;
        for(int i = 0 ; i < getPlayers().size(); i++)
        {
            if(getPlayers().get(i).getScore() <= 0)
            {
                isGameFinished = true;
            }
        }
        return isGameFinished;
    }

    /**
     * In tournaments no score is applied: the persisted active seed is read, advanced by the fixed
     * increment, stored back and used for the next round. Otherwise the score goes to the seat
     * whose turn it is.
     */
    public void finishRound(int score)
    {
        if(isTournament()) {
            tournamentSeed = GeneralHelper.getLongSharedPref(gameView.getApplicationContext(), "TOURNAMENT_SEED_ACTIVE");
            tournamentSeed += OkeyConstants.TOURNAMENT_SEED_INCREMENT_COUNT;
            GeneralHelper.setLongSharedPref(gameView.getApplicationContext(), "TOURNAMENT_SEED_ACTIVE", tournamentSeed);
            playRound();
        } else
        {
            ScoreBoard.setScores(players, turn, score);
            setScores();
            if (checkGameFinished()) {
                List<Integer> champions = determineWhoIsTheChampion();
                String championsNames = "";
                for (int i = 0; i < champions.size(); i++) {
                    // A human champion is shown under the signed-in account name when the API
                    // client is connected and that name is non-null.
                    if (gameView.getApiClient() != null && gameView.getApiClient().isConnected() && champions.get(i) == getHumanPlayerTurn()) {
                        if (gameView.getUserName() != null)
                            championsNames += gameView.getUserName() + ", ";
                        else
                            championsNames += getPlayers().get(champions.get(i)).getName() + ", ";
                    } else
                        championsNames += getPlayers().get(champions.get(i)).getName() + ", ";

                    // achievements section
                    SharedPreferences okeySharedPrefs = gameView.getSharedPreferences(
                            "HS_SHARED_PREF", Context.MODE_PRIVATE);

                    // Achievements are updated only when the human is the sole champion; the
                    // game-winner flag in preferences makes that unlock happen once.
                    if (champions.get(i) == humanPlayerTurn && champions.size() == 1) {
                        boolean achievement_game_winner_state = okeySharedPrefs.getBoolean("HS_CONS_GAME_WINNER", false);
                        if (achievement_game_winner_state == false) {
                            gameView.unlockAchievements(gameView.getResources().getString(R.string.achievement_game_winner));
                            SharedPreferences.Editor editorAchievements = okeySharedPrefs.edit();
                            editorAchievements.putBoolean("HS_CONS_GAME_WINNER", true);
                            editorAchievements.commit();
                        }

                        // The win counter stored in preferences grows by one per solo human win,
                        // and the rank is incremented alongside it while the stored count is at
                        // most 10.
                        int achievement_hand_winner_count = okeySharedPrefs.getInt("HS_CONS_WIN_10_GAMES", 0);
                        if (achievement_hand_winner_count <= 10) {
                            gameView.incrementMilitaryRank(gameView.getResources().getString(R.string.achievement_win_10_games));
                            achievement_hand_winner_count++;
                            SharedPreferences.Editor editorAchievements = okeySharedPrefs.edit();
                            editorAchievements.putInt("HS_CONS_WIN_10_GAMES", achievement_hand_winner_count);
                            editorAchievements.commit();
                        }
                    }
                }
                // Drops the trailing ", " left by the loop, e.g. "A, B, " becomes "A, B".
                if (championsNames.length() > 0)
                    championsNames = championsNames.substring(0, championsNames.length() - 2);

                final CustomizeDialog customizeDialog = new CustomizeDialog(gameView, false);
                TextView winner = customizeDialog.findViewById(R.id.textWinnerName);
                winner.setText(championsNames + " " + gameView.getString(R.string.game_finished));
                customizeDialog.show();
                // Closing the winner dialog restarts the game through the screen.
                customizeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface arg0) {
                        gameView.restartGame();
                    }
                });
            } else playRound();
        }
    }

    /**
     * Returns every seat holding the highest score, so ties yield several champions, e.g. scores
     * 5, 0, 5, 3 give [0, 2]. maxScore starts at 0, so if no seat is above zero, only seats with
     * exactly 0 are returned.
     */
    private List<Integer> determineWhoIsTheChampion()
    {
        int maxScore = 0;
        List<Integer> champions = new ArrayList<Integer>();

        for(int i = 0; i < players.size(); i++)
        {
            if(players.get(i).getScore() > maxScore)
                maxScore = players.get(i).getScore();
        }

        for(int i = 0; i < players.size(); i++)
        {
            if(players.get(i).getScore() == maxScore)
                champions.add(i);
        }

        return champions;
    }

    private void setScores()
    {
        // Sized for four seats, matching the four players the constructor creates.
        int[] scores = new int[4];

        for(int i = 0; i < players.size(); i++)
        {
            scores[i] = players.get(i).getScore();
        }

        gameView.setScores(scores);
    }

    /**
     * Resets the view, the shared discard list, the bank and each player's hand, discard pile and
     * draw flag before a round.
     */
    private void clearGame()
    {
        gameView.clearAll();
        discardedTileList.clear();
        setTileSet(new TileSet());

        for(int i = 0; i < getPlayers().size(); i++)
        {
            getPlayers().get(i).setTileList(new ArrayList<Tile>());
            getPlayers().get(i).getDiscardedTileList().clear();
            getPlayers().get(i).tileDraw = false;
            if(players.get(i) instanceof ComputerPlayer) ((ComputerPlayer) players.get(i)).setDummy(false);
        }

        // Dummies are reassigned among seats 1–3 by shuffling a copy, so the seat order in players
        // is untouched; e.g. adaptive level 1 marks one random computer as dummy. Every seat after
        // 0 must be a ComputerPlayer for the cast to hold.
        List<Player> copyList = new ArrayList<Player>(players.subList(1, players.size()));
        Collections.shuffle(copyList);
        int dummyCounter = 0;
        switch (gameView.adaptiveLevel){
            case 0:
                dummyCounter = 0;
                break;
            case 1:
                dummyCounter = 1;
                break;
            case 2:
                dummyCounter = 2;
                break;
            case 3:
                dummyCounter = 2;
                break;
        }
        for(int i = 0; i < copyList.size(); i++) {
            if(dummyCounter > 0) {
                ((ComputerPlayer)copyList.get(i)).setDummy(true);
                dummyCounter--;
            }
        }
        ((HumanPlayer)getPlayers().get(0)).faceUpEnabled = true;
    }

    public void setTileSet(TileSet tileSet) {
        this.tileSet = tileSet;
    }

    public TileSet getTileSet() {
        return tileSet;
    }

    public int getTurn() {
        return turn;
    }

    public void setTurn(int turn) {
        this.turn = turn;
    }

    public void setPlayers(List<Player> players) {
        this.players = players;
    }

    public List<Player> getPlayers() {
        return players;
    }

    public void setHumanPlayerTurn(int humanPlayerTurn) {
        this.humanPlayerTurn = humanPlayerTurn;
    }

    public int getHumanPlayerTurn() {
        return humanPlayerTurn;
    }

    public void setJoker(Tile joker) {
        this.joker = joker;
    }

    public Tile getJoker() {
        return joker;
    }

    public void addDiscardedTile2List(Tile tile) {
        discardedTileList.add(tile);
    }

    /**
     * Replaces the static list, so the change applies to every Game instance.
     */
    public void setDiscardedTileList(List<Tile> discardedTileList) {
        Game.discardedTileList = discardedTileList;
    }

    public List<Tile> getDiscardedTileList() {
        return discardedTileList;
    }

    public void setUseFaceUpTilePointInGame(boolean useFaceUpTilePointInGame) {
        this.useFaceUpTilePointInGame = useFaceUpTilePointInGame;
    }

    public boolean isUseFaceUpTilePointInGame() {
        return useFaceUpTilePointInGame;
    }

    /**
     * With auto-grouping on, true triggers gameView.onShake directly. Otherwise true starts
     * accelerometer listening when supported, and false stops it if it is listening. The flag is
     * stored after the side effects.
     */
    public void setFirstRound(boolean isFirstRound) {
        if(autoGroupedTiles) {
            if(isFirstRound) gameView.onShake();
        } else {
            if(AccelerometerManager.isSupported() && isFirstRound) AccelerometerManager.startListening(gameView);
            else if(!isFirstRound && AccelerometerManager.isListening()) AccelerometerManager.stopListening();
        }
        this.isFirstRound = isFirstRound;
    }

    public boolean isFirstRound() {
        return isFirstRound;
    }

    public void setAutoGroupedTiles(boolean autoGroupedTiles) {
        this.autoGroupedTiles = autoGroupedTiles;
    }

    public boolean isAutoGroupedTiles() {
        return autoGroupedTiles;
    }

    /**
     * Rebinds transient state after deserialization: reloads the animation, redraws board, bank
     * count, face-up tile, scores and each seat's top discard, and re-links every player to this
     * game and screen.
     */
    public void initializeSavedGame(OkeyGameScreen okey) {
        gameView = okey;
        anim = AnimationUtils.loadAnimation(gameView.getApplicationContext(), R.anim.fadem);
        gameView.setUserBoard(players.get(0).uiBindedTileList);
        gameView.setRemainingTileCount(getTileSet().getTileList().size());
        gameView.setFaceUpTile(faceUpTile);
        setScores();

        this.players.get(0).gameView =  okey;
        this.players.get(0).game = this;
        if(this.players.get(0).getDiscardedTileList() != null && !this.players.get(0).getDiscardedTileList().isEmpty())
            gameView.tileUserDiscarded.setTile(this.players.get(0).getDiscardedTileList().peek());
        if(this.players.get(1).getDiscardedTileList() != null && !this.players.get(1).getDiscardedTileList().isEmpty())
            gameView.setTileOp1Discarded(this.players.get(1).getDiscardedTileList().peek());
        this.players.get(1).gameView = okey;
        this.players.get(1).game =  this;
        if(this.players.get(2).getDiscardedTileList() != null && !this.players.get(2).getDiscardedTileList().isEmpty())
            gameView.setTileOp2Discarded(this.players.get(2).getDiscardedTileList().peek());
        this.players.get(2).gameView = okey;
        this.players.get(2).game =  this;
        if(this.players.get(3).getDiscardedTileList() != null && !this.players.get(3).getDiscardedTileList().isEmpty())
            gameView.setTileOp3Discarded(this.players.get(3).getDiscardedTileList().peek());
        this.players.get(3).gameView = okey;
        this.players.get(3).game =  this;

        // Both draw controls are switched off first; the resume logic below re-enables the one
        // that applies.
        gameView.manageDrawingTileFromBank(false);
        gameView.manageDrawingTileFromPrevious(false);

        switch (getTurn()){
            case 0 : gameView.userIndicator.setVisibility(View.VISIBLE); break;
            case 1 : gameView.op1Indicator.setVisibility(View.VISIBLE); break;
            case 2 : gameView.op2Indicator.setVisibility(View.VISIBLE); break;
            case 3 : gameView.op3Indicator.setVisibility(View.VISIBLE); break;
            default: break;
        }
        HumanPlayer hp = (HumanPlayer)players.get(0);
        // Transparent tiles are empty board slots, so this counts the tiles the human actually
        // holds.
        int visibleCount = 0;
        for (Tile t : hp.uiBindedTileList) {
            if(!t.isTransparent()) visibleCount++;
        }

        // Resumes the saved turn: a computer seat plays on. A human holding 15 tiles has already
        // drawn and must discard; otherwise the human draws.
        if (getTurn() != 0) {
            players.get(getTurn()).play();
        }
        else {
            if(visibleCount == 15) {
                hp.allowDiscardTile();
            }
            else {
                hp.allowDrawTile();
            }
        }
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

    /**
     * Takes an int, which is widened to the long field.
     */
    public void setTournamentSeed(int tournamentSeed) {
        this.tournamentSeed = tournamentSeed;
    }
}
