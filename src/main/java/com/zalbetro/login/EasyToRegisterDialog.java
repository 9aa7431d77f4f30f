/*
 * Drives a one-tap account registration dialog: when shown it asks LoginPresenter for a suggested
 * account, and the presenter reports back through the TgLoginView callbacks setAutoAccount,
 * registOnsuccess and setOnfailture. The register button checks the form and calls toRegister,
 * which stamps timing data on initBeanmayi before the presenter sends the request. A successful
 * registration saves the credentials. Below Android Q, the first success may also ask for storage
 * permission before RegisterSucceedDialog opens. Other links close this dialog and open the
 * password login, phone login or third-party login flows, handing on the same listener,
 * InitBeanmayi and RequestManager.
 */
package com.zalbetro.login;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvadex.core.RequestManager;
import com.lanvadex.means.OutilString;
import com.lanvadex.means.OutilTool;
import com.lanvadex.means.permissions.TGPermissionListener;
import com.lanvadex.means.permissions.TGPermissionUtil;
import com.lanvadex.msdk.api.InitBeanmayi;
import com.lanvadex.msdk.api.LoginInfomayi;
import com.lanvadex.msdk.api.listener.TgListener_real_name_single;
import com.lanvadex.msdk.api.listener.TgPlatFormListener;
import com.lanvadex.msdk.api.listener.ZSResultListener;
import com.lanvadex.msdk.api.sdk.ZsPlatform;
import com.zalbetro.agreement.RegisterAgreementView;
import com.zalbetro.agreement.RegisterPrivateAgreementView;
import com.zalbetro.floatview.TipDialog;
import com.zalbetro.threelogin.Tg_Three_Login;
import com.zalbetro.util.TgSPUtils;
import com.zalbetro.util.Util;
import com.tgsdkUi.view.TgBaseDialog;
import com.tgsdkUi.view.com.FloatShowActionDialog;
import com.tgsdkUi.view.imview.TgLoginView;
import com.tgsdkUi.view.presenter.LoginPresenter;

import java.sql.Date;
import java.util.List;

public class EasyToRegisterDialog extends TgBaseDialog<TgLoginView, LoginPresenter> implements TgLoginView {
    /**
     * Platform callback handed to the presenter, the follow-up dialogs and third-party login; it
     * is null when the one-argument constructor is used.
     */
    private TgPlatFormListener tgPlatFormListener;
    /**
     * Request bean that toRegister fills with login time and memory before registering; it is also
     * passed to the login and success dialogs.
     */
    private InitBeanmayi initBeanmayi;
    private RequestManager requestManager;
    private Context mContext;
    /**
     * Set in registOnsuccess before the permission listener is registered, so every listener
     * callback can write its flag through it.
     */
    private SharedPreferences preferences;

    /**
     * Only mContext is set here; initBeanmayi, requestManager and both listeners stay null, so
     * registering or reporting a failure needs the five-argument constructor.
     */
    public EasyToRegisterDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    private Button btn_easy_register;
    private ImageView iv_refresh_user;
    private EditText et_user;
    private EditText et_password;
    private CheckBox cb_password_visible, cb_register_tip;
    private TextView tv_user_agreement;
    private TextView tv_private_agreement;
    private TextView tv_existing_account;
    private TextView tv_mobile_phone;
    private TextView tv_weixin, tv_taptap;
    private LinearLayout ll_weixin, ll_taptap;
    private RegisterSucceedDialog registerSucceedDialog;
    private LoginPresenter presenter;
    /**
     * Real-name listener that setOnfailture reports to and that the phone login and success
     * dialogs receive.
     */
    private TgListener_real_name_single tgListener_real_name_single;

    public EasyToRegisterDialog(Context context, TgPlatFormListener tgPlatFormListener,
                                InitBeanmayi initBeanmayi, RequestManager requestManager
            , TgListener_real_name_single tgListener_real_name_single) {
        super(context);
        this.mContext = context;
        this.initBeanmayi = initBeanmayi;
        this.tgPlatFormListener = tgPlatFormListener;
        this.requestManager = requestManager;
        this.tgListener_real_name_single = tgListener_real_name_single;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the layout inflates with the float-dialog
        // style; the style and layout are looked up by name in the host package at runtime.
        getContext().setTheme(OutilTool.getIdByName("miya_sdk_style_floatViewDialog", "style", mContext.getPackageName(), mContext));
        setContentView(OutilTool.getIdByName("miya_easy_to_register_dialog", "layout", mContext.getPackageName(), mContext));
        // Views must be bound before oncreateListener attaches handlers to them.
        oncreateView();
        oncreateListener();
    }

