// Stand-in for Fabric / Crashlytics: no-op, for running the app under Robolectric.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
