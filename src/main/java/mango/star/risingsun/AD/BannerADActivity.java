/*
 * Screen that shows two banner ad rows, each with a status text. onCreate inflates the layout,
 * sets each status text from the intent extras, then initializes the banner SDK and requests one
 * banner into each of the two containers. A loaded banner reveals its row. A click logs analytics
 * events and tells a static listener which row was clicked. A dislike removes the banner and hides
 * its row. The status views and context are static, so the static setBannerResult can repaint the
 * rows of the open page from elsewhere. A nested Handler and two HTTP fetch methods parse a JSON
 * status reply into UpdataInfo and hand it to that handler.
 */
package mango.star.risingsun.AD;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTBannerAd;
import com.umeng.analytics.MobclickAgent;

import io.dcloud.application.DCloudApplication;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import mango.star.risingsun.AutoUpDate.UpdataInfo;
import mango.star.risingsun.R;
import mango.star.risingsun.dialot.LoadingDialog;

public class BannerADActivity extends AppCompatActivity implements View.OnClickListener{

    private LinearLayout ll_1;
    private LinearLayout ll_2;
    /**
     * Static so that the static setBannerResult can reach them. They refer to the most recently
     * created activity, and are null while no banner page is open.
     */
    private static TextView tv_1;
    private static TextView tv_2;
    private ImageView back;
    /**
     * Set to this activity in initView. setBannerResult and onDestroy use it as the marker of
     * which page is open, and it is the context passed to analytics.
     */
    private static Context context;
    private LinearLayout ll_error;

    private FrameLayout fl_1;
    private FrameLayout fl_2;
    private BannerHandler handler;
    private String token;
    private LoadingDialog loadingDialog;
    private LoadingDialog pullingDialog;

    //bannerAd
    private TTAdNative mTTAdNative;
    /**
     * Flips to true on the first download-active callback and never returns to false while this
     * activity lives.
     */
    private boolean mHasShowDownloadActive = false;
    /**
     * Static so they outlive any one page. They must be set before a banner is clicked, because
     * the click callback calls them without a null check.
     */
    private static OnBanner1Listener banner1Listener;
    private static OnBanner2Listener banner2Listener;

    /**
     * onSuccess receives 0 from the first row's click and 1 from the second's.
     */
    public interface OnBanner1Listener {
        void onSuccess(int index);

        void onError(String msg, int code);
    }

    public interface OnBanner2Listener {
        void onSuccess(int index);

        void onError(String msg, int code);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner_ad);

