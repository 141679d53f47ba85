/*
 * Robolectric tests that start OkeyMenu directly and exercise its buttons, its contact option, the
 * settings screen, the help screen and the other-games overlay. The click helper steps the main
 * looper one task at a time until the button's click animation ends, asserting that no activity
 * starts before then, and returns whatever started afterwards (null if nothing did). startGame
 * reads the PreferencesModel extra that the menu puts on the game intent. Settings live in the
 * default shared preferences, so a value changed in OkeyPreferences reaches the next game the menu
 * starts. checkActivities(true) makes unresolvable intents fail, which drives the error toasts.
 */
package tr.com.obrito.mobile.fayans.okey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tr.com.obrito.mobile.fayans.okey.GameDriver.idle;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyTypeface;
import org.robolectric.shadows.ShadowToast;

import tr.com.obrito.mobile.fayans.okey.model.PreferencesModel;
import zenlanex.otherapps.Constants;
import zenlanex.otherapps.OurOtherApps;

/**
 * The menu and the screens it opens, reached from OkeyMenu as OkeySplash opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {

	/** Clicks a button; what it opens must come only after its click animation has ended. */
	private static Intent click(Activity activity, int id) {
		View button = activity.findViewById(id);
		button.performClick();
		Animation animation = button.getAnimation();
		// The cap of 1000 tasks keeps the loop finite if the animation never ends; the assertion
		// after the loop then fails.
		for (int i = 0; i < 1000 && !animation.hasEnded(); i++) {
			assertNull(shadowOf(activity).peekNextStartedActivity());
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		assertTrue(animation.hasEnded());
		// The activity is started after the animation ends, so the remaining queued work must run
		// before reading it.
		idle(50);
		return shadowOf(activity).getNextStartedActivity();
	}

	private static OkeyMenu menu() {
		return Robolectric.buildActivity(OkeyMenu.class).setup().get();
	}

	private static PreferencesModel startGame(OkeyMenu menu) {
		Intent game = click(menu, R.id.btnStart);
		assertEquals(OkeyGameScreen.class.getName(), game.getComponent().getClassName());
		// The menu passes the chosen settings as a serialized PreferencesModel under "prefsList".
		return (PreferencesModel) game.getSerializableExtra("prefsList");
	}

	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	private static void checkActivities() {
		// With checking on, Robolectric throws ActivityNotFoundException for any intent that no
		// activity resolves, which exercises the screens' error handling.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
	}

	private static void assertRedToast(int resId) {
		TextView toast = (TextView) ShadowToast.getLatestToast().getView();
		assertEquals(RuntimeEnvironment.getApplication().getString(resId), toast.getText().toString());
		// The error toast uses a custom TextView view whose background is a red ColorDrawable.
		assertEquals(Color.RED, ((ColorDrawable) toast.getBackground()).getColor());
	}

	/** Clicks the preference's row in the settings list. */
	private static void clickPref(OkeyPreferences settings, String key) {
		Preference pref = settings.findPreference(key);
		ListView list = settings.getListView();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Rows are matched by identity, because the list also holds category rows, so
			// positions differ from the preference order.
			if (adapter.getItem(i) == pref) {
				// performItemClick with the row's own view and id takes the same path as a tap on
				// the row.
				list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
				idle(50);
				return;
			}
		}
		throw new AssertionError("no row for " + key);
	}

	@Test
	public void logoTapPlaysFlipInX() {
		View logo = menu().findViewById(R.id.imageViewMenu);
		logo.performClick();
		// FlipInX starts at rotationX 90 and alpha 0.25 and ends flat and opaque.
		assertEquals(90f, logo.getRotationX(), 0.01f);
		assertEquals(0.25f, logo.getAlpha(), 0.01f);
		idle(1500);
		assertEquals(0f, logo.getRotationX(), 0.01f);
		assertEquals(1f, logo.getAlpha(), 0.01f);
	}

	@Test
	public void contactUsOpensFeedbackMailOrRedToast() {
		OkeyMenu menu = menu();
		RoboMenu options = new RoboMenu(menu);
		// The options menu is inflated into a RoboMenu so the contact item can be looked up and
		// selected.
		menu.onCreateOptionsMenu(options);
		menu.onOptionsItemSelected(options.findItem(R.id.splash_contact_us));
		Intent mail = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());
		assertNotNull(mail.getStringExtra(Intent.EXTRA_TEXT));

		// After this no mail app resolves, so the second selection starts nothing and shows the
		// red mail-client toast.
		checkActivities();
		menu.onOptionsItemSelected(options.findItem(R.id.splash_contact_us));
		assertNull(shadowOf(menu).getNextStartedActivity());
		assertRedToast(R.string.mail_client_error);
	}

	@Test
	public void startOpensGameWithPlayerNamesAndGameServicesOpens() {
		prefs().edit().putString("player1", "Ece").apply();
		OkeyMenu menu = menu();
		PreferencesModel model = startGame(menu);
		assertEquals("Ece", model.getPlayer1Name());
		List<String> names = Arrays.asList(menu.getResources().getStringArray(R.array.gameNames));
		List<String> opponents = Arrays.asList(model.getPlayer2Name(), model.getPlayer3Name(), model.getPlayer4Name());
		assertTrue(names.containsAll(opponents));
		// The three opponents come from gameNames and are all different.
		assertEquals(3, new HashSet<>(opponents).size());

		assertEquals(ShowGameServices.class.getName(),
				click(menu, R.id.show_gameservices).getComponent().getClassName());
	}

	@Test
	public void settingsHoldEveryKeyWithMenuDefaultsVersionAndDeveloperLink() throws Exception {
		OkeyMenu menu = menu();
		// The game intent is read before settings opens, so its values are the menu's own defaults
		// and no settings screen has written anything yet.
		PreferencesModel defaults = startGame(menu);
		Intent intent = click(menu, R.id.btnSettings);
		assertEquals(OkeyPreferences.class.getName(), intent.getComponent().getClassName());
		OkeyPreferences settings = Robolectric.buildActivity(OkeyPreferences.class, intent).setup().get();

		for (String key : new String[] {"cat1", "player1", "obssPref", "versionInfo", "ToStartScore", "ToStartLevel",
				"ToStartColor", "ToStartPointerNewVersion", "GameSpeed", "ToStartSleepMode", "AutoGroupTiles", "SoundEffects"}) {
			assertNotNull(key, settings.findPreference(key));
		}
		// justOneTime has no entry on the settings screen.
		assertNull(settings.findPreference("justOneTime"));
		// Shown preferences store their XML defaults: they must be the ones loadPreferences uses.
		Map<String, ?> stored = prefs().getAll();
		assertEquals(defaults.getPlayer1Name(), stored.get("player1"));
		assertEquals(defaults.getScore(), stored.get("ToStartScore"));
		assertEquals(defaults.getLevel(), stored.get("ToStartLevel"));
		assertEquals(defaults.isColor(), stored.get("ToStartColor"));
		assertEquals(defaults.isPointer(), stored.get("ToStartPointerNewVersion"));
		assertEquals(defaults.getGameSpeed(), stored.get("GameSpeed"));
		assertEquals(defaults.isSleepMode(), stored.get("ToStartSleepMode"));
		assertEquals(defaults.isAutoGroupTiles(), stored.get("AutoGroupTiles"));
		assertEquals(defaults.isSoundEnabled(), stored.get("SoundEffects"));
		// parseInt throws on any non-integer entry value, which fails the test; these two lists
		// must hold numbers only.
		for (String key : new String[] {"ToStartScore", "GameSpeed"}) {
			for (CharSequence value : ((ListPreference) settings.findPreference(key)).getEntryValues()) {
				Integer.parseInt(value.toString());
			}
		}

		assertEquals(defaults.getPlayer1Name(), settings.findPreference("player1").getTitle());
		String versionName = settings.getPackageManager().getPackageInfo(settings.getPackageName(), 0).versionName;
		assertEquals("1.0", versionName);
		assertEquals(versionName, settings.findPreference("versionInfo").getSummary());

		clickPref(settings, "obssPref");
		Intent browser = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http", browser.getData().getScheme());
		checkActivities();
		clickPref(settings, "obssPref");
		assertNull(shadowOf(settings).getNextStartedActivity());
		assertEquals(settings.getString(R.string.unknown_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void changedSettingsReloadScreenAndReachNextGame() {
		ActivityController<OkeyMenu> menuController = Robolectric.buildActivity(OkeyMenu.class).setup();
		OkeyMenu menu = menuController.get();
		Intent intent = click(menu, R.id.btnSettings);
		// The menu is stopped while settings is open and resumed later, so the new values must be
		// picked up when it returns.
		menuController.pause().stop();
		OkeyPreferences settings = Robolectric.buildActivity(OkeyPreferences.class, intent).setup().get();

		clickPref(settings, "player1");
		AlertDialog nameDialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditTextPreference) settings.findPreference("player1")).getEditText().setText("Zehra");
		nameDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(50);
		Intent reload = shadowOf(settings).getNextStartedActivity();
		// filterEquals compares action, data, type, class and categories, not extras: the screen
		// restarts itself with its own intent and finishes.
		assertTrue(reload.filterEquals(intent));
		assertTrue(settings.isFinishing());
		OkeyPreferences reloaded = Robolectric.buildActivity(OkeyPreferences.class, reload).setup().get();
		assertEquals("Zehra", reloaded.findPreference("player1").getTitle());

		clickPref(reloaded, "ToStartScore");
		AlertDialog scoreDialog = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView choices = scoreDialog.getListView();
		// The position of "5" in the entry values is used as both position and id of the dialog
		// row.
		int fiveIndex = Arrays.asList(((ListPreference) reloaded.findPreference("ToStartScore")).getEntryValues()).indexOf("5");
		choices.performItemClick(choices.getAdapter().getView(fiveIndex, null, choices), fiveIndex, fiveIndex);
		idle(50);
		// Clicking the row toggles the sound checkbox, so the next game must have sound off.
		clickPref(reloaded, "SoundEffects");

		menuController.restart().resume();
		idle(50);
		PreferencesModel model = startGame(menu);
		assertEquals("Zehra", model.getPlayer1Name());
		assertEquals("5", model.getScore());
		assertFalse(model.isSoundEnabled());
	}

	@Test
	public void helpShowsRulesWithFontsAndClickableLinks() {
		OkeyMenu menu = menu();
		Intent intent = click(menu, R.id.show_help);
		assertEquals(OkeyHelp.class.getName(), intent.getComponent().getClassName());
		OkeyHelp help = Robolectric.buildActivity(OkeyHelp.class, intent).setup().get();

		TextView dealing = help.findViewById(R.id.textViewContentDistribution);
		assertTrue(dealing.getText().toString().contains("14 tiles"));
		assertEquals("fonts/myriadprobold.otf", fontOf(help, R.id.textViewHeaderScoring));
		assertEquals("fonts/myriadproregular.ttf", fontOf(help, R.id.textViewContentReferences2));

		for (int id : new int[] {R.id.textViewContentReferences1, R.id.textViewContentReferences2}) {
			TextView link = help.findViewById(id);
			assertTrue(link.getMovementMethod() instanceof LinkMovementMethod);
			URLSpan[] spans = ((Spanned) link.getText()).getSpans(0, link.length(), URLSpan.class);
			assertEquals(1, spans.length);
			// DOWN then UP at (5, 5) falls within the link's single URLSpan, so LinkMovementMethod
			// opens that URL in a view intent.
			long now = SystemClock.uptimeMillis();
			link.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
			link.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
			Intent web = shadowOf(help).getNextStartedActivity();
			assertEquals(spans[0].getURL(), web.getDataString());
		}
	}

	private static String fontOf(Activity activity, int id) {
		ShadowLegacyTypeface typeface = (ShadowLegacyTypeface) shadowOf(((TextView) activity.findViewById(id)).getTypeface());
		// Robolectric records the asset path a typeface was loaded from as its family name.
		return typeface.getFontDescription().getFamilyName();
	}

	@Test
	public void otherGamesOverlayListAndClosing() {
		OkeyMenu menu = menu();
		View overlay = menu.findViewById(R.id.fullscreenLinearLayout);
		assertEquals(View.GONE, overlay.getVisibility());
		// The overlay opens inside the menu, so click returns null.
		assertNull(click(menu, R.id.show_othergames));
		assertEquals(View.VISIBLE, overlay.getVisibility());

		ListView list = menu.findViewById(R.id.listViewOurOtherApps);
		// Position 0 is a header, so apps are read from position 1 on.
		assertEquals(1, list.getHeaderViewsCount());
		List<String> ids = new ArrayList<>();
		for (int i = 1; i < list.getCount(); i++) {
			ids.add(((OurOtherApps) list.getItemAtPosition(i)).getAppUrl());
		}
		assertFalse(ids.isEmpty());
		assertFalse(ids.contains(menu.getPackageName()));
		list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
		Intent store = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The store link is GOOGLEPLAY_BASE_URL followed by the first app's appUrl.
		assertEquals(Constants.GOOGLEPLAY_BASE_URL + ids.get(0), store.getDataString());
		// Tapping the header starts nothing.
		list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
		assertNull(shadowOf(menu).getNextStartedActivity());

		// While the overlay is open the menu buttons do nothing.
		assertNull(click(menu, R.id.btnStart));
		assertNull(click(menu, R.id.show_help));
		assertEquals(View.VISIBLE, overlay.getVisibility());
		// Closing hides the overlay and removes all its child views.
		click(menu, R.id.imageButtonCloseHeader);
		assertEquals(View.GONE, overlay.getVisibility());
		assertEquals(0, ((ViewGroup) overlay).getChildCount());

		click(menu, R.id.show_othergames);
		// The first Back only closes the overlay; the second finishes the menu.
		menu.onBackPressed();
		assertEquals(View.GONE, overlay.getVisibility());
		assertFalse(menu.isFinishing());
		menu.onBackPressed();
		assertTrue(menu.isFinishing());
	}
}
