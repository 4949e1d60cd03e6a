/*
 * Shows a splash ad full screen and reports to JavaScript how it ended. onCreate clears the shared
 * result state in MangoStarAd, reads the ids from the intent and, on Android 6.0 and above, checks
 * permissions before fetchSplashAD hands this activity to the SDK as listener. On dismissal next()
 * sends isEnd and isClick to MangoStarAd's callback and ShowSplashADModule's onSuccess and saves
 * them to the splash_ad preferences. On failure onNoAD does the same with the error and finishes
 * after a minimum time. canJump, set by onResume, onPause and next(), decides whether a dismissal
 * closes the page now or after returning.
 */
package mango.star.risingsun.AD;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.umeng.analytics.MobclickAgent;

import io.dcloud.PandoraEntry;
import io.dcloud.PandoraEntryActivity;
import io.dcloud.WebAppActivity;
import io.dcloud.common.util.JSUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mango.star.risingsun.MangoStarAd;
import mango.star.risingsun.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广点通开屏广告页面。
 * <p>
 * Android 6.0 及以上先检查并申请权限，权限齐全后才调用fetchSplashAD接口。
 */
public class SplashADActivity extends Activity implements SplashADListener {

    /**
     * Skip-button text; %d receives the remaining seconds rounded to the nearest whole number.
     */
    private static final String SKIP_TEXT = "点击跳过 %d";

    /**
     * False until the first onResume; next() and the pause/resume methods use it to decide whether
     * a dismissal may finish the page.
     */
    public boolean canJump = false;
    private ViewGroup container;
    private TextView skipView;
    private ImageView splashHolder;
    private boolean needStartDemoList = true;
    private boolean firstTickRecorded = false;
    /**
     * Sent as isClick and isEnd: isClick after any ad click, isEnd once a tick rounds to zero
     * seconds.
     */
    private boolean isClick = false;
    private boolean isEnd = false;
    public String ad_last;

    /**
     * 无广告时开屏页从拉取广告开始算的最少停留时间（毫秒）
     */
    private int minSplashTimeWhenNoAD = 2000;
    /**
     * 记录拉取广告的时间
     */
    private long fetchSplashADTime = 0;
    /**
     * Main-thread handler for onNoAD's delayed finish; onDestroy clears it so no finish runs after
     * the page is gone.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Activity activity;
    /**
     * Copied from the intent in onCreate and read back by getAppId and getPosId when the ad is
     * fetched.
     */
    public static String _appID;
    public static String _posId;
    private SplashAD splashAD;
    JSONObject resultDismissed = new JSONObject();

