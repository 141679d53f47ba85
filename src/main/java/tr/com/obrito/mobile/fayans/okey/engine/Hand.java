/*
 * Analyses an okey hand held as a colour-by-value map: complete runs and sets are lifted out as
 * groups, and near-complete combinations are gathered into matrices that record the tiles they
 * still need. analyzeHand drives this by calling analyzeGroup, then analyzeMatrix, then repeatedly
 * borrowing spare tiles from groups or spending jokers to turn matrices into groups, re-running
 * analyzeMatrix whenever the analyze flag is raised. The map, group list, matrix list, usable-tile
 * list and discard list are shared by all these steps. Each step that forms a group removes its
 * tiles from the map, and the matrix tiles it leaves unused go back to the discard list.
 * determineDiscardTile reads the groups and matrices this analysis built, so it is called after
 * analyzeHand.
 */
package tr.com.obrito.mobile.fayans.okey.engine;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import tr.com.obrito.mobile.fayans.okey.engine.Group.GroupStatus;
import tr.com.obrito.mobile.fayans.okey.engine.Group.GroupType;

public class Hand implements Serializable {

	/**
	 * Tiles not yet placed in any group or matrix; generateMap fills it with the whole hand, and
	 * grouping or matrix steps remove tiles from it.
	 */
	private List<Tile> discardTileList;
	private List<Tile> jokerList;
	private List<Matrix> matrixList;
	private List<Group> groupList;
	/**
	 * Cells are indexed [colour][value], and each cell's zone holds one MatrixItem per copy of
	 * that tile; analysis clears or shrinks cells as tiles go into groups.
	 */
	private Matrix map;
	/**
	 * Filled alongside map by generateMap, but the analysis methods only edit map, so this copy
	 * keeps every tile as it was loaded.
	 */
	private Matrix mapClone;
	/**
	 * Tiles that existing groups can give up, collected from Group.useableTiles() whenever
	 * addGroup registers a group; they complete matrix needs in createNewGroupFromUseableTile.
	 */
	private List<UseableGroupTile> useableGroupTileList;

	/**
	 * Both counters are incremented before use, so group and matrix ids start at 1, and -1 stays
	 * free to mean "no matrix" on a MatrixItem.
	 */
	private int sequenceGroupId;
	private int sequencexMatrixId;
	/**
	 * Raised by any step that changes groups or matrices, so that analyzeHand rebuilds the
	 * matrices and tries again; starts true so that the first pass runs.
	 */
	private boolean analyze = true;
	/**
	 * Working copy of jokerList; one entry is removed for each joker placed, so its size is the
	 * count of jokers still free.
	 */
	private List<Tile> tempJokerList;
	/**
	 * Cached result of updateCreateNewGroup; it must be refreshed after groups are added, because
	 * several steps check it before forming another group.
	 */
	boolean createNewGoup;

	public Hand() {
		initialization();
	}

	private void initialization() {
		this.discardTileList = new ArrayList<Tile>();
		this.jokerList = new ArrayList<Tile>();
		this.matrixList = new ArrayList<Matrix>();
		this.groupList = new ArrayList<Group>();
		this.map = new Matrix(0);
		this.mapClone = new Matrix(-2);
		this.useableGroupTileList = new ArrayList<UseableGroupTile>();
	}

	/**
	 * Loads the tiles into the map only; analyzeHand must be called before the groups, matrices or
	 * discard list mean anything.
	 */
	public Hand(List<Tile> list, Tile joker) {
		initialization();
		this.generateMap(list, joker);
	}

	/**
	 * Complete groups are found before matrices, because analyzeGroup removes grouped tiles from
	 * the map and analyzeMatrix then sees only the tiles left over.
	 */
	public void analyzeHand() {
		this.analyzeGroup();
		this.analyzeMatrix();
		this.tempJokerList = Utility.cloneList(jokerList);
		boolean jokerUsed = false;
		// Each pass clears the flag and ends the loop unless a borrowed tile or a joker changed
		// the groups, in which case analyzeMatrix runs again over the tiles now free.
		while (analyze) {
			analyze = false;
			this.updateCreateNewGroup();
			if (this.useableGroupTileList.size() > 0 && this.createNewGoup) {
				createNewGroupFromUseableTile();
			}
			this.updateCreateNewGroup();
			// Each try first lets a joker fill a gap in a matrix run group; failing that, and
			// while fewer than four groups exist, it completes a matrix's needed tile; a joker is
			// spent only when one of these succeeds.
			for (int j = 0; j < this.tempJokerList.size(); j++) {
				jokerUsed = addJoker2MatrixGroup(false);
				this.updateCreateNewGroup();
				if (!jokerUsed && this.createNewGoup) {
					jokerUsed = addJoker2Run(jokerUsed);
				}
			}
			if (this.analyze) {
				analyzeMatrix();
			}
		}

		// Gives a free joker to a group when a discard tile matches one of that group's
		// joker-completable tiles; the matching tile joins the group too. The labelled break ends
		// the whole search after the first match, so this places at most one joker.
		outer: for (int i = 0; i < this.tempJokerList.size(); i++) {
			for (int j = 0; j < discardTileList.size(); j++) {
				for (int k = 0; k < getGroupList().size(); k++) {
					if (getGroupList().get(k).getUsedWithJokerGroupTileList().size() == 0) {
						continue;
					}
					Group group = getGroupList().get(k);
					List<UsedWithJokerGroupTile> usedWithJokerGroupTile = group.getUsedWithJokerGroupTileList();
					for (int l = 0; l < usedWithJokerGroupTile.size(); l++) {
						if (usedWithJokerGroupTile.get(l).equals(discardTileList.get(j))) {
							group.addTile(usedWithJokerGroupTile.get(l));
							Joker joker = new Joker();
							joker.setJokerReplacedTile(usedWithJokerGroupTile.get(l).getJokerReplaceTile());
							group.setStatus(GroupStatus.RUN_JOKER_USED);
							group.getJokerList().add(joker);
							discardTileList.remove(discardTileList.get(j));
							tempJokerList.remove(0);
							i--;
							j--;
							break outer;
						}
					}
				}
			}
		}

		// remaining jokers are added to existing groups
		for (int i = 0; i < this.tempJokerList.size(); i++) {
			// addJoker2SomeWhereInOldGroups does not shrink tempJokerList, so this makes one call
			// per remaining joker, each attaching a joker to the first eligible group.
			addJoker2SomeWhereInOldGroups();
		}
	}

