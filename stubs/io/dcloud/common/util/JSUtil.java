// Stand-in for the DCloud uni-app runtime, the host (not served here): sends a result to a page's callback.
package io.dcloud.common.util;

import io.dcloud.common.DHInterface.IWebview;

public class JSUtil {
    public static final int OK = 1;
    public static final int ERROR = 9;

    public static void execCallback(IWebview webview, String callbackId, Object message, int status,
                                    boolean keepCallback) {
        // Without a webview there is no page to deliver to.
        if (webview != null) {
            webview.onCallback(callbackId, status, String.valueOf(message), keepCallback);
        }
    }
}
