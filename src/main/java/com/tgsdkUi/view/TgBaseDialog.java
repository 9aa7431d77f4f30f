/*
 * Generic base for SDK dialogs that pairs each dialog with a presenter that the subclass creates.
 */
package com.tgsdkUi.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.tgsdkUi.view.presenter.TgBasePresenter;

/**
 * 对话框基类：创建时通过 createPresenter 建立 presenter；loginType 为 1 时表示从登录入口打开
 */
public abstract class TgBaseDialog<V, P extends TgBasePresenter<V>> extends Dialog {
    protected P mPresenter;
    protected int loginType;

    public TgBaseDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mPresenter stays null until this runs, so a subclass that overrides onCreate must call
        // super before using it.
        mPresenter = createPresenter();
    }

    protected abstract P createPresenter();

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }
}