    private void oncreateView() {
        btn_easy_register = findViewById(OutilTool.getIdByName("btn_easy_register", "id", mContext.getPackageName(), mContext));
        iv_refresh_user = findViewById(OutilTool.getIdByName("iv_refresh_user", "id", mContext.getPackageName(), mContext));
        et_user = findViewById(OutilTool.getIdByName("et_user", "id", mContext.getPackageName(), mContext));

        et_password = findViewById(OutilTool.getIdByName("et_password", "id", mContext.getPackageName(), mContext));
        // The fields are pre-filled locally so the form is usable before the presenter's suggested
        // account arrives through setAutoAccount.
        et_user.setText("my" + Util.getPassword(9, 0));
        et_password.setText(Util.getPassword(6, 0));
        cb_password_visible = findViewById(OutilTool.getIdByName("cb_password_visible", "id", mContext.getPackageName(), mContext));
        cb_register_tip = findViewById(OutilTool.getIdByName("cb_register_tip", "id", mContext.getPackageName(), mContext));
        tv_user_agreement = findViewById(OutilTool.getIdByName("tv_user_agreement", "id", mContext.getPackageName(), mContext));
        tv_private_agreement = findViewById(OutilTool.getIdByName("tv_private_agreement", "id", mContext.getPackageName(), mContext));
        tv_taptap = findViewById(OutilTool.getIdByName("tv_taptap", "id", mContext.getPackageName(), mContext));
        tv_existing_account = findViewById(OutilTool.getIdByName("tv_existing_account", "id", mContext.getPackageName(), mContext));
        tv_mobile_phone = findViewById(OutilTool.getIdByName("tv_mobile_phone", "id", mContext.getPackageName(), mContext));
        tv_weixin = findViewById(OutilTool.getIdByName("tv_weixin", "id", mContext.getPackageName(), mContext));
        ll_weixin = findViewById(OutilTool.getIdByName("ll_weixin", "id", mContext.getPackageName(), mContext));
        ll_taptap = findViewById(OutilTool.getIdByName("ll_taptap", "id", mContext.getPackageName(), mContext));
        // The config value is trimmed directly, so the key must exist; only an exact "0" hides the
        // WeChat row, and any other value leaves it visible.
        String isweChatLogin = OutilTool.readPropertites(mContext, OutilString.CONFIG_FILE).getProperty("isWx");
        if (isweChatLogin.trim().equals("0")) {
            ll_weixin.setVisibility(View.GONE);
        }
        // Same rule for the TapTap row: it is hidden only when isTap is exactly "0" after
        // trimming.
        String istapLogin = OutilTool.readPropertites(mContext, OutilString.CONFIG_FILE).getProperty("isTap");
        if (istapLogin.trim().equals("0")) {
            ll_taptap.setVisibility(View.GONE);
        }

    }

