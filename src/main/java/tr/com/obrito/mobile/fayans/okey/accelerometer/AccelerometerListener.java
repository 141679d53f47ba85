package tr.com.obrito.mobile.fayans.okey.accelerometer;

/**
 * Callback for shake events
 */
public interface AccelerometerListener {
	/**
	 * Called when a shake is detected. No data is passed, so the implementor decides how to
	 * respond.
	 */
	public void onShake();
}
