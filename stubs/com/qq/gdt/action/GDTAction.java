package com.qq.gdt.action;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the GDT action SDK (ad attribution): it sends nothing and records each action
 * in {@link #ACTIONS}, in order, as "name" or "name:arguments".
 */
public class GDTAction {
    public static final List<String> ACTIONS = new CopyOnWriteArrayList<>();

    public static void init(Context context, String userActionSetId, String secretKey) {
        ACTIONS.add("init:" + userActionSetId);
    }

    public static void start() {
        ACTIONS.add("start");
    }

    public static void logAction(String action) {
        ACTIONS.add(action);
    }

    public static void setUserUniqueId(String uid) {
        ACTIONS.add("setUserUniqueId:" + uid);
    }
}
