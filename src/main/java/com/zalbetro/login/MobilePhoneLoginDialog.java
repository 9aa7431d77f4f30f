/*
 * Runs a dialog where the user signs in with a phone number and an SMS code, or leaves for account
 * login, registration, WeChat login or TapTap login. onCreate inflates the layout, resolves every
 * view by name through OutilTool and then wires the listeners; the WeChat and TapTap rows are
 * hidden by flags in a properties file. Code requests and logins go to the LoginPresenter, which
 * reports back through the TgLoginView callbacks at the end of the class. A successful code
 * request starts a 60-second countdown on timeHandler that locks the resend button. Login results
 * are passed to the real-name listener as 1 or 2, depending on loginType.
 */
package com.zalbetro.login;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvadex.core.RequestManager;
import com.lanvadex.means.OutilString;
import com.lanvadex.means.OutilTool;
import com.lanvadex.msdk.BaseZHwanCore;
import com.lanvadex.msdk.api.InitBeanmayi;
import com.lanvadex.msdk.api.listener.TgListener_real_name_single;
import com.lanvadex.msdk.api.listener.TgPlatFormListener;
import com.lanvadex.msdk.api.listener.ZSResultListener;
import com.zalbetro.agreement.RegisterAgreementView;
import com.zalbetro.agreement.RegisterPrivateAgreementView;
import com.zalbetro.floatview.TipDialog;
import com.zalbetro.threelogin.Tg_Three_Login;
import com.tgsdkUi.view.TgBaseDialog;
import com.tgsdkUi.view.com.ShowActionDialog;
import com.tgsdkUi.view.imview.TgLoginView;
import com.tgsdkUi.view.presenter.LoginPresenter;

/**
 * 手机号登录
 */
public class MobilePhoneLoginDialog extends TgBaseDialog<TgLoginView, LoginPresenter> implements TgLoginView {

    /**
     * Kept for every resource lookup by name, since ids, styles and colors are resolved at runtime
     * through the host package name rather than through R constants.
     */
    private Context mContext;

    /**
     * Result codes shared with LoginPresenter: GETCODE_SUCCESS is sent with each code request and
     * checked again in getCodeOnsuccess, while GETCODE_FAIL and login_fail pick the branch in
     * setOnfailture.
     */
    public static final int login_fail = 3;
    public static final int GETCODE_FAIL = 5;
    public static final int GETCODE_SUCCESS = 6;

    private RequestManager requestManager;
    private InitBeanmayi initBeanmayi;
    private TgPlatFormListener tgPlatFormListener;
    private TextView tv_register;
    private TextView tv_verification_code;
    private CheckBox cb_register_tip;
    private TextView tv_existing_account;
    private TextView tv_taptap;
    private LinearLayout ll_taptap;
    private LinearLayout ll_weixin;
    private TextView tv_weixin;
    private TipDialog tipDialog;
    private TextView tv_user_agreement;
    private TextView tv_private_agreement;
    private RegisterAgreementView registerAgreementView;
    private RegisterPrivateAgreementView registerPrivateAgreementView;
    /**
     * Created on the first click of the existing-account link and reused on later clicks, so the
     * same LoginDialog instance is shown again.
     */
    private LoginDialog loginDialog;
    private Button btn_submit;
    private EditText et_phone_number;
    private EditText et_verification_code;
    /**
     * 根布局
     */
    private LinearLayout ll_mobile_phone_login_root;
    /**
     * Assigned only in createPresenter; getCode and sendMsg dereference it, so they rely on
     * createPresenter having run first.
     */
    private LoginPresenter presenter;
    private TgListener_real_name_single tgListener_real_name_single;

    /**
     * Sets only the context, so the listeners, request manager and init data stay null; the
     * five-argument constructor is the one that supplies them.
     */
    public MobilePhoneLoginDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public MobilePhoneLoginDialog(Context context, TgPlatFormListener tgPlatFormListener, InitBeanmayi initBeanmayi, RequestManager requestManager, TgListener_real_name_single tgListener_real_name_single) {
        super(context);
        this.mContext = context;
        this.tgPlatFormListener = tgPlatFormListener;
        this.initBeanmayi = initBeanmayi;
        this.requestManager = requestManager;
        this.tgListener_real_name_single = tgListener_real_name_single;
    }