	/**
	 * Completes one matrix need with a tile borrowed from an existing group, and returns after the
	 * first success. The borrowing group loses that tile and its usable tiles are recomputed. The
	 * matrix is dissolved: its ids are reset, the tiles used go into the new group, and the rest
	 * return to the discard list.
	 */
	private void createNewGroupFromUseableTile() {
		for (int i = 0; i < this.matrixList.size(); i++) {
			this.updateCreateNewGroup();
			if (!this.createNewGoup) {
				break;
			}
			Matrix matrix = matrixList.get(i);
			Iterator<NeededMatrixTile> iterator = matrix.getNeededTileList().iterator();
			while (iterator.hasNext()) {
				NeededMatrixTile neededTile = iterator.next();
				for (int j = 0; j < this.useableGroupTileList.size(); j++) {
					if (neededTile.equals(this.useableGroupTileList.get(j))) {
						int groupId = this.useableGroupTileList.get(j).getGroupId();
						Group oldGroup = this.getGroupById(groupId);
						// The borrowed tile must leave its old group before the new group takes
						// it, so that no tile is counted in two groups.
						oldGroup.removeTile(this.useableGroupTileList.get(j));

						Group group = new Group(this.nextGroupId());
						group.setStatus(GroupStatus.RUN_JOKER_LESS);
						group.addTileList(neededTile.getTileList());
						group.addTile(this.useableGroupTileList.get(j));
						addGroup(group);
						matrix.removeMatrixItemList(neededTile.getTileList());
						// false keeps the discard list as is, since matrix tiles were already
						// taken off it when they joined the matrix.
						synchronizeMatrixZoneByTileList(neededTile.getTileList(), false);
						// remove this item
						this.removeUseableGroupItemByGroupId(groupId);
						// add next groups to useableGroupTileList
						this.useableGroupTileList.addAll(oldGroup.useableTiles());
						// we must recompute for next groups and matrix
						analyze = true;
						// Resets these tiles' matrix ids to -1 so that the next analyzeMatrix can
						// place the leftover tiles in new matrices.
						setMatrixIdAsDefault(matrix.getTileList(), matrixList.get(i).getMatrixId());
						for (int k = 0; k < neededTile.getTileList().size(); k++) {
							matrix.getTileList().remove(neededTile.getTileList().get(k));
						}
						// The tiles the new group did not use are back among the discard
						// candidates.
						discardTileList.addAll(matrix.getTileList());
						matrixList.remove(i);
						return;
					}
				}
			}
		}
	}

	/**
	 * Finds a matrix run group whose span has a window of four values with at least three tiles
	 * present in the map. It builds a four-slot group there, putting a joker on each empty slot,
	 * then dissolves the matrix as createNewGroupFromUseableTile does. Returns true, and consumes
	 * one joker, only on success.
	 */
	private boolean addJoker2MatrixGroup(boolean jokerUsed) {
		for (int i = 0; i < matrixList.size(); i++) {

			updateCreateNewGroup();
			if (matrixList.get(i).getGroupList().size() > 0 && createNewGoup) {
				Matrix matrix = matrixList.get(i);
				for (int k = 0; k < matrix.getGroupList().size(); k++) {
					Group oldGroup = matrix.getGroupList().get(k);
					int minValue = oldGroup.getTileList().get(0).getValue();
					int colour = oldGroup.getTileList().get(0).getColour();
					// Slides a four-value window from the first tile's value. For a group of 3, 4
					// and 6 in one colour (size 3), only tempValue 3 is tried; window 3..6 holds
					// three tiles, giving 3, 4, joker for 5, and 6.
					for (int tempValue = minValue; tempValue < minValue + oldGroup.getTileList().size() - 2; tempValue++) {
						int runCount = 0;
						// count for RUN group
						for (int l = tempValue; l < (tempValue + 4); l++) {
							if (map.getMatrix()[colour][l] != null) {
								runCount++;
							}
						}
						if (runCount >= 3) {

							Group tempGroup = new Group(this.nextGroupId());
							tempGroup.setStatus(GroupStatus.RUN_JOKER_USED);
							boolean jokerUsedFunction = false;
							for (int l = tempValue; l < tempValue + 4; l++) {
								if (map.getMatrix()[colour][l] != null) {
									tempGroup.addTile(new Tile(colour, l));
								} else {
									Joker joker = new Joker();
									joker.setJokerReplacedTile(new Tile(colour, l));
									tempGroup.getJokerList().add(joker);
									jokerUsedFunction = true;
								}
							}
							// A window with all four tiles present still spends the joker,
							// recorded with no replaced tile.
							if (!jokerUsedFunction) {
								Joker joker = new Joker();
								joker.setJokerReplacedTile(null);
								tempGroup.getJokerList().add(joker);
							}
							addGroup(tempGroup);
							jokerUsed = true;
							tempJokerList.remove(0);
							setMatrixIdAsDefault(matrix.getTileList(), matrix.getMatrixId());
							List<Tile> tileList = matrix.getTileList();
							for (int l = 0; l < tempGroup.getTileList().size(); l++) {
								tileList.remove(tempGroup.getTileList().get(l));
							}
							synchronizeMatrixZoneByTileList(tempGroup.getTileList(), false);
							discardTileList.addAll(tileList);
							matrixList.remove(i);
							i--;
							// stop iterating
							// MUST be analyze MatrixList
							analyze = true;
							return jokerUsed;
						}
					}
				}
			}
		}
		return jokerUsed;
	}

