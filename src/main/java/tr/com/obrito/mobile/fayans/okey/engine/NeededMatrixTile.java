/*
 * A Tile that carries a GroupType and its own list of tiles, which starts empty.
 * NeededMatrixTileComparatorDesc sorts these by that list's size, and Matrix scores them in
 * calculateMatrixPoint.
 */
package tr.com.obrito.mobile.fayans.okey.engine;

import java.util.ArrayList;
import java.util.List;

public class NeededMatrixTile extends Tile{

	private Group.GroupType groupType;
	private List<Tile> tileList;
	public NeededMatrixTile(int colour, int value) {
		super(colour, value);
		this.tileList = new ArrayList<Tile>();
	}
	public void setTileList(List<Tile> tileList) {
		this.tileList = tileList;
	}
	public List<Tile> getTileList() {
		return tileList;
	}
	
	public void setGroupType(Group.GroupType groupType) {
		this.groupType = groupType;
	}
	public Group.GroupType getGroupType() {
		return groupType;
	}

	
}
