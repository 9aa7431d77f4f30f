/*
 * Receives WeChat SDK callbacks: onCreate and onNewIntent both hand the incoming intent to an
 * IWXAPI built with Constant.WetChat_ID, and that IWXAPI calls back onReq or onResp on this
 * activity. A successful auth response passes its code and openId to ZSwanCore.threeLogin as type
 * "1". Any other response reports a login failure through threeLoginFailCallBack. The activity
 * finishes after either callback.
 */
package com.example.administrator.miyamodule_x_yeeloo_gdt.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanvadex.msdk.ZSwanCore;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalbetro.threelogin.Constant;

/**
 * 微信登录的回答到这里，授权码交给 ZSwanCore.threeLogin
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI iwxapi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        iwxapi = WXAPIFactory.createWXAPI(this, Constant.WetChat_ID, true);
        iwxapi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest callback intent before it is handled.
        setIntent(intent);
        iwxapi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            // A null openId is sent as an empty string, and extra is always empty here.
            ZSwanCore.getInstance().threeLogin("1", ((SendAuth.Resp) resp).code, resp.openId == null ? "" : resp.openId, "");
        } else {
            ZSwanCore.getInstance().threeLoginFailCallBack();
        }
        finish();
    }
}
