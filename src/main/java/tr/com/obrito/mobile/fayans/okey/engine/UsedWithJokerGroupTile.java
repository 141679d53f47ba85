/*
 * A tile built with its image that carries one extra Tile reference, null until
 * setJokerReplaceTile; equals and hashCode ignore it.
 */
package tr.com.obrito.mobile.fayans.okey.engine;

public class UsedWithJokerGroupTile extends Tile {

	private static final long serialVersionUID = 5145023781899411164L;
	private Tile JokerReplaceTile;
	
	public UsedWithJokerGroupTile(int colour, int value) {
		super(colour, value);
	}

	public void setJokerReplaceTile(Tile jokerReplaceTile) {
		JokerReplaceTile = jokerReplaceTile;
	}

	public Tile getJokerReplaceTile() {
		return JokerReplaceTile;
	}

	
}
