/*
 * Untitled dialog that shows one line of text and closes itself two seconds after setActionText.
 */
package com.tgsdkUi.view.com;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.TextView;

/**
 * 提示操作结果的小对话框，两秒后自动关闭
 */
public class ShowActionDialog extends Dialog {
    private final TextView textView;

    public ShowActionDialog(Context context) {
        super(context);
        // Must come before setContentView, since Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        textView = new TextView(context);
        textView.setPadding(40, 30, 40, 30);
        setContentView(textView);
    }

    public void setActionText(String text) {
        textView.setText(text);
        // The timer starts at this call, not at show(). Each call adds another timer. isShowing
        // skips the dismiss when the dialog is already closed.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isShowing()) {
                    dismiss();
                }
            }
        }, 2000);
    }
}
