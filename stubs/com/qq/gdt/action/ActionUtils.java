/*
 * Keeps only method, orderId, or name and value; success and other arguments, which GDT reports,
 * are dropped.
 */
package com.qq.gdt.action;

/**
 * Stand-in for the GDT action SDK's event helpers: each event is recorded in GDTAction.ACTIONS.
 */
public class ActionUtils {
    public static void onRegister(String method, boolean success) {
        GDTAction.ACTIONS.add("REGISTER:" + method);
    }

    public static void onLogin(String method, boolean success) {
        GDTAction.ACTIONS.add("LOGIN:" + method);
    }

    public static void onCreateRole(String roleName) {
        GDTAction.ACTIONS.add("CREATE_ROLE:" + roleName);
    }

    public static void onUpdateLevel(int level) {
        GDTAction.ACTIONS.add("UPDATE_LEVEL:" + level);
    }

    public static void onCheckout(String desc, String name, String id, int num, boolean first, String tag,
                                  String orderId, boolean isTest) {
        GDTAction.ACTIONS.add("COMPLETE_ORDER:" + orderId);
    }

    public static void onPurchase(String desc, String name, String tag, int num, String payType, String currency,
                                  int value, boolean isTest) {
        GDTAction.ACTIONS.add("PURCHASE:" + name + ":" + value);
    }
}
