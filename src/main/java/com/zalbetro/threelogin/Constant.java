/*
 * Holds third-party login identifiers as static strings that start empty and are filled by init
 * from the properties config file read through OutilTool. Code that reads them must run after init
 * or initApplication. Keys missing from the file resolve to empty strings, not null.
 */
package com.zalbetro.threelogin;

import android.content.Context;

import com.lanvadex.means.OutilString;
import com.lanvadex.means.OutilTool;

import java.util.Properties;

public class Constant {
    public static String TAP_CLIENT_ID = "";
    public static String TAP_CLIENT_TOKEN = "";
    public static String WetChat_ID = "";
    public static String Tecent_APP_ID = "";
    public static String Sina_ID = "";
    public static String REDIRECT_URL = "";
    /**
     * SCOPE is a fixed comma-separated permission list, and init never overwrites it.
     */
    public static String SCOPE = "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog," + "invitation_write";
    private Context context;
    public Constant(Context context){
        this.context =context;
    }
    public static void init(Context context){
        Properties properties = OutilTool.readPropertites(context, OutilString.CONFIG_FILE);
        WetChat_ID = properties.getProperty("WetChat_ID", "");
        // The property key here is Tecent_ID, which differs from the field name, so the config
        // entry must use that spelling.
        Tecent_APP_ID = properties.getProperty("Tecent_ID", "");
        TAP_CLIENT_ID = properties.getProperty("TAP_CLIENT_ID", "");
        TAP_CLIENT_TOKEN = properties.getProperty("TAP_CLIENT_TOKEN","");
        Sina_ID = properties.getProperty("Sina_ID", "");
        REDIRECT_URL = properties.getProperty("REDIRECT_URL", "");
    }
    public static void initApplication(Context context) {
        init(context);
    }

}
