package tr.com.obrito.mobile.fayans.okey.engine;

import java.util.Comparator;

/**
 * This sorts ascending by tile count.
 */
public class MatrixComparatorBySize  implements Comparator<Matrix> {

	@Override
	public int compare(Matrix a, Matrix b) {
		Integer pointA = a.getTileList().size();
		Integer pointB = b.getTileList().size();
		
		return pointA.compareTo(pointB);
	}
}
