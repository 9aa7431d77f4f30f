/*
 * Turns login-screen actions into RequestManager calls and reports the results to a TgLoginView.
 * Register, phone login and password login share LoginCallBack. Through AnswerCallBack,
 * LoginCallBack checks the reply code, stores the login in LoginInfomayi and calls onLogin on the
 * main thread. The code request uses AnswerCallBack directly. Any failure reaches setOnfailture
 * with the constant chosen when the callback was built.
 */
package com.tgsdkUi.view.presenter;

import android.content.Context;
import android.os.Bundle;

import com.lanvadex.core.RequestCallBack;
import com.lanvadex.core.RequestManager;
import com.lanvadex.msdk.api.InitBeanmayi;
import com.lanvadex.msdk.api.LoginInfomayi;
import com.lanvadex.msdk.api.listener.TgPlatFormListener;
import com.tgsdkUi.view.imview.TgLoginView;
import com.velvolor.GdtUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * 注册、验证码与登录；失败码：1 注册，3 登录，5 验证码
 */
public class LoginPresenter extends TgBasePresenter<TgLoginView> {
    /**
     * Failure codes passed to TgLoginView.setOnfailture; they tell which request failed.
     */
    public static final int REGISTER_FAIL = 1;
    public static final int LOGIN_FAIL = 3;
    public static final int GETCODE_FAIL = 5;

    public LoginPresenter(TgLoginView view) {
        super(view);
    }

    /**
     * 服务器推荐的账号；请求失败时给空账号，由对话框自己生成
     */
    public void getRegisterAccount(Context context, RequestManager requestManager, final TgPlatFormListener listener) {
        requestManager.getRegisterAccount(new RequestCallBack() {
            @Override
            public void success(String response) {
                JSONObject data = new JSONObject();
                try {
                    // A reply that is not JSON or lacks data leaves data empty, so optString
                    // yields empty strings. The view then gets the same empty account as on a
                    // network failure.
                    data = new JSONObject(response).getJSONObject("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                setAccount(listener, data.optString("account"), data.optString("password"));
            }

            @Override
            public void failed(String errMsg, IOException e) {
                setAccount(listener, "", "");
            }
        });
    }

    private void setAccount(final TgPlatFormListener listener, final String account, final String password) {
        // Posts to the main thread before calling the view, and passes a new empty Bundle each
        // time.
        onMain(new Runnable() {
            @Override
            public void run() {
                view.setAutoAccount(listener, new Bundle(), account, password);
            }
        });
    }

    public void registerAccount(final Context context, final RequestManager requestManager, final TgPlatFormListener listener,
                                String account, String password, InitBeanmayi initBeanmayi) {
        requestManager.registerAccount(account, password, new LoginCallBack(REGISTER_FAIL) {
            @Override
            void onLogin(Bundle bundle) {
                // Runs after saveLogin, so zhognshangUid already holds the new account's uid.
                new GdtUtil(context).onRegister(context, requestManager, LoginInfomayi.zhognshangUid, "");
                view.registOnsuccess(listener, bundle);
            }
        });
    }

    public void loginPhoneAccount(Context context, RequestManager requestManager, String phone, String code,
                                  InitBeanmayi initBeanmayi, final TgPlatFormListener listener) {
        // Uses the same LOGIN_FAIL code as password login, so the view cannot tell the two
        // failures apart by code.
        requestManager.phoneLogin(phone, code, new LoginCallBack(LOGIN_FAIL) {
            @Override
            void onLogin(Bundle bundle) {
                view.loginOnsuccess(listener, bundle);
            }
        });
    }

    public void loginAccount(Context context, RequestManager requestManager, String account, String password,
                             InitBeanmayi initBeanmayi, final TgPlatFormListener listener) {
        requestManager.login(account, password, new LoginCallBack(LOGIN_FAIL) {
            @Override
            void onLogin(Bundle bundle) {
                view.loginOnsuccess(listener, bundle);
            }
        });
    }

    /**
     * 请求验证码，成功时把传入的 code 交回 view
     */
    public void getComfirmCode(final int code, RequestManager requestManager, String phone, Context context,
                               String oldCode, String type, boolean showLoading) {
        requestManager.sendCode(phone, type, oldCode, new AnswerCallBack(GETCODE_FAIL) {
            @Override
            protected void onAnswer(JSONObject answer) {
                // Returns the caller's code, not anything from the reply; only the reply's code
                // field is checked.
                view.getCodeOnsuccess(code, new Bundle());
            }
        });
    }

    @Override
    protected void onFailure(int code, String reason) {
        // AnswerCallBack always calls this on the main thread.
        view.setOnfailture(code, reason);
    }

    /**
     * 登录结果：保存到 LoginInfomayi 后在主线程调用 onLogin
     */
    abstract class LoginCallBack extends AnswerCallBack {
        LoginCallBack(int failCode) {
            super(failCode);
        }

        /**
         * Receives the saved login Bundle, which holds uid, token, account and istemp.
         */
        abstract void onLogin(Bundle bundle);

        @Override
        protected void onAnswer(JSONObject answer) throws JSONException {
            // saveLogin runs on the main thread inside onAnswer. A JSONException from it, such as
            // a missing uid, is reported with this callback's fail code as 数据异常.
            onLogin(LoginInfomayi.saveLogin(answer));
        }
    }
}
