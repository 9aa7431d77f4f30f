/*
 * Takes an account name and password for upgrading a temporary account, checks both locally, and
 * hands them to TgFloatWindowPresenter.tempAccountToFormal. The layout and its views are looked up
 * by resource name at runtime through OutilTool, so the layout must contain et_user, et_password,
 * btn_submit and iv_close. On success the upgraded account is saved to TgSPUtils and a TipDialog
 * confirms; on failure the server message is shown as is.
 */
package com.zalbetro.floatview;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.lanvadex.core.RequestManager;
import com.lanvadex.means.OutilTool;
import com.tgsdkUi.view.TgBaseDialog;
import com.tgsdkUi.view.imview.TgFloatWindowUserCenterView;
import com.tgsdkUi.view.presenter.TgBasePresenter;
import com.tgsdkUi.view.presenter.TgFloatWindowPresenter;
import com.zalbetro.util.TgSPUtils;

/**
 * 功能：浮窗中把临时账号升级为正式账号（新的账号名与密码）
 */
public class FloatViewAccountUpdateDialog extends TgBaseDialog<TgFloatWindowUserCenterView, TgBasePresenter<TgFloatWindowUserCenterView>> implements TgFloatWindowUserCenterView {
    private final Context mContext;
    private EditText et_user;
    private EditText et_password;
    /**
     * Assigned only in createPresenter; the submit handler calls it, so that method must have run
     * before the first click.
     */
    private TgFloatWindowPresenter tgFloatWindowPresenter;

    public FloatViewAccountUpdateDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getContext().setTheme(OutilTool.getIdByName("miya_sdk_style_floatViewDialog", "style", mContext.getPackageName(), mContext));
        setContentView(OutilTool.getIdByName("miya_floatview_account_update_dialog", "layout", mContext.getPackageName(), mContext));
        et_user = findViewById(OutilTool.getIdByName("et_user", "id", mContext.getPackageName(), mContext));
        et_password = findViewById(OutilTool.getIdByName("et_password", "id", mContext.getPackageName(), mContext));
        Button btn_submit = findViewById(OutilTool.getIdByName("btn_submit", "id", mContext.getPackageName(), mContext));
        ImageView iv_close = findViewById(OutilTool.getIdByName("iv_close", "id", mContext.getPackageName(), mContext));
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The account is trimmed but the password is not, so spaces count toward its
                // length: "  abc1" passes as six characters.
                String account = et_user.getText().toString().trim();
                String password = et_password.getText().toString();
                if (account.isEmpty() || password.isEmpty()) {
                    new TipDialog(mContext, "账号和密码不能为空").show();
                } else if (account.length() < 6 || account.length() > 16 || password.length() < 6 || password.length() > 16) {
                    new TipDialog(mContext, "账号和密码需在6位到16位之间").show();
                } else {
                    // A new RequestManager is created for every valid submit.
                    tgFloatWindowPresenter.tempAccountToFormal(new RequestManager(mContext), mContext, account, password);
                }
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    protected TgBasePresenter<TgFloatWindowUserCenterView> createPresenter() {
        return tgFloatWindowPresenter = new TgFloatWindowPresenter(this);
    }

    @Override
    public void tempAccountToFormalSuccess(Bundle bundle) {
        // After dismiss the fields still hold their text, so the save below reads the password
        // typed here, while the account name comes from the server's Bundle; false records it as
        // not temporary.
        dismiss();
        //本地保存升级后的正式账号
        TgSPUtils.putUserToList(mContext, bundle.getString("account"), et_password.getText().toString(), false);
        new TipDialog(mContext, "升级成功").show();
    }

    @Override
    public void onfailture(int code, String msg) {
        new TipDialog(mContext, msg).show();
    }

    /**
     * The remaining view callbacks have no work here, because this dialog only starts the upgrade
     * request.
     */
    @Override
    public void ChangeBandingPhoneOnSuccess(Bundle bundle) {
    }

    @Override
    public void bandingPhoneOnSuccess(Bundle bundle) {
    }

    @Override
    public void deletePhoneOnSuccess(Bundle bundle) {
    }

    @Override
    public void getCodeOnsuccess(int code, Bundle bundle) {
    }

    @Override
    public void getUserInfo(Bundle bundle) {
    }

    @Override
    public void updatePwsONSuccess(Bundle bundle) {
    }
}
