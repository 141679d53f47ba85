/*
 * Tracks an arrangement of tiles as a 4 by 14 grid indexed by colour and then value, and each cell
 * holds a MatrixZone of items. addMatrixItem and the removeMatrixItem methods keep the grid,
 * tileList and elementCount in step. They create a zone on first use and null it once it is empty,
 * which hasItem and itemCountInZone rely on. Groups made by generateGroup take ids from a running
 * counter. calculateMatrixPoint scores the needed tiles against discards and divides by the
 * element count.
 */
package tr.com.obrito.mobile.fayans.okey.engine;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class Matrix implements Serializable {
	private MatrixZone[][] matrix;
	private int matrixId;
	private List<NeededMatrixTile> neededTileList;
	private List<Tile> jokerReplaceTile;
	private List<Tile> tileList;
	private int elementCount;
	private int sequenceGroupId;
	private int runSizeWithJoker;
	private List<Group> groupList;
	/**
	 * A value of -1 means not yet calculated; calculateMatrixPoint returns any other value
	 * unchanged.
	 */
	private double matrixPoint;
	private boolean isMatrixItemPointCalculate;
	private List<MatrixItem> matrixItemList;

	public Matrix(int matrixId) {
		this.matrixId = matrixId;
		matrix = new MatrixZone[4][14];
		this.setNeededTileList(new ArrayList<NeededMatrixTile>());
		this.jokerReplaceTile = new ArrayList<Tile>();
		this.setGroupList(new ArrayList<Group>());
		tileList = new ArrayList<Tile>();
		this.setMatrixPoint(-1);
		isMatrixItemPointCalculate = false;
		matrixItemList = new ArrayList<MatrixItem>();
	}

	/**
	 * Once matrixPoint is not -1, later calls ignore discardTileList, so setMatrixPoint(-1) must
	 * come first to recompute after changes. Each needed tile adds 2 minus its count in the
	 * discards, and values of 0 or less are skipped. Example: two needed tiles with zero and one
	 * discards give 3, and with 6 elements the point is 0.5. With elementCount 0, the double
	 * division gives NaN or infinity rather than throwing.
	 */
	public double calculateMatrixPoint(List<Tile> discardTileList) {
		if (this.getMatrixPoint() != -1) {
			return this.getMatrixPoint();
		}
		int point = 0;
		double matrixPoint = 0;
		Iterator<NeededMatrixTile> iter = this.getNeededTileList().iterator();
		while (iter.hasNext()) {
			Tile neededMatrixTile = iter.next();
			point = 2 - Collections.frequency(discardTileList, neededMatrixTile);
			if (point > 0) {
				matrixPoint = matrixPoint + point;
			}
		}
		this.matrixPoint = matrixPoint / elementCount;
		return this.matrixPoint;
	}

	public void addGroupList(Group group) {
		this.getGroupList().add(group);
	}

	public int generateGroup(Group.GroupStatus groupStatus) {
		int groupId = nextGroupId();
		Group group = new Group(groupId);
		group.setStatus(groupStatus);
		this.getGroupList().add(group);
		return groupId;
	}

	/**
	 * Pre-increments from 0, so the first id is 1 and each call gives a new id.
	 */
	public int nextGroupId() {
		return ++sequenceGroupId;
	}

	/**
	 * The tile is appended to tileList and counted in elementCount even when the zone already
	 * holds items, so duplicates count once each.
	 */
	public void addMatrixItem(int colour, int value, MatrixItem matrixItem) {
		if (matrix[colour][value] == null) {
			matrix[colour][value] = new MatrixZone();
		}
		matrix[colour][value].addItem(matrixItem);
		this.tileList.add(matrixItem.getTile());
		elementCount++;

	}

	public void removeMatrixItem(int colour, int value, MatrixItem matrixItem) {
		if (matrix[colour][value] != null) {
			// Drops one tile equal by Tile.equals to these coordinates; elementCount falls only
			// when the cell held a zone.
			this.tileList.remove(new Tile(colour, value));
			int counter = (matrix[colour][value]).removeItem(matrixItem);
			if (counter == 0) {
				matrix[colour][value] = null;
			}
			elementCount--;
		}

	}

	public void removeMatrixItem(int colour, int value) {
		if (matrix[colour][value] != null) {
			this.tileList.remove(new Tile(colour, value));
			// Takes the zone's first item, so insertion order decides which duplicate leaves.
			MatrixItem matrixItem = (matrix[colour][value]).getZone().get(0);
			int counter = (matrix[colour][value]).removeItem(matrixItem);
			if (counter == 0) {
				matrix[colour][value] = null;
			}
			elementCount--;
		}

	}

	public int itemCountInZone(int colour, int value) {
		if (matrix[colour][value] == null) {
			return 0;
		}
		return matrix[colour][value].getZone().size();
	}

	public void addItemToNeededTileList(NeededMatrixTile neededMatrixTile) {
		this.getNeededTileList().add(neededMatrixTile);
	}

	public MatrixZone[][] getMatrix() {
		return this.matrix;
	}

	public boolean hasItem(int colour, int value) {
		return (matrix[colour][value] != null);
	}

	public void addJokerReplaceTile(Tile tile) {
		this.jokerReplaceTile.add(tile);
	}

	public String toString() {

		String string = new String();
		string += "R :\t";
		int j;
		for (j = 0; j < matrix[0].length; j++) {
			// Headers run 1 to 13, and the fourteenth column prints 1 because 14 % 13 is 1.
			if (j + 1 <= 13) {
				string += (j + 1) + "\t";
			} else {
				string += ((j + 1) % 13) + "\t";
			}
		}
		string += "\n";
		for (int i = 0; i < matrix.length; i++) {
			// Each row starts with the first three characters of that colour's name.
			string += TileSet.colours[i].substring(0, 3) + "\t";
			for (j = 0; j < matrix[i].length; j++) {

				string += itemCountInZone(i, j) + "\t";
			}
			string += "\n";
		}
		string += this.getMatrixPoint();

		return string.toString();
	}

	public static void main(String[] args) {

	}

	public void setMatrixId(int matrixId) {
		this.matrixId = matrixId;
	}

	public int getMatrixId() {
		return matrixId;
	}

	public void setElementCount(int elementCount) {
		this.elementCount = elementCount;
	}

	public int getElementCount() {
		return elementCount;
	}

	public void setRunSizeWithJoker(int runSizeWithJoker) {
		this.runSizeWithJoker = runSizeWithJoker;
	}

	public int getRunSizeWithJoker() {
		return runSizeWithJoker;
	}

	public void setJokerUsedAsTile(List<Tile> jokerUsedAsTile) {
		this.jokerReplaceTile = jokerUsedAsTile;
	}

	public List<Tile> getJokerUsedAsTile() {
		return jokerReplaceTile;
	}

	public void setTileList(List<Tile> tileList) {
		this.tileList = tileList;
	}

	public List<Tile> getTileList() {
		return tileList;
	}

	public void setMatrixItemPointCalculate(boolean isMatrixItemPointCalculate) {
		this.isMatrixItemPointCalculate = isMatrixItemPointCalculate;
	}

	public boolean isMatrixItemPointCalculate() {
		return isMatrixItemPointCalculate;
	}

	public void setMatrixPoint(double matrixPoint) {
		this.matrixPoint = matrixPoint;
	}

	public double getMatrixPoint() {
		return matrixPoint;
	}

	public List<MatrixItem> getMatrixItemList() {
		return matrixItemList;
	}

	public void setMatrixItemList(List<MatrixItem> matrixItemList) {
		this.matrixItemList = matrixItemList;
	}

	/**
	 * Each tile removes one item from its cell through the coordinate-only overload; a tile whose
	 * cell is empty is skipped.
	 */
	public void removeMatrixItemList(List<Tile> removedTileList) {
		for (int i = 0; i < removedTileList.size(); i++) {
			this.removeMatrixItem(removedTileList.get(i).getColour(),
					removedTileList.get(i).getValue());
		}

	}

	public void setGroupList(List<Group> groupList) {
		this.groupList = groupList;
	}

	public List<Group> getGroupList() {
		return groupList;
	}

	public void setNeededTileList(List<NeededMatrixTile> neededTileList) {
		this.neededTileList = neededTileList;
	}

	public List<NeededMatrixTile> getNeededTileList() {
		return neededTileList;
	}
	
	/**
	 * Linear search by id; returns null when no group matches.
	 */
	public Group getGroupById(int groupId){
		for(Group group:groupList){
			if(group.getGroupId()==groupId){
				return group;
			}
		}
		return null;
	}

}
