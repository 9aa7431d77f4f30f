/*
 * Shows a dialog from the floating window that moves the account's bound phone to a new number.
 * onCreate applies a theme and layout looked up by resource name, binds the views, then attaches
 * click listeners, and the presenter made in createPresenter sends the requests and reports back
 * through the view callbacks. Requesting a code needs the old-phone code and a new number, and a
 * successful request starts a 60-second countdown on the request link through timeHandler.
 * Submitting sends the new code and number with the stored login uid, token and device ANDROID_ID;
 * success closes the dialog, and failure codes 0 or 6 show the error text.
 */
package com.zalbetro.floatview;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvadex.core.RequestManager;
import com.lanvadex.means.OutilTool;
import com.lanvadex.msdk.api.InitBeanmayi;
import com.lanvadex.msdk.api.LoginInfomayi;
import com.lanvadex.msdk.api.listener.TgPlatFormListener;
import com.tgsdkUi.view.TgBaseDialog;
import com.tgsdkUi.view.imview.TgFloatWindowUserCenterView;
import com.tgsdkUi.view.presenter.TgBasePresenter;
import com.tgsdkUi.view.presenter.TgFloatWindowPresenter;

/**
 * 功能：浮窗中变更绑定手机的dialog
 */

public class FloatViewChangeMobilePhoneDialog extends TgBaseDialog<TgFloatWindowUserCenterView, TgBasePresenter<TgFloatWindowUserCenterView>> implements TgFloatWindowUserCenterView {

    private EditText et_phone_number;
    private EditText et_verification_code;
    private EditText et_old_phone_verification_code;
    private Button btn_submit;
    private TextView tv_verification_code;
    private ImageView iv_close;
    /**
     * Result codes compared with the code given to getCodeOnsuccess and onfailture;
     * GETCODE_SUCCESS is also passed to getComfirmCode and used as the first message what of
     * timeHandler.
     */
    public static  final int  GETCODE_FAIL = 0;
    public static final int GETCODE_SUCCESS = 1;
    public static final int  BANDING_PHONE_FAIL = 1;
    public static final int CHANGE_BANDING_PHONE_FAIL = 6;
    /**
     * Seconds left before the code can be requested again; timeHandler sets it to 60 and lowers it
     * by one per tick.
     */
    private int num = 0;
    private Context mContext;
    /**
     * Typed reference to the presenter built in createPresenter, which the listeners use to call
     * getComfirmCode and ChangeBandPhone.
     */
    private TgFloatWindowPresenter tgFloatWindowPresenter;
    private RequestManager requestManager;
    private TgPlatFormListener tgPlatFormListener;
    private String phone;
    private TipDialog tipDialog;
    private InitBeanmayi initBeanmayi;

    public FloatViewChangeMobilePhoneDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * The request manager, platform listener and init data are only set here; the one-argument
     * constructor leaves them null.
     */
    public FloatViewChangeMobilePhoneDialog(Context context, RequestManager requestManager, TgPlatFormListener tgPlatFormListener, InitBeanmayi initBeanmayi) {
        super(context);
        this.mContext = context;
        this.requestManager = requestManager;
        this.tgPlatFormListener = tgPlatFormListener;
        this.initBeanmayi = initBeanmayi;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Ids are resolved by name in the host package, and the theme is set before setContentView
        // inflates the layout.
        getContext().setTheme(OutilTool.getIdByName("miya_sdk_style_floatViewDialog", "style", mContext.getPackageName(), mContext));
        setContentView(OutilTool.getIdByName("miya_floatview_change_mobile_phone_dialog", "layout", mContext.getPackageName(), mContext));
        // Views must be bound first, because oncreateListener attaches listeners to them.
        oncreateView();
        oncreateListener();

    }

    @Override
    protected TgBasePresenter<TgFloatWindowUserCenterView> createPresenter() {
        tgFloatWindowPresenter = new TgFloatWindowPresenter(this);
        return tgFloatWindowPresenter;
    }

    private void oncreateView() {
        tv_verification_code = findViewById(OutilTool.getIdByName("tv_verification_code", "id", mContext.getPackageName(), mContext));
        et_phone_number = findViewById(OutilTool.getIdByName("et_phone_number", "id", mContext.getPackageName(), mContext));
        et_verification_code = findViewById(OutilTool.getIdByName("et_verification_code", "id", mContext.getPackageName(), mContext));
        et_old_phone_verification_code = findViewById(OutilTool.getIdByName("et_old_phone_verification_code", "id", mContext.getPackageName(), mContext));
        btn_submit = findViewById(OutilTool.getIdByName("btn_submit", "id", mContext.getPackageName(), mContext));
        iv_close = findViewById(OutilTool.getIdByName("iv_close", "id", mContext.getPackageName(), mContext));

    }

