/*
 * Small static helpers for the assets config file, resource lookup, free memory and toasts.
 */
package com.lanvadex.means;

import android.app.ActivityManager;
import android.content.Context;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 工具类
 */
public class OutilTool {
    /**
     * 读取 assets 中的配置文件；读不到时返回空的 Properties
     */
    public static Properties readPropertites(Context context, String file) {
        Properties properties = new Properties();
        // A missing or unreadable file is only logged, and the Properties come back empty or
        // partly loaded, so callers see absent keys rather than an exception.
        try (InputStream in = context.getAssets().open(file)) {
            properties.load(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return properties;
    }

    public static int getIdByName(String name, String type, String packageName, Context context) {
        // Returns 0 when the package has no resource of that name and type.
        return context.getResources().getIdentifier(name, type, packageName);
    }

    /**
     * 可用内存（MB）
     */
    public static String getMemory(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        // availMem is in bytes, and integer division floors to whole MB, e.g. 1,572,864,000 bytes
        // gives "1500".
        return String.valueOf(info.availMem / (1024 * 1024));
    }

    public static void showTost_zs(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
