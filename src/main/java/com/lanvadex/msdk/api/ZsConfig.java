/*
 * Reads five required keys from the assets config file inside its constructor and reports them to
 * the listener before the constructor returns.
 */
package com.lanvadex.msdk.api;

import android.content.Context;
import android.os.Bundle;

import com.lanvadex.means.OutilString;
import com.lanvadex.means.OutilTool;
import com.lanvadex.msdk.api.listener.ZSResultListener;

import java.util.Properties;

/**
 * 读取配置：kpid, gameid, channel, platform, adid
 */
public class ZsConfig {
    private static final String[] KEYS = {"kpid", "gameid", "channel", "platform", "adid"};

    public ZsConfig(Context context, ZSResultListener listener) {
        Properties prop = OutilTool.readPropertites(context, OutilString.CONFIG_FILE);
        Bundle bundle = new Bundle();
        for (String key : KEYS) {
            String value = prop.getProperty(key);
            // Stops at the first absent key and reports its name. For example, with channel
            // missing, onFailture("channel") is called and onSuccess never is. Present values are
            // trimmed, so an empty value still passes.
            if (value == null) {
                listener.onFailture(key);
                return;
            }
            bundle.putString(key, value.trim());
        }
        listener.onSuccess(bundle);
    }
}
