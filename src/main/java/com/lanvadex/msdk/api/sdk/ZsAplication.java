/*
 * Application subclass that records itself as a static instance and loads SDK settings at startup.
 */
package com.lanvadex.msdk.api.sdk;

import android.app.Application;

import com.lanvadex.means.OutilString;
import com.zalbetro.threelogin.Constant;

/**
 * SDK 的 Application
 */
public class ZsAplication extends Application {
    /**
     * Null until onCreate runs; ZSwanCore and ZsPlatform use it as their Context.
     */
    private static ZsAplication instance;

    public static ZsAplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Sets OutilString.BASE_URL, which every RequestManager call depends on.
        OutilString.init(this);
        Constant.initApplication(this);
    }
}
