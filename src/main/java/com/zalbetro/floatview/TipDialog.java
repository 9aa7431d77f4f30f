/*
 * Builds a minimal message dialog in code: a vertical LinearLayout holding the message and an OK
 * button that dismisses it.
 */
package com.zalbetro.floatview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提示框：一条消息和一个关闭按钮
 */
public class TipDialog extends Dialog {
    public TipDialog(Context context, String message) {
        super(context);
        // Must come before setContentView; Android rejects window features requested after content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // Padding values are raw pixels, not dp.
        root.setPadding(40, 30, 40, 30);
        TextView text = new TextView(context);
        text.setText(message);
        Button button = new Button(context);
        button.setText("确定");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(text);
        root.addView(button);
        setContentView(root);
    }
}
