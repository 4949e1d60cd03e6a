/*
 * Checks SplashADActivity started through ShowSplashADModule, whose Weex callbacks are collected
 * in onSuccess and onError, and once through MangoStarAd, whose result goes to the page. The cases
 * are a full countdown, a click then skip, a failed load that closes after two seconds, and a
 * denied permission. End and error states are also checked in the activity's splash_ad
 * preferences.
 */
package mango.star.risingsun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.weex.WXSDKInstance;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mango.star.risingsun.AD.ShowSplashADModule;
import mango.star.risingsun.AD.SplashADActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The GDT splash page, from a Weex page through ShowSplashADModule and from a 5+ page through MangoStarAd. */
@RunWith(RobolectricTestRunner.class)
public class SplashADTest {
    /**
     * The three permissions the splash page asks for; with all granted it loads without asking.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION};

    private final Page page = new Page();
    private final List<Object> onSuccess = new ArrayList<>();
    private final List<Object> onError = new ArrayList<>();

    /**
     * With granted false the page asks for the permissions instead of loading.
     */
    private SplashADActivity showFromWeex(String posId, boolean granted) {
        if (granted) {
            shadowOf(page.activity.getApplication()).grantPermissions(PERMISSIONS);
        }
        ShowSplashADModule module = new ShowSplashADModule();
        module.mWXSDKInstance = new WXSDKInstance(page.activity);
        module.showSplashAD("1109184037", posId, onSuccess::add, onError::add);
        SplashADActivity splash = page.started(SplashADActivity.class);
        Page.idle(0);
        return splash;
    }

    private SharedPreferences prefs(SplashADActivity splash) {
        // Mode 0 is Context.MODE_PRIVATE.
        return splash.getSharedPreferences("splash_ad", 0);
    }

    @Test
    public void weexSplashCountsDownThenReportsTheEnd() {
        SplashADActivity splash = showFromWeex("2040265603257883", true);
        assertEquals(View.GONE, splash.findViewById(R.id.app_logo).getVisibility());
        // The skip button starts at 5 seconds; 6000 ms of idling lets the countdown run out.
        assertEquals("点击跳过 5", ((TextView) splash.findViewById(R.id.skip_view)).getText().toString());
        Page.idle(6000);
        // isEnd true and isClick false: the countdown ended with no click.
        assertEquals(List.of(Map.of("isEnd", true, "isClick", false)), onSuccess);
        assertTrue(prefs(splash).getBoolean("isEnd", false));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aClickOnTheAdIsReported() {
        SplashADActivity splash = showFromWeex("2040265603257883", true);
        ((ViewGroup) splash.findViewById(R.id.splash_container)).getChildAt(0).performClick();
        // Clicking the ad and then skipping reports isEnd false and isClick true.
        splash.findViewById(R.id.skip_view).performClick();
        assertEquals(List.of(Map.of("isEnd", false, "isClick", true)), onSuccess);
    }

    @Test
    public void noAdReportsTheErrorAndClosesAfterTwoSeconds() {
        // An empty posId fails the load with 4001 and stores error true in the preferences.
        SplashADActivity splash = showFromWeex("", true);
        assertEquals(List.of(Map.of("errorMsg", "appId and posId are required", "errorCode", 4001)), onError);
        assertTrue(prefs(splash).getBoolean("error", false));
        // The page stays open for about two seconds after the error: still open at 1000 ms,
        // finishing by 2100 ms.
        Page.idle(1000);
        assertFalse(splash.isFinishing());
        Page.idle(1100);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void fivePlusSplashReportsToItsCallback() {
        shadowOf(page.activity.getApplication()).grantPermissions(PERMISSIONS);
        // Through MangoStarAd the result goes to the page's callback id, not to the Weex lists.
        new MangoStarAd().showSplashAD(page, new JSONArray(List.of("splash", "1109184037", "2040265603257883")));
        page.started(SplashADActivity.class);
        Page.idle(6000);
        assertEquals(List.of("splash 1 {\"isEnd\":true,\"isClick\":false}"), page.results);
    }

    @Test
    public void aDeniedPermissionOpensTheSettingsAndClosesThePage() {
        SplashADActivity splash = showFromWeex("2040265603257883", false);
        // With nothing granted, the page asks for all three permissions in one request.
        assertEquals(3, shadowOf(splash).getLastRequestedPermission().requestedPermissions.length);
        // Request code 1024 with one denial is enough for the page to toast, open the app's
        // settings screen and finish without reporting a result.
        splash.onRequestPermissionsResult(1024, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertEquals("应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());
        assertTrue(splash.isFinishing());
        assertTrue(onSuccess.isEmpty());
    }
}
