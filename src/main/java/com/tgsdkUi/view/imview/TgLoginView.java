/*
 * Callbacks LoginPresenter drives on the main thread: the suggested account, register,
 * verification code and login success, plus setOnfailture with a LoginPresenter failure code.
 */
package com.tgsdkUi.view.imview;

import android.os.Bundle;

import com.lanvadex.msdk.api.listener.TgPlatFormListener;

/**
 * 登录相关对话框的 view
 */
public interface TgLoginView {
    void setAutoAccount(TgPlatFormListener tgPlatFormListener, Bundle bundle, String account, String password);

    void registOnsuccess(TgPlatFormListener tgPlatFormListener, Bundle bundle);

    void getCodeOnsuccess(int code, Bundle bundle);

    void loginOnsuccess(TgPlatFormListener tgPlatFormListener, Bundle bundle);

    void setOnfailture(int code, String reason);
}
