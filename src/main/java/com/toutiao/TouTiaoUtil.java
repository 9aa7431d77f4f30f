/*
 * Sends a purchase report for the tt channel and asks the server to check the order. Before the
 * log request, the report parameters are written to TTRetryReportDataSpUtils under "tt", keyed by
 * the report time. That record is removed only when the log request answers "200". pkid comes from
 * ZsConfig when the object is built and is copied into each report.
 */
package com.toutiao;

import android.content.Context;
import android.os.Bundle;

import com.lanvadex.core.RequestCallBack;
import com.lanvadex.core.RequestManager;
import com.lanvadex.means.OutilInfo;
import com.lanvadex.means.ReportCallback;
import com.lanvadex.msdk.api.ZsConfig;
import com.lanvadex.msdk.api.listener.ZSResultListener;
import com.zalbetro.util.TTRetryReportDataSpUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;

/**
 * 头条上报工具类
 */
public class TouTiaoUtil {
    private final Context context;
    /**
     * Filled from the "kpid" key when the ZsConfig listener's onSuccess runs; until then, or after
     * onFailture, reports carry the empty string.
     */
    private String pkid = "";

    public TouTiaoUtil(Context context) {
        this.context = context;
        new ZsConfig(context, new ZSResultListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                pkid = bundle.getString("kpid");
            }

            @Override
            public void onFailture(String s) {
            }
        });
    }

    /**
     * 头条支付上报：发送日志并通知服务器订单已上报，两个请求各回调 reportCallback 一次
     */
    public void onEventPurchase(HashMap<String, Object> m, boolean isTest, String uid, String orderID, String time,
                                RequestManager requestManager, final ReportCallback reportCallback, String UidAndCB) {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("type", "purchase");
        params.put("pkid", pkid);
        params.put("channel", "tt");
        params.put("content", UidAndCB);
        params.put("money", m.getOrDefault("money", "0"));
        params.put("order", orderID);
        // status carries the caller's time argument, while time below is the current epoch
        // milliseconds.
        params.put("status", time);
        params.put("time", System.currentTimeMillis());
        params.put("pkname", context.getPackageName().trim());
        params.put("uid", uid);
        params.put("did", new OutilInfo().getZsandroidid(context));
        // Example: pkid "88" gives "3ttpay88version=1".
        params.put("flag", "3ttpay" + pkid + "version=1");
        // Saved with "0" before sending, keyed by the same time value the request carries. The
        // stored copy therefore stays whenever the request fails, throws, or returns anything
        // other than "200".
        TTRetryReportDataSpUtils.putReportDataToList("tt", context, new JSONObject(params).toString(), params.get("time").toString(), "0");
        try {
            requestManager.saveGuangGaoActionLog(params, new RequestCallBack() {
                @Override
                public void success(String response) {
                    if (response.equals("200")) {
                        TTRetryReportDataSpUtils.removeReportData("tt", context, params.get("time").toString());
                    }
                    reportCallback.onReportComplete(response.equals("200"));
                }

                @Override
                public void failed(String errMsg, IOException e) {
                    reportCallback.onReportComplete(false);
                }
            }, false);
        } catch (JSONException e) {
            reportCallback.onReportComplete(false);
        }
        // Runs whatever happened to the log request, and its success reports true without reading
        // the response, so reportCallback can receive true here after false above.
        requestManager.checkOrderStatus(orderID, true, new RequestCallBack() {
            @Override
            public void success(String response) {
                reportCallback.onReportComplete(true);
            }

            @Override
            public void failed(String errMsg, IOException e) {
                reportCallback.onReportComplete(false);
            }
        }, false);
    }
}
