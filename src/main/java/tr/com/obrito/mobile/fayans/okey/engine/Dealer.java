package tr.com.obrito.mobile.fayans.okey.engine;

import java.util.ArrayList;
import java.util.List;

/**
 * Deals by removing random tiles from the list it is given, so the source list shrinks by one per
 * tile dealt.
 */
public class Dealer {

    public static void main(String[] args) {
    }

    /**
     * @param tileList   List of tile
     * @param handSize   Integer value for tile count that will be taken from tileList
     * @return           Returns a List of Tile that has a size of handSize(param)
     */
    public static List<Tile> dealTiles(List<Tile> tileList, int handSize) {
        List<Tile> tiles = new ArrayList<Tile>();
        // handSize must not exceed tileList.size(), because every pass removes a tile.
        for (int i = 0; i < handSize; i++) {
            int index = Utility.generateRandomNumber(tileList.size());
            tiles.add(tileList.remove(index));
        }
        return tiles;
    }

    /**
     * Same as dealTiles above, except the seed is passed to every random draw.
     */
    public static List<Tile> dealTiles(List<Tile> tileList, int handSize, long seed) {
        List<Tile> tiles = new ArrayList<Tile>();
        for (int i = 0; i < handSize; i++) {
            int index = Utility.generateRandomNumber(tileList.size(), seed);
            tiles.add(tileList.remove(index));
        }
        return tiles;
    }

    /**
     * @param tileList    Takes a list of tile
     * @return            Returns a Tile that ramdomly choosen
     */
    public static Tile dealTile(List<Tile> tileList) {
        int index = Utility.generateRandomNumber(tileList.size());
        return tileList.remove(index);
    }
}