        initView();
        initBanner();
    }

    private void initBanner() {
        // The SDK is initialized with the application before an ad-native object is created from
        // it.
        TTAdManagerHolder.init(DCloudApplication.getInstance());
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
        TTAdManagerHolder.get().requestPermissionIfNecessary(this);
        // Both rows request the same code id; the container passed in is what later tells the
        // callbacks which row a result belongs to.
        loadBannerAd("921612678" , fl_1);
        loadBannerAd("921612678" , fl_2);
    }

    private void initView() {
        // A missing extra defaults to 0 and shows not done; only the value 1 shows done, so for
        // example 2 also shows not done.
        int banner_1_result = getIntent().getIntExtra("banner1Status", 0);
        int banner_2_result = getIntent().getIntExtra("banner2Status", 0);
        context = this;
        ll_1 = findViewById(R.id.ll_banner_ad_1);
        ll_2 = findViewById(R.id.ll_banner_ad_2);
        tv_1 = findViewById(R.id.tv_banner_ad_1);
        tv_2 = findViewById(R.id.tv_banner_ad_2);
        back = findViewById(R.id.banner_ad_back);
        fl_1 = findViewById(R.id.banner_container_1);
        fl_2 = findViewById(R.id.banner_container_2);
        // Both rows start as not done in black and are switched to done in orange only when their
        // extra equals 1.
        tv_1.setText("未完成");
        tv_2.setText("未完成");
        tv_1.setTextColor(getResources().getColor(R.color.banner_text_black));
        tv_2.setTextColor(getResources().getColor(R.color.banner_text_black));
        if (banner_1_result == 1) {
            tv_1.setText("完成");
            tv_1.setTextColor(getResources().getColor(R.color.banner_text_orange));
        }
        if (banner_2_result == 1) {
            tv_2.setText("完成");
            tv_2.setTextColor(getResources().getColor(R.color.banner_text_orange));
        }
        ll_1.setOnClickListener(this);
        ll_2.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    /**
     * Shows the error layout and makes it clickable; msg is not read.
     */
    private void initErrorView(Message msg) {
        ll_error = findViewById(R.id.ll_error);
        ll_error.setVisibility(View.VISIBLE);
        ll_error.setOnClickListener(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the statics only if they still belong to this instance. Example: page A opens,
        // then page B (context becomes B); when A is destroyed, context is B, so B's rows stay
        // reachable.
        if (context == this) {
            context = null;
            tv_1 = null;
            tv_2 = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back view has a case here; clicks on the rows or the error view fall through
        // with no effect.
        switch (v.getId()) {
            case R.id.banner_ad_back:
                finish();
                break;
        }
    }

    /**
     * Requests a banner that accepts a 600 by 450 image and supports deep links, and fills
     * mBannerContainer when it arrives.
     */
    private void loadBannerAd(String codeID , FrameLayout mBannerContainer){
        //设置广告参数
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeID) //广告位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(600, 450)
                .build();
        //banner广告加载监听
        mTTAdNative.loadBannerAd(adSlot, new TTAdNative.BannerAdListener() {

            @Override
            public void onError(int code, String message) {
                // The row is not made visible, since only onBannerAdLoad reveals a row.
                mBannerContainer.removeAllViews();
                Log.d("---" , "error : " + message.toString());

            }

            @Override
            public void onBannerAdLoad(final TTBannerAd ad) {
                // With no ad or no view, the method returns and the row keeps its current
                // visibility.
                if (ad == null) {
                    return;
                }
                //获取banner广告view
                View bannerView = ad.getBannerView();
                if (bannerView == null) {
                    return;
                }
                switch (mBannerContainer.getId()){
                    case R.id.banner_container_1:
                        ll_1.setVisibility(View.VISIBLE);
                        break;
                    case R.id.banner_container_2:
                        ll_2.setVisibility(View.VISIBLE);
                        break;
                }

                //设置轮播的时间间隔
                ad.setSlideIntervalTime(5000);
                //把banner广告放到布局中
                mBannerContainer.removeAllViews();
                // Clearing the container first makes a repeated load replace the banner instead of
                // stacking a second one.
                mBannerContainer.addView(bannerView);
                //设置广告互动监听回调
                ad.setBannerInteractionListener(new TTBannerAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        // Each click logs a general ad event and a banner-specific one.
                        MobclickAgent.onEvent(context , "ADClick");
                        MobclickAgent.onEvent(context , "BannerADClick");
                        switch (mBannerContainer.getId()){
                            case R.id.banner_container_1:
                                // These indices match the ones setBannerResult uses for the same
                                // rows.
                                banner1Listener.onSuccess(0);
                                break;
                            case R.id.banner_container_2:
                                banner2Listener.onSuccess(1);
                                break;
                        }
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        MobclickAgent.onEvent(context , "ADShow");
                        MobclickAgent.onEvent(context , "BannerADShow");
                    }
                });
                bindDownloadListener(ad);

                //设置广告dislike点击回调监听
                ad.setShowDislikeIcon(new TTAdDislike.DislikeInteractionCallback() {
                    //选择完dislike原因后，会回调
                    @Override
                    public void onSelected(int i, String value) {
                        // A chosen dislike reason removes the banner and hides its row; onCancel
                        // leaves both as they are.
                        mBannerContainer.removeAllViews();
                        switch (mBannerContainer.getId()){
                            case R.id.banner_container_1:
                                ll_1.setVisibility(View.GONE);
                                break;
                            case R.id.banner_container_2:
                                ll_2.setVisibility(View.GONE);
                                break;
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }
        });
    }

    private void bindDownloadListener(TTBannerAd ad) {
        ad.setDownloadListener(new TTAppDownloadListener() {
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
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {

            }

            @Override
            public void onInstalled(String fileName, String appName) {

            }

            @Override
            public void onIdle() {

            }
        });
    }

    public static void setBanner1Listener(OnBanner1Listener listener) {
        banner1Listener = listener;
    }

    public static void setBanner2Listener(OnBanner2Listener listener) {
        banner2Listener = listener;
    }

    /**
     * index 0 or 1 selects the row, and any other index is ignored. state 0 means not done, and
     * any other value means done. Does nothing while no banner page is open.
     */
    public static void setBannerResult(int index, int state) {
        if (context == null) {
            return;
        }
        // Example: setBannerResult(1, 2) paints the second row as done in orange, and
        // setBannerResult(0, 0) paints the first as not done in black.
        switch (index) {
            case 0:
                if (state == 0) {
                    tv_1.setText("未完成");
                    tv_1.setTextColor(context.getResources().getColor(R.color.banner_text_black));
                } else {
                    tv_1.setText("完成");
                    tv_1.setTextColor(context.getResources().getColor(R.color.banner_text_orange));
                }
                break;
            case 1:
                if (state == 0) {
                    tv_2.setText("未完成");
                    tv_2.setTextColor(context.getResources().getColor(R.color.banner_text_black));
                } else {
                    tv_2.setText("完成");
                    tv_2.setTextColor(context.getResources().getColor(R.color.banner_text_orange));
                }
                break;
        }
    }

    /**
     * what 0 dismisses the loading dialog, rebuilds the views and reloads both banners; what -1
     * dismisses it and shows the error view; any other value is ignored.
     */
    class BannerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    loadingDialog.dismiss();
                    initView();
                    initBanner();
                    break;
                case -1:
                    loadingDialog.dismiss();
                    initErrorView(msg);
                    break;
            }
        }
    }

    /**
     * 获取广告状态
     */
    private void getBannerStates(final String path) {
        // Fetches on a new thread with 5-second connect and read timeouts and acts only on HTTP
        // 200; any other code or exception sends nothing to the handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(path);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setReadTimeout(5000);
                    connection.setConnectTimeout(5000);
                    connection.setRequestProperty("Charset", "UTF-8");
                    connection.setRequestMethod("GET");
                    int code = connection.getResponseCode();
                    if (code == 200) {
                        InputStream inputStream = connection.getInputStream();
                        String result = null;
                        try {
                            // The "\\A" delimiter makes next() return the whole body as one token;
                            // an empty body leaves result null.
                            Scanner s = new Scanner(inputStream, "UTF-8").useDelimiter("\\A");
                            if (s.hasNext()) result = s.next();
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        Log.d("---" , result.toString());
                        // A new Message has what equal to 0, so this reply takes the handler's
                        // rebuild branch.
                        UpdataInfo updataInfo = JSON.parseObject(result, UpdataInfo.class);
                        Message msg = new Message();
                        msg.obj = updataInfo;
                        handler.handleMessage(msg);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Same fetch as getBannerStates, but it first shows pullingDialog and sets what to 0
     * explicitly.
     */
    private void pullBannerStates(final String path) {
        pullingDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(path);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setReadTimeout(5000);
                    connection.setConnectTimeout(5000);
                    connection.setRequestProperty("Charset", "UTF-8");
                    connection.setRequestMethod("GET");
                    int code = connection.getResponseCode();
                    if (code == 200) {
                        InputStream inputStream = connection.getInputStream();
                        String result = null;
                        try {
                            Scanner s = new Scanner(inputStream, "UTF-8").useDelimiter("\\A");
                            if (s.hasNext()) result = s.next();
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        Log.d("---" , result.toString());
                        UpdataInfo updataInfo = JSON.parseObject(result, UpdataInfo.class);
                        Message msg = new Message();
                        msg.what = 0;
                        msg.obj = updataInfo;
                        handler.handleMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics session is resumed here and paused in onPause, so each visible period of
        // the page is counted.
        MobclickAgent.onResume(context);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(context);
    }

}
