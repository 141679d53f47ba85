/*
 * Shows a splash screen, then opens OkeyMenu. onCreate starts crash reporting, resets the two
 * full-screen ad counters held in OkeyConstants, plays the intro animation, and starts a thread
 * that waits 3250 ms. After the wait the thread opens the menu and finishes the splash. onDestroy
 * clears isActive and interrupts the thread, so a splash closed early never opens the menu.
 */
package tr.com.obrito.mobile.fayans.okey;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import tr.com.obrito.mobile.fayans.okey.util.OkeyConstants;

public class OkeySplash extends Activity {

    // GLOBALS
    private Thread splashThread;
    /**
     * Cleared in onDestroy; the thread checks it before opening the menu.
     */
    private boolean isActive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Fabric.with(this, new Crashlytics());

        setContentView(R.layout.okey_splash);
        
        // These are static counters, so resetting them here starts each launch through the splash
        // from zero.
        OkeyConstants.fullScreenAdCounter = 0;
        OkeyConstants.fullScreenAdShowGameServicesCounter = 0;
        isActive = true;
        
        // ANIME ASSIGNMENT START
        RelativeLayout introLayout = findViewById(R.id.intro);
        introLayout.startAnimation(AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.intro));

        try {
            splashThread = new Thread() {
                @Override
                public void run() {
                    try {
                        sleep(3250);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        // The finally block runs after both a full sleep and an interrupt.
                        // Example: the user closes the splash at 1 s, onDestroy sets isActive to
                        // false and interrupts the thread, and the check skips OkeyMenu.
                        if (isActive) {
                            Intent i = new Intent(OkeySplash.this, OkeyMenu.class);
                            startActivity(i);
                            finish();
                        }
                    }
                }
            };
            splashThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // ANIME ASSIGNMENT END
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActive = false;
        splashThread.interrupt();
    }
}
