/*
 * Builds the full tile set: for each colour code 0 to 3 and each number 0 to 12 two tiles, which
 * is 104, plus two fake jokers, 106 in all. The colour codes and the 0 to 12 range are the values
 * that Tile accepts and maps to images.
 */
package tr.com.obrito.mobile.fayans.okey.engine;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Tileset class for holding tiles, colors, number interval
 */
public class TileSet implements Serializable {
	
	
	/**
	 * Null until generateTileSet or setTileList runs.
	 */
	private List<Tile> tileList;
	
	public List<Tile> getTileList() {
		return tileList;
	}

	public void setTileList(List<Tile> tileList) {
		this.tileList = tileList;
	}
	
	public static final int RED = 0;
	public static final int BLUE = 1;
	public static final int YELLOW = 2;
	public static final int BLACK = 3;
	public static final int FALSE_JOKER = 4;
	
	public static final String[] colours = {
		"Kýrmýzý", 
		"Mavi", 
		"Turuncu", 
		"Siyah", 
		"Sahte Okey"
		};
	
	// 13 tiles per colour
	public static final int MIN_NUMBER = 0;
	/**
	 * Inclusive bound, which gives 13 numbers per colour.
	 */
	public static final int MAX_NUMBER = 12;
	
	public void generateTileSet(){
		// Each call builds a new list, so earlier tiles are dropped.
		tileList = new ArrayList<>();
		
		for(int i = RED; i <= BLACK; i++){
			for(int j = MIN_NUMBER; j <= MAX_NUMBER; j++){
				tileList.add(new Tile(i, j));
				tileList.add(new Tile(i, j));
			}
		}

		//2 Fake Jokers
		Tile fakeJoker = new Tile(FALSE_JOKER, MIN_NUMBER);
		// Value 0 matches the fake joker Utility builds for comparisons.
		tileList.add(fakeJoker);
		// A separate object that equals the first fake joker.
		Tile fakeJoker2 = new Tile(FALSE_JOKER, MIN_NUMBER);
		tileList.add(fakeJoker2);         
	}
}
