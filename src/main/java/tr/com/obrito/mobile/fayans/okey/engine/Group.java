/*
 * Models one meld of tiles, a run or a set, and works out which tiles could extend it. A
 * GroupStatus must be set before useableTiles or determineNeededTiles, because both branch on its
 * GroupType and a null status throws. determineNeededTiles rebuilds the needed list and the
 * joker-assisted list from the current tiles and jokers. calculateGroupPoint runs it, then scores
 * those tiles against a discard list, and caches the result in groupPoint for
 * GroupComparatorByPoint.
 */
package tr.com.obrito.mobile.fayans.okey.engine;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class Group implements Serializable {
	enum GroupType {
		SET, RUN;
	}

	/**
	 * Each status fixes its GroupType in the constructor: the three RUN_ values map to RUN and the
	 * two SET_ values map to SET.
	 */
	enum GroupStatus {
		RUN_JOKER_USED(GroupType.RUN), RUN_JOKER_NEEDED(GroupType.RUN), RUN_JOKER_LESS(
				GroupType.RUN), SET_JOKER_USED(GroupType.SET), SET_JOKER_LESS(
				GroupType.SET);

		private GroupStatus(GroupType groupType) {
			setGroupType(groupType);
		}

		private GroupType groupType;

		private void setGroupType(GroupType groupType) {
			this.groupType = groupType;
		}

		public GroupType getGroupType() {
			return groupType;
		}
	}

	private List<Tile> tileList;
	private List<Tile> neededTileList;
	private List<Joker> jokerList;
	/**
	 * Tiles that could join only with a joker filling the gap; determineNeededTiles clears and
	 * refills this together with neededTileList.
	 */
	private List<UsedWithJokerGroupTile> usedWithJokerGroupTileList;
	private GroupStatus groupStatus;
	private int groupId;
	private double groupPoint;

	public Group(int groupId) {
		this.tileList = new ArrayList<Tile>();
		this.neededTileList = new ArrayList<Tile>();
		this.jokerList = new ArrayList<Joker>();
		this.usedWithJokerGroupTileList = new ArrayList<UsedWithJokerGroupTile>();
		this.groupId = groupId;
	}

	public void addTile(Tile tile) {
		tileList.add(tile);
	}

	public void addTileList(List<Tile> tileList) {
		for (int i = 0; i < tileList.size(); i++) {
			this.tileList.add(tileList.get(i));
		}
	}

	public void removeTile(Tile tile) {
		tileList.remove(tile);
	}

	public int elementCount() {
		return tileList.size();
	}

	public void setTileList(List<Tile> tileList) {
		this.tileList = tileList;
	}

	public List<Tile> getTileList() {
		return tileList;
	}

	public void setStatus(GroupStatus status) {
		this.groupStatus = status;
	}

	public GroupStatus getStatus() {
		return groupStatus;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public int getGroupId() {
		return groupId;
	}

	/**
	 * For a run of more than three, offers the last and then the first tile; for a set of more
	 * than three, offers every tile. Groups of three or fewer give an empty list.
	 */
	public List<UseableGroupTile> useableTiles() {
		List<UseableGroupTile> useableTiles = new ArrayList<UseableGroupTile>();
		int size = tileList.size();
		if (this.groupStatus.getGroupType() == GroupType.RUN) {
			if (size > 3) {
				useableTiles.add(new UseableGroupTile(tileList.get(size - 1),
						groupId));
				useableTiles.add(new UseableGroupTile(tileList.get(0), groupId));
			}
		} else if (this.groupStatus.getGroupType() == GroupType.SET) {
			if (size > 3) {
				for (int i = 0; i < size; i++) {
					useableTiles.add(new UseableGroupTile(tileList.get(i),
							groupId));
				}
			}
		}

		return useableTiles;
	}

	/**
	 * Run logic treats the first and last entries as the two ends, so the list must be non-empty
	 * and ordered by value. Example: a run of 4,5,6 needs 3 and 7, and records 2 with a joker as 3
	 * and 8 with a joker as 7.
	 */
	public void determineNeededTiles() {
		neededTileList.clear();
		usedWithJokerGroupTileList.clear();
		if (this.groupStatus.getGroupType() == GroupType.RUN) {
			// No Joker added
			if (tileList.get(0).getValue() > 0) {
				neededTileList.add(new Tile(tileList.get(0).getColour(),
						tileList.get(0).getValue() - 1));
			}
			// An upper end of 12 wraps to 0; an upper end of 0 takes neither branch.
			if (tileList.get(tileList.size() - 1).getValue() > 0
					&& tileList.get(tileList.size() - 1).getValue() < 12) {
				neededTileList.add(new Tile(tileList.get(0).getColour(),
						tileList.get(tileList.size() - 1).getValue() + 1));
			} else if (tileList.get(tileList.size() - 1).getValue() == 12) {
				neededTileList.add(new Tile(tileList.get(0).getColour(), 0));
			}
			if (tileList.get(0).getValue() > 1) {
				UsedWithJokerGroupTile tile = new UsedWithJokerGroupTile(
						tileList.get(0).getColour(),
						tileList.get(0).getValue() - 2);
				tile.setJokerReplaceTile(new Tile(tileList.get(0).getColour(),
						tileList.get(0).getValue() - 1));
				usedWithJokerGroupTileList.add(tile);

			}
			// Mirrors the plain case one step further out: a last value of 1 to 10 gives last+2,
			// and 11 wraps to 0 with the joker standing for 12.
			if (tileList.get(tileList.size() - 1).getValue() > 0
					&& tileList.get(tileList.size() - 1).getValue() < 11) {
				UsedWithJokerGroupTile tile = new UsedWithJokerGroupTile(
						tileList.get(0).getColour(), tileList
								.get(tileList.size() - 1).getValue() + 2);
				tile.setJokerReplaceTile(new Tile(tileList.get(0).getColour(),
						tileList.get(tileList.size() - 1).getValue() + 1));
				usedWithJokerGroupTileList.add(tile);
								
			} else if (tileList.get(tileList.size() - 1).getValue() == 11) {
				UsedWithJokerGroupTile tile=new UsedWithJokerGroupTile(
						tileList.get(0).getColour(), 0);
				tile.setJokerReplaceTile(new Tile(tileList.get(0).getColour(), 12));
				usedWithJokerGroupTileList.add(tile);
			}
		} else if (this.groupStatus.getGroupType() == GroupType.SET) {
			// Adds a tile of the first missing colour at the set's value, then returns at once, so
			// joker replacements below are not appended. Colours must lie in 0 to 3 to index the
			// array.
			if (tileList.size() < 4) {
				boolean[] colour = new boolean[4];
				for (Tile tile : tileList) {
					colour[tile.getColour()] = true;
				}
				for (int i = 0; i < colour.length; i++) {
					if (!colour[i]) {
						neededTileList.add(new Tile(i, tileList.get(0)
								.getValue()));
						return;
					}
				}
			}
		}

		// Reached by runs and by sets of four or more; each joker's replaced tile counts as
		// needed.
		for (int i = 0; i < jokerList.size(); i++) {
			neededTileList.add(jokerList.get(i).getJokerReplacedTile());
		}
	}

	public void setNeededTileList(List<Tile> neededTileList) {
		this.neededTileList = neededTileList;
	}

	public List<Tile> getNeededTileList() {
		return neededTileList;
	}

	public void setJokerList(List<Joker> jokerList) {
		this.jokerList = jokerList;
	}

	public List<Joker> getJokerList() {
		return jokerList;
	}

	public int groupMemberCount() {
		return getTileList().size() + getJokerList().size();
	}

	/**
	 * Each needed tile adds 2 minus its count in discardTileList, and values of 0 or less are
	 * skipped. Example: needed 3 and 7, with 3 discarded once and 7 twice, gives 1 + 0 = 1.
	 */
	public double calculateGroupPoint(List<Tile> discardTileList) {
		double groupPoint = 0;
		this.determineNeededTiles();
		Iterator<Tile> iter = this.getNeededTileList().iterator();
		int point = 0;
		while (iter.hasNext()) {
			Tile tile = iter.next();
			point = 2 - Collections.frequency(discardTileList, tile);
			if (point > 0) {
				groupPoint = groupPoint + point;
			}
		}
		this.groupPoint = groupPoint;
		return groupPoint;
	}

	public String toString() {
		String s = "";
		int i;
		for(i=0;i<this.getTileList().size();i++){
			s+=this.getTileList().get(i)+"  ,";
		}
		s+=" - - - ";
		for(i=0;i<this.getJokerList().size();i++){
			s+=this.getJokerList().get(i)+"  ,";
		}
		
		return s;
	}

	public void setGroupPoint(double groupPoint) {
		this.groupPoint = groupPoint;
	}

	public double getGroupPoint() {
		return groupPoint;
	}

	public void setUsedWithJokerGroupTileList(
			List<UsedWithJokerGroupTile> usedWithJokerGroupTileList) {
		this.usedWithJokerGroupTileList = usedWithJokerGroupTileList;
	}

	public List<UsedWithJokerGroupTile> getUsedWithJokerGroupTileList() {
		return usedWithJokerGroupTileList;
	}

}
