/*
 * Process-wide singleton that finishes a third-party login and handles logout. threeLogin sends
 * the provider token to the server and stores the reply through LoginInfomayi.saveLogin. It then
 * reports the result to the game through ZsPlatform on the main thread. Each failure path ends in
 * threeLoginFailCallBack. zhuxiao clears the stored login and tells the game listener.
 */
package com.lanvadex.msdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.lanvadex.core.RequestCallBack;
import com.lanvadex.core.RequestManager;
import com.lanvadex.msdk.api.LoginInfomayi;
import com.lanvadex.msdk.api.sdk.ZsAplication;
import com.lanvadex.msdk.api.sdk.ZsPlatform;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * SDK 核心：三方登录与注销
 */
public class ZSwanCore extends BaseZHwanCore {
    private static final ZSwanCore instance = new ZSwanCore();
    /**
     * Results are posted through this main-looper handler, so ZsPlatform listeners run on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static ZSwanCore getInstance() {
        return instance;
    }

    /**
     * 用三方的 token 向服务器登录；type：1 微信，2 QQ，9 TapTap
     */
    public void threeLogin(final String type, String token, String openid, String extra) {
        new RequestManager(ZsAplication.getInstance()).threeLogin(type, token, openid, extra, new RequestCallBack() {
            @Override
            public void success(String response) {
                try {
                    // saveLogin throws when the reply's code is not 0 or a field is missing, so a
                    // rejected login takes the catch branch.
                    final Bundle bundle = LoginInfomayi.saveLogin(new JSONObject(response));
                    // Adds the provider type to the login bundle, e.g. "1" after WeChat.
                    bundle.putString("threeType", type);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ZsPlatform.get_real_name_sucess_listener(1, bundle);
                        }
                    });
                } catch (JSONException e) {
                    // Only the log keeps the server's reason.
                    sendLog("三方登录失败:" + e.getMessage());
                    threeLoginFailCallBack();
                }
            }

            @Override
            public void failed(String errMsg, IOException e) {
                threeLoginFailCallBack();
            }
        });
    }

    public void threeLoginFailCallBack() {
        final Bundle bundle = new Bundle();
        // The game receives this fixed message for every failure.
        bundle.putString("errorMessage", "登陆失败");
        handler.post(new Runnable() {
            @Override
            public void run() {
                ZsPlatform.get_real_name_fail_listener(1, bundle);
            }
        });
    }

    /**
     * 注销：清掉登录信息并通知游戏回到登录
     */
    public void zhuxiao(Context context) {
        // Only memory is cleared; requests sent after this carry empty uid and token.
        LoginInfomayi.zhognshangUid = "";
        LoginInfomayi.zhognshangToken = "";
        LoginInfomayi.zhognshangAccount = "";
        // With no game listener registered, logout happens without notice.
        if (ZsPlatform.getTgPlatFormListener() != null) {
            ZsPlatform.getTgPlatFormListener().onLogout();
        }
    }
}
