/*
 * Shows other apps in a list built from parallel name, store-id and logo resource arrays, with the
 * caller's own package left out. A header sits above the list, and its close button uses the
 * listener passed in. A tap on an app row opens the Play Store details page for that app in a new
 * task, and a tap on the header is ignored. The inflated layout is returned for the caller to
 * attach.
 */
package zenlanex.otherapps;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class OtherAppsManger {
	
	public static LinearLayout getOtherAppsLayout(Context context, View.OnClickListener onClickListener, String packageName){
		// A null package name fails fast, before any resources are read.
		if(packageName == null){
			throw new NullPointerException("packageName can not be null");
		}
		// typeace
		
		Typeface faceNoteworthy = Typeface.createFromAsset(context.getAssets(), "fonts/noteworthy_bold.otf");
		
		// app-logos
		String[] appNames = context.getResources().getStringArray(R.array.appNames);
		String[] appUrls = context.getResources().getStringArray(R.array.appUrls);
		TypedArray appLogos = context.getResources().obtainTypedArray(R.array.appLogos);
		ArrayList<OurOtherApps> ourOtherAppslist = new ArrayList<OurOtherApps>();

		// The number of names sets the number of entries. The store id and logo are read at the
		// same index i, so the three arrays are expected to line up.
		for (int i = 0; i < appNames.length; i++) {
			//hide our new app from list
			if(!packageName.equalsIgnoreCase(appUrls[i])){
				// The logo id is -1 when the logo array has no resource at i.
				OurOtherApps ourOtherApps = new OurOtherApps(appLogos.getResourceId(i, -1), appNames[i], appUrls[i]);
				ourOtherAppslist.add(ourOtherApps);
			}
		}
		// Released right after reading; the TypedArray must not be touched afterwards.
		appLogos.recycle();

		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout other_apps = (LinearLayout) inflater.inflate(R.layout.other_apps, null, false);
		
		ListView listViewOurOtherApps = other_apps.findViewById(R.id.listViewOurOtherApps);
		
		RelativeLayout relativeLayoutHeader = (RelativeLayout) inflater.inflate(R.layout.list_header_our_other_apps, null, false);
		TextView textViewOurOtherListHeader = relativeLayoutHeader.findViewById(R.id.textviewOtherAppsHeader);
		ImageButton imageButtonCloseHeader = relativeLayoutHeader.findViewById(R.id.imageButtonCloseHeader);
		imageButtonCloseHeader.setOnClickListener(onClickListener);
		textViewOurOtherListHeader.setTypeface(faceNoteworthy);

		// Attached before setAdapter, so the header is position 0 and app rows start at 1.
		listViewOurOtherApps.addHeaderView(relativeLayoutHeader);
		
		OurOtherAppsListAdapter ourOtherAppsListAdapter = new OurOtherAppsListAdapter(context, ourOtherAppslist);
		listViewOurOtherApps.setAdapter(ourOtherAppsListAdapter);
		
		listViewOurOtherApps.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// the header view takes position 0
				if (position < 1) {
					// A tap on the header row has no store page to open.
					return;
				}
				// Take user to the play store of target application

				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(Constants.GOOGLEPLAY_BASE_URL
								+ ourOtherAppslist.get(position - 1).getAppUrl()));
				// FLAG_ACTIVITY_NEW_TASK is needed when context is not an Activity, for example an
				// application context.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
		
		return other_apps;
	}

}