	/**
	 * Turns the first RUN-type needed tile found in any matrix into a joker group, dissolves that
	 * matrix, and spends one joker. When none is found and groups may still be added, it falls
	 * back to addJoker2Matrix.
	 */
	private boolean addJoker2Run(boolean jokerUsed) {
		outer: for (int i = 0; i < matrixList.size(); i++) {
			Matrix matrix = matrixList.get(i);
			Iterator<NeededMatrixTile> iterator1 = matrix.getNeededTileList().iterator();
			while (iterator1.hasNext()) {
				NeededMatrixTile neededTile = iterator1.next();
				if (neededTile.getGroupType() == GroupType.RUN) {
					int oldMatrixId = matrix.getMatrixId();
					createJokerGroup(neededTile);
					setMatrixIdAsDefault(matrix.getTileList(), oldMatrixId);
					List<Tile> tileList = matrixList.get(i).getTileList();
					for (int k = 0; k < neededTile.getTileList().size(); k++) {
						tileList.remove(neededTile.getTileList().get(k));
					}
					discardTileList.addAll(matrixList.get(i).getTileList());
					matrixList.remove(i);
					i--;
					analyze = true;
					jokerUsed = true;
					tempJokerList.remove(0);
					break outer;
				}
			}
		}
		// createNewGoup here is the value the caller last refreshed, since this method does not
		// refresh it itself.
		if (!jokerUsed && createNewGoup) {
			jokerUsed = addJoker2Matrix(jokerUsed);
		}
		return jokerUsed;
	}

	/**
	 * Like addJoker2Run but takes the first needed tile of any group type, so SET needs are filled
	 * only after RUN needs have been tried.
	 */
	private boolean addJoker2Matrix(boolean jokerUsed) {
		outer: for (int i = 0; i < matrixList.size(); i++) {
			Matrix matrix = matrixList.get(i);
			Iterator<NeededMatrixTile> iterator1 = matrix.getNeededTileList().iterator();
			while (iterator1.hasNext()) {
				NeededMatrixTile neededTile = iterator1.next();
				int oldMatrixId = matrix.getMatrixId();
				createJokerGroup(neededTile);
				setMatrixIdAsDefault(matrix.getTileList(), oldMatrixId);
				List<Tile> tileList = matrixList.get(i).getTileList();
				for (int k = 0; k < neededTile.getTileList().size(); k++) {
					tileList.remove(neededTile.getTileList().get(k));
				}
				discardTileList.addAll(matrixList.get(i).getTileList());
				matrixList.remove(i);
				analyze = true;
				jokerUsed = true;
				tempJokerList.remove(0);
				break outer;
			}
		}
		return jokerUsed;
	}

	/**
	 * Gives one joker to the first group that can take it: a jokerless three-tile SET, or any RUN,
	 * provided the group has needed tiles. Groups with no needed tiles are skipped, and if no
	 * group qualifies the joker stays unplaced.
	 */
	private void addJoker2SomeWhereInOldGroups() {
		for (int i = 0; i < groupList.size(); i++) {
			Group group = groupList.get(i);
			Joker joker = new Joker();
			if (group.getStatus() == GroupStatus.SET_JOKER_LESS && group.getStatus().getGroupType() == GroupType.SET
					&& group.getTileList().size() == 3) {
				// Needed tiles are computed lazily, only when the group's list is empty, before
				// deciding whether the group can take a joker.
				if (group.getNeededTileList().size() == 0) {
					group.determineNeededTiles();
				}
				if (group.getNeededTileList().size() == 0) {
					continue;
				}
				addJoker2Group(group, joker, GroupStatus.SET_JOKER_USED);
				return;
			} else if (group.getStatus().getGroupType() == GroupType.RUN) {
				if (group.getNeededTileList().size() == 0) {
					group.determineNeededTiles();
				}
				if (group.getNeededTileList().size() == 0) {
					continue;
				}
				addJoker2Group(group, joker, GroupStatus.RUN_JOKER_USED);
				return;
			}
		}
	}

