/*
 * Runs a computer-controlled seat through its turn. play draws a tile, from the previous player's
 * discard when DecisionMaker says the hand can use it or else from the bank. It then rebuilds and
 * analyzes the Hand and calls discardTile. discardTile asks DecisionMaker which tile to drop. If
 * the 14-tile grouping is confirmed finished, it ends the game with a score; otherwise it animates
 * the discard after a delay and advances the game's turn on the UI thread. The inherited tileDraw
 * flag marks that this turn's Hand is already built, so discardTile rebuilds it only when no draw
 * came first. If play throws, the seat switches to dummy mode, which draws at random and discards
 * the first ordinary tile.
 */
package tr.com.obrito.mobile.fayans.okey.engine;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.List;

import tr.com.obrito.mobile.fayans.okey.OkeyGameScreen;
import tr.com.obrito.mobile.fayans.okey.R;
import tr.com.obrito.mobile.fayans.okey.util.GeneralHelper;

public class ComputerPlayer extends Player {

	/**
	 * Analysis of the current tiles; it is replaced with a new Hand, not updated, whenever the
	 * tiles change.
	 */
	private Hand hand = new Hand();
	/**
	 * Per-turn trace of the tiles, joker, draw and discard. It restarts at the start of play and
	 * is printed only if the tile count comes out wrong.
	 */
	private String log;
	/**
	 * Set after the first wrong-count print so the trace is printed at most once, unless reset
	 * through setWrongHandLogged.
	 */
	private boolean wrongHandLogged;
	/**
	 * When true, play skips DecisionMaker and uses dummyPlay; it is set by the constructor or
	 * after any exception in play.
	 */
	private boolean dummy;

	public ComputerPlayer(Game game, GoogleApiClient mGoogleApiClient,
			OkeyGameScreen gameView, int score, String name, int id,
			boolean dummy) {
		super(game, mGoogleApiClient, gameView, score, name, id);
		// No tile has been drawn yet, so the first discardTile or play call builds the Hand from
		// the dealt tiles.
		tileDraw = false;
		this.dummy = dummy;
	}

	@Override
	public void allowDiscardTile() {
		// The computer does not wait for input, so being allowed to discard means discarding at
		// once.
		discardTile();
	}