    /**
     * The theme is applied before setContentView so the inflated layout picks it up, and
     * oncreateView must run before oncreateListener because every listener is attached to a field
     * that it fills.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getContext().setTheme(OutilTool.getIdByName("miya_sdk_style_floatViewDialog", "style", mContext.getPackageName(), mContext));
        setContentView(OutilTool.getIdByName("miya_mobile_phone_login_dialog", "layout", mContext.getPackageName(), mContext));
        oncreateView();
        oncreateListener();
    }

    /**
     * Each id is looked up by its string name in the host package, so a renamed layout id is not
     * caught at compile time.
     */
    private void oncreateView() {
        tv_register = findViewById(OutilTool.getIdByName("tv_register", "id", mContext.getPackageName(), mContext));
        tv_verification_code = findViewById(OutilTool.getIdByName("tv_verification_code", "id", mContext.getPackageName(), mContext));
        tv_existing_account = findViewById(OutilTool.getIdByName("tv_existing_account", "id", mContext.getPackageName(), mContext));
        tv_weixin = findViewById(OutilTool.getIdByName("tv_weixin", "id", mContext.getPackageName(), mContext));
        tv_taptap = findViewById(OutilTool.getIdByName("tv_taptap", "id", mContext.getPackageName(), mContext));
        cb_register_tip = findViewById(OutilTool.getIdByName("cb_register_tip", "id", mContext.getPackageName(), mContext));
        tv_user_agreement = findViewById(OutilTool.getIdByName("tv_user_agreement", "id", mContext.getPackageName(), mContext));
        tv_private_agreement = findViewById(OutilTool.getIdByName("tv_private_agreement", "id", mContext.getPackageName(), mContext));
        ll_mobile_phone_login_root = findViewById(OutilTool.getIdByName("ll_mobile_phone_login_root", "id", mContext.getPackageName(), mContext));
        btn_submit = findViewById(OutilTool.getIdByName("btn_submit", "id", mContext.getPackageName(), mContext));
        et_phone_number = findViewById(OutilTool.getIdByName("et_phone_number", "id", mContext.getPackageName(), mContext));
        et_verification_code = findViewById(OutilTool.getIdByName("et_verification_code", "id", mContext.getPackageName(), mContext));
        ll_weixin = findViewById(OutilTool.getIdByName("ll_weixin", "id", mContext.getPackageName(), mContext));
        ll_taptap = findViewById(OutilTool.getIdByName("ll_taptap", "id", mContext.getPackageName(), mContext));

        /**
         * 判断是否加载第三方登录
         */
        if (OutilTool.readPropertites(mContext, OutilString.CONFIG_FILE).getProperty("isWx").trim().equals("0")) {
            ll_weixin.setVisibility(View.GONE);
        }
        if (OutilTool.readPropertites(mContext, OutilString.CONFIG_FILE).getProperty("isTap").trim().equals("0")) {
            ll_taptap.setVisibility(View.GONE);
        }
    }

