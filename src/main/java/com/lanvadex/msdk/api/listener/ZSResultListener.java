/*
 * Generic result callback; ZsConfig passes the bundle on success or the name of the missing key on
 * failure.
 */
package com.lanvadex.msdk.api.listener;

import android.os.Bundle;

/**
 * 结果回调
 */
public interface ZSResultListener {
    void onSuccess(Bundle bundle);

    void onFailture(String s);
}
