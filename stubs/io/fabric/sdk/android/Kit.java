// Stand-in for Fabric / Crashlytics: no-op, for running the app under Robolectric.
package io.fabric.sdk.android;

public abstract class Kit {
}