	/**
	 * Caps new groups at four: once groupList holds four groups, the steps that check this flag
	 * stop creating groups.
	 */
	private void updateCreateNewGroup() {
		createNewGoup = this.groupList.size() < 4;
	}

	/**
	 * The joker stands for the group's first needed tile, which it takes off the list.
	 */
	private void addJoker2Group(Group group, Joker joker, GroupStatus jokerStatus) {
		group.setStatus(jokerStatus);
		joker.setJokerReplacedTile(group.getNeededTileList().remove(0));
		group.getJokerList().add(joker);
	}

	/**
	 * For each tile, releases only the first zone item carrying the given matrix id, so a second
	 * copy of the same tile that belongs elsewhere keeps its id.
	 */
	public void setMatrixIdAsDefault(List<Tile> tileList, int id) {
		outer: for (int i = 0; i < tileList.size(); i++) {
			Tile tile = tileList.get(i);
			if (map.getMatrix()[tile.getColour()][tile.getValue()] != null) {
				Iterator<MatrixItem> iterator = map.getMatrix()[tile.getColour()][tile.getValue()].getZone()
						.iterator();
				while (iterator.hasNext()) {
					MatrixItem zoneItem = iterator.next();
					if (zoneItem.getMatrixId() == id) {
						zoneItem.setMatrixId(-1);
						continue outer;
					}

				}
			}
		}
	}

	/**
	 * The joker records the needed tile itself as the tile it replaces. The group's tiles are
	 * removed from the map but not from the discard list, because they were already off it as
	 * matrix members.
	 */
	private void createJokerGroup(NeededMatrixTile neededTile) {
		Group group = new Group(nextGroupId());
		group.setStatus(GroupStatus.RUN_JOKER_USED);
		group.addTileList(neededTile.getTileList());
		Joker joker = new Joker();
		joker.setJokerReplacedTile(neededTile);
		group.getJokerList().add(joker);
		group.determineNeededTiles();
		addGroup(group);
		synchronizeMatrixZoneByTileList(neededTile.getTileList(), false);
	}

	/**
	 * Removes every entry of that group; stepping back after a removal keeps the shifted next
	 * entry from being skipped.
	 */
	private void removeUseableGroupItemByGroupId(int groupId) {
		for (int i = 0; i < this.useableGroupTileList.size(); i++) {
			if (this.useableGroupTileList.get(i).getGroupId() == groupId) {
				this.useableGroupTileList.remove(i);
				i--;
			}
		}
	}

	/**
	 * Scans values in ascending order, looking for runs in each colour and then a set at that
	 * value. A single-copy tile taken into a run is cleared from the map before its value's set
	 * check, so runs win such tiles over sets.
	 */
	private void analyzeGroup() {

		// One slot per colour, holding the first value after the last run found there.
		Tile[] runEnds = { null, null, null, null };
		// RUN groups
		for (int i = 0; i < map.getMatrix()[0].length - (3 - 1); i++) {
			// i is value
			for (int j = 0; j < map.getMatrix().length; j++) {
				// j is colour
				if (runEnds[j] == null || runEnds[j].getValue() <= i) {
					// A colour is searched only at or past the end of its previous run, so no run
					// is found starting inside one already taken. Example: a run of 4, 5, 6 stores
					// 7, so that colour is skipped at values 5 and 6.
					addRunGroup(runEnds, i, j);
				}
			}
			// SET groups
			checkSetGroup(i);
		}
		// SET groups
		// if it is needed to check
		checkSetGroup(TileSet.MAX_NUMBER);
	}

	/**
	 * Three or four colours at one value make a set; two are left to checkSetByValue in
	 * analyzeMatrix.
	 */
	private void checkSetGroup(int i) {
		int count = 0;
		for (int k = 0; k < map.getMatrix().length; k++) {
			// check if it is needed to create group
			// Do we have 3 tile or more in SET
			if (map.getMatrix()[k][i] != null) {
				count++;
			}
		}
		if (count >= 3) {
			// SET groups
			addSetGroup(i);
		}
	}

