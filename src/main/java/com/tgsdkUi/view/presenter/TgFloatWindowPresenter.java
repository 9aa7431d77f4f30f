/*
 * Turns the float-window user-center actions into RequestManager calls and reports each outcome to
 * a TgFloatWindowUserCenterView. Every request gets an AnswerCallBack built with the failure
 * constant of its own action. Its onAnswer builds the success Bundle for the matching view method.
 * onFailure passes the code and reason to view.onfailture unchanged. The only state kept between
 * calls is oldCode: getComfirmCode writes it and ChangeBandPhone reads it, so a phone change
 * depends on an earlier code request on the same presenter.
 */
package com.tgsdkUi.view.presenter;

import android.content.Context;
import android.os.Bundle;

import com.lanvadex.core.RequestManager;
import com.lanvadex.msdk.api.LoginInfomayi;
import com.tgsdkUi.view.imview.TgFloatWindowUserCenterView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 浮窗用户中心：用户信息、修改密码、绑定与更换手机、临时账号升级；
 * 失败码：0 验证码，1 绑定手机，2 用户信息，3 升级，5 修改密码，6 更换手机
 */
public class TgFloatWindowPresenter extends TgBasePresenter<TgFloatWindowUserCenterView> {
    public static final int GETCODE_FAIL = 0;
    public static final int BANDPHONE_FAIL = 1;
    public static final int USERINFO_FAIL = 2;
    public static final int TEMP_TO_FORMAL_FAIL = 3;
    public static final int UPDATE_PWS_FAIL = 5;
    public static final int CHANGE_BANDPHONE_FAIL = 6;
    /** 最近一次请求验证码时带上的旧手机验证码，更换手机时再交给服务器核对 */
    private String oldCode = "";

    public TgFloatWindowPresenter(TgFloatWindowUserCenterView view) {
        super(view);
    }

    /**
     * 账号状态（"1" 正式，"0" 临时）与绑定的手机，放在 bundle 的 state、phone 中交给 view；uid 与 token 由 RequestManager 带上
     */
    public void getUserInfo(RequestManager requestManager, String account, String uid, String token, String extra) {
        requestManager.getUserInfo(new AnswerCallBack(USERINFO_FAIL) {
            @Override
            protected void onAnswer(JSONObject answer) throws JSONException {
                // getJSONObject and getString throw JSONException when data, state or phone is
                // absent, so a partial answer leaves view.getUserInfo uncalled.
                JSONObject data = answer.getJSONObject("data");
                Bundle bundle = new Bundle();
                bundle.putString("state", data.getString("state"));
                bundle.putString("phone", data.getString("phone"));
                view.getUserInfo(bundle);
            }
        });
    }

    /** 声明 JSONException 是因为修改密码对话框按它捕获 */
    public void updatePws(RequestManager requestManager, Context context, String oldPassword, String newPassword) throws JSONException {
        requestManager.updatePassword(oldPassword, newPassword, new AnswerCallBack(UPDATE_PWS_FAIL) {
            @Override
            protected void onAnswer(JSONObject answer) {
                // The answer is not read; the view gets an empty Bundle.
                view.updatePwsONSuccess(new Bundle());
            }
        });
    }

    /**
     * 请求验证码，成功时把传入的 code 交回 view；type：update_phone、replace_phone 发到新手机，check_phone 发到已绑定的手机
     */
    public void getComfirmCode(final int code, RequestManager requestManager, String phone, Context context,
                               String oldCode, String type, boolean showLoading) {
        // Stored before the request is sent, so it replaces any earlier value even if this request
        // fails. Example: a replace_phone request with oldCode "1234" makes a later
        // ChangeBandPhone send "1234" as the old code.
        this.oldCode = oldCode;
        requestManager.sendCode(phone, type, oldCode, new AnswerCallBack(GETCODE_FAIL) {
            @Override
            protected void onAnswer(JSONObject answer) {
                // code is never sent to the server; it is only echoed back to the view.
                view.getCodeOnsuccess(code, new Bundle());
            }
        });
    }

    public void BandPhone(RequestManager requestManager, String phone, Context context, String code) {
        requestManager.bindPhone(phone, code, new AnswerCallBack(BANDPHONE_FAIL) {
            @Override
            protected void onAnswer(JSONObject answer) {
                view.bandingPhoneOnSuccess(new Bundle());
            }
        });
    }

    /**
     * 更换绑定手机：新手机的验证码与请求它时带上的旧手机验证码一起核对；uid 与 token 由 RequestManager 带上
     */
    public void ChangeBandPhone(RequestManager requestManager, String code, String phone, String uid, String token,
                                String androidId, Context context) {
        // oldCode comes from the field, not from the arguments. It holds whatever the last
        // getComfirmCode on this presenter stored, or the empty string if none ran.
        requestManager.changePhone(phone, code, oldCode, new AnswerCallBack(CHANGE_BANDPHONE_FAIL) {
            @Override
            protected void onAnswer(JSONObject answer) {
                view.ChangeBandingPhoneOnSuccess(new Bundle());
            }
        });
    }

    /**
     * 临时账号升级为正式账号，新的登录信息保存到 LoginInfomayi 后交给 view
     */
    public void tempAccountToFormal(RequestManager requestManager, Context context, String account, String password) {
        requestManager.upgradeAccount(account, password, new AnswerCallBack(TEMP_TO_FORMAL_FAIL) {
            @Override
            protected void onAnswer(JSONObject answer) throws JSONException {
                // saveLogin runs before the view is told, and its returned Bundle is what the view
                // receives; a JSONException from it skips the view call.
                view.tempAccountToFormalSuccess(LoginInfomayi.saveLogin(answer));
            }
        });
    }

    @Override
    protected void onFailure(int code, String reason) {
        view.onfailture(code, reason);
    }
}
