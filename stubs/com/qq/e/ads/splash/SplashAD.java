// Stand-in for the Tencent GDT ad SDK (not served here): a splash ad without a network. With both ids it puts a
// plain ad view in the container and counts down 5 s, a tick a second, then dismisses; a click on the ad view is
// a click, one on the skip view dismisses. Results are posted on the main looper.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public class SplashAD {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final View skipView;
    private final SplashADListener listener;
    private long millisLeft = 5000;

    public SplashAD(Activity activity, ViewGroup container, View skipContainer, String appId, String posId,
                    SplashADListener listener, int fetchDelay) {
        this.skipView = skipContainer;
        this.listener = listener;
        handler.postDelayed(() -> {
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId)) {
                listener.onNoAD(new AdError(4001, "appId and posId are required"));
                return;
            }
            TextView adView = new TextView(activity);
            adView.setText("AD");
            adView.setGravity(Gravity.CENTER);
            adView.setBackgroundColor(0xFF43A047);
            adView.setOnClickListener(v -> listener.onADClicked());
            container.addView(adView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            skipView.setOnClickListener(v -> dismiss());
            listener.onADPresent();
            listener.onADExposure();
            tick();
        }, fetchDelay);
    }

    private void tick() {
        listener.onADTick(millisLeft);
        if (millisLeft > 0) {
            millisLeft -= 1000;
            handler.postDelayed(this::tick, 1000);
        } else {
            dismiss();
        }
    }

    private void dismiss() {
        handler.removeCallbacksAndMessages(null);
        skipView.setOnClickListener(null);
        listener.onADDismissed();
    }
}
