/*
 * Models one seat at the table: a hand, an accumulated score, an id, a name and a turn number,
 * with play, discardTile and allowDiscardTile left to subclasses. Drawing goes through the shared
 * Game and appends the tile to this hand. Discarding removes the tile, can swap joker and fake
 * joker, then pushes it both onto this player's own stack and onto the static
 * Game.discardedTileList. The constructor leaves the hand null, so setTileList must be called
 * before drawing, discarding or toString.
 */
package tr.com.obrito.mobile.fayans.okey.engine;

import com.google.android.gms.common.api.GoogleApiClient;

import java.io.Serializable;
import java.util.List;
import java.util.Stack;

import tr.com.obrito.mobile.fayans.okey.OkeyGameScreen;

/**
 * Abstract Player class
 */
public abstract class Player implements Serializable {

    /**
     * Transient fields are skipped by Java serialization, so a deserialized Player has null game,
     * gameView and mGoogleApiClient until they are assigned again.
     */
    public transient Game game;
    public transient OkeyGameScreen gameView;
    private int id;
    private int score;								// Players score
    public transient GoogleApiClient mGoogleApiClient;
    private List<Tile> tileList;					// Players tile list
    private String name;					// Players name
    private int turn;								// Players turn
    public boolean tileDraw;						// Flag for tile drawing
    /**
     * Per-player stack, so the most recent discard of this player is on top.
     */
    private Stack<Tile> discardedTileList;
    public List<Tile> uiBindedTileList;

    public Player(Game mGame, GoogleApiClient mGoogleApiClient, OkeyGameScreen mGameView, int mScore, String mName,
                  int mId) {
        game = mGame;
        gameView = mGameView;
        this.mGoogleApiClient = mGoogleApiClient;
        score = mScore;
        setName(mName);
        id = mId;
        setDiscardedTileList(new Stack<Tile>());
    }

    public List<Tile> getTileList() {
        return tileList;
    }

    public void setTileList(List<Tile> tileList) {
        this.tileList = tileList;
    }

    /**
     * The order matters: the tile is removed while it still has its hand colour and value, then
     * changed in place by replaceJoker, then pushed. List.remove uses Tile.equals, so the first
     * hand tile with the same colour and value is removed, not necessarily this instance.
     */
    public void discardedTile(Tile tile, boolean alwaysDiscarded) {

        // Removes chosen card from list and adds to the discarded
        // tile list
        getTileList().remove(tile);

        // Reverses joker cards so only fake jokers are in
        // distributed cards
        if (alwaysDiscarded) {
            // A tile equal to the current joker becomes a fake joker (4,0), and a fake joker
            // becomes a copy of the joker's colour and value.
            Utility.replaceJoker(tile, getGame().getJoker());
        }

        getDiscardedTileList().push(tile);

        // This list is static, so discards from every player land in one shared list.
        Game.discardedTileList.add(tile);

    }

    @Override
    public String toString() {
        // Each tile prints as "(colour,value)" followed by " - ", so a hand of (0,3) and (4,0)
        // gives "(0,3) - (4,0) - "; an empty hand gives "".
        String thatsMyHand = "";
        for (int i = 0; i < tileList.size(); i++) {
            thatsMyHand += tileList.get(i) + " - ";
        }
        return thatsMyHand;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getScore() {
        return score;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public OkeyGameScreen getGameView() {
        return gameView;
    }

    public Game getGame() {
        return game;
    }

    public void setTurn(int turn) {
        this.turn = turn;
    }

    public int getTurn() {
        return turn;
    }

    public void addTile2List(Tile t) {
        tileList.add(t);
    }

    public Tile drawTileFromPreviousPlayer() {
        // The tile comes from Game and is also added to the hand, so the caller gets the same
        // object that now sits in tileList.
        Tile t = game.drawTileFromPreviousPlayer();
        tileList.add(t);
        return t;
    }

    public Tile previousPlayerDiscardedTile() {
        // Unlike the draw methods, the result is only returned and is not added to the hand.
        return game.previousPlayerDiscardedTile();
    }

    public Tile drawTileFromBank() {
        Tile t = game.drawTileFromBank();
        tileList.add(t);
        return t;
    }


    public void setDiscardedTileList(Stack<Tile> discardedTileList) {
        this.discardedTileList = discardedTileList;
    }

    public Stack<Tile> getDiscardedTileList() {
        return discardedTileList;
    }

    public abstract void play();

    public abstract void discardTile();

    public abstract void allowDiscardTile();
}