    private void oncreateListener() {
        // Checks run in order: old-phone code present, new number present, then length; a trimmed
        // number of 10 characters or fewer is refused, so 10 digits fail and 11 pass.
        tv_verification_code.setOnClickListener(new View.OnClickListener() {//获取验证码
            @Override
            public void onClick(View view) {
                phone = et_phone_number.getText().toString().trim();
                if (TextUtils.isEmpty(et_old_phone_verification_code.getText().toString().trim())) {
                    tipDialog = new TipDialog(mContext, "旧手机验证码不能为空");
                    tipDialog.show();
                    return;
                }
                if (TextUtils.isEmpty(phone)) {
                    tipDialog = new TipDialog(mContext, "手机号码不能为空");
                    tipDialog.show();
                    return;
                }
                if (et_phone_number.getText().toString().trim().length()<=10){
                    tipDialog = new TipDialog(mContext, "请填写正确的手机号码");
                    tipDialog.show();
                    return;
                }

                // Passing GETCODE_SUCCESS lets the presenter's success callback return that code,
                // which getCodeOnsuccess turns into the countdown; the old-phone code is sent
                // untrimmed with the type "replace_phone".
                tgFloatWindowPresenter.getComfirmCode(GETCODE_SUCCESS, requestManager, phone, mContext, et_old_phone_verification_code.getText().toString(), "replace_phone", true);
            }


        });


        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击提交绑定手机按钮后先验证数据是否合法
                if (et_phone_number.getText().toString().trim().length()<=10){
                    tipDialog = new TipDialog(mContext, "请填写正确的手机号码");
                    tipDialog.show();
                    return;
                }
                // The length check runs first, so an empty number gets the wrong-number tip
                // instead of the incomplete-data tip.
                if(TextUtils.isEmpty(et_phone_number.getText().toString())||TextUtils.isEmpty( et_verification_code.getText().toString())||TextUtils.isEmpty(et_old_phone_verification_code.getText().toString())){
                    tipDialog = new TipDialog(mContext, "请把数据填写完整");
                    tipDialog.show();
                } else {
                    // The new code and number are sent trimmed, with the uid and token held
                    // statically in LoginInfomayi and the device ANDROID_ID; the old-phone code is
                    // not part of this request.
                    tgFloatWindowPresenter.ChangeBandPhone(requestManager,et_verification_code.getText().toString().trim(),et_phone_number.getText().toString().trim(), LoginInfomayi.zhognshangUid,LoginInfomayi.zhognshangToken ,Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID),mContext);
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


    /**
     * Runs the resend countdown: what GETCODE_SUCCESS resets num to 60, greys out and disables the
     * link, and posts what 2 one second later; each what 2 tick lowers num and reposts itself
     * until num reaches 0, when the link is enabled again in blue.
     */
    Handler timeHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case GETCODE_SUCCESS:
                    num = 60;
                    tv_verification_code.setText("重新发送(" + num + ")秒");
                    tv_verification_code.setEnabled(false);
                    tv_verification_code.setTextColor(mContext.getResources().getColor(OutilTool.getIdByName("miya_sdk_color_grey", "color", mContext.getPackageName(), mContext)));
                    Message msg2 = new Message();
                    msg2.what = 2;
                    // Drops any start message still queued before the first tick is posted.
                    timeHandler.removeMessages(GETCODE_SUCCESS);
                    timeHandler.sendMessageDelayed(msg2, 1000);

                    break;
                case 2:
                    num--;
                    // Example: starting from 60, the sixtieth tick brings num to 0, about 60
                    // seconds after the start.
                    if (num == 0) {
                        tv_verification_code.setText("获取验证码");
                        tv_verification_code.setEnabled(true);
                        tv_verification_code.setTextColor(mContext.getResources().getColor(OutilTool.getIdByName("miya_sdk_color_blue", "color", mContext.getPackageName(), mContext)));
                        timeHandler.removeMessages(2);
                    } else {
                        tv_verification_code.setText("重新发送(" + num + ")秒");
                        tv_verification_code.setEnabled(false);
                        tv_verification_code.setTextColor(mContext.getResources().getColor(OutilTool.getIdByName("miya_sdk_color_grey", "color", mContext.getPackageName(), mContext)));
                        Message msg1 = new Message();
                        msg1.what = 2;
                        timeHandler.sendMessageDelayed(msg1, 1000);
                    }
                    break;
            }
        }
    };

    /**
     * Only GETCODE_SUCCESS starts the countdown, by posting to timeHandler.
     */
    @Override
    public void getCodeOnsuccess(int code, Bundle bundle) {
        if (code == GETCODE_SUCCESS) {
            timeHandler.sendEmptyMessage(GETCODE_SUCCESS);
        }
    }

    /**
     * Only codes 0 and 6 show the error text; any other code is ignored here.
     */
    @Override
    public void onfailture(int code, String error) {
        if (code == GETCODE_FAIL) {
            tipDialog = new TipDialog(mContext, error);
            tipDialog.show();
        }
        if (code == CHANGE_BANDING_PHONE_FAIL) {
            tipDialog = new TipDialog(mContext, error);
            tipDialog.show();
        }
    }

    /**
     * The remaining interface callbacks are not used by this dialog and are left empty.
     */
    @Override
    public void tempAccountToFormalSuccess(Bundle bundle) {

    }

    @Override
    public void ChangeBandingPhoneOnSuccess(Bundle bundle) {
        // The dialog closes before the success tip is shown.
        dismiss();
        tipDialog = new TipDialog(mContext, "更换手机绑定成功");
        tipDialog.show();


    }

    @Override
    public void getUserInfo(Bundle bundle) {

    }

    @Override
    public void bandingPhoneOnSuccess(Bundle bundle) {

    }

    @Override
    public void updatePwsONSuccess(Bundle bundle) {

    }

    @Override
    public void deletePhoneOnSuccess(Bundle bundle) {

    }
}
