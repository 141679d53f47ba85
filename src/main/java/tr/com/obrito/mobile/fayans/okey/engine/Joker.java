/*
 * A Tile built with colour TileSet.FALSE_JOKER and value 0 that records, in jokerReplacedTile, the
 * tile it stands for.
 */
package tr.com.obrito.mobile.fayans.okey.engine;

public class Joker extends Tile {
	private Tile jokerReplacedTile;

	public Joker() {
		super(TileSet.FALSE_JOKER, 0);
	}

	public void setJokerReplacedTile(Tile jokerReplacedTile) {
		this.jokerReplacedTile = jokerReplacedTile;
	}

	public Tile getJokerReplacedTile() {
		return jokerReplacedTile;
	}

}
