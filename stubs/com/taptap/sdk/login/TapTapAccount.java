/*
 * Lacks TapTap's unionId, name and avatar.
 */
package com.taptap.sdk.login;

/** Stand-in for a signed-in TapTap account. */
public class TapTapAccount {
    private final String openId;
    private final AccessToken accessToken;

    TapTapAccount(String openId, AccessToken accessToken) {
        this.openId = openId;
        this.accessToken = accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
