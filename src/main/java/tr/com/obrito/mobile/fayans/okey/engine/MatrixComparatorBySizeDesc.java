/*
 * Sorts matrices by tile list size, largest first, by swapping the operands of compareTo.
 */
package tr.com.obrito.mobile.fayans.okey.engine;

import java.util.Comparator;

public class MatrixComparatorBySizeDesc  implements Comparator<Matrix> {

	@Override
	public int compare(Matrix a, Matrix b) {
		Integer sizeA = a.getTileList().size();
		Integer sizeB = b.getTileList().size();
		
		return sizeB.compareTo(sizeA);
	}
}
