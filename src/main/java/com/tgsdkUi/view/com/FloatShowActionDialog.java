/*
 * Same self-closing message dialog as ShowActionDialog, under its own type for the floating
 * window.
 */
package com.tgsdkUi.view.com;

import android.content.Context;

/**
 * 悬浮窗里使用的操作提示
 */
public class FloatShowActionDialog extends ShowActionDialog {
    public FloatShowActionDialog(Context context) {
        super(context);
    }
}
