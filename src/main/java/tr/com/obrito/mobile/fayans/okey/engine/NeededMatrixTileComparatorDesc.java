/*
 * Sorts needed tiles by the size of their tile lists, largest first.
 */
package tr.com.obrito.mobile.fayans.okey.engine;

import java.util.Comparator;

public class NeededMatrixTileComparatorDesc implements Comparator<NeededMatrixTile> {

	@Override
	public int compare(NeededMatrixTile a, NeededMatrixTile b) {
		Integer sizeA = a.getTileList().size();
		Integer sizeB = b.getTileList().size();
		
		return sizeB.compareTo(sizeA);
	}
}
