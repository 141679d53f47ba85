/*
 * Sorts groups by ascending groupPoint, the value last stored by calculateGroupPoint or
 * setGroupPoint.
 */
package tr.com.obrito.mobile.fayans.okey.engine;

import java.util.Comparator;

public class GroupComparatorByPoint  implements Comparator<Group>{

	@Override
	public int compare(Group a, Group b) {
		Double pointA = a.getGroupPoint();
		Double pointB = b.getGroupPoint();
		
		return pointA.compareTo(pointB);
	}

}
