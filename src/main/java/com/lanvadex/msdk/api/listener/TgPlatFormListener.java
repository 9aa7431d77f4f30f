/*
 * Game-side callbacks: ZsPlatform forwards login success and failure, and ZSwanCore.zhuxiao
 * triggers onLogout.
 */
package com.lanvadex.msdk.api.listener;

import android.os.Bundle;

/**
 * 游戏端监听：登录结果与注销
 */
public interface TgPlatFormListener {
    void onLoginSuccess(Bundle bundle);

    void onLoginFail(Bundle bundle);

    void onLogout();
}
