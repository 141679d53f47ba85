/*
 * Sorts matrices by the size of their tile lists, smallest first.
 */
package tr.com.obrito.mobile.fayans.okey.engine;

import java.util.Comparator;

public class MatrixComparatorBySize  implements Comparator<Matrix> {

	@Override
	public int compare(Matrix a, Matrix b) {
		Integer sizeA = a.getTileList().size();
		Integer sizeB = b.getTileList().size();
		
		return sizeA.compareTo(sizeB);
	}
}