	/**
	 * Builds matrices from leftover tiles at each value. Sets of two colours are found first.
	 * Then, for each colour, a four-value window with three tiles becomes a matrix run group
	 * needing a joker. Otherwise a three-value window with two tiles becomes matrix members plus a
	 * needed tile for each gap.
	 */
	private void analyzeMatrix() {

		for (int i = 0; i < map.getMatrix()[0].length - (3 - 1); i++) {

			checkSetByValue(i);

			// SET groups
			// add set interval counts to Matrix elements
			// add run interval counts to Matrix elements
			for (int j = 0; j < map.getMatrix().length; j++) {
				// Matrix id already held by this tile, if any; only the three-value path below
				// uses it, through tempMatrixId.
				int matrixId = -1;
				// iterate all colors
				if (map.getMatrix()[j][i] != null) {
					for (MatrixItem zoneItem : map.getMatrix()[j][i].getZone()) {
						if (zoneItem.getMatrixId() != -1) {
							matrixId = zoneItem.getMatrixId();
							break;
						}
					}
					int tempMatrixId = matrixId;
					boolean matrixGroupCreated = false;
					// Example: colour 0 with 3, 4 and 6 at i = 3 counts three tiles in 3..6. Tile
					// 3 opens a new matrix with a RUN_JOKER_NEEDED group, and tiles 4 and 6 join
					// that group.
					if (i + 3 + 1 < map.getMatrix()[0].length) {
						int matrixCount = 0;
						int groupId = -1;
						// The four-tile window starts with no matrix or group, and takes them from
						// the first tile in the window already in a matrix group.
						matrixId = -1;
						for (int l = 0; l < (3 + 1); l++) {
							if (map.getMatrix()[j][(i + l) % 13] != null) {
								matrixCount++;
							}
						}

						if (matrixCount >= 3) {
							matrixGroupCreated = true;
							for (int l = 0; l < (3 + 1); l++) {
								int tempI = (i + l) % 13;
								if (map.getMatrix()[j][tempI] != null) {
									Iterator<MatrixItem> iterator = map.getMatrix()[j][tempI].getZone().iterator();
									if (iterator.hasNext()) {
										MatrixItem zoneItem = iterator.next();
										// A tile already in a matrix group decides the matrix and
										// group for the rest of the window.
										if (zoneItem.isUsedInMatrixGroup()) {
											matrixId = zoneItem.getMatrixId();
											groupId = zoneItem.getGroupId();
										} else if (!zoneItem.isUsedInMatrixGroup() && matrixId != -1 && groupId != -1) {
											addGroupList2Matrix(matrixId, groupId, tempI, j, zoneItem);
										} else {
											// A tile already in a plain matrix brings the new group into
											// that matrix.
											if (matrixId == -1) {
												matrixId = zoneItem.isUsedInMatrix() ? zoneItem.getMatrixId() : generateMatrixList();
											}
											if (groupId == -1) {
												groupId = getMatrixById(matrixId)
														.generateGroup(GroupStatus.RUN_JOKER_NEEDED);
											}
											addGroupList2Matrix(matrixId, groupId, tempI, j, zoneItem);
										}
									}
								}
							}
						}
					}

					// Example: colour 1 with 5 and 7 at i = 5 puts both tiles in one matrix and
					// records a RUN needed tile at 6 that lists tiles 5 and 7.
					if (!matrixGroupCreated) {
						int matrixCount = 0;
						matrixId = tempMatrixId;
						for (int k = 0; k < (3 + 0); k++) {
							if (map.getMatrix()[j][i + k] != null) {
								matrixCount++;
							}
						}
						if (matrixCount >= 2) {
							for (int k = 0; k < (3 + 0); k++) {
								int tempI = (i + k) % 13;
								if (map.getMatrix()[j][tempI] != null) {
									Iterator<MatrixItem> iterator = map.getMatrix()[j][tempI].getZone().iterator();
									if (iterator.hasNext()) {
										MatrixItem zoneItem = iterator.next();
										if (zoneItem.isUsedInMatrix()) {
											matrixId = zoneItem.getMatrixId();
										} else if (!zoneItem.isUsedInMatrix() && matrixId != -1) {
											addMatrixList(matrixId, tempI, j, zoneItem);
										} else {
											matrixId = generateMatrixList();
											addMatrixList(matrixId, tempI, j, zoneItem);
										}
									}
								} else {
									// needed i have to create a matrix
									NeededMatrixTile tile = new NeededMatrixTile(j, tempI);
									tile.setGroupType(GroupType.RUN);
									if (matrixId == -1) {
										matrixId = generateMatrixList();
									}
									// The needed tile lists every tile present in the window,
									// which is what a joker group built from it will contain.
									for (int l = 0; l < (3 + 0); l++) {
										int tempI2 = (i + l) % 13;
										if (map.getMatrix()[j][tempI2] != null) {
											// new tile
											tile.getTileList().add(new Tile(j, tempI2));
										}
									}
									getMatrixById(matrixId).addItemToNeededTileList(tile);
								}
							}
							// Two adjacent tiles with an empty slot just below also need that
							// lower value; for example, 8 and 9 with 7 empty give a needed tile at
							// 7 that lists 8 and 9.
							if (i > 0 && map.getMatrix()[j][i] != null && map.getMatrix()[j][i + 1] != null
									&& map.getMatrix()[j][i - 1] == null) {
								NeededMatrixTile tile = new NeededMatrixTile(j, i - 1);
								tile.setGroupType(GroupType.RUN);
								tile.getTileList().add(new Tile(j, i));
								tile.getTileList().add(new Tile(j, i + 1));
								getMatrixById(matrixId).addItemToNeededTileList(tile);
							}
							if (i == 12 && map.getMatrix()[j][i] == null && map.getMatrix()[j][0] != null
									&& map.getMatrix()[j][i + 1] == null) {
								NeededMatrixTile tile = new NeededMatrixTile(j, i);
								tile.setGroupType(GroupType.RUN);
								tile.getTileList().add(new Tile(j, i));
								tile.getTileList().add(new Tile(j, i + 1));
								getMatrixById(matrixId).addItemToNeededTileList(tile);
							}
						}
					}
				}
			}
		}

		// SET
		checkSetByValue(TileSet.MAX_NUMBER);
	}

