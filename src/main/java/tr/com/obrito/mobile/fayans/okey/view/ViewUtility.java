/*
 * Maps touch points to child indexes of a GridView. Each lookup scans the grid's current children
 * in order and returns the first one whose hit rectangle holds the point, or -1 if none does.
 */
package tr.com.obrito.mobile.fayans.okey.view;

import android.graphics.Rect;
import android.widget.GridView;
import android.widget.ImageView;

public class ViewUtility {
	
    /**
     * The index counts the grid's attached child views, not adapter positions. The cast assumes
     * that child is a TileView.
     */
    public static TileView getSelectedView(GridView grd, int position)
    {
        return (TileView)grd.getChildAt(position);
    }

    public static int getSelectedPositionOffset(GridView grd, int x, int y)
    {
        int i = 0;
        do
        {
            if(i >= grd.getChildCount())
                return -1;
            ImageView iv = (ImageView)grd.getChildAt(i);
            Rect rect = new Rect();
            iv.getHitRect(rect);
            int location[] = new int[2];
            iv.getLocationOnScreen(location);
            // Hit rects are in the grid's coordinates. Adding the screen location minus left/top
            // moves them to screen space: for example, left 40 shown on screen at 100 shifts the
            // rect by 60. So x and y must be screen coordinates here.
            rect.offset(location[0] - iv.getLeft(), location[1] - iv.getTop());
            if(rect.contains(x, y))
                return i;
            i++;
        } while(true);
    }
    
    
    public static int getSelectedPosition(GridView grd, int x, int y)
    {
        int i = 0;
        do
        {
            if(i >= grd.getChildCount())
                return -1;
            ImageView iv = (ImageView)grd.getChildAt(i);
            Rect rect = new Rect();
            iv.getHitRect(rect);
            // There is no offset here, so x and y must be in the grid's own coordinates.
            if(rect.contains(x, y))
                return i;
            i++;
        } while(true);
    }


}
