// Stand-in for the Pangle ad SDK (not served here): a banner as a plain view. A click on it is a click, its
// showing is a show, and its dislike mark is a dislike.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TTBannerAd {
    /** The interaction type this stand-in reports: a landing page. */
    private static final int TYPE_LANDING_PAGE = 3;

    private final FrameLayout bannerView;

    TTBannerAd(Context context) {
        bannerView = new FrameLayout(context);
        bannerView.setBackgroundColor(0xFF43A047);
        bannerView.setMinimumHeight(150);
    }

    public View getBannerView() {
        return bannerView;
    }

    public void setSlideIntervalTime(int intervalTime) {
        // One banner, nothing to rotate.
    }

    public void setBannerInteractionListener(AdInteractionListener listener) {
        bannerView.setOnClickListener(v -> listener.onAdClicked(v, TYPE_LANDING_PAGE));
        // Runs once the view is on screen.
        bannerView.post(() -> listener.onAdShow(bannerView, TYPE_LANDING_PAGE));
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        // Nothing here downloads.
    }

    public void setShowDislikeIcon(TTAdDislike.DislikeInteractionCallback callback) {
        TextView dislike = new TextView(bannerView.getContext());
        dislike.setText("×");
        dislike.setTextColor(0xFFFFFFFF);
        dislike.setPadding(16, 8, 16, 8);
        dislike.setOnClickListener(v -> callback.onSelected(0, "不感兴趣"));
        bannerView.addView(dislike, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);
    }
}
