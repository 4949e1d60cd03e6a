// Stand-in for the uni-app runtime's Weex (not served here): a page's callback; the runtime implements it.
package com.taobao.weex.bridge;

public interface JSCallback {
    /** Hands data to the page and keeps the callback for later calls. */
    void invokeAndKeepAlive(Object data);
}
