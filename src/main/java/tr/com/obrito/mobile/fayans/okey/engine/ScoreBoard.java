package tr.com.obrito.mobile.fayans.okey.engine;

import java.util.List;

/**
 * Score Board class updates player points
 */
public class ScoreBoard {
	
	
	/**
	 * Update players score with respect to winner and points
	 * @param players
	 * @param winnerId
	 * @param points
	 */
	public static void setScores(List<Player> players, int winnerId, int points){
		
		// winnerId is matched against the list index; the others lose points, e.g. score 0 with
		// points 10 gives -10.
		for(int i = 0; i < players.size(); i++){
			if(i != winnerId){
				
				int tmpScore = players.get(i).getScore();
				tmpScore -= points;
				players.get(i).setScore(tmpScore);
			}
		}
		
		
	}
	
	
	
}
