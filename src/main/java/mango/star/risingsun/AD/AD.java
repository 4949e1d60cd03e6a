/*
 * Wraps one rewarded-video ad and reports its life cycle to the JavaScript side as JSON. initAD
 * must run first: it creates the SDK ad object with a listener and starts loading it, and loadAD
 * and showAD both use that object. The listener callbacks set flags on this instance and push JSON
 * through the webview and callback id that MangoStarAd holds statically. Every message reuses that
 * one callback id, so the JS side tells them apart by their keys. showAD resets the per-showing
 * state, then either plays the ad or sends back a status-0 error.
 */
package mango.star.risingsun.AD;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.taobao.weex.bridge.JSCallback;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.util.JSUtil;

import mango.star.risingsun.MangoStarAd;

import org.json.JSONException;
import org.json.JSONObject;

public class AD {
    private RewardVideoAD rewardVideoAD;

    /**
     * Set only by onADLoad and reset by initAD; showAD refuses to play while it is false.
     */
    private boolean adLoaded;
    private boolean videoCached;
    /**
     * These three flags are cleared by init() at the start of each showAD and read together in
     * onADClose.
     */
    private boolean onVideoComplete;
    private boolean onADClick;

    private OnInitListener onInitListener;
    private JSCallback _jsCallback;
    private IWebview _iWebview;
    private boolean onReward;

    /**
     * The result of the current showing; init() starts each showing from an empty one.
     */
    private JSONObject adShowResult = new JSONObject();

    public RewardVideoAD getInstance(){
        return rewardVideoAD;
    }

    public AD(){

    }


