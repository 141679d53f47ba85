/*
 * Supplies an AdapterView with one TileView per tile in the list given to the constructor.
 * getCount comes from mThumbIds, which the constructor builds from each tile's image id. The count
 * therefore stays fixed at the list size at construction, even if setTiles replaces the list
 * later. getView builds a new view on every call and draws inverted tiles as CLEAR_PIECE. It sizes
 * transparent spacer tiles from the drawable size measured on the first non-transparent tile it
 * renders.
 */
package tr.com.obrito.mobile.fayans.okey.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import tr.com.obrito.mobile.fayans.okey.R;
import tr.com.obrito.mobile.fayans.okey.engine.Tile;
import tr.com.obrito.mobile.fayans.okey.util.OkeyConstants;
import tr.com.obrito.mobile.fayans.okey.view.TileView;

/**
 * Custom adapter for tiles
 */
public class ImageAdapter extends BaseAdapter {
	
	private List<Tile> tiles;
	private Context mContext;
	private boolean firstPass = true;
	int columnWidth, columnHeight;
	/**
	 * The constructor replaces this placeholder array.
	 */
	private Integer[] mThumbIds = { R.drawable.black1 };

	public ImageAdapter(Context c, List<Tile> stones) {
		mContext = c;
		setTiles(stones);
		mThumbIds = generateThumbIds();
		notifyDataSetChanged();
	}

	public int getCount() {
		return mThumbIds.length;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so no view is recycled.
		TileView imageView = new TileView(mContext);
		// The image is swapped both on the view and on the Tile itself, so the model also carries
		// CLEAR_PIECE afterwards.
		if (getTiles().get(position).isInverted()) {
			imageView.setImageResource(OkeyConstants.CLEAR_PIECE);
			getTiles().get(position).setImage(OkeyConstants.CLEAR_PIECE);
			getTiles().get(position).setInverted(true);
		}

		imageView.setTile(getTiles().get(position));

		// Transparent tiles are gaps between groups and get a fixed cell size; other tiles fill
		// their cell.
		if (getTiles().get(position).isTransparent()) {
			if (position == 0)
				imageView.setLayoutParams(new AbsListView.LayoutParams(columnWidth, columnHeight));
			else
				imageView.setLayoutParams(new AbsListView.LayoutParams(columnWidth, columnHeight));
		} else {
			imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.MATCH_PARENT));
		}

		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setBackgroundColor(Color.TRANSPARENT);

		// The intrinsic size is captured only once. Until a non-transparent tile has been
		// rendered, spacers get a 0 by 0 size.
		if (firstPass && !getTiles().get(position).isTransparent()) {
			columnHeight = imageView.getDrawable().getIntrinsicHeight();
			columnWidth = imageView.getDrawable().getIntrinsicWidth();
			firstPass = false;
		}

		return imageView;
	}

	private Integer[] generateThumbIds() {
		ArrayList<Integer> thumbs = new ArrayList<Integer>();
		for (Tile tile : getTiles()) {
			thumbs.add(tile.getImage());
		}
		return thumbs.toArray(new Integer[0]);
	}

	public void setTiles(List<Tile> tiles) {
		this.tiles = tiles;
	}

	public List<Tile> getTiles() {
		return tiles;
	}
}
