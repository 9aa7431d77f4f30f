/*
 * Holds the server base address, read from the serverUrl key of the assets config file, plus the
 * two agreement URLs built from it.
 */
package com.lanvadex.means;

import android.content.Context;

/**
 * 常量与接口地址；服务器地址取自配置文件的 serverUrl
 */
public class OutilString {
    public static final String CONFIG_FILE = "zsmultil.properties";
    /**
     * Stays empty until init runs; ZsAplication.onCreate calls init. A missing file or key leaves
     * it empty after init too.
     */
    public static String BASE_URL = "";
    public static String ApiGetRegisterAgreementUrl_4 = "";
    public static String ApiGetRegisterPrivateAgreementUrl_4 = "";

    public static void init(Context context) {
        BASE_URL = OutilTool.readPropertites(context, CONFIG_FILE).getProperty("serverUrl", "").trim();
        ApiGetRegisterAgreementUrl_4 = BASE_URL + "agreement/register";
        ApiGetRegisterPrivateAgreementUrl_4 = BASE_URL + "agreement/private";
    }
}
