package tr.com.obrito.mobile.fayans.okey.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import tr.com.obrito.mobile.fayans.okey.engine.Tile;

/**
 * An ImageView that holds a Tile and shows its image. A tile with image 0 shows nothing.
 */
public class TileView extends ImageView {

	private Tile tile;

	public TileView(Context context) {
		super(context);
	}

	public TileView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Tile getTile() {
		return tile;
	}

	public void setTile(Tile tile) {
		this.tile = tile;
		if (tile == null || tile.getImage() == 0) {
			setImageDrawable(null);
		} else {
			setImageResource(tile.getImage());
		}
	}
}
