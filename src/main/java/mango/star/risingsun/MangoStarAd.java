/*
 * Takes calls from a uni-app 5+ page and routes each to an ad class: GDT rewarded video through an
 * AD instance, Pangle rewarded video through the RewardAdManager singleton, and splash and banner
 * ads by starting SplashADActivity or BannerADActivity. Every method first stores the page's
 * webview and the callback id from index 0 of its arguments in static fields, and results go back
 * through those fields, so whichever call ran last owns the callback. Banner rows are marked later
 * through setBannerResult on the UI thread.
 */
package mango.star.risingsun;

import android.content.Intent;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.qq.e.comm.util.AdError;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.StandardFeature;
import io.dcloud.common.util.JSUtil;

import mango.star.risingsun.AD.AD;
import mango.star.risingsun.AD.BannerADActivity;
import mango.star.risingsun.AD.RewardAdManager;
import mango.star.risingsun.AD.ShowSplashADModule;
import mango.star.risingsun.AD.SplashADActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The 5+ feature MangoStarAd that a uni-app page calls. Each method takes the callback id first, and the
 * classes it calls send their results to that callback.
 */
public class MangoStarAd extends StandardFeature {

    /**
     * Static so activities and listeners can report without a reference to this feature; each call
     * overwrites both fields, so a result that arrives after a later call goes to that later
     * call's id.
     */
    public static IWebview _iWebview;
    public static String callBackID;
    /** The last splash ad's outcome, written by SplashADActivity. */
    public static boolean ad_success;
    public static JSONObject successObject;
    public static JSONObject errorObject;

    /**
     * One AD per feature instance, so a show on a fresh MangoStarAd finds nothing loaded and is
     * rejected.
     */
    private final AD ad = new AD();

    private static void start(IWebview pWebview, JSONArray array) {
        _iWebview = pWebview;
        callBackID = array.optString(0);
    }

    /**
     * Builds a two-key result such as {"errorMsg":"code id is required","errorCode":40004}; a
     * failed put is only printed, and the object is still sent.
     */
    private static void callback(int status, String key1, Object value1, String key2, Object value2) {
        JSONObject object = new JSONObject();
        try {
            object.put(key1, value1);
            object.put(key2, value2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // keepCallback true leaves the JS callback registered, so one id can receive several
        // results, like adLoaded and then videoCached.
        JSUtil.execCallback(_iWebview, callBackID, object, status, true);
    }

    /** [callBackID, appId, codeId] */
    public void initRewardAD(IWebview pWebview, JSONArray array) {
        start(pWebview, array);
        // Passes codeId (index 2) ahead of appId (index 1). These listeners only log; the adLoaded
        // and videoCached results the page gets are sent by AD.
        ad.initAD(pWebview.getActivity(), array.optString(2), array.optString(1), new AD.OnInitListener() {
            @Override
            public void onSuccess() {
                Log.d("MangoStarAd", "reward ad cached");
            }

            @Override
            public void onError(AdError error) {
                Log.d("MangoStarAd", "reward ad error " + error.getErrorCode());
            }
        });
    }

    /** [callBackID] */
    public void loadRewardAD(IWebview pWebview, JSONArray array) {
        start(pWebview, array);
        ad.loadAD(null);
    }

    /** [callBackID] */
    public void showRewardAD(IWebview pWebview, JSONArray array) throws JSONException {
        start(pWebview, array);
        // The outcome arrives later on this call's id, e.g.
        // {"isEnd":true,"isClick":false,"isReward":true} when played, or status 0 with an
        // error_message when nothing playable is loaded.
        ad.showAD(pWebview);
    }

    /** [callBackID, appId, posId] */
    public void initTTRewardAD(IWebview pWebview, JSONArray array) {
        start(pWebview, array);
        // The singleton keeps the loaded Pangle ad for every feature instance; appId is index 1
        // and posId index 2. An empty posId ends in onError, e.g. errorCode 40004 in the tests.
        RewardAdManager.getInstance().initAD(pWebview.getActivity(), array.optString(1), array.optString(2),
                new RewardAdManager.OnInitListener() {
                    @Override
                    public void onSuccess(TTRewardVideoAd data) {
                        callback(JSUtil.OK, "type", "adLoaded", "adLoaded", true);
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                        callback(JSUtil.ERROR, "errorMsg", errMsg, "errorCode", errCode);
                    }
                });
    }

    /** [callBackID] */
    public void showTTRewardAD(IWebview pWebview, JSONArray array) {
        start(pWebview, array);
        // With nothing loaded this only shows a toast and sends no result.
        RewardAdManager.getInstance().showAD(pWebview);
    }

    /** [callBackID, appId, posId] */
    public void showSplashAD(IWebview pWebview, JSONArray array) {
        start(pWebview, array);
        // The Weex callbacks belong to the module's own calls.
        ShowSplashADModule._onSuccess = null;
        ShowSplashADModule._onError = null;
        // With the Weex callbacks cleared, SplashADActivity sends its outcome to this call's id,
        // e.g. {"isEnd":true,"isClick":false} once the countdown ends.
        Intent starter = new Intent(pWebview.getActivity(), SplashADActivity.class);
        starter.putExtra("need_logo", false);
        starter.putExtra("_appID", array.optString(1));
        starter.putExtra("_posId", array.optString(2));
        pWebview.getActivity().startActivity(starter);
    }

    /** [callBackID, banner1Status, banner2Status]; a banner click sends its index, 0 or 1. */
    public void showBannerAD(IWebview pWebview, JSONArray array) {
        start(pWebview, array);
        // One listener serves both banners, so onSuccess tells them apart only by index.
        BannerListener listener = new BannerListener();
        BannerADActivity.setBanner1Listener(listener);
        BannerADActivity.setBanner2Listener(listener);
        Intent starter = new Intent(pWebview.getActivity(), BannerADActivity.class);
        // optInt gives 0 for a missing entry; 0 shows a row as 未完成 in black, 1 as 完成 in orange.
        starter.putExtra("banner1Status", array.optInt(1));
        starter.putExtra("banner2Status", array.optInt(2));
        pWebview.getActivity().startActivity(starter);
    }

    /** [callBackID, index, state] */
    public void setBannerResult(IWebview pWebview, final JSONArray array) {
        start(pWebview, array);
        // The rows are views, so the change runs on the UI thread; index 0 or 1 picks the row, any
        // other index is ignored, and state 1 or 0 marks it 完成 or 未完成.
        pWebview.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BannerADActivity.setBannerResult(array.optInt(1), array.optInt(2));
            }
        });
    }

    private static class BannerListener implements BannerADActivity.OnBanner1Listener, BannerADActivity.OnBanner2Listener {
        @Override
        public void onSuccess(int index) {
            // Sends the bare index, not an object, so a click on banner 2 reaches the page as
            // message 1.
            JSUtil.execCallback(_iWebview, callBackID, index, JSUtil.OK, true);
        }

        @Override
        public void onError(String msg, int code) {
            callback(JSUtil.ERROR, "errorMsg", msg, "errorCode", code);
        }
    }
}
