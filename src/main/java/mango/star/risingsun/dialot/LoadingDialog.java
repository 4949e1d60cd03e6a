/*
 * A plain Dialog on the given context; no content is set here.
 */
package mango.star.risingsun.dialot;

import android.app.Dialog;
import android.content.Context;

/**
 * 加载中的对话框。
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
    }
}