	/**
	 * When two or more colours hold value i, all of them go into one matrix, and each missing
	 * colour becomes a SET needed tile listing the present ones. Example: colours 0 and 2 at 8
	 * give needed tiles (1, 8) and (3, 8), each listing (0, 8) and (2, 8).
	 */
	private void checkSetByValue(int i) {
		int matrixCount = 0;
		for (int k = 0; k < map.getMatrix().length; k++) {
			if (map.getMatrix()[k][i] != null) {
				matrixCount++;
			}
		}
		if (matrixCount >= 2) {
			int matrixId = -1;
			// After this pass, the matrix id of the last colour whose tile is already in a matrix
			// is reused; otherwise a new matrix is created below.
			outer: for (int j = 0; j < map.getMatrix().length; j++) {
				if (map.getMatrix()[j][i] != null) {
					Iterator<MatrixItem> iterator = map.getMatrix()[j][i].getZone().iterator();
					while (iterator.hasNext()) {
						MatrixItem zoneItem = iterator.next();
						if (zoneItem.getMatrixId() != -1) {
							matrixId = zoneItem.getMatrixId();
							continue outer;
						}
					}
				}

			}

			for (int j = 0; j < map.getMatrix().length; j++) {
				if (map.getMatrix()[j][i] != null) {
					Iterator<MatrixItem> iterator = map.getMatrix()[j][i].getZone().iterator();
					if (iterator.hasNext()) {
						MatrixItem zoneItem = iterator.next();
						if (zoneItem.isUsedInMatrix()) {
							matrixId = zoneItem.getMatrixId();
						} else if (!zoneItem.isUsedInMatrix() && matrixId != -1) {
							addMatrixList(matrixId, i, j, zoneItem);
						} else {
							matrixId = generateMatrixList();
							addMatrixList(matrixId, i, j, zoneItem);
						}
					}
				} else {
					// Made for each absent colour, so the same matrix gets one SET need per colour
					// that could complete the set.
					NeededMatrixTile tile = new NeededMatrixTile(j, i);
					tile.setGroupType(GroupType.SET);
					if (matrixId == -1) {
						matrixId = generateMatrixList();
					}
					for (int k = 0; k < 4; k++) {
						if (map.getMatrix()[k][i] != null) {
							// new tile
							tile.getTileList().add(new Tile(k, i));
						}
					}
					getMatrixById(matrixId).addItemToNeededTileList(tile);
				}
			}
		}
	}

	/**
	 * Takes every colour present at the value, so the set holds three or four tiles, and removes
	 * each one from both the map and the discard list.
	 */
	private void addSetGroup(int i) {
		Group tempSetGroup = new Group(nextGroupId());
		for (int j = 0; j < map.getMatrix().length; j++) {
			if (map.getMatrix()[j][i] != null) {
				tempSetGroup.addTile(new Tile(j, i));
				synchronizeMatrixZone(i, j, true);
			}
		}
		tempSetGroup.setStatus(GroupStatus.SET_JOKER_LESS);
		addGroup(tempSetGroup);
	}

	/**
	 * Needed tiles are computed on registration, and the group's spare tiles become usable for
	 * completing matrices.
	 */
	public void addGroup(Group group) {
		group.determineNeededTiles();
		groupList.add(group);
		useableGroupTileList.addAll(group.useableTiles());
	}

	/**
	 * Counts the consecutive tiles of colour j from value i, wrapping from 12 on to 0. Example:
	 * 11, 12 and 0 present at i = 11 counts three, so the run is 11, 12, 0. The first value after
	 * the run is stored in runEnds.
	 */
	private void addRunGroup(Tile[] runEnds, int i, int j) {

		boolean add_1_to_13 = false;

		int tempRunValue = i;
		int count = 0;
		while (tempRunValue < 13 && map.getMatrix()[j][tempRunValue] != null) {
			tempRunValue++;
			count++;
		}
		// Reaching 13 means the run ran to the end of the row, so a tile at 0 can still extend it.
		if (tempRunValue == 13 && map.getMatrix()[j][0] != null) {
			count++;
			add_1_to_13 = true;
		}

		if (count >= 3) {
			tempRunValue = i;
			Group tempRunGroup = new Group(nextGroupId());
			tempRunGroup.setStatus(GroupStatus.RUN_JOKER_LESS);
			while (tempRunValue < 13 && map.getMatrix()[j][tempRunValue] != null) {
				tempRunGroup.addTile(new Tile(j, tempRunValue));
				synchronizeMatrixZone(tempRunValue, j, true);
				tempRunValue++;
			}
			// A run that started at 0 closes with 0 only when a second copy is left.
			if (add_1_to_13 && map.getMatrix()[j][0] != null) {
				tempRunGroup.addTile(new Tile(j, 0));
				synchronizeMatrixZone(0, j, true);
			}
			// For a run that reached the end of the row, this stores 13, which no later value
			// check reaches.
			runEnds[j] = new Tile(j, tempRunValue);
			addGroup(tempRunGroup);
		}
	}

	private void synchronizeMatrixZoneByTileList(List<Tile> tileList, boolean value) {
		for (int i = 0; i < tileList.size(); i++) {
			synchronizeMatrixZone(tileList.get(i).getValue(), tileList.get(i).getColour(), value);
		}
	}

