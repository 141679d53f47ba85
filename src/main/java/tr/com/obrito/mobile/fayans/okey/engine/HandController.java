/*
 * Reports whether a hand holds the face-up tile, scanning the list and comparing each tile by
 * equals.
 */
package tr.com.obrito.mobile.fayans.okey.engine;

import java.util.List;

public class HandController {
	public static void check(){
		
	}
	
	public static boolean checkFaceUpTile(List<Tile>tileList,Tile faceUpTile){
		for(Tile tile:tileList){
			if(tile.equals(faceUpTile)){
				return true;
			}
		}
		
		return false;
	}
}
