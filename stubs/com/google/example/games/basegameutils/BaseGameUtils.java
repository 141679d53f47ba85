// Stand-in for the Play Games sample helper BaseGameUtils: shows the message in a dialog, for running the app under Robolectric.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.app.AlertDialog;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public final class BaseGameUtils {
	private BaseGameUtils() {
	}

	/** No resolution exists here: shows errorMessage and returns false. */
	public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client, ConnectionResult result,
			int requestCode, String errorMessage) {
		showAlert(activity, errorMessage);
		return false;
	}

	public static void showActivityResultError(Activity activity, int requestCode, int resultCode, int errorDescription) {
		showAlert(activity, activity.getString(errorDescription));
	}

	private static void showAlert(Activity activity, String message) {
		new AlertDialog.Builder(activity).setMessage(message).setNeutralButton(android.R.string.ok, null).show();
	}
}
