/*
 * Holds static string settings; APP_ENTRANCEID is sent as entranceID in the login and server-list
 * payloads that JSBridge builds.
 */
package demo;

public class Constants {
    public static String APP_NAME = "小鸡舰队出击";
    public static String WX_APPID = "WX_APPID_PLACEHOLDER";
    public static String APP_ENTRANCEID = "60003";
    public static String CSJ_APPID = "CSJ_APPID_PLACEHOLDER";
    public static String CSJ_REWARD_ADID = "CSJ_REWARD_ADID_PLACEHOLDER";
}
