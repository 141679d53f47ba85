/*
 * Sorts items by ascending point; the no-argument constructor starts point at -1.
 */
package tr.com.obrito.mobile.fayans.okey.engine;

import java.util.Comparator;

public class MatrixItemComparator  implements Comparator<MatrixItem> {

	@Override
	public int compare(MatrixItem a, MatrixItem b) {
		Integer pointA = a.getPoint();
		Integer pointB = b.getPoint();
		
		return pointA.compareTo(pointB);
	}

	
}
