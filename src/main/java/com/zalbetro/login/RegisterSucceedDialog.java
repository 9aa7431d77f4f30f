/*
 * Shows the new account and password with an enter-game button. The button closes the dialog and
 * passes the login Bundle it was built with to tgListener_real_name_single, so no further request
 * is made at that point. saveUserandpassword can be called separately to store a screenshot of the
 * dialog. Theme and views are resolved by resource name through OutilTool.
 */
package com.zalbetro.login;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanvadex.core.RequestManager;
import com.lanvadex.means.OutilTool;
import com.lanvadex.msdk.api.InitBeanmayi;
import com.lanvadex.msdk.api.listener.TgListener_real_name_single;
import com.lanvadex.msdk.api.listener.TgPlatFormListener;
import com.zalbetro.util.ImageSaveUtil;

/**
 * 注册成功：显示账号密码并截图保存到相册，进入游戏时交出注册得到的登录结果
 */
public class RegisterSucceedDialog extends Dialog {
    private final Context mContext;
    private final String account;
    private final String password;
    private final TgListener_real_name_single tgListener_real_name_single;
    private final Bundle loginBundle;
    /**
     * Mapped on enter-game: 1 stays 1, and any other value becomes 2.
     */
    private final int loginType;

    public RegisterSucceedDialog(Context context, String account, String password, TgPlatFormListener tgPlatFormListener,
                                 InitBeanmayi initBeanmayi, RequestManager requestManager,
                                 TgListener_real_name_single tgListener_real_name_single, Bundle loginBundle, int loginType) {
        super(context);
        this.mContext = context;
        this.account = account;
        this.password = password;
        this.tgListener_real_name_single = tgListener_real_name_single;
        this.loginBundle = loginBundle;
        this.loginType = loginType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set on the context after super.onCreate and before setContentView inflates
        // the layout.
        getContext().setTheme(OutilTool.getIdByName("miya_sdk_style_floatViewDialog", "style", mContext.getPackageName(), mContext));
        setContentView(OutilTool.getIdByName("miya_register_succeed_dialog", "layout", mContext.getPackageName(), mContext));
        ((TextView) findViewById(OutilTool.getIdByName("tv_account", "id", mContext.getPackageName(), mContext))).setText("账号：" + account);
        ((TextView) findViewById(OutilTool.getIdByName("tv_password", "id", mContext.getPackageName(), mContext))).setText("密码：" + password);
        // The listener is notified only from this button; within this class no other path delivers
        // loginBundle.
        findViewById(OutilTool.getIdByName("btn_enter_game", "id", mContext.getPackageName(), mContext)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                tgListener_real_name_single.onCallback_sucees(loginType == 1 ? 1 : 2, loginBundle);
            }
        });
    }

    /**
     * 把显示账号密码的对话框截图存到相册
     */
    public void saveUserandpassword(final String user, String pwd) {
        // 等布局完成后再截图
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread through the decor view's message queue and hands this
                // dialog and user to ImageSaveUtil.
                ImageSaveUtil.saveScreenshotFromActivity(mContext, RegisterSucceedDialog.this, user);
            }
        });
    }
}
