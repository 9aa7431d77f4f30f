/*
 * Shows a dialog from the floating window that changes the account password. After onCreate sets
 * the theme and layout and binds the views, the submit listener requires all three fields,
 * matching new entries and a trimmed length of 6 to 16, then asks the presenter to update the
 * password. On success the dialog closes, the locally saved account list swaps this account's
 * entry for one holding the new password and the current time, and ZSwanCore's zhuxiao is called.
 * A failure with code 5 shows the error text.
 */
package com.zalbetro.floatview;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.lanvadex.core.RequestManager;
import com.lanvadex.means.OutilTool;
import com.lanvadex.msdk.ZSwanCore;
import com.lanvadex.msdk.api.InitBeanmayi;
import com.lanvadex.msdk.api.LoginInfomayi;
import com.lanvadex.msdk.api.UserInfomayi;
import com.lanvadex.msdk.api.listener.TgPlatFormListener;
import com.zalbetro.util.TgSPUtils;
import com.tgsdkUi.view.TgBaseDialog;
import com.tgsdkUi.view.imview.TgFloatWindowUserCenterView;
import com.tgsdkUi.view.presenter.TgBasePresenter;
import com.tgsdkUi.view.presenter.TgFloatWindowPresenter;

import java.util.Date;
import java.util.List;

import org.json.JSONException;

/**
 * 功能：浮窗中重置密码dialog
 */

public class FloatViewChangePasswordDialog extends TgBaseDialog<TgFloatWindowUserCenterView, TgBasePresenter<TgFloatWindowUserCenterView>> implements TgFloatWindowUserCenterView {
    private EditText et_new_password;
    private EditText et_old_password;
    private EditText et_confirm_new_password;
    private Button btn_submit;
    private ImageView iv_close;
    /**
     * Only this failure code is shown as a tip by onfailture.
     */
    public static final int UPDATE_PWS_FAIL = 5;
    private Context mContext;
    private TgFloatWindowPresenter tgFloatWindowPresenter;
    private RequestManager requestManager;
    private TgPlatFormListener tgPlatFormListener;
    private TipDialog tipDialog;
    /**
     * Trimmed new password kept from the submit click so updatePwsONSuccess can save it locally.
     */
    private String newPassword;
    private InitBeanmayi initBeanmayi;
    public FloatViewChangePasswordDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public FloatViewChangePasswordDialog(Context context, RequestManager requestManager, TgPlatFormListener tgPlatFormListener, InitBeanmayi initBeanmayi) {
        super(context);
        this.mContext = context;
        this.requestManager = requestManager;
        this.tgPlatFormListener = tgPlatFormListener;
        this.initBeanmayi = initBeanmayi;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getContext().setTheme(OutilTool.getIdByName("miya_sdk_style_floatViewDialog", "style", mContext.getPackageName(), mContext));
        setContentView(OutilTool.getIdByName( "miya_floatview_change_password_dialog", "layout", mContext.getPackageName(), mContext));
        oncreateView();
        oncreateListener();

    }

    @Override
    protected TgBasePresenter<TgFloatWindowUserCenterView> createPresenter() {
        // Kept in a typed field because the submit listener calls updatePws on it.
        tgFloatWindowPresenter = new TgFloatWindowPresenter(this);
        System.out.println("创建了tgFloatWindowPresenter");
        return tgFloatWindowPresenter;
    }

    private void oncreateView() {
        et_new_password = findViewById(OutilTool.getIdByName("et_new_password", "id", mContext.getPackageName(), mContext));
        et_old_password = findViewById(OutilTool.getIdByName("et_old_password", "id", mContext.getPackageName(), mContext));
        et_confirm_new_password = findViewById(OutilTool.getIdByName("et_confirm_new_password", "id", mContext.getPackageName(), mContext));
        btn_submit = findViewById(OutilTool.getIdByName("btn_submit", "id", mContext.getPackageName(), mContext));
        iv_close = findViewById(OutilTool.getIdByName("iv_close", "id", mContext.getPackageName(), mContext));

    }

    private void oncreateListener() {

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(et_new_password.getText().toString())||TextUtils.isEmpty(et_old_password.getText().toString())||TextUtils.isEmpty(et_confirm_new_password.getText().toString())){
                    tipDialog = new TipDialog(mContext, "请将数据填写完整");
                    tipDialog.show();
                    return;
                }
                // Compared untrimmed, so "abc123 " and "abc123" count as different here.
                if (!et_new_password.getText().toString().equals(et_confirm_new_password.getText().toString())) {
                    tipDialog = new TipDialog(mContext, "填写的新密码不一致");
                    tipDialog.show();
                    return;
                }

                // Bounds are inclusive: 6 and 16 characters pass, 5 and 17 fail; only the confirm
                // field is measured, which matches the new field after the previous check.
                if (et_confirm_new_password.getText().toString().trim().length()<6||et_confirm_new_password.getText().toString().trim().length()>16){
                    tipDialog = new TipDialog(mContext, "密码必须大于6小于16位");
                    tipDialog.show();
                    return;
                }
                // A JSONException from updatePws is printed, and the dialog stays open with no
                // tip.
                try {
                    newPassword = et_confirm_new_password.getText().toString().trim();
                    // The old password is sent untrimmed and the new one trimmed.
                    tgFloatWindowPresenter.updatePws(requestManager,mContext,et_old_password.getText().toString(),newPassword);
                } catch (JSONException e) {
                    System.out.println("修改密码异常");
                    e.printStackTrace();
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
    public void getCodeOnsuccess(int code, Bundle bundle) {

    }

    @Override
    public void onfailture(int code, String error) {
        if (code == UPDATE_PWS_FAIL) {
            tipDialog = new TipDialog(mContext, error);
            tipDialog.show();
        }
    }

    @Override
    public void tempAccountToFormalSuccess(Bundle bundle) {

    }

    @Override
    public void ChangeBandingPhoneOnSuccess(Bundle bundle) {

    }

    @Override
    public void getUserInfo(Bundle bundle) {

    }

    @Override
    public void bandingPhoneOnSuccess(Bundle bundle) {

    }

    @Override
    public void updatePwsONSuccess(Bundle bundle) {
        dismiss();
        //修改本地保存密码
        List<UserInfomayi> userToList = TgSPUtils.getUserToList(mContext);
        // Walking from the end lets remove(i) drop every entry with the current account name
        // without skipping the element shifted into its place.
        for(int i=userToList.size()-1;i>=0;i--){
            if(LoginInfomayi.zhognshangAccount.equals(userToList.get(i).getUname())){
                userToList.remove(i);
            }
        }
        // The replacement entry goes at the end of the list, marked as not temporary, with the
        // login time stored as epoch milliseconds in a string.
        UserInfomayi sdkUserBean = new UserInfomayi();
        sdkUserBean.setUname(LoginInfomayi.zhognshangAccount);
        sdkUserBean.setUpwd(newPassword);
        sdkUserBean.setLoginTime("" + new Date().getTime());
        sdkUserBean.setIstemp(false);
        userToList.add(sdkUserBean);
        TgSPUtils.putUserList(mContext,userToList);
        // zhuxiao runs after the list is saved, so the stored entry already holds the new
        // password.
        ZSwanCore.getInstance().zhuxiao(mContext);
    }


    @Override
    public void deletePhoneOnSuccess(Bundle bundle) {

    }
}
