package mango.star.risingsun;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.StandardFeature;

import org.json.JSONObject;

/**
 * The 5+ feature MangoStarAd that a uni-app page calls. Each method takes the callback id first, and the
 * classes it calls send their results to that callback.
 */
public class MangoStarAd extends StandardFeature {

    public static IWebview _iWebview;
    public static String callBackID;
    /** The last splash ad's outcome, written by SplashADActivity. */
    public static boolean ad_success;
    public static JSONObject successObject;
    public static JSONObject errorObject;
}
