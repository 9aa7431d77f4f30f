package com.taptap.sdk.core;

/** Stand-in for TapTap's SDK options (sign-in SDK, not rebuilt). */
public class TapTapSdkOptions {
    final String clientId;
    final String clientToken;

    public TapTapSdkOptions(String clientId, String clientToken, int region) {
        this.clientId = clientId;
        this.clientToken = clientToken;
    }

    public void setEnableLog(boolean enableLog) {
    }
}
