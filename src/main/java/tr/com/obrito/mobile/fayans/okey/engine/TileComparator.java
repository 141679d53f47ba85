package tr.com.obrito.mobile.fayans.okey.engine;

import java.util.Comparator;

/**
 * Tile comparator class
 */
public class TileComparator implements Comparator<Tile> {

	/**
	 * Compares two tile depending on their hash codes
	 */
	public int compare(Tile c1, Tile c2) {
		// Same order as Tile.compareTo: colour, then value, with fake jokers last.
		return ((Integer) c1.hashCode()).compareTo(c2.hashCode());
	}

}
