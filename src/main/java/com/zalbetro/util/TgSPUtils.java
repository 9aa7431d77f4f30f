/*
 * Keeps saved logins in the SharedPreferences file tg_user_data as a string set under userSet, one
 * JSON string per account. putUserToList reads the whole list, removes entries with the same
 * uname, and appends the new one stamped with the current time. It then rewrites the whole set
 * through putUserList. getUserToList parses the set back and sorts it by loginTime.
 */
package com.zalbetro.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvadex.msdk.api.UserInfomayi;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 本地保存的账号列表：每个账号一条 json，按账号名去重，读出时按登录时间从旧到新
 */
public class TgSPUtils {
    public static final String FILE_NAME = "tg_user_data";

    /**
     * 保存账号，同名的旧记录先移除
     */
    public static void putUserToList(Context context, String uname, String upwd, boolean istemp) {
        List<UserInfomayi> users = getUserToList(context);
        // Walks backwards so that removing an element does not shift an index not yet visited.
        for (int i = users.size() - 1; i >= 0; i--) {
            if (uname.equals(users.get(i).getUname())) {
                users.remove(i);
            }
        }
        UserInfomayi user = new UserInfomayi();
        user.setUname(uname);
        user.setUpwd(upwd);
        user.setLoginTime("" + System.currentTimeMillis());
        user.setIstemp(istemp);
        users.add(user);
        putUserList(context, users);
    }

    public static List<UserInfomayi> getUserToList(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        List<UserInfomayi> users = new ArrayList<>();
        // A HashSet has no order, so the list is sorted after parsing.
        for (String item : sp.getStringSet("userSet", new HashSet<String>())) {
            try {
                JSONObject jb = new JSONObject(item);
                UserInfomayi user = new UserInfomayi();
                user.setUname(jb.getString("uname"));
                // uname and loginTime are required, and an entry missing either throws
                // JSONException and is skipped; upwd defaults to "" and istemp to false.
                user.setUpwd(jb.optString("upwd"));
                user.setLoginTime(jb.getString("loginTime"));
                user.setIstemp(jb.optBoolean("istemp"));
                users.add(user);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Collections.sort(users, new Comparator<UserInfomayi>() {
            @Override
            public int compare(UserInfomayi a, UserInfomayi b) {
                // loginTime must parse as a long; otherwise NumberFormatException leaves
                // getUserToList.
                return Long.compare(Long.parseLong(a.getLoginTime()), Long.parseLong(b.getLoginTime()));
            }
        });
        return users;
    }

    public static void putUserList(Context context, List<UserInfomayi> users) {
        // The new set replaces the stored one whole, so entries absent from users are deleted.
        Set<String> set = new HashSet<>();
        for (UserInfomayi user : users) {
            try {
                set.add(new JSONObject().put("uname", user.getUname()).put("upwd", user.getUpwd())
                        .put("loginTime", user.getLoginTime()).put("istemp", user.isIstemp()).toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putStringSet("userSet", set).commit();
    }
}
