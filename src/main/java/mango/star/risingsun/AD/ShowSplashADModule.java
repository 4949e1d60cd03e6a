/*
 * Exposes a JavaScript method that opens the splash ad screen. showSplashAD runs on the UI thread,
 * keeps the callbacks and ids in static fields that SplashADActivity reads, and starts that
 * activity with the ids and display options as extras; each call overwrites the callbacks of the
 * call before.
 */
package mango.star.risingsun.AD;

import android.content.Intent;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

public class ShowSplashADModule extends WXModule {

    public static JSCallback _onSuccess;
    public static JSCallback _onError;
    public static String _appID;
    public static String _posId;

    @JSMethod(uiThread = true)
    public void showSplashAD(String appID, String posId, JSCallback onSuccess, JSCallback onError) {
        _onSuccess = onSuccess;
        _onError = onError;
        _appID = appID;
        _posId = posId;
        Intent starter = new Intent(mWXSDKInstance.getContext(), SplashADActivity.class);
        starter.putExtra("pos_id", "2040265603257883");
        // need_logo false makes the activity hide its logo view.
        starter.putExtra("need_logo", false);
        starter.putExtra("need_start_demo_list", false);
        starter.putExtra("_appID", _appID);
        starter.putExtra("_posId", _posId);
        mWXSDKInstance.getContext().startActivity(starter);
    }
}
