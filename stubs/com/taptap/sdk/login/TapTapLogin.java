package com.taptap.sdk.login;

import android.app.Activity;

import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.kit.internal.callback.TapTapCallback;
import com.taptap.sdk.kit.internal.exception.TapTapException;

import java.util.UUID;

/**
 * Stand-in for TapTap sign-in (not rebuilt): the player of this device signs in at once, as
 * one account per client id, with a fresh token each time. Fails when the SDK was not initialised.
 */
public class TapTapLogin {
    private static TapTapAccount current;

    public static void loginWithScopes(Activity activity, String[] scopes, final TapTapCallback<TapTapAccount> callback) {
        final String clientId = TapTapSdk.getClientId();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (clientId == null) {
                    callback.onFail(new TapTapException("TapTapSdk.init was not called"));
                    return;
                }
                current = new TapTapAccount("tap-" + clientId, new AccessToken(UUID.randomUUID().toString(),
                        UUID.randomUUID().toString()));
                callback.onSuccess(current);
            }
        });
    }

    public static TapTapAccount getCurrentTapAccount() {
        return current;
    }
}
