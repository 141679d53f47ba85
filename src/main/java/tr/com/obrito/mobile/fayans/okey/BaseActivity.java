/*
 * Handles Google Play Games sign-in for the activities that extend it. onCreate loads the stored
 * auto-login preference and builds a GoogleApiClient. onStart connects only when auto-login is on
 * and no sign-out was recorded, and onStop disconnects. A connection failure starts at most one
 * resolution through BaseGameUtils under RC_SIGN_IN. onActivityResult then reconnects, or writes
 * false to the preference so later starts stay signed out. The public flags are shared state that
 * subclasses can read or set, and getApiClient and isSignedIn expose the client.
 */
package tr.com.obrito.mobile.fayans.okey;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.example.games.basegameutils.BaseGameUtils;

public class BaseActivity extends Activity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Request code for the sign-in resolution; onActivityResult reconnects on RESULT_OK under this
     * code, or turns auto-login off.
     */
    public final int RC_SIGN_IN = 9001;
    /**
     * onActivityResult treats a RESULT_SIGN_OUT returned under this code or REQUEST_LEADERBOARD as
     * an explicit sign-out.
     */
    public final int REQUEST_ACHIEVEMENTS = 9500;
    public final int REQUEST_LEADERBOARD = 9501;
    /**
     * Stays null if building the client threw in connectGoogleApiClient; isSignedIn checks for
     * that.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Set while a resolution started in onConnectionFailed waits for its result, so a second
     * failure cannot start another one.
     */
    public boolean mResolvingConnectionFailure = false;
    /**
     * Lets the first failure start a resolution without a click; onConnectionFailed clears it, so
     * later failures need mSignInClicked.
     */
    public boolean mAutoStartSignInFlow = true;
    public boolean mSignInClicked = false;
    /**
     * Once true, onStart no longer connects; this class sets it but never clears it.
     */
    public boolean mExplicitSignOut = false;
    /**
     * Read only by onStart; while true, onStart skips connecting.
     */
    public boolean mInSignInFlow = false;
    private SharedPreferences sharedPreferences;
    /**
     * Key into "HS_SHARED_PREF"; a missing value reads as true, so auto-login stays on until a
     * failed sign-in or a sign-out writes false.
     */
    public static final String SH_AUTO_LOGIN_STATE = "SH_AUTO_LOGIN_STATE";
    /**
     * Cached copy of the preference, loaded in onCreate and refreshed in every onResume.
     */
    private boolean autoLoginState;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Must run before onStart reads autoLoginState and before onResume uses sharedPreferences.
        getSharedPref();

        connectGoogleApiClient();
    }


    private void getSharedPref() {
        sharedPreferences = getSharedPreferences("HS_SHARED_PREF", Context.MODE_PRIVATE);
        autoLoginState = sharedPreferences.getBoolean(SH_AUTO_LOGIN_STATE, true);
    }


    /**
     * Only builds the client; connecting happens in onStart. A missing-class or initializer error
     * is printed and leaves mGoogleApiClient null.
     */
    private void connectGoogleApiClient() {
        try {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(Games.API).addScope(Games.SCOPE_GAMES)
                    .build();
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        } catch (ExceptionInInitializerError e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i("OKEY_GAME", "onStart");

        // Connects only when no sign-in flow is running, no sign-out was recorded, and the stored
        // preference allows auto-login.
        if (!mInSignInFlow && !mExplicitSignOut) {
            Log.i("OKEY_GAME", "onStart - GoogleApiClient - connect");
            if (autoLoginState) {
                mGoogleApiClient.connect();
            }
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Every onStop disconnects, and the next onStart reconnects if the conditions still hold.
        mGoogleApiClient.disconnect();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // onActivityResult runs before onResume. A false written after a cancelled sign-in is
        // therefore read here, and the client is disconnected and marked signed out.
        autoLoginState = sharedPreferences.getBoolean(SH_AUTO_LOGIN_STATE, true);
        if (!autoLoginState) {
            mGoogleApiClient.disconnect();
            mSignInClicked = false;
            mExplicitSignOut = true;
        }
    }


    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Attempt to resolve the connection failure using BaseGameUtils.
        // The R.string.signin_other_error value should reference a generic
        // error string in your strings.xml file, such as "There was
        // an issue with sign in, please try again later."
        Log.i("OKEY_GAME", "onConnectionFailed");
        // Acts only when no resolution is pending and the attempt is either the first automatic
        // one or follows a click. Both triggers are cleared first, so each one starts at most one
        // resolution.
        if (!mResolvingConnectionFailure && (mSignInClicked || mAutoStartSignInFlow)) {
            mAutoStartSignInFlow = false;
            mSignInClicked = false;
            mResolvingConnectionFailure = true;
            // A false return means no resolution was started, so the flag is reset to allow a
            // later try. If the activity is finishing, nothing is attempted and the flag stays
            // set.
            if (!isFinishing() && BaseGameUtils.resolveConnectionFailure(this, mGoogleApiClient, connectionResult,
                    RC_SIGN_IN, getResources().getString(R.string.signin_other_error)) == false) {
                mResolvingConnectionFailure = false;
            }
        }


    }


    /**
     * Only logs; subclasses can check isSignedIn to see the connection.
     */
    @Override
    public void onConnected(Bundle connectionHint) {
        Log.i("OKEY_GAME", "onConnected");
        // User is now connected.

    }


    @Override
    public void onConnectionSuspended(int cause) {
        // Reconnects right away after a suspension, without checking the auto-login preference.
        Log.i("OKEY_GAME", "onConnectionSuspended");
        // The connection has been interrupted.

        mGoogleApiClient.connect();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        Log.i("OKEY_GAME", "onActivityResult");
        if (requestCode == RC_SIGN_IN) {
            mSignInClicked = false;
            // Clearing these lets a later failure start a fresh resolution.
            mResolvingConnectionFailure = false;

            if (resultCode == RESULT_OK) {
                Log.i("OKEY_GAME", "onActivityResult - GoogleApiClient - connect");
                mGoogleApiClient.connect();
            } else {
                // Example: the user cancels the sign-in screen, so resultCode is not RESULT_OK. An
                // error is shown and false is committed, and onResume then disconnects and sets
                // mExplicitSignOut.
                BaseGameUtils.showActivityResultError(this, requestCode, resultCode, R.string.signin_failure);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean(SH_AUTO_LOGIN_STATE, false);
                editor.commit();
            }
        } else if ((requestCode == REQUEST_ACHIEVEMENTS || requestCode == REQUEST_LEADERBOARD) && resultCode == GamesActivityResultCodes.RESULT_SIGN_OUT) {
            mGoogleApiClient.disconnect();
            autoLoginState = false;
            SharedPreferences preferences = getSharedPreferences("HS_SHARED_PREF", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(SH_AUTO_LOGIN_STATE, false);
            editor.apply();
            mSignInClicked = false;
            mExplicitSignOut = true;

        } else if (resultCode == GamesActivityResultCodes.RESULT_SIGN_OUT) {
            mGoogleApiClient.disconnect();
        }
    }

    public boolean isSignedIn() {
        // False both when the client was never built and when it is not connected.
        return mGoogleApiClient != null && mGoogleApiClient.isConnected();
    }

    public GoogleApiClient getApiClient() {
        // Can return null when building the client failed in onCreate.
        return mGoogleApiClient;
    }
}
