/*
 * Callbacks a presenter drives for the floating user center: one success method per account
 * action, plus onfailture with a code and a message.
 */
package com.tgsdkUi.view.imview;

import android.os.Bundle;

/**
 * 浮窗用户中心对话框的 view
 */
public interface TgFloatWindowUserCenterView {
    void ChangeBandingPhoneOnSuccess(Bundle bundle);

    void bandingPhoneOnSuccess(Bundle bundle);

    void deletePhoneOnSuccess(Bundle bundle);

    void getCodeOnsuccess(int code, Bundle bundle);

    void getUserInfo(Bundle bundle);

    void onfailture(int code, String msg);

    void tempAccountToFormalSuccess(Bundle bundle);

    void updatePwsONSuccess(Bundle bundle);
}
