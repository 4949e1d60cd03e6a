// Stand-in for the DCloud uni-app runtime, the host (not served here): the webview of the page that called a
// feature. The host implements it.
package io.dcloud.common.DHInterface;

import android.app.Activity;

public interface IWebview {
    Activity getActivity();

    /** Hands a result to the page's callback; status is JSUtil.OK or JSUtil.ERROR. */
    void onCallback(String callbackId, int status, String message, boolean keepCallback);
}
