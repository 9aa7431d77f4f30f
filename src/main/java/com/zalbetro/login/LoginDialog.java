/*
 * Shows an account and password form, prefilled from the most recently saved TgSPUtils entry. A
 * non-empty submission goes to LoginPresenter.loginAccount together with the initBeanmayi and
 * tgPlatFormListener given at construction. The presenter answers through the TgLoginView methods.
 * On success the typed credentials are saved and tgListener_real_name_single receives the login
 * Bundle; on failure the reason is shown in a ShowActionDialog and the listener gets a fixed error
 * message. Views are resolved by resource name through OutilTool.
 */
package com.zalbetro.login;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanvadex.core.RequestManager;
import com.lanvadex.means.OutilTool;
import com.lanvadex.msdk.api.InitBeanmayi;
import com.lanvadex.msdk.api.UserInfomayi;
import com.lanvadex.msdk.api.listener.TgListener_real_name_single;
import com.lanvadex.msdk.api.listener.TgPlatFormListener;
import com.tgsdkUi.view.TgBaseDialog;
import com.tgsdkUi.view.com.ShowActionDialog;
import com.tgsdkUi.view.imview.TgLoginView;
import com.tgsdkUi.view.presenter.LoginPresenter;
import com.zalbetro.floatview.TipDialog;
import com.zalbetro.util.TgSPUtils;

import java.util.List;

/**
 * 账号密码登录，填入最近保存的账号
 */
public class LoginDialog extends TgBaseDialog<TgLoginView, LoginPresenter> implements TgLoginView {
    private final Context mContext;
    private TgPlatFormListener tgPlatFormListener;
    private InitBeanmayi initBeanmayi;
    private RequestManager requestManager;
    private TgListener_real_name_single tgListener_real_name_single;
    private EditText et_user;
    private EditText et_password;
    /**
     * Set only in createPresenter, and used by the submit handler.
     */
    private LoginPresenter presenter;

    public LoginDialog(Context context, TgPlatFormListener tgPlatFormListener, InitBeanmayi initBeanmayi,
                       RequestManager requestManager, TgListener_real_name_single tgListener_real_name_single) {
        super(context);
        this.mContext = context;
        this.tgPlatFormListener = tgPlatFormListener;
        this.initBeanmayi = initBeanmayi;
        this.requestManager = requestManager;
        this.tgListener_real_name_single = tgListener_real_name_single;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getContext().setTheme(OutilTool.getIdByName("miya_sdk_style_floatViewDialog", "style", mContext.getPackageName(), mContext));
        setContentView(OutilTool.getIdByName("miya_login_dialog", "layout", mContext.getPackageName(), mContext));
        et_user = findViewById(OutilTool.getIdByName("et_user", "id", mContext.getPackageName(), mContext));
        et_password = findViewById(OutilTool.getIdByName("et_password", "id", mContext.getPackageName(), mContext));
        Button btn_submit = findViewById(OutilTool.getIdByName("btn_submit", "id", mContext.getPackageName(), mContext));
        List<UserInfomayi> users = TgSPUtils.getUserToList(mContext);
        if (!users.isEmpty()) {
            // getUserToList returns entries sorted by login time, oldest first, so the last
            // element is the newest login.
            UserInfomayi newest = users.get(users.size() - 1);
            et_user.setText(newest.getUname());
            // The saved password goes into the field as stored, so an untouched form submits the
            // last saved credentials.
            et_password.setText(newest.getUpwd());
        }
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only emptiness is checked here; the account is trimmed for this test and again
                // when sent, the password never.
                if (et_user.getText().toString().trim().isEmpty() || et_password.getText().toString().isEmpty()) {
                    new TipDialog(mContext, "账号或密码不能为空").show();
                } else {
                    presenter.loginAccount(mContext, requestManager, et_user.getText().toString().trim(),
                            et_password.getText().toString(), initBeanmayi, tgPlatFormListener);
                }
            }
        });
    }

    @Override
    protected LoginPresenter createPresenter() {
        return presenter = new LoginPresenter(this);
    }

    @Override
    public void loginOnsuccess(TgPlatFormListener tgPlatFormListener, Bundle bundle) {
        dismiss();
        // The fields still hold the submitted text after dismiss. istemp is read from the login
        // Bundle and is false when the key is absent; saving moves this account to the newest
        // position.
        TgSPUtils.putUserToList(mContext, et_user.getText().toString().trim(), et_password.getText().toString(), bundle.getBoolean("istemp"));
        // loginType 1 is passed as 1 and every other value as 2; for example, loginType 0 gives 2.
        tgListener_real_name_single.onCallback_sucees(loginType == 1 ? 1 : 2, bundle);
    }

    @Override
    public void setOnfailture(int code, String reason) {
        ShowActionDialog showActionDialog = new ShowActionDialog(mContext);
        showActionDialog.show();
        showActionDialog.setActionText(reason);
        Bundle bundle = new Bundle();
        // The listener gets a fixed message; the server reason reaches the user only through the
        // dialog above.
        bundle.putString("errorMessage", "登陆失败");
        tgListener_real_name_single.onCallback_fail(loginType == 1 ? 1 : 2, bundle);
    }

    /**
     * These callbacks have no work in this dialog.
     */
    @Override
    public void setAutoAccount(TgPlatFormListener tgPlatFormListener, Bundle bundle, String account, String password) {
    }

    @Override
    public void registOnsuccess(TgPlatFormListener tgPlatFormListener, Bundle bundle) {
    }

    @Override
    public void getCodeOnsuccess(int code, Bundle bundle) {
    }
}
