package tr.com.obrito.mobile.fayans.okey;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.widget.Toast;

/**
 * Settings screen backed by R.layout.okey_preferences. It shows the player name, the version, and
 * a developer link.
 */
public class OkeyPreferences extends PreferenceActivity {
	/**
	 * This is the same key the player name preference is looked up and read with below.
	 */
	public static final String PLAYER_NAME_KEY = "player1";

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These are the default preferences, the store where the preference screen saves its
		// values.
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		addPreferencesFromResource(R.layout.okey_preferences);

		// PREFERENCE CATEGORY AND SINGLE PREFERENCE
		PreferenceCategory topCategory = (PreferenceCategory) findPreference("cat1");
		Preference justOneTime = getPreferenceScreen().findPreference("justOneTime");

		// "justOneTime" is never shown on this screen. Both "cat1" and "justOneTime" must exist in
		// the XML, or this throws.
		topCategory.removePreference(justOneTime);

		Preference playerNamePref = findPreference("player1");
		Preference obssPref = findPreference("obssPref");

		// GET VERSION NAME INFO
        Preference versionInfo = findPreference("versionInfo");

		// title value is set
		playerNamePref.setTitle(pref.getString("player1", getString(R.string.defaultPlayerNameOne)));

		// preference change events
		playerNamePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			// Returning true lets the new value be saved. reload starts a new copy of this screen,
			// whose onCreate shows the stored name as the title, and closes this one.
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				reload();
				return true;
			}
		});

        // GET VERSION NAME INFO START
        String versionName = "";
        // If the package lookup fails, the summary stays blank.
        try {
            versionName = getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        versionInfo.setSummary(versionName);
        // GET VERSION NAME INFO END

		// ------------------------------------------------------------------
		obssPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				try {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.developer.example"));
					startActivity(browserIntent);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(getApplicationContext(), R.string.unknown_error, Toast.LENGTH_SHORT).show();
				}
				// Returning false leaves the click marked as not handled, so the preference's own
				// click handling still runs.
				return false;
			}
		});

	} // END ONCREATE
	// -------------------------------------------------------------------------

	public void reload() {
		// This relaunches the same intent that started this screen.
		Intent intent = getIntent();
		startActivity(intent);
		finish();
	}
} // END CLASS
