/*
 * Holds the Play Store details-page URL prefix; callers append an app id.
 */
package zenlanex.otherapps;

public class Constants {

	public static final String GOOGLEPLAY_BASE_URL = "https://play.google.com/store/apps/details?id=";

}
