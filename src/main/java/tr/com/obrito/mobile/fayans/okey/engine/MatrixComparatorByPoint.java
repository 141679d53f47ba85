/*
 * Sorts matrices by ascending matrixPoint, so uncalculated ones, which hold -1, come first.
 */
package tr.com.obrito.mobile.fayans.okey.engine;

import java.util.Comparator;

public class MatrixComparatorByPoint implements Comparator<Matrix>{

	@Override
	public int compare(Matrix a, Matrix b) {
		Double pointA = a.getMatrixPoint();
		Double pointB = b.getMatrixPoint();
		
		return pointA.compareTo(pointB);
	}

	
}
