/*
 * Drives a human turn through the game screen. play opens both draw sources and closes discarding;
 * discardTile then closes drawing and opens discarding. tournamentScore is kept here, apart from
 * the score passed to Player.
 */
package tr.com.obrito.mobile.fayans.okey.engine;

import com.google.android.gms.common.api.GoogleApiClient;

import tr.com.obrito.mobile.fayans.okey.OkeyGameScreen;
import tr.com.obrito.mobile.fayans.okey.R;

public class HumanPlayer extends Player
{
	/**
	 * Starts true and is cleared by allowDiscardTile; no method in this class sets it back.
	 */
	public boolean faceUpEnabled = true;
	private int tournamentScore=0;
	
	public HumanPlayer(Game game,GoogleApiClient mGoogleApiClient,OkeyGameScreen gameView,int score,String name,int id) {
		super(game,mGoogleApiClient,gameView,score,name,id);
	}

	@Override
	public void discardTile()
	{
		allowDiscardTile();
	}
	
	@Override
	public void allowDiscardTile() {
		faceUpEnabled = false;
		getGameView().manageDrawingTileFromPrevious(false);
		getGameView().manageDrawingTileFromBank(false);
		getGameView().setDiscardAllowed(true);
	}
	
	public void lockDrawTile() {
		
	}
	
	public void allowDrawTile() {
		getGameView().manageDrawingTileFromPrevious(true);
		getGameView().manageDrawingTileFromBank(true);
		getGameView().setDiscardAllowed(false);
		// Shows the down indicator image while the player is expected to draw.
		getGameView().userIndicator.setImageResource(R.drawable.indicator_down);
	}
	
	public void lockDropTile() {
		
	}
	
	@Override
	public void play() {
		allowDrawTile();
	}

	public int getTournamentScore() {
		return tournamentScore;
	}

	public void setTournamentScore(int tournamentScore) {
		this.tournamentScore = tournamentScore;
	}

}
