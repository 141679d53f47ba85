package zenlanex.otherapps;

/**
 * One entry of the other apps list: logo resource, name and store id.
 */
public class OurOtherApps {

	private int appLogo;
	private String appName;
	private String appUrl;

	public OurOtherApps(int appLogo, String appName, String appUrl) {
		this.appLogo = appLogo;
		this.appName = appName;
		this.appUrl = appUrl;
	}

	public int getAppLogo() {
		return appLogo;
	}

	public String getAppName() {
		return appName;
	}

	public String getAppUrl() {
		return appUrl;
	}
}
