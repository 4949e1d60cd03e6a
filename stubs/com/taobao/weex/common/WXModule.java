// Stand-in for the uni-app runtime's Weex (not served here): the base of a module; the runtime sets its page.
package com.taobao.weex.common;

import com.taobao.weex.WXSDKInstance;

public class WXModule {
    public WXSDKInstance mWXSDKInstance;
}
