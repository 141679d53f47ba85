/*
 * Ties one tile to the matrix and group it is placed in, and uses -1 to mark either id as
 * unassigned. point sets the order under MatrixItemComparator.
 */
package tr.com.obrito.mobile.fayans.okey.engine;

import java.io.Serializable;

public class MatrixItem implements Serializable {
	private boolean removeGroupItem;

	private Tile tile;
	private int matrixId;
	private int groupId;
	private int point;
	int sequenceGroupId;
	
	public MatrixItem(){
		matrixId=-1;
		groupId=-1;
		point=-1;
	}
	
	/**
	 * This leaves point at 0. The item is in no group yet.
	 */
	public MatrixItem(Tile tile, int matrixId) {
		setTile(tile);
		this.matrixId = matrixId;
		groupId = -1;
	}

	public void setTile(Tile tile) {
		this.tile = tile;
	}

	public Tile getTile() {
		return tile;
	}

	/**
	 * Equality looks only at matrixId and tile and ignores groupId and point.
	 * MatrixZone.removeItem relies on this to find the item to drop.
	 */
	public boolean equals(Object anObject) {
		
		if (anObject == null || !(anObject instanceof MatrixItem))
			return false;
		MatrixItem matrixItem = (MatrixItem) anObject;
		if (matrixItem.getMatrixId() == this.getMatrixId()
				&& matrixItem.getTile().equals(tile)) {
			return true;
		}

		return false;
	}

	public void setMatrixId(int matrixId) {
		this.matrixId = matrixId;
	}

	public int getMatrixId() {
		return matrixId;
	}
	
	public boolean isUsedInMatrix(){
		return(matrixId != -1);
	}
	public boolean isUsedInGroup(){
		return(groupId != -1);
	}
	/**
	 * True only when both ids have been assigned.
	 */
	public boolean isUsedInMatrixGroup(){
		return isUsedInGroup() && isUsedInMatrix();
	}
	
	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public int getGroupId() {
		return groupId;
	}
	
	public void setPoint(int point) {
		this.point = point;
	}

	public int getPoint() {
		return point;
	}

}
