/*
 * Represents one game tile by a colour code 0 to 4 and a number value, plus an image resource
 * taken from OkeyConstants and display flags for transparency, selection and inversion. Equality
 * and hashing use only colour and value, and ordering follows the hash colour*13+value. Tiles are
 * changed in place by changeTile and destroyTile, so any list holding one sees the change.
 */
package tr.com.obrito.mobile.fayans.okey.engine;

import java.io.Serializable;

import tr.com.obrito.mobile.fayans.okey.util.OkeyConstants;

/**
 * Tile class 
 */
public class Tile implements Cloneable, Comparable, Serializable {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Resource index chosen by setImage from colour and value; it stays 0 when setImage is skipped
	 * and is set to 0 by destroyTile.
	 */
	private int image;
	private int value;		// TILE's number
	private int colour;		// TILE's colour
	/**
	 * destroyTile sets transparent, and Utility.getVisibleTileList leaves transparent tiles out.
	 */
	private boolean transparent;
	private boolean isSelected;
	private boolean inverted;
	
	public Tile(){
		
	}

	/**
	 * Constructor gets color and number data of tile and sets its image
	 * @param colour
	 * @param number
	 */
	public Tile(int colour, int number){
		// Colour must be set before setImage, because setImage switches on colour.
		this.setColour(colour);
		this.setValue(number);
		setImage();
	}
	
	/**
	 * Constructor that sets the image only when setImage is true
	 * @param setImage
	 */
	public Tile(int colour, int number, boolean setImage){
		this.setColour(colour);
		this.setValue(number);
		if(setImage){
			setImage();
		}
	}
	
	public Tile(Tile tile){
		// Copies only colour and value; the image and all flags keep their defaults.
		this.setColour(tile.getColour());
		this.setValue(tile.getValue());
	}
	

	/**
	 * Set tile number to given value
	 * @param value
	 */
	public void setValue(int value){
		this.value = value;
	}
	public int getValue(){
		return value;
	}
	
	/**
	 * Sets tile's colour whether colour param is within range
	 * @param colour
	 */
	public void setColour(int colour){
		// An out-of-range colour is ignored and the old value stays, so setColour(7) on a new tile
		// leaves colour 0.
		if(colour >= 0 && colour < 5){
			this.colour = colour;
		}
	}
	public int getColour(){
		return colour;
	}
	
	/**
	 * Clears the tile data and makes it transparent
	 */
	public void destroyTile() {
		// 99 lies outside the 0 to 4 range that setColour accepts, so only direct assignment can
		// give it; the hash becomes 99*13+99 = 1386.
		colour = 99;
		value = 99;
		image = 0;
		this.transparent = true;
		this.isSelected = false;
	}

	public void changeTile(Tile copyTile) {
		// Fields are copied directly, bypassing the setColour range check, then the image is
		// recomputed; the flags are left unchanged.
		colour = copyTile.colour;
		value = copyTile.value;
		setImage();
	}
	
	/**
	 * @param _colour
	 * @param _number
	 * @return string representation of the tile
	 */
	public String getTile(int _colour, int _number) {
		
		String tileExport = "";
		
		// Works on the parameters, not on this tile's fields, and prints the number plus one;
		// colour 1 with number 6 gives colours[1] + " 7", while colour 99 gives "99 " plus the
		// number plus one.
		if(_colour == TileSet.FALSE_JOKER){
			tileExport = "Sahte Okey";
		}
		else if (_colour < 4) {
			tileExport = TileSet.colours[_colour] + " " + (_number + 1);
		}
		else {
			tileExport = _colour + " " + (_number + 1);
		}
		
		return tileExport;
	}

	

	@Override
	public boolean equals(Object o) {
		boolean res = false;

		if (o != null) {
			if (o instanceof Tile) {
				Tile otherTile = (Tile) o;

				// Image and flags are ignored, so a destroyed tile equals any other destroyed
				// tile, and a subclass tile equals a plain Tile with the same pair.
				if (this.colour == otherTile.colour && this.value == otherTile.value) {
					res = true;
				}
			}
		}

		return res;
	}

	@Override
	public int hashCode() {
		// For colours 0 to 4 and values 0 to 12 every pair hashes differently and colour ranks
		// first: (0,12) gives 12, (1,0) gives 13 and (4,0) gives 52.
		return (this.colour * 13) + this.value;
	}

	@Override
	public String toString() {
		return "(" + this.colour + "," + this.value + ")";
	}

	@Override
	public Object clone() {
		try {
			// Object.clone copies every field, including image and flags, into a new Tile.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}

	@Override
	public int compareTo(Object o) {
		// Returns 0 for null, for a non-Tile and for an equal tile; otherwise it compares hashes,
		// so (0,12) against (1,0) compares 12 with 13 and gives -1.
		int res = 0;

		if (o != null) {
			if (o instanceof Tile) {
				Tile otherTile = (Tile) o;

				if (!equals(otherTile)) {
					if (this.hashCode() > otherTile.hashCode()){
						res = 1;
					}else{
						res = -1;
					}
				}
			}
		}
		return res;
	}
	
	// SET TILE IMAGE
	private void setImage() {
		try{
			// value % 13 keeps the array index within 0 to 12. Colour 4 always takes the single
			// fake joker image, and any other colour leaves the image unchanged.
			switch(colour){
				case 0:
					image = OkeyConstants.RED_TILES[value % 13];
					break;
				case 1:
					image = OkeyConstants.GREEN_TILES[value % 13];
					break;
				case 2:
					image = OkeyConstants.ORANGE_TILES[value % 13];
					break;
				case 3:
					image = OkeyConstants.BLACK_TILES[value % 13];
					break;
				case 4:
					image = OkeyConstants.FAKE_JOKER;
					break;
				default:
					break;
			}
		}catch(ArrayIndexOutOfBoundsException e){
			throw e;
			
		}
	}
	
	public void setTransparent(boolean transparent){
		this.transparent = transparent;
	}
	
	public boolean isTransparent(){
		return this.transparent;
	}
	
	public void setSelected(boolean selected){
		isSelected = selected;
	}
	
	public boolean isSelected(){
		return isSelected;
	}

	public void setImage(int image) {
		this.image = image;
	}

	public int getImage() {
		return image;
	}

	public boolean isInverted() {
		return inverted;
	}

	public void setInverted(boolean inverted) {
		this.inverted = inverted;
	}

	
	

    
}
