/*
 * Loads one rewarded video ad through the ad SDK, shows it on a web page's activity and reports
 * the outcome to JavaScript. initAD must run first: it stores the listener, sets up the SDK
 * holder, creates the native loader and calls loadAd. loadAd's load callback keeps the ad and
 * attaches the interaction and download listeners. showAD resets the per-showing flags, shows the
 * kept ad once and drops the reference, so the next showing needs another initAD. The click,
 * completion and reward flags are shared between those listeners and sent together to
 * MangoStarAd's callback when the ad closes.
 */
package mango.star.risingsun.AD;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import io.dcloud.application.DCloudApplication;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.util.JSUtil;

import mango.star.risingsun.MangoStarAd;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds at most one loaded ad at a time; a second successful load replaces the first in
 * mttRewardVideoAd.
 */
public class RewardAdManager {

    private TTAdNative mTTAdNative;
    /**
     * Set by the load callback and cleared right after a show, so it is non-null only between a
     * successful load and the next showAD.
     */
    private TTRewardVideoAd mttRewardVideoAd;
    private OnInitListener onInitListener;

    private Handler handler = new Handler(Looper.getMainLooper());
    private static RewardAdManager rewardAdManager;
    /**
     * Becomes true on the first download-progress event and returns to false when the download
     * goes idle.
     */
    private boolean mHasShowDownloadActive = false;
    /**
     * Per-showing flags: the interaction listener sets them and init() clears them before each
     * show, so onAdClose reports only the current showing.
     */
    private boolean onADClick;
    private boolean onVideoComplete;
    private boolean onReward;
    /**
     * Creates the shared instance on the first call; later calls return that same object, so every
     * caller shares the stored ad and the flags.
     */
    public static RewardAdManager getInstance() {
        if (rewardAdManager == null) {
            rewardAdManager = new RewardAdManager();
        }
        return rewardAdManager;
    }

    /**
     * The listener is stored before loading because loadAd's callbacks report through it; posId
     * becomes the slot's code id and orientation is passed as 1.
     */
    public void initAD(Context context, String appID, String posId, OnInitListener listener) {
        this.onInitListener = listener;
        //step1:初始化sdk
        TTAdManagerHolder.init(context);
        //step2:创建TTAdNative对象,用于调用广告请求接口
        mTTAdNative = TTAdManagerHolder.get().createAdNative(context);
     loadAd(posId, 1);
    }

    /**
     * Only the ad kept by the latest successful load can be shown; with none loaded the user gets
     * a toast asking to load first, and nothing is sent to JavaScript.
     */
    public void showAD(IWebview iWebview) {
        // Clearing the flags first keeps results from an earlier showing out of this one's close
        // report.
        init();
        Log.i("ad---showAD1", "2");
        if (mttRewardVideoAd != null) {
            try {
                Log.i("ad---showAD2", "3");
                // Shown on the activity of the page that asked for it.
                mttRewardVideoAd.showRewardVideoAd(iWebview.getActivity());
                // Dropping the reference sends a second showAD for the same ad down the toast path
                // until initAD loads a new one.
                mttRewardVideoAd = null;
            } catch (Exception e) {
                e.printStackTrace();
                Log.i("e -- ", e.toString());
                // A failure to show goes to the same callback id as the close result, with status
                // 0, the exception text and the ERROR status.
                JSONObject error = new JSONObject();
                try {
                    error.put("status" , 0);
                    error.put("error_message" , e.toString());
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }
                JSUtil.execCallback(MangoStarAd._iWebview , MangoStarAd.callBackID , error , JSUtil.ERROR , true);
            }
        } else {

            Toast.makeText(DCloudApplication.getInstance(),"请先加载广告",Toast.LENGTH_SHORT).show();
            Thread thread=new Thread(){
                @Override
                public void run() {
                    super.run();
                    try {
                        sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            };
            thread.start();


        }

    }

    /**
     * 请求激励视频广告，结果通过 onInitListener 回调。
     */
    private void loadAd(String codeId, int orientation) {

        // The screen size in pixels becomes the slot's accepted image size; a 1080 x 2340 display
        // requests 1080 x 2340.
        WindowManager wm = (WindowManager) DCloudApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        Log.d("width = ", width + "");
        Log.d("height = ", height + "");
        //创建广告请求参数AdSlot
        AdSlot adslot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(width, height)
                .setRewardName("守护值") //奖励的名称
                .setRewardAmount(30)   //奖励的数量
                .setUserID("user123")//用户id
                .setOrientation(orientation)//设置横竖屏
                .build();

        //请求广告
        mTTAdNative.loadRewardVideoAd(adslot, new TTAdNative.RewardVideoAdListener() {
            // Load failures go straight to the init listener with the SDK's code and message; no
            // JavaScript callback is made here.
            @Override
            public void onError(int code, String message) {
                Log.d("ad----message----", message);
                onInitListener.onError(code, message);
            }

            //视频资源缓存到本地的回调
            @Override
            public void onRewardVideoCached() {

            }

            //视频广告素材加载完成的回调
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // The ad is kept before the listener hears of it; the interaction and download
                // listeners are attached only after onSuccess returns.
                mttRewardVideoAd = ad;
                onInitListener.onSuccess(mttRewardVideoAd);

                //监听广告生命周期中的各种状态。
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        Log.d("ad----onAdShow----", "onAdShow");
                    }

                    //点击广告的回调
                    @Override
                    public void onAdVideoBarClick() {
                        onADClick = true;
                    }

                    // The three flags go out as isEnd, isClick and isReward with OK status; a view
                    // watched to the end, not clicked and verified sends true, false, true.
                    @Override
                    public void onAdClose() {
                        // Sends the flags of this showing, as AD.onADClose does.
                        JSONObject adShowResult = new JSONObject();
                        try {
                            adShowResult.put("isEnd" , onVideoComplete);
                            adShowResult.put("isClick" , onADClick);
                            adShowResult.put("isReward" , onReward);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        JSUtil.execCallback(MangoStarAd._iWebview , MangoStarAd.callBackID , adShowResult , JSUtil.OK , true);
                    }

                    @Override
                    public void onVideoComplete() {
                        Log.d("ad----onComplete----", "onVideoComplete");
                        onVideoComplete = true;
                    }

                    @Override
                    public void onVideoError() {

                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        // The reward flag takes the verification result as given, so a failed
                        // verification reports isReward false even when the video ended; amount
                        // and name are ignored.
                        onReward = rewardVerify;
                    }

                    @Override
                    public void onSkippedVideo() {

                    }
                });

                //监听下载状态
                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        mHasShowDownloadActive = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true;
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    }
                });
            }

        });
    }

    /**
     * Called by showAD before each show to reset the three per-showing flags to false.
     */
    private void init() {
        onVideoComplete = false;
        onADClick = false;
        onReward = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] mPermissionList = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.GET_TASKS,
                    Manifest.permission.WAKE_LOCK, Manifest.permission.INTERNET,
                    Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_NETWORK_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_WIFI_STATE,
                    Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.REQUEST_INSTALL_PACKAGES
            };
        }
    }


    /**
     * Outcome of a load: onSuccess receives the loaded ad, onError the SDK's error code and
     * message.
     */
    public interface OnInitListener {
        void onSuccess(TTRewardVideoAd data);

        void onError(int errCode, String errMsg);
    }


}
