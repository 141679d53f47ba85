/*
 * Drives the splash activity with real time passing: it polls every 50 ms, up to 200 times, for
 * the next started activity, then checks that at least 3250 ms went by, that the target is
 * OkeyMenu and that the splash finishes. It then saves PNG screenshots of both screens. A second
 * splash is paused, stopped and destroyed right after setup and must start nothing within 3600 ms.
 * The screenshot helper idles the main looper first, so that pending layout and posts run before
 * the decor view is drawn.
 */
package tr.com.obrito.mobile.fayans.okey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the splash opens the menu after 3250 ms, and not once destroyed. Also the README's
 * start command: it saves target/screen-splash.png and target/screen-menu.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OkeySplashTest {

	@Test
	public void opensMenuAfterDelayAndNotWhenDestroyed() throws Exception {
		// Taken before the activity is built, so the elapsed time covers the whole delay.
		long start = System.currentTimeMillis();
		OkeySplash splash = Robolectric.buildActivity(OkeySplash.class).setup().get();
		screenshot(splash, "target/screen-splash.png");
		Intent next = null;
		// Real sleeps are used because the delay is checked in wall-clock time; after 200 × 50 ms
		// (10 s) next stays null and the class-name check below throws.
		for (int i = 0; i < 200 && next == null; i++) {
			Thread.sleep(50);
			next = shadowOf(splash).getNextStartedActivity();
		}
		assertTrue(System.currentTimeMillis() - start >= 3250);
		assertEquals(OkeyMenu.class.getName(), next.getComponent().getClassName());
		// Finishing may trail the start of the menu, so the test allows up to 20 × 50 ms = 1 s for
		// it.
		for (int i = 0; i < 20 && !splash.isFinishing(); i++) {
			Thread.sleep(50);
		}
		assertTrue(splash.isFinishing());
		screenshot(Robolectric.buildActivity(OkeyMenu.class, next).setup().get(), "target/screen-menu.png");

		ActivityController<OkeySplash> destroyed = Robolectric.buildActivity(OkeySplash.class).setup();
		destroyed.pause().stop().destroy();
		// 3600 ms is the 3250 ms delay plus 350 ms of margin.
		Thread.sleep(3600);
		assertNull(shadowOf(destroyed.get()).peekNextStartedActivity());
	}

	private static void screenshot(Activity activity, String file) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		// The decor size comes from the layout run while idling; a zero width or height would make
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
