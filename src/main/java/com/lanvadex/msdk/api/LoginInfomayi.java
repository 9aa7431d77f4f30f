package com.lanvadex.msdk.api;

/**
 * 当前登录信息
 */
public class LoginInfomayi {
    public static String zhognshangUid = "";
    public static String zhognshangToken = "";
    public static String zhognshangAccount = "";
}