	@Override
	public void discardTile() {
		// Reached without a draw in play this turn, so the hand is built and analyzed here before
		// DecisionMaker reads it.
		if (!tileDraw) {
			this.hand = new Hand(this.getTileList(), this.getGame().getJoker());
			this.getHand().analyzeHand();
			tileDraw = true;
		}
		Tile tempDiscardedTile = DecisionMaker.discardTile(this.hand);
		// A fresh tile with the same colour and value is discarded, not the object held by the
		// Hand.
		final Tile discardedTile = new Tile(tempDiscardedTile.getColour(), tempDiscardedTile.getValue());
		if (discardedTile.equals(new Tile(TileSet.FALSE_JOKER, 0))) {
		}
		this.log += " Discard:" + discardedTile;
		// Captured now so the delayed UI runnable, which runs later on another thread, still knows
		// which seat's discard slot to animate.
		final int turn = this.getGame().getTurn();
		this.discardedTile(discardedTile, true);
		// A win needs all 14 tiles placed in groups and the flattened grouping confirmed by
		// isHandReallyFinished together with this discard.
		if (this.getHand().groupMemberCount() == 14
				&& DecisionMaker.isHandReallyFinished(mGoogleApiClient, gameView, discardedTile,
						this.getGame().getJoker(), this.getHand().getGroupList())) {
			Utility.groupReplacer(this.getHand().getGroupList(),
					this.getGame().getJoker());
			gameView.cleanConsecutiveWinCount();
			// Difficulty rises by one after a computer win, capped at 3.
			if (gameView.adaptiveLevel < 3) {
				gameView.adaptiveLevel++;
			}
			// Finishing by discarding the joker scores DOUBLE (4) instead of SINGLE (2). With
			// colours in use and a black or red joker the score doubles again, e.g. 4 becomes 8.
			if (discardedTile.equals(this.getGame().getJoker())) {
				GeneralHelper.makeToastWithName(this.getGame().getPlayers().get(turn).getName(),
						R.string.hand_finished_okey, this.getGameView());
				List<Tile> lastList = Board.tileList2Board(
						this.getHand().getGroupList(), this.getGame()
								.getJoker());
				int score = DecisionMaker.DOUBLE;
				//if double chack gold okey then double
				if (this.getGame().useColorInGame && (this.getGame().getJoker().getColour() == TileSet.BLACK || this.getGame().getJoker().getColour() == TileSet.RED)) {
					score *= 2;
				}
				this.getGameView().finishScreen(lastList, score);
			} else {
				GeneralHelper.makeToastWithName(this.getGame().getPlayers().get(turn).getName(),
						R.string.hand_finished, this.getGameView());
				List<Tile> lastList = Board.tileList2Board(
						this.getHand().getGroupList(), this.getGame()
								.getJoker());
				int score = DecisionMaker.SINGLE;
				//if double chack gold okey then double
				if (this.getGame().useColorInGame && (this.getGame().getJoker().getColour() == TileSet.BLACK || this.getGame().getJoker().getColour() == TileSet.RED)) {
					score *= 2;
				}
				this.getGameView().finishScreen(lastList, score);
			}
		} else {
			// The discard animation waits discardSleepDuration off the UI thread, then posts the
			// view update and nextTurn through op1Name. When uiUpdateAllowed is false nothing is
			// posted, so nextTurn is not called from here.
			new Thread(new Runnable() {
                public void run() {
                    //time delay for animation
                	try {
						Thread.sleep(getGame().discardSleepDuration);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
                    if(getGameView().uiUpdateAllowed){
	                    getGameView().op1Name.post(new Runnable() {
	                        public void run() {
	                            // Turns 1 to 3 map to the three opponent discard slots; any other
	                            // turn value animates nothing but still advances the turn.
	                            if (turn == 1) {
	                                getGameView().tileOp1Discarded.startAnimation(Game.anim);
	                                getGameView().setTileOp1Discarded(discardedTile);
	                            } else if (turn == 2) {
	                                getGameView().tileOp2Discarded.startAnimation(Game.anim);
	                                getGameView().setTileOp2Discarded(discardedTile);
	                            } else if (turn == 3) {
	                                getGameView().tileOp3Discarded.startAnimation(Game.anim);
	                                getGameView().setTileOp3Discarded(discardedTile);
	                            }
	                            getGame().nextTurn();
	                        }
	                    });
                    }
                }
            }).start();
		}
	}

	@Override
	public void play() {
		try {
			this.log = this.getTileList().toString() + "(J):" + this.getGame().getJoker().toString()+" ";
			if (this.dummy) {
				dummyPlay();
			} else {
				if (!tileDraw) {
					this.hand = new Hand(this.getTileList(), this.getGame()
							.getJoker());
					this.getHand().analyzeHand();
				}
				Tile previousPlayerDiscardedTile = this
						.previousPlayerDiscardedTile();
				Tile tile;
				// Take the previous player's discard only when it is the joker or fills a gap in a
				// group or matrix of the current analysis; otherwise draw blind from the bank.
				if (DecisionMaker.previousPlayerTileIsNeeded(this.getHand(),
						previousPlayerDiscardedTile, this.getGame().getJoker())) {
					tile = this.getGame().drawTileFromPreviousPlayer();
				} else {
					tile = this.getGame().drawTileFromBank();
				}
				this.log += " Draw:" + tile;
				// The drawn tile goes through replaceJoker before a copy is added; then every tile
				// in the old Hand's joker list is added to the tile list as well.
				Utility.replaceJoker(tile, this.getGame().getJoker());
				this.addTile2List(new Tile(tile.getColour(), tile.getValue()));
				for (int j = 0; j < this.hand.getJokerList().size(); j++) {
					this.addTile2List(this.hand.getJokerList().get(j));
				}
				// Rebuilt so the analysis includes the new tile; setting tileDraw then keeps
				// discardTile from rebuilding it again.
				this.hand = new Hand(this.getTileList(), this.getGame()
						.getJoker());
				this.getHand().analyzeHand();
				tileDraw = true;
				discardTile();
				// After the discard, plain tiles plus the Hand's jokers should total 14; otherwise
				// this turn's log is printed once.
				if (this.getTileList().size()
						+ this.getHand().getJokerList().size() != 14
						&& !wrongHandLogged) {
					System.out.println(this.log);
					wrongHandLogged = true;
				}
			}
		} catch (Exception e) {
			// On any failure the seat falls back to dummyPlay for good. First, one FALSE_JOKER
			// placeholder is added to the tile list for each joker in the current Hand.
			for (int i = 0; i < this.hand.getJokerList().size(); i++) {
				this.getTileList().add(new Tile(TileSet.FALSE_JOKER, 0));
			}
			this.dummy = true;
			dummyPlay();
		}
	}

	private void dummyPlay() {
		// Captured for the delayed animation, as in discardTile.
		final int turn = this.getGame().getTurn();
		// With the tile set empty nothing can be drawn, so the turn just passes.
		if (this.getGame().getTileSet().getTileList().size() > 0) {
            Tile tile = null;
            // Draw only while holding fewer than 15 tiles. When the random number is 1 and the
            // previous player has discards, take from them; otherwise take from the bank.
            if (this.getTileList().size() < 15) {
                int i = Utility.generateRandomNumber(2);
                if (i == 1 && !this.getGame().getPlayers().get(this.getGame().previousPlayerTurn()).getDiscardedTileList().isEmpty()) {
                    tile = this.getGame().drawTileFromPreviousPlayer();
                } else {
                    tile = this.getGame().drawTileFromBank();
                }
                this.addTile2List(new Tile(tile.getColour(), tile.getValue()));
            }
            // Discard the first tile in list order that is neither the game's joker nor a
            // FALSE_JOKER placeholder.
            for (Tile t : this.getTileList()) {
                if (!t.equals(this.getGame().getJoker()) && !t.equals(new Tile(TileSet.FALSE_JOKER, 0))) {
                    this.discardedTile(t, true);
                    tile = t;
                    break;
                }
            }
			final Tile discardedTile = tile;
			
            new Thread(new Runnable() {
                public void run() {
                    //time delay for animation
                	try {
						Thread.sleep(getGame().discardSleepDuration);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
                    if (getGameView().uiUpdateAllowed){
	                    getGameView().op1Name.post(new Runnable() {
	                        public void run() {
	                            if (turn == 1) {
	                                getGameView().tileOp1Discarded.startAnimation(Game.anim);
	                                getGameView().setTileOp1Discarded(discardedTile);
	                            } else if (turn == 2) {
	                                getGameView().tileOp2Discarded.startAnimation(Game.anim);
	                                getGameView().setTileOp2Discarded(discardedTile);
	                            } else if (turn == 3) {
	                                getGameView().tileOp3Discarded.startAnimation(Game.anim);
	                                getGameView().setTileOp3Discarded(discardedTile);
	                            }
	                            getGame().nextTurn();
	                        }
	                    });
                    }
                }
            }).start();
		} else {
			this.getGame().nextTurn();
		}
	}

	public void setHand(Hand hand) {
		this.hand = hand;
	}

	public Hand getHand() {
		return hand;
	}

	public void setWrongHandLogged(boolean wrongHandLogged) {
		this.wrongHandLogged = wrongHandLogged;
	}

	public boolean isWrongHandLogged() {
		return wrongHandLogged;
	}

	public void setDummy(boolean dummy) {
		this.dummy = dummy;
	}

	public boolean isDummy() {
		return dummy;
	}


}
