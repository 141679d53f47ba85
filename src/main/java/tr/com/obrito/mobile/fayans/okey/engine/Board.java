package tr.com.obrito.mobile.fayans.okey.engine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Board class is used to creating board tile list. In this class tileList
 * analyzed and specific tile list is generated according to tile groups
 */
public class Board {

	/**
	 * this method is used to generate tile list for board
	 * 
	 * @param tileList
	 *            tile list
	 * @param groupsSize
	 *            size of each group
	 * @param joker
	 *            which tile is joker
	 * @return board tile list
	 */
	public static List<Tile> regularTileList(List<Tile> tileList, List<Integer> groupsSize, Tile joker) {
		// Tiles are taken from tileList in order, groupsSize.get(i) at a time. If the sizes add up
		// to more than tileList.size(), get throws IndexOutOfBoundsException.
		List<Tile> board = new ArrayList<Tile>();
		List<Group> groupList = new ArrayList<Group>();
		int tileIndex = 0;

		for (int i = 0; i < groupsSize.size(); i++) {
			Group group = new Group(-1);

			for (int j = 0; j < groupsSize.get(i); j++) {
				group.addTile(tileList.get(tileIndex));
				tileIndex++;
			}

			groupList.add(group);
		}

		groupedTile(groupList, joker, board, 0);

		return board;
	}

	/**
	 * this method set the groups to board tile list
	 * 
	 * @param groupList
	 *            groups ready to set
	 * @param joker
	 *            which tile is joker
	 * @return tile list for board
	 */
	public static List<Tile> tileList2Board(List<Group> groupList, Tile joker) {
		List<Tile> board = new ArrayList<Tile>();
		groupedTile(groupList, joker, board, 0);

		return board;
	}

	/**
	 * Add groups and empty tiles to board tile list
	 * 
	 * @param groupList
	 *            group list
	 * @param joker
	 *            which tile is joker
	 * @param board
	 *            board tile list
	 * @param size
	 *            index for board
	 */
	private static void groupedTile(List<Group> groupList, Tile joker, List<Tile> board, int size) {
		// The board is two rows of 14 slots. Each group is followed by one empty tile, and size
		// counts the slots used so far.
		int i = 0;

		// Fill first row in board tile list
		while (i < groupList.size() && (groupList.get(i).groupMemberCount() + size + 1) <= 14) {
			for (int j = 0; j < groupList.get(i).getTileList().size(); j++) {
				Tile tile = groupList.get(i).getTileList().get(j);
				board.add(new Tile(tile.getColour(), tile.getValue()));
			}

			for (int j = 0; j < groupList.get(i).getJokerList().size(); j++) {
				// First-row jokers are new copies of the joker tile.
				board.add(new Tile(joker.getColour(), joker.getValue()));
			}

			addEmptyTile2List(board);
			size = size + groupList.get(i).groupMemberCount() + 1;
			i++;
		}

		// Fill empty spaces if we haven't reached the end of first row
		while (size < 14) {
			addEmptyTile2List(board);
			size++;
		}

		// Fill second row in board tile list
		while (i < groupList.size()) {
			for (int j = 0; j < groupList.get(i).getTileList().size(); j++) {
				Tile tile = groupList.get(i).getTileList().get(j);
				board.add(new Tile(tile.getColour(), tile.getValue()));
			}

			for (int j = 0; j < groupList.get(i).getJokerList().size(); j++) {
				// Second-row jokers add the passed joker object itself. It is set non-transparent
				// and can appear more than once in the list.
				joker.setTransparent(false);
				board.add(joker);
			}

			addEmptyTile2List(board);
			size = size + groupList.get(i).groupMemberCount() + 1;
			i++;
		}

		// Fill empty spaces if we haven't reached the end of second row
		while (size < 28) {
			addEmptyTile2List(board);
			size++;
		}
	}

	/**
	 * Same as groupedTile, but each joker of a group is added as a new
	 * Tile(4, 0)
	 * 
	 * @param groupList
	 *            group list
	 * @param joker
	 *            which tile is joker
	 * @param board
	 *            board tile list
	 * @param size
	 *            index for board
	 */
	private static void groupedTile2(List<Group> groupList, Tile joker, List<Tile> board, int size) {
		int i = 0;

		while (i < groupList.size() && (groupList.get(i).groupMemberCount() + size + 1) <= 14) {
			for (int j = 0; j < groupList.get(i).getTileList().size(); j++) {
				Tile tile = groupList.get(i).getTileList().get(j);
				board.add(new Tile(tile.getColour(), tile.getValue()));
			}

			for (int j = 0; j < groupList.get(i).getJokerList().size(); j++) {
				// Jokers here are always new Tile(4, 0) objects, and the passed joker is never
				// used.
				board.add(new Tile(TileSet.FALSE_JOKER, 0));
			}

			addEmptyTile2List(board);
			size = size + groupList.get(i).groupMemberCount() + 1;
			i++;
		}

		while (size < 14) {
			addEmptyTile2List(board);
			size++;
		}

		while (i < groupList.size()) {
			for (int j = 0; j < groupList.get(i).getTileList().size(); j++) {
				Tile tile = groupList.get(i).getTileList().get(j);
				board.add(new Tile(tile.getColour(), tile.getValue()));
			}

			for (int j = 0; j < groupList.get(i).getJokerList().size(); j++) {
				board.add(new Tile(TileSet.FALSE_JOKER, 0));
			}

			addEmptyTile2List(board);
			size = size + groupList.get(i).groupMemberCount() + 1;
			i++;
		}

		while (size < 28) {
			addEmptyTile2List(board);
			size++;
		}
	}

	/**
	 * Analyze verilen taslari siralar ve default formata boyle ekrana yansitir.
	 * 
	 * @param tileList
	 * @param joker
	 * @return sıralanmış taş listesi
	 */
	public static List<Tile> shakeYourBody(List<Tile> tileList, Tile joker) {
		// The passed tileList is changed in place and returned. Tiles that analyzeHand placed in
		// groups are removed from it.
		Hand hand = new Hand(new ArrayList<Tile>(tileList), joker);
		hand.analyzeHand();
		List<Group> groupList = hand.getGroupList();

		for (int i = 0; i < groupList.size(); i++) {
			Group group = groupList.get(i);

			for (int j = 0; j < group.getTileList().size(); j++) {
				// remove(Object) drops the first element equal to the argument, so matching
				// depends on Tile's equals.
				tileList.remove(group.getTileList().get(j));
			}

			for (int j = 0; j < group.getJokerList().size(); j++) {
				tileList.remove(new Tile(TileSet.FALSE_JOKER, 0));
			}
		}

		TileComparator comparator = new TileComparator();
		// The leftover tiles are sorted and closed with one empty slot. The groups are then placed
		// after them. For example, 5 leftovers give a start size of 6, so a group of 3 fits the
		// first row because 6 + 3 + 1 <= 14.
		Collections.sort(tileList, comparator);
		addEmptyTile2List(tileList);
		groupedTile2(groupList, joker, tileList, tileList.size());

		return tileList;
	}

	/**
	 * Boş Taş .
	 * 
	 * @param tileList
	 *            taş listesi
	 */
	private static void addEmptyTile2List(List<Tile> tileList) {
		// A transparent tile marks an empty slot or separator on the board.
		Tile stone = new Tile();
		stone.setTransparent(true);
		tileList.add(stone);
	}
}
