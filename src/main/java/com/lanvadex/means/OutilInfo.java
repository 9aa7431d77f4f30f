/*
 * Returns the device's Settings.Secure ANDROID_ID, or an empty string when the system gives none.
 */
package com.lanvadex.means;

import android.content.Context;
import android.provider.Settings;

/**
 * 设备信息
 */
public class OutilInfo {
    public String getZsandroidid(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
