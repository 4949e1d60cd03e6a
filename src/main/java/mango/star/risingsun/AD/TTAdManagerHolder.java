package mango.star.risingsun.AD;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdManager;

/**
 * Starts the Pangle SDK once and hands out its TTAdManager.
 */
public class TTAdManagerHolder {

    private static TTAdManager ttAdManager;

    public static void init(Context context) {
        if (ttAdManager == null) {
            ttAdManager = new TTAdManager();
        }
    }

    public static TTAdManager get() {
        return ttAdManager;
    }
}