    /**
     * Resetting ad_success, successObject and errorObject first keeps an earlier splash's result
     * from being read as this one's.
     */
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("splash-----", "1");
        activity = this;
        MangoStarAd.ad_success = true;
        MangoStarAd.successObject = null;
        MangoStarAd.errorObject = null;
        setContentView(R.layout.activity_splash);
        container = this.findViewById(R.id.splash_container);
        skipView = findViewById(R.id.skip_view);
        splashHolder = findViewById(R.id.splash_holder);
        // Absent extras default to true, so the logo is hidden only when a caller passes need_logo
        // false, as ShowSplashADModule does.
        boolean needLogo = getIntent().getBooleanExtra("need_logo", true);
        needStartDemoList = getIntent().getBooleanExtra("need_start_demo_list", true);
        _appID = getIntent().getStringExtra("_appID");
        _posId = getIntent().getStringExtra("_posId");
        if (!needLogo) {
            Log.d("splash-----", "2");
            this.findViewById(R.id.app_logo).setVisibility(View.GONE);
        }
        // Below Android 6.0 permissions are granted at install, so the ad is fetched at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.d("splash-----", "3/true");
            checkAndRequestPermission();
        } else {
            Log.d("splash-----", "3/false");
            fetchSplashAD(this, container, skipView, getAppId(), getPosId(), this, 0);
        }
    }

    // 申请了权限之后才能调fetchAD
    @TargetApi(Build.VERSION_CODES.M)
    private void checkAndRequestPermission() {
        Log.d("splash-----", "4/checkAndRequestPermission");
        // Only phone state, external storage writing and fine location are checked; each one not
        // granted goes into the request.
        List<String> lackedPermission = new ArrayList<String>();
        if (!(checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (!(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (!(checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        // 如果需要的权限都已经有了，那么直接调用SDK
        if (lackedPermission.size() == 0) {
            Log.d("splash-----", "6/lackedPermission.size() == 0");
            fetchSplashAD(this, container, skipView, getAppId(), getPosId(), this, 0);
        } else {
            // 请求所缺少的权限，在onRequestPermissionsResult中再看是否获得权限，如果获得权限就可以调用SDK，否则不要调用SDK。
            Log.d("splash-----", "6/请求所缺少的权限");
            // Request code 1024 must match the check in onRequestPermissionsResult, which decides
            // whether the fetch goes ahead.
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            requestPermissions(requestPermissions, 1024);
        }
    }

    /**
     * Returns false at the first DENIED result; an empty array counts as all granted.
     */
    private boolean hasAllPermissionsGranted(@NonNull int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any other request code or any denial opens this app's settings screen and closes the
        // splash without fetching or sending a result.
        if (requestCode == 1024 && hasAllPermissionsGranted(grantResults)) {
            fetchSplashAD(this, container, skipView, getAppId(), getPosId(), this, 0);
        } else {
            Toast.makeText(this, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
            finish();
        }
    }

    /**
     * 拉取开屏广告。
     */
    private void fetchSplashAD(Activity activity, ViewGroup container, View skipContainer,
                               String appId, String posId, SplashADListener adListener, int fetchDelay) {
        Log.d("splash-----", "5/fetchSplashAD");
        // The start time is recorded before the request so onNoAD can measure how long the attempt
        // took.
        fetchSplashADTime = System.currentTimeMillis();
        Map<String, String> adext = new HashMap<String, String>();
        adext.put("tag_s1", "value_s1");
        adext.put("tag_s2", "value_s2");
        // Constructing SplashAD with the container, the skip view and this activity as listener is
        // the only request step; the outcome arrives through onADPresent, onADTick, onADDismissed
        // or onNoAD.
        splashAD = new SplashAD(activity, container, skipContainer, appId, posId, adListener, fetchDelay);
    }

    private void next() {
        // A dismissal while resumed finds canJump true, saves the flags and finishes; one while
        // paused finds it false and only sets it true, and onResume later calls next() again to
        // finish.
        if (canJump) {
            SharedPreferences sharedPreferences = getSharedPreferences("splash_ad", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("isEnd", isEnd);
            editor.putBoolean("isClick", isClick);
            editor.commit();
            this.finish();
        } else {
            canJump = true;
        }

        // The result is built and sent on every call, whichever branch ran above.
        JSONObject result = new JSONObject();
        try {
            result.put("isEnd", isEnd);
            result.put("isClick", isClick);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The same result goes to the page's callback id, to MangoStarAd.successObject for later
        // reads, and to the module's onSuccess, kept alive so it can fire more than once.
        JSUtil.execCallback(MangoStarAd._iWebview, MangoStarAd.callBackID, result, JSUtil.OK, true);
        MangoStarAd.successObject = result;
        if (ShowSplashADModule._onSuccess != null) {
            ShowSplashADModule._onSuccess.invokeAndKeepAlive(JSON.parseObject(result.toString()));
        }
        Log.d("开屏--------", result.toString());
    }

    /**
     * 广告关闭时调用
     */
    @Override
    public void onADDismissed() {
        Log.d("splash-----", "6/onADDismissed");
        next();
    }


    /**
     * 广告加载、展示出错时回调
     */
    @Override
    public void onNoAD(AdError error) {
        Log.d("splash-----", "6/onNoAD" + String.format("LoadSplashADFail, eCode=%d, errorMsg=%s", error.getErrorCode(),
                error.getErrorMsg()));
        JSONObject errorObject = new JSONObject();
        try {
            errorObject.put("errorMsg", error.getErrorMsg());
            errorObject.put("errorCode", error.getErrorCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MangoStarAd.errorObject = errorObject;
        MangoStarAd.ad_success = false;
        // commit writes synchronously, so the error is stored before the callbacks below run.
        SharedPreferences sharedPreferences = getSharedPreferences("splash_ad", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("errorMsg", error.getErrorMsg());
        editor.putInt("errorCode", error.getErrorCode());
        editor.putBoolean("error", true);
        editor.commit();

        JSUtil.execCallback(MangoStarAd._iWebview, MangoStarAd.callBackID, errorObject, JSUtil.ERROR, true);
        if (ShowSplashADModule._onError != null) {
            ShowSplashADModule._onError.invokeAndKeepAlive(JSON.parseObject(errorObject.toString()));
        }
        Log.d("splash-----", "7/onNoAD");
        // 从拉取广告到失败回来的总用时已经超过了minSplashTimeWhenNoAD，会直接finish开屏页面；如果不足，则会等待达到minSplashTimeWhenNoAD后finish。
        long alreadyDelayMills = System.currentTimeMillis() - fetchSplashADTime;//已经走过的延迟时间
        // A failure 500 ms after the fetch waits 1500 ms more; at exactly 2000 ms or later the
        // wait is 0 and the finish is posted at once.
        long shouldDelayMills = alreadyDelayMills > minSplashTimeWhenNoAD ? 0 : minSplashTimeWhenNoAD
                - alreadyDelayMills;//保持闪屏的最短展示时间
        Log.d("splash-----", "8/onNoAD");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d("splash----", "广告结束");
                SplashADActivity.this.finish();
            }
        }, shouldDelayMills);
    }

    /**
     * 广告成功展示时调用
     */
    @Override
    public void onADPresent() {
        // Each showing logs two analytics events, a general one and a splash one.
        MobclickAgent.onEvent(activity, "ADShow");
        MobclickAgent.onEvent(activity, "SplashADShow");
        Log.d("splash-----", "6/onADPresent");
        splashHolder.setVisibility(View.INVISIBLE); // 广告展示后把预设的开屏图片隐藏起来

    }

    /**
     * 广告点击时调用
     */
    @Override
    public void onADClicked() {
        MobclickAgent.onEvent(activity, "ADClick");
        MobclickAgent.onEvent(activity, "SplashADClick");


        // isClick is never reset on this page, so a click before dismissal is reported as isClick
        // true.
        isClick = true;
        Log.d("splash-----", "6/onADClicked");
        try {
            resultDismissed.put("onADClicked", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 广告倒计时时调用，millisUntilFinished：剩余毫秒数
     */
    @Override
    public void onADTick(long millisUntilFinished) {
        // Only the first tick's text is stored, which holds the full countdown length; a first
        // tick at 5000 ms records the text for 5 seconds.
        if (!firstTickRecorded) {
            firstTickRecorded = true;
            try {
                resultDismissed.put("onADTickSum", String.format(SKIP_TEXT, Math.round(millisUntilFinished / 1000f)));
                Log.d("splash-----", "6/onADTick" + resultDismissed.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ad_last = String.format(SKIP_TEXT, Math.round(millisUntilFinished / 1000f));
        // The rounded value reaches 0 only below 500 ms remaining (499 ms gives 0.499, rounded to
        // 0, while 500 ms rounds to 1), so isEnd marks a countdown that ran almost to the end.
        if (Math.round(millisUntilFinished / 1000f)==0){
            isEnd = true;
        }

        Log.d("splash-----", "6/onADTick" + millisUntilFinished + "ms");
        Log.d("splash-----", "66/onADTick" + resultDismissed.toString());
        // The skip view shows the same rounded seconds; 2600 ms left shows 3.
        skipView.setText(String.format(SKIP_TEXT, Math.round(millisUntilFinished / 1000f)));

    }

    /**
     * 广告曝光时调用
     */
    @Override
    public void onADExposure() {
        Log.d("splash-----", "6/onADExposure");
    }

    /**
     * canJump 控制当前开屏页面是否可以关闭：离开页面时置为 false，返回后再关闭。
     */

    @Override
    protected void onPause() {
        super.onPause();
        canJump = false;
        MobclickAgent.onPause(activity);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // canJump is true here only if a dismiss arrived while the page was
        // paused, so returning completes the close.
        if (canJump) {
            next();
        }
        // Set after the check so that a later dismissal while resumed finishes at once.
        canJump = true;
        MobclickAgent.onResume(activity);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops onNoAD's pending finish if the page is destroyed first.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 开屏页屏蔽返回键和 Home 键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so the splash cannot be left early; other keys keep their default
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void startMainActivity() {
        Intent intent = getIntent();
        boolean isStreamApp;
        try {
            isStreamApp = intent.getBooleanExtra("is_stream_app", false);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            return;
        }
        if (isStreamApp) {
            intent.setClass(this, WebAppActivity.class);
            intent.putExtra("is_stream_app", true);
        } else {
            intent.putExtra("short_cut_class_name", PandoraEntry.class.getName());
            intent.setClass(this, PandoraEntryActivity.class);
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getApplicationContext().startActivity(intent);
            }
        }, 20);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SplashADActivity.this.finish();
            }
        }, 20);
    }

    /**
     * Returns the id copied from the intent in onCreate, or null if that extra was absent.
     */
    private String getAppId() {
        return _appID;
    }

    private String getPosId() {
        return _posId;
    }
}
