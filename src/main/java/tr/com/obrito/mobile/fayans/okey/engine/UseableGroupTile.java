/*
 * A copy of a tile's colour and value tagged with a group id; equality ignores the id, and the
 * image is left at 0.
 */
package tr.com.obrito.mobile.fayans.okey.engine;

/**
 * Intermediate tile for grouping
 */
public class UseableGroupTile extends Tile {

	private int groupId;
	
	public UseableGroupTile(Tile tile, int groupId){
		super(tile);
		setGroupId(groupId);
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public int getGroupId() {
		return groupId;
	}
}