    /**
     * 初始化方法
     * @param context
     * @param codeID
     * @param AppID
     * @param listener
     */
    public void initAD(Context context , String codeID , String AppID , OnInitListener listener){
        // Kept in a field because onVideoCached calls it; onError uses the captured parameter
        // instead, which is the same object for this call.
        onInitListener = listener;
        Log.d("ad----e----" ,  "4");
        // Cleared so that an ad from an earlier initAD cannot be shown before the new one reports
        // onADLoad.
        adLoaded = false;
        videoCached = false;
        rewardVideoAD = new RewardVideoAD(context, AppID, codeID, new RewardVideoADListener() {
            /**
             * 广告加载成功，可在此回调后进行广告展示
             */
            @Override
            public void onADLoad() {
                Log.d("ad----e----" ,  "onADLoad");
                adLoaded = true;
                JSONObject adObject = new JSONObject();
                try {
                    adObject.put("type" , "adLoaded");
                    adObject.put("adLoaded" , adLoaded);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JSUtil.execCallback(MangoStarAd._iWebview , MangoStarAd.callBackID , adObject , JSUtil.OK , true);
            }

            /**
             * 视频素材缓存成功，可在此回调后进行广告展示
             */
            @Override
            public void onVideoCached() {
                Log.d("ad----e----","onVideoCached");
                videoCached = true;
                JSONObject videoCacheObject = new JSONObject();
                try {
                    videoCacheObject.put("type", "videoCached");
                    videoCacheObject.put("videoCached", videoCached);
                    // Called inside the try after both puts, so a JSONException from a put skips
                    // the success notice but still sends the message below.
                    onInitListener.onSuccess();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JSUtil.execCallback(MangoStarAd._iWebview , MangoStarAd.callBackID , videoCacheObject , JSUtil.OK , true);
            }

            /**
             * 广告展示时调用
             */
            @Override
            public void onADShow() {
                Log.d("ad----e----" , "onADShow");
            }

            /**
             * 广告曝光时调用
             */
            @Override
            public void onADExpose() {
            }

            /**
             * 激励视频触发激励
             */
            @Override
            public void onReward() {
                // Stays true until the next showAD calls init(), so onADClose sees every event of
                // the current showing.
                onReward = true;
            }

            /**
             * 广告点击时调用
             */
            @Override
            public void onADClick() {
                onADClick = true;
            }

            /**
             * 视频播放完成时调用
             */
            @Override
            public void onVideoComplete() {
                onVideoComplete = true;
            }

            /**
             * 广告被关闭时调用
             */
            @Override
            public void onADClose() {
                try {
                    // Reports the flags collected since init().
                    adShowResult.put("isEnd" , onVideoComplete);
                    adShowResult.put("isClick" , onADClick);
                    adShowResult.put("isReward" , onReward);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("ad----e----" ,  e.toString());
                }
                // The flags default to false, so a close without a completed video, click or
                // reward reports all three as false.
                JSUtil.execCallback(MangoStarAd._iWebview , MangoStarAd.callBackID , adShowResult , JSUtil.OK , true);
            }

            /**
             * 当广告出错时调用
             * @param adError
             */
            @Override
            public void onError(AdError adError) {
                // Notifies the native listener first, then sends the code and message to JS with
                // an ERROR status.
                listener.onError(adError);
                JSONObject errorObject = new JSONObject();
                try {
                    errorObject.put("errorMsg" , adError.getErrorMsg());
                    errorObject.put("errorCode" , adError.getErrorCode());
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("ad----e----" ,  e.toString());
                }
                JSUtil.execCallback(MangoStarAd._iWebview , MangoStarAd.callBackID , errorObject , JSUtil.ERROR , true);
            }
        });
        /**
         * 加载广告
         * 应用需要在接收到广告加载成功(onADLoad)的回调以后，才进行广告的展示
         */
        rewardVideoAD.loadAD();

    }

    /**
     * Replaces any stored callback and asks the existing ad object for a fresh ad; rewardVideoAD
     * is only created by initAD.
     */
    public void loadAD(JSCallback jsCallback){
        if(_jsCallback != null){
            _jsCallback = null;
        }
        _jsCallback = jsCallback;
        rewardVideoAD.loadAD();
    }

    public void showAD(IWebview iWebview) throws JSONException {
        // Runs first so flags from a previous showing are not reported and adShowResult is empty,
        // which lets the has("status") check below detect a refusal.
        init();
        _iWebview = iWebview;

        if (adLoaded && rewardVideoAD != null) {
            if (!rewardVideoAD.hasShown()) {//此条广告未展示
                // Example: with an expire timestamp of 60000 ms, a clock of 58999 plays the ad,
                // while 59000 or later counts as expired.
                long delta = 1000;//给广告过期时间加个buffer,单位ms
                //expireTimestamp 单位是ms。
                if (SystemClock.elapsedRealtime() < (rewardVideoAD.getExpireTimestamp() - delta)) {//广告未过期，展示广告
                    rewardVideoAD.showAD();
                } else {
                    // The failure is sent to the JS callback below.
                    adShowResult.put("status" , 0);
                    adShowResult.put("error_message" , "激励视频广告已过期，请再次请求广告后进行广告展示！");
                }
            } else {
                adShowResult.put("status" , 0);
                adShowResult.put("error_message" , "此条广告已经展示过，请再次请求广告后进行广告展示！");
            }
        } else {
            adShowResult.put("status" , 0);
            adShowResult.put("error_message" , "成功加载广告后再进行广告展示！");
        }
        // Only the three refusal branches add "status", so a played ad sends nothing here; its
        // result arrives later from onADClose.
        if (adShowResult.has("status")) {
            JSUtil.execCallback(MangoStarAd._iWebview , MangoStarAd.callBackID , adShowResult , JSUtil.ERROR , true);
        }
    }

    private void init(){
        onVideoComplete = false;
        onADClick = false;
        onReward = false;
        adShowResult = new JSONObject();
    }

    /**
     * onSuccess fires when the video is cached, and onError on any SDK error.
     */
    public interface OnInitListener{
        void onSuccess();
        void onError( AdError error);
    }

}