	/**
	 * A cell with one copy, or an empty zone, is cleared. With two copies only the first item is
	 * dropped, so the other copy stays available. Any other zone size leaves the cell as it is.
	 * The flag also removes one matching tile from the discard list.
	 */
	private void synchronizeMatrixZone(int value, int colour, boolean synchronizeDiscardTileList) {
		if (map.getMatrix()[colour][value] != null) {
			if (map.getMatrix()[colour][value].getZone().size() == 1) {
				map.getMatrix()[colour][value] = null;
			} else if (map.getMatrix()[colour][value].getZone().size() == 2) {
				map.getMatrix()[colour][value].removeItem(map.getMatrix()[colour][value].getZone().get(0));
			} else if (map.getMatrix()[colour][value].getZone().size() == 0) {
				map.getMatrix()[colour][value] = null;
			}
			if (synchronizeDiscardTileList) {
				discardTileList.remove(new Tile(colour, value));
			}
		}
	}

	public void groupHand() {
	}

	/**
	 * Puts a tile into a matrix run group and sets the zone item's matrix and group ids. If the
	 * matrix does not hold that group, the tile goes to the matrix's only group when it has
	 * exactly one.
	 */
	private void addGroupList2Matrix(int matrixId, int groupId, int value, int colour, MatrixItem zoneItem) {
		// A tile already in this matrix left the discard candidates and the matrix lists it.
		boolean newInMatrix = zoneItem.getMatrixId() != matrixId;
		if (newInMatrix) {
			discardTileList.remove(new Tile(colour, value));
		}
		// matrix groupid yi doldur
		zoneItem.setGroupId(groupId);
		// mapdaki zoneItem matrix id si update edilecek
		zoneItem.setMatrixId(matrixId);
		// matrix list deki matrix tile/item listi doldurmak
		Matrix matrix = getMatrixById(matrixId);
		if (newInMatrix) {
			matrix.addMatrixItem(colour, value, zoneItem);
		}
		// gruptaki eksik ve bir araya gelmiş tile lar tamamlanması gerekiyor
		Group group = matrix.getGroupById(groupId);
		if (group != null) {
			group.addTile(new Tile(colour, value));
		} else {
			if (matrix.getGroupList().size() == 1) {
				matrix.getGroupList().get(0).addTile(new Tile(colour, value));
			}
		}
	}

	/**
	 * Adds a tile to a matrix without a group, taking it off the discard candidates and counting
	 * it in the matrix's element count.
	 */
	private void addMatrixList(int matrixId, int value, int colour, MatrixItem item) {
		discardTileList.remove(new Tile(colour, value));
		Matrix matrix = getMatrixById(matrixId);
		matrix.addMatrixItem(colour, value, item);
		item.setMatrixId(matrixId);
		matrix.setElementCount(matrix.getElementCount() + 1);
	}

	/**
	 * Each tile gets its own cloned MatrixItem in both maps, with matrix id -1 meaning "in no
	 * matrix". The discard list starts as a copy of the whole list, so every tile is a candidate
	 * until grouped.
	 */
	public void generateMap(List<Tile> list, Tile joker) {
		this.jokerList.addAll(Utility.getJokerList(list));
		this.discardTileList = Utility.cloneList(list);
		for (int i = 0; i < list.size(); i++) {
			map.addMatrixItem(list.get(i).getColour(), list.get(i).getValue(),
					new MatrixItem((Tile) list.get(i).clone(), -1));
			mapClone.addMatrixItem(list.get(i).getColour(), list.get(i).getValue(),
					new MatrixItem((Tile) list.get(i).clone(), -1));
		}
		if (this.jokerList.size() == 0) {
		}
	}

	/**
	 * Returns the new id, which callers use right away with getMatrixById and addMatrixList.
	 */
	public int generateMatrixList() {
		this.sequencexMatrixId++;
		Matrix matrix = new Matrix(this.sequencexMatrixId);
		matrixList.add(matrix);
		return this.sequencexMatrixId;
	}

	/**
	 * Adds the group directly, without addGroup, so its needed tiles are not computed and its
	 * tiles are not registered as usable.
	 */
	public int generateGroup() {
		int generatedGroupId = nextGroupId();
		Group group = new Group(generatedGroupId);
		group.setStatus(GroupStatus.RUN_JOKER_NEEDED);
		groupList.add(group);
		return generatedGroupId;
	}

	private Group getGroupById(int groupId) {
		Iterator<Group> iterator = groupList.iterator();
		while (iterator.hasNext()) {
			Group group = iterator.next();
			if (group.getGroupId() == groupId) {
				return group;
			}
		}
		return null;
	}

	/**
	 * A single counter serves every group of this hand, so group ids never repeat within it.
	 */
	public int nextGroupId() {
		sequenceGroupId++;
		return sequenceGroupId;
	}

	/**
	 * Linear search; returns null when no matrix has the id.
	 */
	public Matrix getMatrixById(int id) {
		Iterator<Matrix> iterator = this.matrixList.iterator();
		while (iterator.hasNext()) {
			Matrix matrix = iterator.next();
			if (matrix.getMatrixId() == id) {
				return matrix;
			}
		}
		return null;
	}

	public void setDiscardTileList(List<Tile> discardTileList) {
		this.discardTileList = discardTileList;
	}

	public List<Tile> getDiscardTileList() {
		return discardTileList;
	}

	public void setJokerList(List<Tile> jokerList) {
		this.jokerList = jokerList;
	}

	public List<Tile> getJokerList() {
		return jokerList;
	}

	public void setMatrixList(List<Matrix> matrixList) {
		this.matrixList = matrixList;
	}

