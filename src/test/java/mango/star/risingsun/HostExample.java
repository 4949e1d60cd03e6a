/*
 * Calls every MangoStarAd method and every @JSMethod of the Weex module in turn, printing each
 * call, each started activity and each callback, so the output reads as a log of what the plugin
 * does for its host. Classes come from the asset registration files, so a wrong class name there
 * fails at Class.forName before any ad code runs. After each call the next started activity, if
 * any, is built and becomes top, and the looper idles six seconds so countdowns and posted results
 * finish.
 */
package mango.star.risingsun;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.util.JSUtil;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: plays the uni-app runtime's part for the plugin, not a test. It loads the feature and the Weex
 * module by the names their registration files give, calls each JS method once on sample ids from a host page
 * whose webview prints each callback, lets Android start the activities they ask for, and runs the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    /**
     * Prints each callback instead of recording it, e.g. "page <- init OK {...}"; any status other
     * than OK prints as ERROR.
     */
    private final Page page = new Page() {
        @Override
        public void onCallback(String callbackId, int status, String message, boolean keepCallback) {
            System.out.println("  page <- " + callbackId + (status == JSUtil.OK ? " OK " : " ERROR ") + message);
        }
    };
    /**
     * The activity most recently built by runAndroid; the banner rows are read from it after
     * setBannerResult.
     */
    private Activity top;

    private String asset(String name) throws Exception {
        try (InputStream in = page.activity.getAssets().open(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Looks up the public (IWebview, JSONArray) method by name and passes args as the array, so
     * the first arg is the callback id; a misspelt name throws NoSuchMethodException.
     */
    private void call(Object feature, String method, Object... args) throws Exception {
        System.out.println("MangoStarAd." + method + Arrays.toString(args));
        feature.getClass().getMethod(method, IWebview.class, JSONArray.class)
                .invoke(feature, page, new JSONArray(Arrays.asList(args)));
        runAndroid();
    }

    private void runAndroid() throws Exception {
        // Takes one started intent per call and builds it as the activity class the intent names.
        Intent intent = shadowOf(page.activity).getNextStartedActivity();
        if (intent != null) {
            System.out.println("  started " + intent.getComponent().getShortClassName());
            top = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
        }
        // Six seconds covers the splash countdown, which starts at 5 and reports its end once it
        // runs out.
        Page.idle(6000);
    }

    private JSCallback printing(String name) {
        return data -> System.out.println("  weex " + name + " <- " + data);
    }

    @Test
    public void run() throws Exception {
        // Granted up front so the splash page loads its ad instead of asking for permissions.
        shadowOf(page.activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        // Reads the class name from the value of the MangoStarAd entry; find() is unchecked, so a
        // missing entry makes group(1) throw IllegalStateException.
        Matcher feature = Pattern.compile("name=\"MangoStarAd\"\\s+value=\"([^\"]+)\"")
                .matcher(asset("data/dcloud_properties.xml"));
        feature.find();
        Object mangoStarAd = Class.forName(feature.group(1)).getDeclaredConstructor().newInstance();

        call(mangoStarAd, "initRewardAD", "gdt", "1101152570", "8863364436303842");
        call(mangoStarAd, "showRewardAD", "gdt");
        call(mangoStarAd, "loadRewardAD", "gdt");
        call(mangoStarAd, "initTTRewardAD", "pangle", "5001121", "921612824");
        call(mangoStarAd, "showTTRewardAD", "pangle");
        call(mangoStarAd, "showSplashAD", "splash", "1109184037", "2040265603257883");
        call(mangoStarAd, "showBannerAD", "banner", 0, 1);
        call(mangoStarAd, "setBannerResult", "result", 0, 1);
        System.out.println("  banner rows: " + ((TextView) top.findViewById(R.id.tv_banner_ad_1)).getText()
                + ", " + ((TextView) top.findViewById(R.id.tv_banner_ad_2)).getText());

        // Takes the first plugin of the first native plugin entry, which gives the module's class
        // and its JS name.
        JSONObject plugin = new JSONObject(asset("dcloud_uniplugins.json"))
                .getJSONArray("nativePlugins").getJSONObject(0).getJSONArray("plugins").getJSONObject(0);
        WXModule module = (WXModule) Class.forName(plugin.getString("class")).getDeclaredConstructor().newInstance();
        // Set by hand, as the Weex runtime would, before any module method is called.
        module.mWXSDKInstance = new WXSDKInstance(page.activity);
        for (Method method : module.getClass().getMethods()) {
            if (method.isAnnotationPresent(JSMethod.class)) {
                System.out.println(plugin.getString("name") + "." + method.getName() + "[1109184037, 2040265603257883]");
                // Each @JSMethod gets the same four arguments, appId, posId and two printing
                // callbacks; a method with another signature would make invoke throw
                // IllegalArgumentException.
                method.invoke(module, "1109184037", "2040265603257883", printing("onSuccess"), printing("onError"));
                runAndroid();
            }
        }
    }
}
