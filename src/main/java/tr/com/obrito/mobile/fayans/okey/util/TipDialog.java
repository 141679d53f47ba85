/*
 * Dialog that shows one tip image, advances a stored tip counter, records the show time in the
 * default SharedPreferences, and closes on any touch of the image. The counter is read and saved
 * in the constructor, so each construction counts as one showing.
 */
package tr.com.obrito.mobile.fayans.okey.util;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import java.util.Date;

import tr.com.obrito.mobile.fayans.okey.R;

public class TipDialog extends Dialog  {

	ImageView tipView;
	CheckBox chkDontShow;

	public TipDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.dialog_tip);
		tipView = findViewById(R.id.tipView);

		this.setTitle("Tip of the day");

		SharedPreferences sprefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = sprefs.edit();
		// Defaults to 1; values other than 1 or 2 match no case and leave the layout's image as it
		// is. The counter keeps growing, so the third showing stores 4.
		int turn = sprefs.getInt(OkeyConstants.TIP_TURN, 1);
		switch(turn){
		case 1:
			tipView.setImageResource(R.drawable.tip1);
			break;
		case 2:
			tipView.setImageResource(R.drawable.tip2);
			break;
		}
		turn++;
		edit.putInt(OkeyConstants.TIP_TURN, turn);
		edit.putLong(OkeyConstants.TIP_LAST_SHOW_TIME, new Date().getTime());
		// commit writes synchronously and returns only after the counter and time are stored.
		edit.commit();

		tipView.setScaleType(ImageView.ScaleType.FIT_CENTER);

		tipView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				// Returning false leaves the touch event unconsumed, so other handlers can still
				// receive it.
				return false;
			}
		});

	}




}
