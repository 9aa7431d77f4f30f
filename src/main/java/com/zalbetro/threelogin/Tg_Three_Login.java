/*
 * Starts WeChat and TapTap logins and relays QQ results, reporting each outcome to ZSwanCore.
 * Success goes through threeLogin with a type code and credentials, and failure or cancel goes
 * through threeLoginFailCallBack. One shared instance is built lazily by createLoginThree, and
 * identifiers come from Constant, so Constant.init must have run first. WetchatLogin only sends
 * the auth request and returns. QQ results come in through ThreeLoginOnresult, which takes
 * Activity.onActivityResult arguments and hands them to the Tencent SDK with the shared listener.
 */
package com.zalbetro.threelogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.lanvadex.means.OutilString;
import com.lanvadex.means.OutilTool;
import com.lanvadex.msdk.ZSwanCore;
import com.lanvadex.msdk.api.listener.TgPlatFormListener;
import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.core.TapTapSdkOptions;
import com.taptap.sdk.kit.internal.callback.TapTapCallback;
import com.taptap.sdk.kit.internal.exception.TapTapException;
import com.taptap.sdk.login.AccessToken;
import com.taptap.sdk.login.TapTapAccount;
import com.taptap.sdk.login.TapTapLogin;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Properties;

public class Tg_Three_Login {
    private IWXAPI iwxapi;
    protected static Tg_Three_Login instance = null;
    /**
     * An empty array used only as the monitor that guards creation of instance.
     */
    protected static byte[] lock = new byte[0];
    private Tencent mTencent;
    private TgPlatFormListener tgPlatFormListener;

    /**
     * Double-checked creation: the outer null test skips locking once built, and the inner test
     * stops two threads that both saw null from each building one. Later calls return the first
     * instance and drop their listener argument.
     */
    public static Tg_Three_Login createLoginThree(TgPlatFormListener tgPlatFormListener) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new Tg_Three_Login(tgPlatFormListener);
                }
            }
        }
        return instance;
    }


    private Tg_Three_Login(TgPlatFormListener tgPlatFormListener) {
        this.tgPlatFormListener = tgPlatFormListener;

    }

    /**
     * 微信登录
     * @param context
     */
    public void WetchatLogin(Context context) {
        // The client is rebuilt and re-registered on every call, and an empty WetChat_ID from a
        // missing config entry is passed through as is.
        iwxapi = WXAPIFactory.createWXAPI(context,Constant.WetChat_ID,true);
        iwxapi.registerApp(Constant.WetChat_ID);
        // Without WeChat installed, the user gets a toast and the failure callback fires before
        // any request is sent.
        if (!iwxapi.isWXAppInstalled()) {
            OutilTool.showTost_zs(context, "请先安装微信");
            ZSwanCore.getInstance().threeLoginFailCallBack();
            return;
        }
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // WeChat echoes state back in its response, and here state is the package name.
        req.state = context.getPackageName();
        iwxapi.sendReq(req);
    }
    /**
     * Shared QQ callback. onComplete expects a JSON string holding openid and access_token. A
     * missing key throws JSONException, which becomes a failure callback.
     */
    IUiListener listener = new IUiListener() {

        @Override
        public void onError(UiError error) {
            // 登录失败
            System.out.println("QQonError  " + error.toString());
            ZSwanCore.getInstance().threeLoginFailCallBack();
        }

        @Override
        public void onComplete(final Object value) {
            try {
                JSONObject jsonObject = new JSONObject(value.toString());
                String openid = jsonObject.getString("openid");
                String access_token = jsonObject.getString("access_token");
                // QQ success is reported with type code "2" and an empty fourth argument.
                ZSwanCore.getInstance().threeLogin("2", access_token, openid, "");
            } catch (JSONException e) {
                e.printStackTrace();
                ZSwanCore.getInstance().threeLoginFailCallBack();
            }
        }

        @Override
        public void onCancel() {
            // 登录取消
            System.out.println("QQonCancel  ");
            ZSwanCore.getInstance().threeLoginFailCallBack();

        }
    };

    /**
     * 三方登录结果返回
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void ThreeLoginOnresult(int requestCode, int resultCode, Intent data) {
        System.out.println("requestCode " + requestCode + "resultCode " + resultCode);
        // While mTencent is null, results are not forwarded and no callback reaches ZSwanCore.
        if (null != mTencent) {
            // QQ login / app bar request codes
            if (requestCode == 11101 || requestCode == 10102) {
                Tencent.onActivityResultData(requestCode, resultCode, data,
                        listener);
            }
            if (requestCode == 10100) {
                if (resultCode == 11101
                        || requestCode == 10102) {
                    mTencent.handleLoginData(data, listener);
                }
            }
        }

    }



    /**
     * taptap登录
     * @param context
     */
    public void TapTapLogin(Context context) {
        // The config is re-read on each call. When isTap is "0", the method only logs and returns,
        // with no callback to ZSwanCore.
        Properties properties = OutilTool.readPropertites(context, OutilString.CONFIG_FILE);//0 关闭 1 开启Tap登录
        String isTap = properties.getProperty("isTap");
        if(isTap.equals("0"))
        {
            System.out.println("没开启Tap登录");
        }else
        {
            // Missing Tap credentials show a toast and return, again without a failure callback.
            if(Constant.TAP_CLIENT_ID.equals("")||Constant.TAP_CLIENT_TOKEN.equals("")){
                Toast.makeText(context,"开启Tap登录，请配置Tap登录参数",Toast.LENGTH_SHORT).show();
                return;
            }


            TapTapSdkOptions options = new TapTapSdkOptions(
                    Constant.TAP_CLIENT_ID,
                    Constant.TAP_CLIENT_TOKEN,
                    0
            );


            options.setEnableLog(false);
            // The SDK is initialised on every login attempt, before loginWithScopes runs.
            TapTapSdk.init(context, options);

            String[] permissions = {
                    "public_profile"
            };

            // The context is cast to Activity, so callers must pass an Activity here.
            TapTapLogin.loginWithScopes((Activity)context, permissions, new TapTapCallback<TapTapAccount>() {
                @Override
                public void onSuccess(TapTapAccount tapTapAccount) {
                    // Credentials are read from the current account rather than the callback
                    // argument. kid, openId and macKey go to threeLogin under type code "9".
                    TapTapAccount currentTapAccount = TapTapLogin.getCurrentTapAccount();

                    AccessToken accessToken = currentTapAccount.getAccessToken();

                    String kid = accessToken.getKid();
                    String macKey = accessToken.getMacKey();
                    String openId = currentTapAccount.getOpenId();

                    ZSwanCore.getInstance().threeLogin("9",kid,openId,macKey);
                }

                @Override
                public void onFail(TapTapException e) {
                    System.out.println("用户登录失败"+e);
                    ZSwanCore.getInstance().threeLoginFailCallBack();

                }


                @Override
                public void onCancel() {
                    ZSwanCore.getInstance().threeLoginFailCallBack();
                    System.out.println("用户登录取消");
                }
            });
        }

    }


    public static boolean isQQClientAvailable(Context context) {
        return true;
    }
}
