/*
 * Static helpers used across the game. They show plain and red toasts, check connectivity, build
 * the time server address from the device's GMT offset, and build a feedback mail intent that
 * carries the app and device details. They also make a date-based seed and read and write long
 * values in the HS_SHARED_PREF preferences file. getTimeZone produces the TournamentTime that
 * getTimeUrl expects; the other helpers stand alone.
 */
package tr.com.obrito.mobile.fayans.okey.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import java.util.TimeZone;

import tr.com.obrito.mobile.fayans.okey.R;
import tr.com.obrito.mobile.fayans.okey.model.TournamentTime;

/**
 * Toasts, network check, time server address, feedback mail and the shared long preferences.
 */
public class GeneralHelper {

	/**
	 * Java system property that points the time server requests at another base address.
	 */
	public static final String TIMEAPI_BASE_PROPERTY = "okey.timeapi.base";

	public static final String FEEDBACK_MAIL = "feedback@developer.example";

	public static void makeToast(int resId, Context context) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Shows the player's name followed by the text of resId.
	 */
	public static void makeToastWithName(String name, int resId, Context context) {
		Toast.makeText(context, name + " " + context.getString(resId), Toast.LENGTH_SHORT).show();
	}

	public static void showRedToast(Context context, String message) {
		TextView text = new TextView(context);
		text.setText(message);
		text.setTextColor(Color.WHITE);
		text.setBackgroundColor(Color.RED);
		// The padding keeps the white text off the edges of the red background.
		text.setPadding(20, 10, 20, 10);
		Toast toast = new Toast(context);
		toast.setView(text);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}

	public static boolean isNetworkAvailable(Context context) {
		// getActiveNetworkInfo returns null when there is no default network, and that counts as
		// unavailable.
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * The device's current offset from GMT, e.g. "+", 3, 0 for GMT+3.
	 */
	public static TournamentTime getTimeZone() {
		// getOffset includes daylight saving at this instant. Dividing the milliseconds by 60000
		// gives minutes, e.g. 10800000 becomes 180, which is 3 hours and 0 minutes. A negative
		// offset such as -210 becomes sign "-" with 3 hours and 30 minutes once abs is taken.
		int offset = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
		String sign = offset < 0 ? "-" : "+";
		offset = Math.abs(offset);
		return new TournamentTime(sign, offset / 60, offset % 60);
	}

	/**
	 * The time server address for the local time, e.g. base + "3+hours+0+minutes+from+now.json".
	 */
	public static String getTimeUrl(TournamentTime time) {
		// The system property, when set, replaces OkeyConstants.TIMEAPI_BASE_URL. The suffix is
		// TIMEAPI_AGO for a negative sign and TIMEAPI_FROM otherwise.
		String base = System.getProperty(TIMEAPI_BASE_PROPERTY, OkeyConstants.TIMEAPI_BASE_URL);
		return base + time.hour + "+hours+" + time.minute + "+minutes+"
				+ ("-".equals(time.sign) ? OkeyConstants.TIMEAPI_AGO : OkeyConstants.TIMEAPI_FROM);
	}

	public static Intent getFeedbackMailIntent(Context context) {
		String version = "";
		try {
			// Any failure while looking up the package leaves version empty, so the mail is still
			// built.
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + FEEDBACK_MAIL));
		intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name) + " feedback");
		intent.putExtra(Intent.EXTRA_TEXT, "\n\nVersion: " + version + "\nDevice: " + Build.MODEL
				+ "\nAndroid: " + Build.VERSION.RELEASE);
		// NEW_TASK lets a context that is not an activity start this intent.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	/**
	 * One value per day, e.g. 20261217 for 17 December 2026.
	 */
	public static long generateSeed(int year, int month, int day) {
		// Month and day each take two decimal digits, so two different dates never share a seed,
		// and later dates give larger numbers.
		return year * 10000L + month * 100L + day;
	}

	public static long getLongSharedPref(Context context, String key) {
		// Returns 0 for a key that was never written.
		return context.getSharedPreferences(OkeyConstants.HS_SHARED_PREF, Context.MODE_PRIVATE).getLong(key, 0);
	}

	public static void setLongSharedPref(Context context, String key, long value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(OkeyConstants.HS_SHARED_PREF,
				Context.MODE_PRIVATE).edit();
		editor.putLong(key, value);
		// apply writes to disk in the background, but getLongSharedPref sees the new value at
		// once.
		editor.apply();
	}
}
