package tr.com.obrito.mobile.fayans.okey.engine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Utility methods
 */
public class Utility {
	
	/**
	 * Rolls the dice
	 * @param diceLimit
	 * @return
	 */
	public static int generateRandomNumber(int diceLimit) {
		Random rand = new Random();
		return rand.nextInt(diceLimit);
	}
	/**
	 * The same seed and limit always give the same result, in 0..diceLimit-1; diceLimit must be
	 * positive or nextInt throws IllegalArgumentException.
	 */
	public static int generateRandomNumber(int diceLimit, long seed) {
		Random rand = new Random(seed);
		return rand.nextInt(diceLimit);
	}
	
	/**
	 * Clones tile list from give tile list
	 * @param list
	 * @return
	 */
	public static List<Tile> cloneList(List<Tile> list){
		// Tile holds only primitives, so changing a cloned tile leaves the source list untouched.
		List<Tile> clonedList = new ArrayList<Tile>();
		
		for (int i = 0; i < list.size(); i++) {
			clonedList.add((Tile) list.get(i).clone());
		}
		
		return clonedList;
	}
	
	/**
	 * Swaps the given joker with fake jokers and fake jokers with the given joker
	 * @param tileList
	 * @param joker
	 */
	public static void replaceJoker(List<Tile> tileList, Tile joker) {
		// continue stops a tile that was just swapped from being tested against the other case and
		// swapped back.
		Tile fakeJoker = new Tile(TileSet.FALSE_JOKER, 0);
		
		for (int i = 0; i < tileList.size(); i++) {
			Tile tmpTile = tileList.get(i);
			if(tmpTile.equals(joker))
			{
				tileList.get(i).changeTile(fakeJoker);
				continue;
			}
			
			if(tmpTile.equals(fakeJoker))
			{
				tileList.get(i).changeTile(joker);
				continue;
			}
			
		}
		
	}
	
	/**
	 * Joker card isn't alway current joker
	 * 	Inverts time to time. So we will use fake jokers when discarded.
	 * @param c
	 * @param joker
	 */
	public static void replaceJoker(Tile c, Tile joker) {
		// Mutates c in place; applying it twice restores the original tile.
		Tile fakeJoker = new Tile(TileSet.FALSE_JOKER, 0);

			if(c.equals(joker))
			{
				c.changeTile(fakeJoker);
			}
			
			else if(c.equals(fakeJoker))
			{
				c.changeTile(joker);
			}
	}
	
	
	/**
	 * Get Joker list from main list
	 * @param tileList
	 * @param joker
	 * @return
	 */
	public static List<Tile> getJokerList(List<Tile> tileList, Tile joker) {
		List<Tile> discardedJokers = new ArrayList<>();
		List<Integer> removeIndex = new ArrayList<>();
		// Indices are collected first so removal does not disturb the scan; e.g. matches at 2 and
		// 5 are removed at 2 and then 4.
		for(int i = 0; i < tileList.size(); i++){
			if(tileList.get(i).equals(joker)){
				removeIndex.add(i);
			}
		}
		
		// Each earlier removal shifts the remaining indices down by one
		for(int i = 0; i < removeIndex.size(); i++){
			discardedJokers.add(tileList.remove(removeIndex.get(i) - i));
		}
		
		return discardedJokers;
	}

	public static List<Tile> getJokerList(List<Tile> tileList) {
		
		// The returned tiles are new instances, not the ones taken from the list, and
		// remove(Object) takes the first equal tile each time.
		Tile fakeJoker = new Tile(TileSet.FALSE_JOKER, 0);
		List<Tile> discardedJokers = new ArrayList<>();
		
		// Getting frequency of jokers
		int jokerCount = Collections.frequency(tileList, fakeJoker);
		
		// Fill discarded jokers list & remove jokers from original list
		for(int i = 0; i < jokerCount; i++){
			Tile tmpTile = new Tile(TileSet.FALSE_JOKER, 0);
			tileList.remove(tmpTile);
			discardedJokers.add(tmpTile);
		}
			
		return discardedJokers;
	}
	
	
	/**
	 * Removes only one element from source list for each remove
	 * @param tileList
	 * @param removeList
	 */
	public static void removeAllOnce(List<Tile> tileList, List<Tile> removeList){
		// Each entry removes one match, so duplicates remove that many copies and unmatched
		// entries are ignored: [a, a, b] minus [a] gives [a, b].
		for(int i = 0; i < removeList.size(); i++ ){
			
			for(int j = 0; j < tileList.size(); j++ ){
				if(removeList.get(i).equals(tileList.get(j))){
					tileList.remove(j);
					break;
				}
			}
		}
	}
	
	/**
	 * Finds and replaces given joker on given list
	 * @param groupList
	 * @param joker
	 */
	public static void groupReplacer(List<Group> groupList, Tile joker) {
		for(int i = 0; i < groupList.size(); i++){
			
			Group tmpGroup = groupList.get(i);
			for(int j = 0; j < tmpGroup.getTileList().size(); j++){
				
				// Swaps joker and fake joker in place inside every group.
				replaceJoker(tmpGroup.getTileList().get(j), joker);
			}
		}
		
	}
	
	/**
	 * Returns the tiles of the given list that are not transparent
	 * @param tileList
	 * @return
	 */
	public static List<Tile> getVisibleTileList(List<Tile> tileList){
		
		// The new list shares the same tile instances.
		List<Tile> visibleTile = new ArrayList<>();
		
		for (Tile t : tileList) {
			if(!t.isTransparent()){
				visibleTile.add(t);
			}
		}
		
		return visibleTile;
	}
	
}