	public List<Matrix> getMatrixList() {
		return matrixList;
	}

	public void setMap(Matrix map) {
		this.map = map;
	}

	public Matrix getMap() {
		return map;
	}

	/**
	 * With 15 tiles and jokers in groups, a tile is taken from the first group holding more than
	 * three; failing that, the group with the lowest point score gives its first tile. Otherwise,
	 * the matrix with the lowest point score gives its lowest-scoring item. Ties on score go to
	 * the largest matrix, chosen at random among equals.
	 */
	public void determineDiscardTile(List<Tile> gameDiscardedTileList) {
		if (groupMemberCount() != 14 && groupMemberCount() == 15) {
			for (int i = 0; i < groupList.size(); i++) {
				// A group above three members keeps a valid size after losing one tile.
				if (groupList.get(i).groupMemberCount() > 3) {
					discardTileList.add(groupList.get(i).getTileList().remove(0));
					return;
				}
			}
			calculateGroupPoints();
			GroupComparatorByPoint comparator = new GroupComparatorByPoint();
			Group group = Collections.min(this.groupList, comparator);
			discardTileList.add(group.getTileList().get(0));
			return;
		}

		if (matrixList.size() > 0) {
			for (Matrix matrix : matrixList) {
				matrix.calculateMatrixPoint(gameDiscardedTileList);
			}
			List<Integer> matrixIdList = new ArrayList<Integer>();
			List<Matrix> tiedMatrixList = new ArrayList<Matrix>();
			Matrix discardMatrix = null;
			MatrixComparatorByPoint comp = new MatrixComparatorByPoint();
			double minPoint = Collections.min(matrixList, comp).getMatrixPoint();
			for (Matrix matrix : matrixList) {
				if (minPoint > matrix.getMatrixPoint()) {
					minPoint = matrix.getMatrixPoint();
				}
			}
			for (Matrix matrix : matrixList) {
				if (minPoint == matrix.getMatrixPoint()) {
					matrixIdList.add(matrix.getMatrixId());
					tiedMatrixList.add(matrix);
				}
			}
			// A single lowest score decides the matrix; ties go on to the size comparison.
			if (matrixIdList.size() == 1) {
				discardMatrix = getMatrixById(matrixIdList.get(0));
			} else {
				List<Integer> maxSizeMatrix = new ArrayList<Integer>();
				MatrixComparatorBySize compBySize = new MatrixComparatorBySize();
				int maxSize = Collections.max(tiedMatrixList, compBySize).getTileList().size();
				for (Matrix matrix : tiedMatrixList) {
					if (maxSize == matrix.getTileList().size()) {
						maxSizeMatrix.add(matrix.getMatrixId());
					}
				}
				if (maxSizeMatrix.size() == 1) {
					int matrixOrder = Utility.generateRandomNumber(maxSizeMatrix.size());
					discardMatrix = getMatrixById(maxSizeMatrix.get(matrixOrder));
				} else {
					int matrixOrder = Utility.generateRandomNumber(maxSizeMatrix.size());
					discardMatrix = getMatrixById(maxSizeMatrix.get(matrixOrder));
				}
			}

			// Item scores are computed only for the chosen matrix, just before its lowest-scoring
			// item is picked.
			DecisionMaker.calculateMatrixItemPoint(discardMatrix, Game.discardedTileList);

			MatrixItemComparator matrixItemComparator = new MatrixItemComparator();
			MatrixItem matrixItem = Collections.min(discardMatrix.getMatrixItemList(), matrixItemComparator);
			Tile discardedTile = matrixItem.getTile();
			// The item is removed from its cell, and the cell is cleared once empty, so the matrix
			// no longer counts the discarded copy.
			discardMatrix.getMatrix()[discardedTile.getColour()][discardedTile.getValue()].removeItem(matrixItem);
			if (discardMatrix.getMatrix()[discardedTile.getColour()][discardedTile.getValue()].getZone()
					.size() == 0) {
				discardMatrix.getMatrix()[discardedTile.getColour()][discardedTile.getValue()] = null;
			}
			discardMatrix.getMatrixItemList().remove(matrixItem);
			discardTileList.add(discardedTile);
		}
	}

	private void calculateGroupPoints() {
		for (int i = 0; i < this.groupList.size(); i++) {
			groupList.get(i).calculateGroupPoint(Game.discardedTileList);
		}
	}

	public void setGroupList(List<Group> groupList) {
		this.groupList = groupList;
	}

	public List<Group> getGroupList() {
		return groupList;
	}

	/**
	 * Jokers count as members. Example: groups of 3 and 4 tiles plus one joker give 8.
	 */
	public int groupMemberCount() {
		int groupMemberCount = 0;
		for (int i = 0; i < groupList.size(); i++) {
			int size = groupList.get(i).getTileList().size();
			groupMemberCount += groupList.get(i).getJokerList().size() + size;
		}
		return groupMemberCount;
	}

	public void setMapClone(Matrix mapClone) {
		this.mapClone = mapClone;
	}

	public Matrix getMapClone() {
		return mapClone;
	}

	public void setUseableGroupTileList(List<UseableGroupTile> useableGroupTileList) {
		this.useableGroupTileList = useableGroupTileList;
	}

	public List<UseableGroupTile> getUseableGroupTileList() {
		return useableGroupTileList;
	}
}
