package com.tencent.tauth;

import android.content.Intent;

/**
 * Stand-in for the QQ SDK (sign-in, not rebuilt): a result that reaches it carries no QQ
 * session, so each one ends in onError.
 */
public class Tencent {
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        listener.onError(new UiError(-1, "QQ is not available here"));
        return true;
    }

    public void handleLoginData(Intent data, IUiListener listener) {
        listener.onError(new UiError(-1, "QQ is not available here"));
    }
}
