/*
 * Success and failure callbacks for a login result, each with a code and a result Bundle.
 */
package com.lanvadex.msdk.api.listener;

import android.os.Bundle;

/**
 * 登录结果回调
 */
public interface TgListener_real_name_single {
    void onCallback_sucees(int code, Bundle bundle);

    void onCallback_fail(int code, Bundle bundle);
}