    private void oncreateListener() {
        btn_easy_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println("用户名==" + et_user.getText().toString());
                // Checks run in a fixed order, empty account, empty password, agreement box, then
                // lengths, and only the first failure is shown. For example, a filled form with
                // the box ticked and the password "abc12" fails only the password length check,
                // because 5 is below 6.
                if (et_user.getText().toString().isEmpty()) {
                    new TipDialog(mContext, "账户不能为空").show();
                } else if (et_password.getText().toString().isEmpty()) {
                    new TipDialog(mContext, "密码不能为空").show();
                } else if (!cb_register_tip.isChecked()) {
                    new TipDialog(mContext, "请先阅读用户及隐私协议").show();
                } else {
                    // Both bounds are inclusive: lengths 6 and 16 pass, while 5 and 17 are
                    // rejected.
                    if (et_user.getText().toString().length() < 6 || et_user.getText().toString().length() > 16) {
                        new TipDialog(mContext, "用户名需在6位到16位之间！").show();
                    } else if (et_password.getText().toString().length() < 6 || et_password.getText().toString().length() > 16) {
                        new TipDialog(mContext, "密码需在6位到16位之间！").show();
                    } else {
                        toRegister();
                    }
                }
            }
        });
        iv_refresh_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks for a fresh suggested account; the answer comes back through setAutoAccount
                // and overwrites both fields.
                presenter.getRegisterAccount(mContext, requestManager, tgPlatFormListener);
            }
        });
        cb_password_visible.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // When checked, the password shows as plain text; when unchecked, it is masked
                // again.
                if (b) {
                    et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
        // The box's state is read only when a click happens (register, WeChat, TapTap), so nothing
        // needs to happen on change.
        cb_register_tip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

            }
        });
        tv_user_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                
                // is_show is shared with the privacy agreement handler. While either agreement
                // view is open, the flag is false, so the other handler creates nothing. It can
                // only re-show its own view if that view was built earlier. The dismiss listener
                // sets the flag back to true.
                if (is_show) {
                    is_show=false;
                    registerAgreementView = new RegisterAgreementView(mContext, new ZSResultListener() {
                        @Override
                        public void onSuccess(Bundle message) {

                        }

                        @Override
                        public void onFailture(String status) {

                        }
                    });
                    registerAgreementView.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            is_show=true;
                        }
                    });
                }
                // A view that was built earlier but is now closed is shown again here, even when
                // the flag blocked building a new one.
                if (registerAgreementView!=null){
                    if (!registerAgreementView.isShowing()){
                        registerAgreementView.show();
                    }
                }
               

            }
        });
        tv_private_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same flag rule as the user agreement handler: a new privacy view is built only
                // while no agreement view is open.
                if (is_show) {
                    is_show=false;
                    registerPrivateAgreementView = new RegisterPrivateAgreementView(mContext, new ZSResultListener() {
                        @Override
                        public void onSuccess(Bundle message) {

                        }

                        @Override
                        public void onFailture(String status) {

                        }
                    });
                    registerPrivateAgreementView.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            is_show=true;
                        }
                    });
                }
                if (registerPrivateAgreementView!=null){
                    if (!registerPrivateAgreementView.isShowing()){
                        registerPrivateAgreementView.show();
                    }
                }
               
            }
        });
        tv_existing_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This dialog is dismissed before the login dialog opens, so only one of the two
                // is visible.
                dismiss();
                if (loginDialog == null) {
                    // Built once and reused on later clicks. Its real-name results go straight to
                    // the ZsPlatform static listeners, not to this dialog's
                    // tgListener_real_name_single.
                    loginDialog = new LoginDialog(mContext, tgPlatFormListener,
                            initBeanmayi, requestManager, new TgListener_real_name_single() {
                        @Override
                        public void onCallback_sucees(int i, Bundle bundle) {
                            ZsPlatform.get_real_name_sucess_listener(i, bundle);
                        }

                        @Override
                        public void onCallback_fail(int i, Bundle bundle) {
                            ZsPlatform.get_real_name_fail_listener(i, bundle);
                        }
                    });
                }
                if (loginDialog!=null){
                    if (!loginDialog.isShowing()) {
                        loginDialog.show();
                        loginDialog.setCanceledOnTouchOutside(false);
                        // Login type 1 is set after show(), each time the dialog is reopened.
                        loginDialog.setLoginType(1);
                    }
                }
            }
        });
        tv_mobile_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // A new phone login dialog is built on every click and given the same real-name
                // listener this dialog holds.
                MobilePhoneLoginDialog mobilePhoneLoginDialog = new MobilePhoneLoginDialog(mContext, tgPlatFormListener,
                        initBeanmayi, requestManager, tgListener_real_name_single);
                mobilePhoneLoginDialog.setCanceledOnTouchOutside(false);
                mobilePhoneLoginDialog.show();
            }
        });
        tv_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Third-party login also needs the agreement box ticked; this dialog closes only
                // when it is.
                if (!cb_register_tip.isChecked()) {
                    new TipDialog(mContext, "请先阅读用户及隐私协议").show();
                } else {
                    dismiss();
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
                    dismiss();
                    Tg_Three_Login.createLoginThree(tgPlatFormListener).TapTapLogin(mContext);
                }
            }
        });
    }

    @Override
    public void setAutoAccount(TgPlatFormListener tgPlatFormListener, Bundle b, String account, String password) {
        // A null or empty account from the presenter falls back to a locally generated account and
        // password, the same way oncreateView fills the fields.
        if (account==null||account.equals("")){
            et_user.setText("my" + Util.getPassword(9, 0));
            et_password.setText(Util.getPassword(6, 0));
            System.out.println("一键注册账号请求数据失败，设置自定义账号成功");
        }else {
            et_user.setText(account);
            et_password.setText(password);
            System.out.println("一键注册账号设置成功");
        }

    }

    @Override
    public void registOnsuccess(TgPlatFormListener tgPlatFormListener, Bundle b) {
        dismiss();
        // The credentials are read from the fields after dismiss(); dismissing does not clear the
        // EditText contents.
        TgSPUtils.putUserToList(mContext, et_user.getText().toString(), et_password.getText().toString(), false);
        preferences = mContext.getSharedPreferences("user", Context.MODE_PRIVATE);
        // The branch runs only while no success dialog exists, so a second success callback after
        // toShowDialog has created it does nothing more.
        if (registerSucceedDialog == null) {
            System.out.println("我成功注册了");
            // From Android Q onward, the storage permission step is skipped and the success dialog
            // opens at once.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                // The listener is registered before the request starts so the result comes back
                // here. Each outcome stores its own flag ("1" granted, "2" denied with don't-ask,
                // "3" denied, "4" quit) and then opens the success dialog anyway.
                TGPermissionUtil.getInstance().initPermissionUtil(new TGPermissionListener() {
                    @Override
                    public void PermissionGranted() {
                        System.out.println("sdk获取权限成功");
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("permissionsFlag2", "1");
                        editor.commit();
                        toShowDialog(b);
                    }

                    @Override
                    public void PermissionDenied(int permsRequestCode, List<String> permissions) {
                        System.out.println("sdk拒绝权限并且选中不再提示");
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("permissionsFlag2", "2");
                        editor.commit();
                        toShowDialog(b);
                    }

                    @Override
                    public void PermissionCanceled(int permsRequestCode) {
                        System.out.println("sdk拒绝权限未选中不再提示");
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("permissionsFlag2", "3");
                        editor.commit();
                        toShowDialog(b);
                    }

                    @Override
                    public void PermissionQuit() {
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("permissionsFlag2", "4");
                        editor.commit();
                        System.out.println("sdk退出权限弹框提示");
                        toShowDialog(b);
                    }
                });
                // "0" is the default when no outcome has been stored yet, so the permission is
                // requested only until one callback has written a flag; after that the dialog
                // opens directly. mContext must be an Activity for this cast.
                String firstPermissionFlag = mContext.getSharedPreferences("user",
                        Context.MODE_PRIVATE).getString("permissionsFlag2", "0");

                if (firstPermissionFlag.equals("0")) {
                    String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    TGPermissionUtil.getInstance().startRequestPermissions2((Activity) mContext, perms);
                } else {
                    toShowDialog(b);
                }

            } else {
                toShowDialog(b);
            }


        }


    }

    private void toShowDialog(Bundle b) {
        // A new success dialog is created each call. It receives the credentials still in the
        // fields, the response bundle and the current loginType.
        registerSucceedDialog = new RegisterSucceedDialog(mContext, et_user.getText().toString(),
                et_password.getText().toString(), tgPlatFormListener, initBeanmayi, requestManager,
                tgListener_real_name_single, b, loginType);
        if (registerSucceedDialog != null && !registerSucceedDialog.isShowing()) {

            System.out.println("存在注册成功的对话框");
            registerSucceedDialog.setCanceledOnTouchOutside(false);
            registerSucceedDialog.show();
            // The credentials are passed again after show(), using the same field values given to
            // the constructor.
            registerSucceedDialog.saveUserandpassword(et_user.getText().toString(), et_password.getText().toString());

        }
    }

    @Override
    public void getCodeOnsuccess(int isLogin, Bundle b) {

    }

    @Override
    public void loginOnsuccess(TgPlatFormListener tgPlatFormListener, Bundle b) {

    }

    @Override
    public void setOnfailture(int isLogin, String message) {
        // The tip is shown only when isLogin is 1. The token reset and the failure callback happen
        // on every call.
        if (isLogin==1){
            new TipDialog(mContext,message).show();
        }
        LoginInfomayi.zhognshangToken="";
        Bundle b=new Bundle();
        b.putString("errorMessage", "登陆失败");
        // The failure code sent to the real-name listener comes from loginType: 1 gives code 1,
        // and any other value gives code 2.
        if (loginType==1){
            tgListener_real_name_single.onCallback_fail(1,b);

        }else{
            tgListener_real_name_single.onCallback_fail(2,b);

        }
    }

    public void toRegister() {
        // getTime() returns the same millisecond value as System.currentTimeMillis(), stored once
        // as a long and once as its decimal string.
        Date date = new Date(System.currentTimeMillis());
        initBeanmayi.setLogintime1(date.getTime());
        initBeanmayi.setLogintime3(date.getTime() + "");
        initBeanmayi.setLoginmemory1(OutilTool.getMemory(mContext));
        // The account and password are read from the fields at click time, after the register
        // button's checks have passed.
        presenter.registerAccount(mContext, requestManager, tgPlatFormListener, et_user.getText().toString()
                , et_password.getText().toString(), initBeanmayi);
    }

    @Override
    protected LoginPresenter createPresenter() {
        // The presenter is stored in the field as well as returned, because the click handlers,
        // show() and toRegister call it directly.
        return presenter = new LoginPresenter(this);
    }
    @Override
    public void show() {
        super.show();
        // Each time the dialog is shown, a new suggested account is requested, which replaces
        // whatever the fields held.
        presenter.getRegisterAccount(mContext, requestManager, tgPlatFormListener);
    }

    public void showTost(String message) {
        FloatShowActionDialog floatShowActionDialog = new FloatShowActionDialog(mContext);
        // The text is set after show(), on the dialog that was just created.
        floatShowActionDialog.show();
        floatShowActionDialog.setActionText(message);

    }

    private LoginDialog loginDialog;
    private RegisterAgreementView registerAgreementView;
    /**
     * Shared by both agreement handlers; it is true when no agreement view created by them is
     * open.
     */
    public boolean is_show=true;
    private RegisterPrivateAgreementView registerPrivateAgreementView;
}