    /**
     * Besides the click handlers, this sets up the keyboard-driven scrolling at the end, so the
     * submit button stays visible while the fields are being edited.
     */
    private void oncreateListener() {
        tv_existing_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This dialog is dismissed before the account dialog is created or shown, so the
                // two are never on screen together.
                MobilePhoneLoginDialog.this.dismiss();
                if (loginDialog == null) {
                    loginDialog = new LoginDialog(mContext, tgPlatFormListener, initBeanmayi, requestManager, tgListener_real_name_single);
                    loginDialog.setCanceledOnTouchOutside(false);
                }
                if (loginDialog != null && !loginDialog.isShowing()) {
                    // Type 1 is set on every show, not only on creation, so a reused dialog always
                    // opens in that mode.
                    loginDialog.setLoginType(1);
                    loginDialog.setCanceledOnTouchOutside(false);
                    loginDialog.show();
                }
            }
        });
        tv_verification_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getCode();
            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both fields are trimmed first, so input made only of spaces counts as empty; the
                // agreement checkbox is checked only after both fields pass.
                if (TextUtils.isEmpty(et_phone_number.getText().toString().trim()) || TextUtils.isEmpty(et_verification_code.getText().toString().trim())) {
                    tipDialog = new TipDialog(mContext, "请把信息填写完整");
                    tipDialog.show();
                } else {
                    if (!cb_register_tip.isChecked()) {
                        new TipDialog(mContext, "请先阅读用户及隐私协议").show();
                    } else {
                        sendMsg();
                    }
                }
            }
        });
        tv_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The WeChat and TapTap paths require the agreement checkbox but not the phone
                // fields, and they close this dialog before starting the third-party login.
                if (!cb_register_tip.isChecked()) {
                    new TipDialog(mContext, "请先阅读用户及隐私协议").show();
                } else {
                    //微信登录
                    MobilePhoneLoginDialog.this.dismiss();
                    Tg_Three_Login.createLoginThree(tgPlatFormListener).WetchatLogin(mContext);
                }
            }
        });
        tv_taptap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!cb_register_tip.isChecked()) {
                    new TipDialog(mContext, "请先阅读用户及隐私协议").show();
                } else {
                    //taptap登录
                    MobilePhoneLoginDialog.this.dismiss();
                    Tg_Three_Login.createLoginThree(tgPlatFormListener).TapTapLogin(mContext);
                }
            }
        });
        tv_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The register dialog gets the same listeners and request manager, and it is shown
                // before this dialog is dismissed.
                EasyToRegisterDialog easyToRegisterDialog = new EasyToRegisterDialog(mContext, tgPlatFormListener, initBeanmayi, requestManager, tgListener_real_name_single);
                easyToRegisterDialog.setCanceledOnTouchOutside(false);
                easyToRegisterDialog.show();
                MobilePhoneLoginDialog.this.dismiss();
            }
        });
        cb_register_tip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

            }
        });
        tv_user_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new agreement view is built on each click, and it is shown only if it is not
                // already showing.
                registerAgreementView = new RegisterAgreementView(mContext, new ZSResultListener() {
                    @Override
                    public void onSuccess(Bundle bundle) {

                    }

                    @Override
                    public void onFailture(String message) {

                    }
                });
                registerAgreementView.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                    }
                });
                if (registerAgreementView != null && !registerAgreementView.isShowing()) {
                    registerAgreementView.show();
                }
            }
        });
        tv_private_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                registerPrivateAgreementView = new RegisterPrivateAgreementView(mContext, new ZSResultListener() {
                    @Override
                    public void onSuccess(Bundle bundle) {

                    }

                    @Override
                    public void onFailture(String message) {

                    }
                });
                registerPrivateAgreementView.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                    }
                });
                if (registerPrivateAgreementView != null && !registerPrivateAgreementView.isShowing()) {
                    registerPrivateAgreementView.show();
                }
            }
        });
        // Root and submit button are passed so the whole layout scrolls while keeping the button
        // just above the keyboard.
        controlKeyboardLayout(ll_mobile_phone_login_root, btn_submit);

    }

    /**
     * Runs on every global layout pass of root and compares the root view height with the bottom
     * of the visible window frame to decide whether to scroll.
     */
    private void controlKeyboardLayout(final View root, final View scrollToView) {
        root.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                        Rect rect = new Rect();
                        //获取屏幕的高度
                        int screenHeight = getWindow().getDecorView().getRootView().getHeight();
                        System.out.println("屏幕的高度==" + screenHeight);
                        //获取View可见区域的bottom
                        root.getWindowVisibleDisplayFrame(rect);

                        //计算root滚动高度，使scrollToView在可见区域的最底部
                        int rootInvisibleHeight = root.getRootView().getHeight() - rect.bottom;
                        //大于100，说明键盘弹出了
                        if (rootInvisibleHeight > 100) {
                            int[] location = new int[2];
                            //获取scrollToView在窗体的坐标,location[0]为x坐标，location[1]为y坐标
                            scrollToView.getLocationInWindow(location);
                            //计算root滚动高度
                            int scrollHeight = (location[1] > 0 ? location[1] : 0) + scrollToView.getHeight() + 50 - rect.bottom;

                            System.out.println(" RECT.BOTTOM = " + rect.bottom + " rootInvisibleHeight = " + rootInvisibleHeight + " location[1] = " + location[1] + " location[0] = " + location[0]);

                            System.out.println("子控件的高度=" + scrollToView.getHeight());
                            System.out.println("滚动高度--" + scrollHeight);

                            root.scrollTo(0, scrollHeight);
                        } else {
                            //键盘隐藏
                            root.scrollTo(0, 0);
                        }
                    }
                });
    }

    /**
     * Sends the trimmed phone number with the scene tag "phone_login"; the GETCODE_SUCCESS code
     * comes back in getCodeOnsuccess, which then starts the countdown.
     */
    private void getCode() {
        //发送验证码
        presenter.getComfirmCode(GETCODE_SUCCESS, requestManager, et_phone_number.getText().toString().trim(), mContext, "", "phone_login", true);
    }

    /**
     * Message 1 starts the countdown and message 2 is the one-second tick, and each tick schedules
     * the next one until num reaches 0.
     */
    Handler timeHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Resetting to 60 and removing pending message-1 entries restarts the timer
                    // cleanly if a second success arrives during a countdown.
                    num = 60;
                    tv_verification_code.setText("重新发送(" + (num) + ")秒");
                    tv_verification_code.setEnabled(false);
                    tv_verification_code.setTextColor(mContext.getResources().getColor(OutilTool.getIdByName("miya_sdk_color_grey", "color", mContext.getPackageName(), mContext)));
                    Message message2 = new Message();
                    message2.what = 2;
                    timeHandler.removeMessages(1);
                    timeHandler.sendMessageDelayed(message2, 1000);

                    break;
                case 2:
                    // The first tick shows 59, so the button is re-enabled about 60 seconds after
                    // message 1, when num drops to 0 and no further tick is queued.
                    num--;
                    if (num == 0) {
                        tv_verification_code.setText("获取验证码");
                        tv_verification_code.setEnabled(true);
                        tv_verification_code.setTextColor(mContext.getResources().getColor(OutilTool.getIdByName("miya_sdk_color_blue", "color", mContext.getPackageName(), mContext)));
                        timeHandler.removeMessages(2);
                    } else {
                        tv_verification_code.setText("重新发送(" + (num) + ")秒");
                        tv_verification_code.setEnabled(false);

                        tv_verification_code.setTextColor(mContext.getResources().getColor(OutilTool.getIdByName("miya_sdk_color_grey", "color", mContext.getPackageName(), mContext)));
                        Message message = new Message();
                        message.what = 2;
                        timeHandler.sendMessageDelayed(message, 1000);
                    }
                    break;
            }
        }
    };
    /**
     * Seconds left on the resend countdown; it is read and written only inside timeHandler.
     */
    private int num = 0;

    /**
     * Called only after the submit handler has checked that both fields are non-empty and the
     * agreement box is ticked.
     */
    private void sendMsg() {
        presenter.loginPhoneAccount(mContext, requestManager, et_phone_number.getText().toString().trim(), et_verification_code.getText().toString().trim(), initBeanmayi, tgPlatFormListener);
    }

    /**
     * Keeps its own reference to the presenter as well as returning it, so the private request
     * methods can reach it.
     */
    @Override
    protected LoginPresenter createPresenter() {
        presenter = new LoginPresenter(this);
        return presenter;
    }

    @Override
    public void loginOnsuccess(TgPlatFormListener tgPlatFormListener, Bundle bundle) {
        // Dismisses first and then reports 1 or 2 to the real-name listener, based on loginType,
        // which this class never sets.
        MobilePhoneLoginDialog.this.dismiss();
        if (loginType == 1) {
            tgListener_real_name_single.onCallback_sucees(1, bundle);
        } else {
            tgListener_real_name_single.onCallback_sucees(2, bundle);
        }
    }

    @Override
    public void registOnsuccess(TgPlatFormListener tgPlatForm, Bundle bundle) {

    }

    @Override
    public void setOnfailture(int ResultCode, String Reason) {
        // Separate if statements, not else-if, so each result code is checked on its own; a code
        // that matches neither constant is ignored.
        if (ResultCode == GETCODE_FAIL) {
            BaseZHwanCore.sendLog("获取验证码:" + Reason);
            tipDialog = new TipDialog(mContext, Reason);
            tipDialog.show();
        }
        // The login failure shows the server reason in an action dialog, but the listener receives
        // the fixed "登陆失败" message under "errorMessage", tagged 1 or 2 by loginType as in
        // loginOnsuccess.
        if (ResultCode == login_fail) {
            BaseZHwanCore.sendLog(("登陆失败:" + Reason));
            ShowActionDialog showActionDialog = new ShowActionDialog(mContext);
            showActionDialog.show();
            showActionDialog.setActionText(Reason);

            Bundle bundle2 = new Bundle();
            bundle2.putString("errorMessage", "登陆失败");
            if (loginType == 1) {
                tgListener_real_name_single.onCallback_fail(1, bundle2);
            } else {
                tgListener_real_name_single.onCallback_fail(2, bundle2);
            }

        }
    }

    @Override
    public void getCodeOnsuccess(int Resultcode, Bundle bundle) {
        // Only a result carrying GETCODE_SUCCESS starts the countdown; sendEmptyMessage(1) enters
        // the handler's reset branch.
        if (Resultcode == GETCODE_SUCCESS) {
            BaseZHwanCore.sendLog("手机登录-获取验证码成功");
            timeHandler.sendEmptyMessage(1);
        }
    }

    @Override
    public void setAutoAccount(TgPlatFormListener tgPlatForm, Bundle bundle, String kzUs, String kzPs) {
    }
}
