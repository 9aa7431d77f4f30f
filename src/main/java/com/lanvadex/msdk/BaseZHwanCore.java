/*
 * Base class for the SDK core; it adds debug logging under the tag ZHwanCore.
 */
package com.lanvadex.msdk;

import android.util.Log;

/**
 * SDK 核心基类
 */
public class BaseZHwanCore {
    public static void sendLog(String msg) {
        Log.d("ZHwanCore", msg);
    }
}
