package com.taptap.sdk.core;

import android.content.Context;

/** Stand-in for TapTap's SDK entry: keeps the client id it was initialised with. */
public class TapTapSdk {
    private static String clientId;

    public static void init(Context context, TapTapSdkOptions options) {
        clientId = options.clientId;
    }

    public static String getClientId() {
        return clientId;
    }
}
