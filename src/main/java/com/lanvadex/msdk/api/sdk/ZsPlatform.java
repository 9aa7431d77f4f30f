/*
 * Static relay that passes the SDK's login results to the one game TgPlatFormListener;
 * setTgPlatFormListener replaces it.
 */
package com.lanvadex.msdk.api.sdk;

import android.os.Bundle;

import com.lanvadex.core.RequestManager;
import com.lanvadex.msdk.api.listener.TgPlatFormListener;
import com.velvolor.GdtUtil;

/**
 * 把登录结果交给游戏端的监听
 */
public class ZsPlatform {
    /**
     * Stays null until the game registers; both relays check for null and then drop the event.
     */
    private static TgPlatFormListener tgPlatFormListener;

    public static void setTgPlatFormListener(TgPlatFormListener listener) {
        tgPlatFormListener = listener;
    }

    public static TgPlatFormListener getTgPlatFormListener() {
        return tgPlatFormListener;
    }

    public static void get_real_name_sucess_listener(int code, Bundle bundle) {
        ZsAplication application = ZsAplication.getInstance();
        // Runs on every successful login before the game hears of it, even when no listener is
        // set; it needs ZsAplication to exist already.
        new GdtUtil(application).onLogin(new RequestManager(application));
        if (tgPlatFormListener != null) {
            tgPlatFormListener.onLoginSuccess(bundle);
        }
    }

    public static void get_real_name_fail_listener(int code, Bundle bundle) {
        if (tgPlatFormListener != null) {
            tgPlatFormListener.onLoginFail(bundle);
        }
    }
}
