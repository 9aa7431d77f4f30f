/*
 * Process-wide login state. saveLogin fills the three static fields from a server reply and
 * returns them in a Bundle. RequestManager reads uid and token for its requests, and
 * ZSwanCore.zhuxiao resets all three.
 */
package com.lanvadex.msdk.api;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 当前登录信息
 */
public class LoginInfomayi {
    public static String zhognshangUid = "";
    public static String zhognshangToken = "";
    public static String zhognshangAccount = "";

    /**
     * 保存服务器的登录结果 {"code":0,"data":{uid,token,account,istemp}}；code 不为 0 时抛出带 msg 的异常
     */
    public static Bundle saveLogin(JSONObject answer) throws JSONException {
        // A reply without code counts as -1 and is rejected like any other non-zero code.
        if (answer.optInt("code", -1) != 0) {
            throw new JSONException(answer.optString("msg", "登陆失败"));
        }
        JSONObject data = answer.getJSONObject("data");
        zhognshangUid = data.getString("uid");
        zhognshangToken = data.getString("token");
        zhognshangAccount = data.getString("account");
        Bundle bundle = new Bundle();
        bundle.putString("uid", zhognshangUid);
        bundle.putString("token", zhognshangToken);
        bundle.putString("account", zhognshangAccount);
        // A missing istemp is reported as false.
        bundle.putBoolean("istemp", data.optBoolean("istemp"));
        return bundle;
    }
}
