/*
 * Keeps the rate-prompt counter in the HS_SHARED_PREF file and shows the dialog that asks for a
 * store rating. Rate and Never both store -1 before doing anything else. That way the prompt
 * counts as done even when no app can open the store page. Later has no listener and leaves the
 * count as it was.
 */
package tr.com.obrito.mobile.fayans.okey.util;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import tr.com.obrito.mobile.fayans.okey.R;
import zenlanex.otherapps.Constants;

/**
 * Counts finished games for the rate prompt. A count of -1 means never ask again.
 */
public class RatePreferences {

	private static final String RATE_COUNT = "RATE_COUNT";
	private SharedPreferences sharedPreferences;

	public RatePreferences(Context context) {
		sharedPreferences = context.getSharedPreferences(OkeyConstants.HS_SHARED_PREF, Context.MODE_PRIVATE);
	}

	public int getCount() {
		// Returns 0 before any count has been stored.
		return sharedPreferences.getInt(RATE_COUNT, 0);
	}

	public void putCount(int count) {
		sharedPreferences.edit().putInt(RATE_COUNT, count).apply();
	}

	/**
	 * Rate opens the store page and Never stops the prompt; Later keeps counting.
	 */
	public void showRateDialog(final Context context) {
		new AlertDialog.Builder(context)
				.setTitle(R.string.rate_title)
				.setMessage(R.string.rate_message)
				.setPositiveButton(R.string.rate_now, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						putCount(-1);
						try {
							// The page address is Constants.GOOGLEPLAY_BASE_URL followed by this
							// package's name. A device with no app to open it gets a not-supported
							// toast instead of a crash.
							context.startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse(Constants.GOOGLEPLAY_BASE_URL + context.getPackageName())));
						} catch (ActivityNotFoundException e) {
							GeneralHelper.makeToast(R.string.not_supported, context);
						}
					}
				})
				.setNeutralButton(R.string.rate_later, null)
				.setNegativeButton(R.string.rate_never, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						putCount(-1);
					}
				})
				.show();
	}
}
