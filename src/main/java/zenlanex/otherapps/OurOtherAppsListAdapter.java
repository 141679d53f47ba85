/*
 * Renders each OurOtherApps entry as a row showing its logo and name, using the
 * list_item_our_other_apps layout. The font is loaded once in the constructor. getView reuses
 * recycled rows: the looked-up views are stored in an AppHolder set as the row's tag. The list
 * given to the constructor is also handed to ArrayAdapter, so the row count follows that list.
 */
package zenlanex.otherapps;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class OurOtherAppsListAdapter extends ArrayAdapter<OurOtherApps> {

    private Context context;
    /**
     * A scratch reference reassigned on every getView call; each row keeps its own holder in its
     * tag.
     */
    private AppHolder holder;
    private ArrayList<OurOtherApps> otherAppslist;
    private Typeface faceNoteworthy;

    public OurOtherAppsListAdapter(Context context, ArrayList<OurOtherApps> otherAppslist) {
        // Passing the list to super makes the adapter count follow that list.
        super(context, R.layout.list_item_our_other_apps, otherAppslist);
        this.context = context;
        this.otherAppslist = otherAppslist;
        faceNoteworthy = Typeface.createFromAsset(context.getAssets(), "fonts/noteworthy_bold.otf");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;

        // A new row is inflated only when no recycled view is offered; otherwise the holder comes
        // back from the tag.
        if (rowView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            rowView = inflater.inflate(R.layout.list_item_our_other_apps, parent, false);

            holder = new AppHolder();

            holder.imgAppLogo = rowView.findViewById(R.id.imgAppLogo);
            holder.txtAppName = rowView.findViewById(R.id.txtAppName);
            holder.imgDownload = rowView.findViewById(R.id.imgDownload);
            holder.txtAppName.setTypeface(faceNoteworthy);

            rowView.setTag(holder);
        } else {
            holder = (AppHolder) rowView.getTag();
        }
        
        // Logo and name are set on every call, so a recycled row never keeps the previous item's
        // content.
        holder.imgAppLogo.setImageResource(otherAppslist.get(position).getAppLogo());
        holder.txtAppName.setText(otherAppslist.get(position).getAppName());
        
        return rowView;
    }

    /**
     * Caches a row's child views so findViewById runs only once per inflated row.
     */
    private class AppHolder {
        public ImageView imgAppLogo;
        public TextView txtAppName;
        public ImageView imgDownload;
    }
}
