package tr.com.obrito.mobile.fayans.okey.model;

/**
 * One row of a top scores list. A dot-state row only marks skipped ranks.
 */
public class ScoreItem {

	private long rank;
	private String name;
	private long score;
	private boolean dotState;

	public long getRank() {
		return rank;
	}

	public void setRank(long rank) {
		this.rank = rank;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getScore() {
		return score;
	}

	public void setScore(long score) {
		this.score = score;
	}

	public boolean isDotState() {
		return dotState;
	}

	public void setDotState(boolean dotState) {
		this.dotState = dotState;
	}
}
