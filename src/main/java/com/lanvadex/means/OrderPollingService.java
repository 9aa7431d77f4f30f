/*
 * Runs two independent order-polling loops, one for the "tt" list and one for the "gdt" list, on
 * their own single-thread scheduled executors once the service is created with a network
 * available. Each tick takes the stored order at a static cursor, queries its status through
 * RequestManager, and bumps its check count in OrderSpUtils. The first time an order is checked,
 * it also saves a retry-report record. Depending on the JSON reply, the tick then removes the
 * order, fires purchase reports plus a notify query, or does nothing. A static AtomicBoolean per
 * loop is set when a tick starts and cleared only when the async callback chain counts down to
 * zero or an early exit runs, so ticks that fire meanwhile are skipped. onStartCommand makes the
 * service foreground with a silent notification and returns START_STICKY, and onDestroy shuts both
 * executors down.
 */
package com.lanvadex.means;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;

import androidx.core.app.NotificationCompat;

import com.example.administrator.miyamodule_x_yeeloo_gdt.R;
import com.velvolor.GdtUtil;
import com.lanvadex.core.RequestCallBack;
import com.lanvadex.core.RequestManager;
import com.lanvadex.msdk.api.LoginInfomayi;
import com.lanvadex.msdk.api.ZsConfig;
import com.lanvadex.msdk.api.listener.ZSResultListener;
import com.zalbetro.util.OrderSpUtils;
import com.zalbetro.util.TTRetryReportDataSpUtils;
import com.tencent.mm.opensdk.utils.Log;
import com.toutiao.TouTiaoUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderPollingService extends Service {
    /**
     * Both loops use scheduleAtFixedRate: tt starts after 6000 ms and then ticks every 60000 ms,
     * gdt starts after 8000 ms and then ticks every 65000 ms, so the two loops drift apart by 5 s
     * per cycle.
     */
    private static final long TT_POLL_INTERVAL = 60000; // 轮询间隔60s
    private static final long GDT_POLL_INTERVAL = 65000; // 轮询间隔65s
    private static final String TT_TAG = "TTOrderPollingService";
    private static final String GDT_TAG = "GDTOrderPollingService";
    private GdtUtil gdtUtil;
    private TouTiaoUtil touTiaoUtil;
    private Context context;
    protected RequestManager requestManager = null;
    private SharedPreferences preferences_tt;
    private static final String TT_ORDER_DATA = "TTOrderDATA";//头条处理中订单
    private SharedPreferences preferences_gdt;
    private static final String GDT_ORDER_DATA = "GDTOrderDATA";//广点通订单
    /**
     * Static cursors into each stored list survive a service recreation in the same process. Each
     * query response or failure advances the cursor by one, and it returns to 0 once it reaches
     * the list size.
     */
    private static int index_tt = 0;
    private static int index_gdt = 0;
    /**
     * Busy flags shared by each tick and the callbacks of the query it started; onCreate replaces
     * them with fresh false values.
     */
    private static AtomicBoolean tt_isProcessing;
    private static AtomicBoolean gdt_isProcessing;
    /**
     * Static executors; onCreate makes new ones and onDestroy shuts them down, so scheduling only
     * works between those two calls.
     */
    private static ScheduledExecutorService scheduledExecutorService_tt;
    private static ScheduledExecutorService scheduledExecutorService_gdt;
    private static final int NOTIFICATION_ID = 1;
    /**
     * Loaded once in onCreate; startPolling calls toString() on the "isOpenTT" and "isOpenGDT"
     * values, so the config file must define both keys.
     */
    private static Properties prop;
    private static final String CHANNEL_ID = "order_polling_channel";
    private final Runnable tt_pollTask = new Runnable() {
        @Override
        public void run() {
        }
    };
    private final Runnable gdt_pollTask = new Runnable() {
        @Override
        public void run() {
        }
    };
    public OrderPollingService() {
    }

    @Override
    public void onCreate() {
        // Set first because the preferences, the network check and every later callback read
        // context.
        context = this;
        touTiaoUtil = new TouTiaoUtil(this);
        gdtUtil = new GdtUtil(this);
        // Must be loaded before startPolling below, which reads the switch keys from it.
        prop = OutilTool.readPropertites(this, OutilString.CONFIG_FILE);
        requestManager = new RequestManager(this);
        preferences_tt = context.getSharedPreferences(TT_ORDER_DATA, Context.MODE_PRIVATE);
        preferences_gdt = context.getSharedPreferences(GDT_ORDER_DATA, Context.MODE_PRIVATE);
        // Flags and executors are created before startPolling, since the scheduled runnables use
        // them on their first tick.
        tt_isProcessing = new AtomicBoolean(false);
        gdt_isProcessing = new AtomicBoolean(false);
        scheduledExecutorService_tt = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutorService_gdt = Executors.newSingleThreadScheduledExecutor();
        Log.d(TT_TAG,"重新onCreate----订单服务");
        Log.d(GDT_TAG,"重新onCreate----订单服务");
        // Network availability is checked only here; if it is down at creation, neither loop is
        // scheduled for the life of this instance.
        if (NetworkUtils.isNetworkAvailable(context)) {
            startPolling();
            Log.d(TT_TAG,"有网络开启轮询");
            Log.d(GDT_TAG,"有网络开启轮询");
        } else {
            Log.d(TT_TAG,"没有网络不开启轮询");
            Log.d(GDT_TAG,"没有网络不开启轮询");
        }
        super.onCreate();
    }


    private void startPolling() {
        // A value of "1" after trimming enables the loop, so " 1 " also enables it; any other
        // value only logs.
        if (prop.get("isOpenTT").toString().trim().equals("1")){
            // 定时任务快速返回
            scheduledExecutorService_tt.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    // 尝试开始处理（仅当未在处理时）
                    if (tt_isProcessing.compareAndSet(false, true)) {
                        // Only the tick that flipped the flag from false to true gets here. The
                        // flag stays set after processOrders_tt returns because the query it
                        // starts finishes on a callback, so the elapsed time logged below covers
                        // only the synchronous part up to sending the request.
                        long startTime = SystemClock.elapsedRealtime();
                        Log.d(TT_TAG,"任务开始时间" + startTime);
                        processOrders_tt();
                        long elapsedTime = SystemClock.elapsedRealtime() - startTime;
                        Log.d(TT_TAG,"任务耗时时间" + elapsedTime + "ms");
                        Log.d(TT_TAG,"订单处理完毕开启下一轮订单");
                    } else {
                        // 上一次任务仍在执行，跳过本次
                        Log.d(TT_TAG,"当前订单正在处理中");
                    }
                }
            }, 6000, TT_POLL_INTERVAL, TimeUnit.MILLISECONDS);
        }else {
            Log.d(TT_TAG,"不开启头条定时查单任务");
        }
        // Same switch rule as the tt loop, read from the "isOpenGDT" key.
        if (prop.get("isOpenGDT").toString().trim().equals("1")){
            scheduledExecutorService_gdt.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    // 尝试开始处理（仅当未在处理时）
                    if (gdt_isProcessing.compareAndSet(false, true)) {
                        // As in the tt loop, the flag stays set after this call and is cleared by
                        // the query callbacks or an early return inside processOrders_gdt.
                        long startTime = SystemClock.elapsedRealtime();
                        Log.d(GDT_TAG,"任务开始时间" + startTime);
                        processOrders_gdt();
                        long elapsedTime = SystemClock.elapsedRealtime() - startTime;
                        Log.d(GDT_TAG,"任务耗时时间" + elapsedTime + "ms");
                        Log.d(GDT_TAG,"订单处理完毕开启下一轮订单");
                    } else {
                        // 上一次任务仍在执行，跳过本次
                        Log.d(GDT_TAG,"当前订单正在处理中");
                    }
                }
            }, 8000, GDT_POLL_INTERVAL, TimeUnit.MILLISECONDS);
        }else {
            Log.d(GDT_TAG,"不开启广点通定时查单任务");
        }
    }

    // 计算下次执行的延迟时间
    private long calculateDelay(long lastRunTime, long currentTime) {
        // Returns how long is left of the 60000 ms tt interval, e.g. lastRunTime 1000 and
        // currentTime 25000 give 60000 - 24000 = 36000; an elapsed time of 70000 would give
        // -10000, which Math.max raises to 0.
        long elapsedTime = currentTime - lastRunTime;
        return Math.max(0, TT_POLL_INTERVAL - elapsedTime); // 防止负数延迟
    }

    /**
     * Handles at most one tt order per tick: copy the stored list, pick the entry at index_tt,
     * start an async status query, and leave the busy flag set until that query's callback chain
     * releases it through callback1.
     */
    private void processOrders_tt() {
        try {
            List<HashMap<String, Object>> toutiaoList = new ArrayList<>();
            // Each getOrderToList_tt call reads the stored list again; a null or empty result
            // leaves toutiaoList empty, which the next check turns into an early return.
            if (OrderSpUtils.getOrderToList_tt(context) != null && OrderSpUtils.getOrderToList_tt(context).size() >= 1) {//待查列表有订单
                for (int i = 0; i < OrderSpUtils.getOrderToList_tt(context).size(); i++) {
                    toutiaoList.add(OrderSpUtils.getOrderToList_tt(context).get(i));
                }
            }

            Log.d(TT_TAG,"待查订单轮询列表条数----" + toutiaoList.size());
            // No orders: clear the flag here, since no callback will run to clear it.
            if (toutiaoList.size() <= 0) {
                Log.d(TT_TAG,"没有待处理订单");
                Log.d(TT_TAG,"执行任务完毕，开启下一轮");
                tt_isProcessing.set(false); // 标记任务结束
                return;
            }
            // 遍历处理
            if (toutiaoList.size() > 0) {
                // When the cursor has passed the end, this tick only resets it and sends no query,
                // so n orders take n + 1 ticks per pass; e.g. with 3 orders, ticks query indexes
                // 0, 1 and 2 and the fourth tick resets. The same reset covers a list that shrank
                // after removals between ticks.
                if (index_tt >= toutiaoList.size()) {//当前循环到最后一个订单直接将循环置空重新从0开始
                    index_tt = 0;
                    tt_isProcessing.set(false);
                    Log.d(TT_TAG,"处理了一个循环订单，重置位置为首个订单");
                    Log.d(TT_TAG,"执行任务完毕，开启下一轮");
                    return;
                }
                Log.d(TT_TAG,"待查订单----" + toutiaoList.get(index_tt).getOrDefault("gameOrder", "000000"));
                HashMap<String, Object> touTiao = toutiaoList.get(index_tt);
                // Each field falls back to a fixed default when its key is missing from the stored
                // map, so an entry without "gameOrder" is queried as "01".
                String gameOrder = touTiao.getOrDefault("gameOrder", "01").toString();//透传订单
                String status = touTiao.getOrDefault("status", "").toString();//0为已请求订单,1为已支付请求
                String money = touTiao.getOrDefault("money", "0").toString();
                String checkNum = touTiao.getOrDefault("checkNum", "0").toString();
                String goodName = touTiao.getOrDefault("goodName", "钻石").toString();
                String goodId = touTiao.getOrDefault("goodsId", "1").toString();
                String gooddec = touTiao.getOrDefault("gooddescribe", "1").toString();
                String goodsNum = touTiao.getOrDefault("goodsNum", "1").toString();
                String payName = touTiao.getOrDefault("payName", "23").toString();

                // Starts at 1, so the first onReportComplete call on callback1 clears the flag;
                // any later call takes the count below zero and does nothing.
                AtomicInteger reportCount1 = new AtomicInteger(1); // 初始化计数器，上报次数
                ReportCallback callback1 = new ReportCallback() {
                    @Override
                    public void onReportComplete(boolean isSuccess) {
                        if (reportCount1.decrementAndGet() == 0) {
                            Log.d(TT_TAG, "完成异步查单任务");
                            Log.d(TT_TAG,"执行任务完毕，开启下一轮");
                            tt_isProcessing.set(false); // 标记任务结束
                        }
                    }
                };
                // Handles the reply to the first status query; every path through it calls
                // callback1 exactly once or returns after doing so.
                RequestCallBack checkCallback = new RequestCallBack() {
                    @Override
                    public void success(String response) {
                        // Advanced before anything that can throw, so the next tick moves on to
                        // the next order even if this reply fails to parse.
                        index_tt++;
                        JSONObject jsonObject = null;
                        try {
                            // One-element array so the anonymous listener can write into it; the
                            // map below reads pkid[0] right after the ZsConfig constructor
                            // returns, so it holds the listener's value only if onSuccess ran by
                            // then.
                            String[] pkid = {""};
                            new ZsConfig(context, new ZSResultListener() {
                                @Override
                                public void onSuccess(Bundle bundle) {
                                    pkid[0] = bundle.getString("kpid");
                                }

                                @Override
                                public void onFailture(String s) {

                                }
                            });
                            OutilInfo outilInfo = new OutilInfo();
                            // Record for this query, holding the raw reply, amount, order id, a
                            // millisecond timestamp, package name, uid and device id; it is stored
                            // only on the first check below.
                            HashMap<String, Object> zsMap = new HashMap<String, Object>();
                            zsMap.put("type", "purchase");
                            zsMap.put("pkid", pkid[0]);
                            zsMap.put("channel", "toutiao");
                            zsMap.put("content", response);
                            zsMap.put("money", money);
                            zsMap.put("order", gameOrder);
                            zsMap.put("status", "1");
                            zsMap.put("time", System.currentTimeMillis());
                            zsMap.put("pkname", context.getPackageName().trim());
                            zsMap.put("uid", LoginInfomayi.zhognshangUid);
                            zsMap.put("did", outilInfo.getZsandroidid(context));
                            zsMap.put("flag", "1ttpay" + pkid[0] + "version=" + "2");
                            JSONObject object = new JSONObject(zsMap);
                            // The retry-report record is saved only while checkNum is "0". Both
                            // branches write the order back with checkNum plus one, e.g. "0"
                            // becomes "1" and "4" becomes "5". A non-numeric checkNum makes
                            // parseInt throw, which the catch below turns into a release.
                            if (checkNum.equals("0")){
                                String timeZs = zsMap.get("time").toString();
                                TTRetryReportDataSpUtils.putReportDataToList("tt", context, object.toString(), timeZs,"1");
                                Log.d(TT_TAG, "只添加一次成功查询日志");
                                int i = Integer.parseInt(checkNum);
                                i+=1;
                                OrderSpUtils.putOrderToList("tt", context, LoginInfomayi.zhognshangUid, gameOrder, status, money,gooddec, goodsNum, goodName, goodId,payName ,String.valueOf(i));
                            }else {
                                int i = Integer.parseInt(checkNum);
                                i+=1;
                                OrderSpUtils.putOrderToList("tt", context, LoginInfomayi.zhognshangUid, gameOrder, status, money,gooddec, goodsNum, goodName, goodId,payName ,String.valueOf(i));
                                Log.d(TT_TAG, "增加查询次数到列表");
                            }
                            // getBoolean and getInt throw JSONException when "status", "ispay" or
                            // "is_report" are missing, while optBoolean reads a missing "is_del"
                            // or "report_state" as false.
                            jsonObject = new JSONObject(response);
                            if (jsonObject.getBoolean("status")) {// 结果为true
                                int ispay = jsonObject.getInt("ispay");
                                boolean is_report = jsonObject.getBoolean("is_report");
                                boolean is_del = jsonObject.optBoolean("is_del");
                                boolean report_state = jsonObject.optBoolean("report_state");
                                // Removal wins over every other field: when is_del is true the
                                // order is dropped and no report is sent.
                                if (is_del) {//已上报之前成功的不用再上报移除订单信息
                                    OrderSpUtils.removeOrder("tt",context,gameOrder);
                                    callback1.onReportComplete(true);
                                } else {
                                    if (ispay == 1) {//支付
                                        Log.d(TT_TAG, "立即支付查单成功--" + response);
                                        if (is_report) {//需要特殊上报
                                            Log.d(TT_TAG, "需要上报的订单--");
                                            AtomicInteger reportCount;
                                            // callback counts down from this value and releases
                                            // callback1 only at zero. With status "1", both
                                            // onEventPurchase and, when report_state is false, the
                                            // notify query below receive callback.
                                            if (status.equals("1")) {//已经点击支付的
                                                reportCount = new AtomicInteger(3);//三次上报里面有两次成功或者失败直接移除
                                            } else {
                                                // Only reached when status is not "1"; the return
                                                // ends success() after the release, so nothing
                                                // further is sent for this order this pass.
                                                if (report_state){// 服务器已经通知头条请求，我只需要查单获取其他平台结果
                                                    Log.d(TT_TAG, "服务器已经知道结果");
                                                    callback1.onReportComplete(true);
                                                    return;
                                                } else {//未使用订单还没上报过游戏端
                                                    // A single count, matching the one notify query
                                                    // below, which is the only call that gets callback
                                                    // on this path.
                                                    reportCount = new AtomicInteger(1);
                                                }
                                            }

                                            // 初始化回调
                                            ReportCallback callback = new ReportCallback() {
                                                // Each call decrements whatever isSuccess is, and
                                                // reaching zero always passes true to callback1,
                                                // which ignores the value anyway.
                                                @Override
                                                public void onReportComplete(boolean isSuccess) {
                                                    // 减少待处理上报计数
                                                    if (reportCount.decrementAndGet() == 0) {
                                                        callback1.onReportComplete(true);
                                                    }
                                                }
                                            };

                                            if (status.equals("1")) {//已经点击支付的
                                                // Passes the stored order map, uid, order id and raw
                                                // reply along with callback, so the purchase report
                                                // takes part in the countdown above.
                                                touTiaoUtil.onEventPurchase( touTiao, true, LoginInfomayi.zhognshangUid, gameOrder, "2", requestManager, callback, response);
                                            }
                                            // Notify query: the same checkOrderStatus call as the
                                            // first query but with true as its second argument.
                                            // Its success and its failure each count down once,
                                            // and a throw from the call itself also counts down,
                                            // so the chain cannot stall on an exception here.
                                            if (!report_state) {//不为true的时候走一次上报
                                                try {
                                                    requestManager.checkOrderStatus(gameOrder, true, new RequestCallBack() {
                                                        @Override
                                                        public void success(String s) {//通知成功后才移除计数
                                                            callback.onReportComplete(true);
                                                        }

                                                        @Override
                                                        public void failed(String s, IOException e) {
                                                            callback.onReportComplete(false);
                                                        }
                                                    },false);
                                                } catch (Exception e) {
                                                    callback.onReportComplete(false);
                                                    e.printStackTrace();
                                                }
                                            }
                                        } else {
                                            // Paid but no report asked for: release the flag and
                                            // leave the order in the list.
                                            Log.d(TT_TAG, "支付结果不需要上报的时候false重置");
                                            callback1.onReportComplete(true);
                                        }
                                    } else {
                                        // Not paid (ispay other than 1): release and keep the
                                        // order, so it is queried again on a later pass with a
                                        // higher checkNum.
                                        Log.d(TT_TAG, "支付结果支付的时候false重置");
                                        callback1.onReportComplete(true);
                                    }

                                }
                            } else {
                                Log.d(TT_TAG, "结果为false重置");
                                // The reply's status is false: release and keep the order.
                                callback1.onReportComplete(false);
                            }
                        } catch (Exception e) {
                            // Catches any exception in the reply handling, including JSONException
                            // and NumberFormatException, so the flag is still released; the cursor
                            // was already advanced above.
                            e.printStackTrace();
                            Log.d(TT_TAG,"已查单--异常重置");
                            callback1.onReportComplete(false);
                        }
                    }

                    @Override
                    public void failed(String errMsg, IOException e) {
                        // Network failure on the first query: move past this order and release so
                        // the next tick tries the next one.
                        Log.d(TT_TAG, "查询订单状态错误  头条上报失败");
                        index_tt++;//下标增加
                        callback1.onReportComplete(false);
                    }
                };

                // Sends the first status query with false as its second argument; the method then
                // returns with the flag still set until checkCallback completes.
                requestManager.checkOrderStatus(gameOrder, false, checkCallback,false);
            }
        } catch (Exception e) {
            // 处理异常
            Log.e(TT_TAG, "查单异常--" + e);
            // Only reached for exceptions thrown before or while sending the query. The cursor is
            // advanced so a failing entry does not block the loop on every tick.
            index_tt++;//下标增加 防止死循环 当前订单停止
            Log.d(TT_TAG,"执行任务完毕，开启下一轮");
            tt_isProcessing.set(false);
        }
    }

    /**
     * Handles at most one gdt order per tick in the same way as processOrders_tt, using index_gdt,
     * gdt_isProcessing, the "gdt" store and gdtUtil.
     */
    private void processOrders_gdt() {
        try {
            List<HashMap<String, Object>> gdtList = new ArrayList<>();
            // Each getOrderToList_gdt call reads the stored list again; a null or empty result
            // leaves gdtList empty.
            if (OrderSpUtils.getOrderToList_gdt(context) != null && OrderSpUtils.getOrderToList_gdt(context).size() >= 1) {
                for (int i = 0; i < OrderSpUtils.getOrderToList_gdt(context).size(); i++) {
                    gdtList.add(OrderSpUtils.getOrderToList_gdt(context).get(i));
                }
            }
            Log.d(GDT_TAG,"待查订单轮询列表条数----" + gdtList.size());
            // Nothing to query: clear the flag directly, as no callback will run.
            if (gdtList.size() <= 0) {
                Log.d(GDT_TAG,"没有待处理订单");
                Log.d(GDT_TAG,"执行任务完毕，开启下一轮");
                gdt_isProcessing.set(false); // 标记任务结束
                return;
            }
            // Here the cursor check comes before the size test below. A reset tick sends no query,
            // so e.g. 2 orders take 3 ticks per pass.
            if (index_gdt >= gdtList.size()) {//当前循环到最后一个订单直接将循环置空重新从0开始
                index_gdt = 0;
                Log.d(GDT_TAG,"处理了一个循环订单，重置位置为首个订单");
                Log.d(GDT_TAG,"执行任务完毕，开启下一轮");
                gdt_isProcessing.set(false);
                return;
            }
            // 遍历处理
            if (gdtList.size() > 0) {
                Log.d(GDT_TAG,"待查订单----" + gdtList.get(index_gdt).getOrDefault("gameOrder", "000000"));
                HashMap<String, Object> gdt = gdtList.get(index_gdt);
                // Unlike the tt path, a missing "gameOrder" falls back to "000000".
                String gameOrder = gdt.getOrDefault("gameOrder", "000000").toString();//透传订单
                String status = gdt.getOrDefault("status", "").toString();//0为已请求订单,1为已支付请求
                String money = gdt.getOrDefault("money", "0").toString();
                String checkNum = gdt.getOrDefault("checkNum", "0").toString();
                String goodName = gdt.getOrDefault("goodName", "钻石").toString();
                String goodId = gdt.getOrDefault("goodsId", "1").toString();
                String gooddec = gdt.getOrDefault("gooddescribe", "1").toString();
                String goodsNum = gdt.getOrDefault("goodsNum", "1").toString();
                String payName = gdt.getOrDefault("payName", "23").toString();

                // Starts at 1, so the first onReportComplete call clears gdt_isProcessing; later
                // calls go below zero and do nothing.
                AtomicInteger reportCount1 = new AtomicInteger(1); // 初始化计数器，上报次数
                ReportCallback callback1 = new ReportCallback() {
                    @Override
                    public void onReportComplete(boolean isSuccess) {
                        if (reportCount1.decrementAndGet() == 0) {
                            Log.d(GDT_TAG, "完成异步查单任务");
                            Log.d(GDT_TAG,"执行任务完毕，开启下一轮");
                            gdt_isProcessing.set(false); // 标记任务结束
                        }
                    }
                };
                RequestCallBack checkCallback = new RequestCallBack() {
                    @Override
                    public void success(String response) {
                        // Advanced before parsing, so an unusable reply still moves the next tick
                        // to the next order.
                        index_gdt++;
                        JSONObject jsonObject = null;
                        try {
                            // Filled by the listener only if ZsConfig calls onSuccess before the
                            // map below reads it.
                            String[] pkid = {""};
                            new ZsConfig(context, new ZSResultListener() {
                                @Override
                                public void onSuccess(Bundle bundle) {
                                    pkid[0] = bundle.getString("kpid");
                                }

                                @Override
                                public void onFailture(String s) {

                                }
                            });
                            OutilInfo outilInfo = new OutilInfo();
                            // Same record as in the tt path, but with channel "gdt" and a
                            // "1gdtpay" flag prefix.
                            HashMap<String, Object> zsMap = new HashMap<String, Object>();
                            zsMap.put("type", "purchase");
                            zsMap.put("pkid", pkid[0]);
                            zsMap.put("channel", "gdt");
                            zsMap.put("content", response);
                            zsMap.put("money", money);
                            zsMap.put("order", gameOrder);
                            zsMap.put("status", "1");
                            zsMap.put("time", System.currentTimeMillis());
                            zsMap.put("pkname", context.getPackageName().trim());
                            zsMap.put("uid", LoginInfomayi.zhognshangUid);
                            zsMap.put("did", outilInfo.getZsandroidid(context));
                            zsMap.put("flag", "1gdtpay" + pkid[0] + "version=" + "2");
                            JSONObject object = new JSONObject(zsMap);
                            // The record is saved only on the first check ("0"). Both branches
                            // save the order back with checkNum plus one, e.g. "2" becomes "3".
                            if (checkNum.equals("0")){
                                String timeZs = zsMap.get("time").toString();
                                // The retry-report record is filed under "gdt", and the map built
                                // above names the "gdt" channel; otherwise it is as in the "tt" path.
                                TTRetryReportDataSpUtils.putReportDataToList("gdt", context, object.toString(), timeZs,"1");
                                Log.d(GDT_TAG, "只添加一次成功查询日志");
                                int i = Integer.parseInt(checkNum);
                                i+=1;
                                OrderSpUtils.putOrderToList("gdt", context, LoginInfomayi.zhognshangUid, gameOrder, status, money,gooddec, goodsNum, goodName, goodId,payName,String.valueOf(i));
                            }else {
                                int i = Integer.parseInt(checkNum);
                                i+=1;
                                OrderSpUtils.putOrderToList("gdt", context, LoginInfomayi.zhognshangUid, gameOrder, status, money,gooddec, goodsNum, goodName, goodId, payName,String.valueOf(i));
                                Log.d(GDT_TAG, "增加查询次数保存");
                            }
                            // Missing "status", "ispay" or "is_report" throws JSONException, which
                            // the catch below handles; missing "is_del" or "report_state" reads as
                            // false.
                            jsonObject = new JSONObject(response);
                            if (jsonObject.getBoolean("status")) {// 结果为true
                                int ispay = jsonObject.getInt("ispay");
                                boolean is_report = jsonObject.getBoolean("is_report");
                                boolean is_del = jsonObject.optBoolean("is_del");
                                boolean report_state = jsonObject.optBoolean("report_state");
                                // When is_del is set, the order is removed and no report or notify
                                // query is sent.
                                if (is_del) {// 已上报之前成功的不用再上报移除订单信息
                                    OrderSpUtils.removeOrder("gdt",context,gameOrder);
                                    Log.d(GDT_TAG, "移除订单完成");
                                    callback1.onReportComplete(true);
                                } else {
                                    if (ispay == 1) {// 支付
                                        Log.d(GDT_TAG, "立即支付查单成功--" + response);
                                        if (is_report) {// 需要特殊上报
                                            Log.d(GDT_TAG, "需要上报的订单--");
                                            AtomicInteger reportCount;
                                            if (status.equals("1")) {// 已经点击支付的
                                                // The notify query below and, because status is "1",
                                                // gdtUtil.onPurchase both receive callback, which
                                                // must reach zero from this count before callback1
                                                // is released.
                                                reportCount = new AtomicInteger(3);// 三次上报里面有两次成功或者失败直接移除
                                            } else {
                                                // Only reached when status is not "1"; release and
                                                // leave success(), sending nothing more for this
                                                // order this pass.
                                                if (report_state) {// 服务器已经通知广点通请求，我只需要查单获取其他平台结果
                                                    Log.d(GDT_TAG, "不需要上报结果了");
                                                    callback1.onReportComplete(true);
                                                    return;
                                                } else {// 未使用订单还没上报过游戏端
                                                    // One count for the single notify query below, the
                                                    // only holder of callback on this path.
                                                    reportCount = new AtomicInteger(1);
                                                }
                                            }
                                            // 初始化回调
                                            ReportCallback callback = new ReportCallback() {
                                                // Every call decrements regardless of isSuccess, and
                                                // reaching zero passes true to callback1.
                                                @Override
                                                public void onReportComplete(boolean isSuccess) {
                                                    // 减少待处理上报计数
                                                    if (reportCount.decrementAndGet() == 0) {
                                                        callback1.onReportComplete(true);
                                                    }
                                                }
                                            };

                                            if (status.equals("1")) {// 已经点击支付的
                                                // Passes the order id, the stored map, the raw reply
                                                // and callback, so onPurchase's calls to callback
                                                // count toward the total above.
                                                gdtUtil.onPurchase( gameOrder,gdt,requestManager, "2", true, callback, response);
                                            }
                                            // Success, failure, or a throw from sending the notify
                                            // query each count down exactly once.
                                            if (!report_state) {// 不为true的时候走一次上报
                                                try {
                                                    requestManager.checkOrderStatus(gameOrder, true, new RequestCallBack() {
                                                        @Override
                                                        public void success(String s) {// 通知成功后才移除计数
                                                            callback.onReportComplete(true);
                                                        }

                                                        @Override
                                                        public void failed(String s, IOException e) {
                                                            callback.onReportComplete(false);
                                                        }
                                                    },false);
                                                } catch (Exception e) {
                                                    callback.onReportComplete(false);
                                                    e.printStackTrace();
                                                }
                                            }
                                        } else {
                                            // Paid but no report needed: release and keep the
                                            // order.
                                            Log.d(GDT_TAG, "支付结果不需要上报的时候false重置");
                                            callback1.onReportComplete(true);
                                        }
                                    } else {
                                        // Not paid: release and keep the order for a later pass.
                                        Log.d(GDT_TAG, "支付结果未支付的时候false重置");
                                        callback1.onReportComplete(true);
                                    }

                                }
                            } else {
                                // Unlike the tt path, a false status releases with true; callback1
                                // treats both values the same.
                                Log.d(GDT_TAG, "结果为false重置");
                                callback1.onReportComplete(true);
                            }
                        } catch (JSONException e) {
                            // Handles the JSONException raised by the reply parse or a missing
                            // required key by releasing the flag.
                            e.printStackTrace();
                            Log.d(GDT_TAG,"已查单--json异常重置");
                            callback1.onReportComplete(false);
                        }
                    }

                    @Override
                    public void failed(String errMsg, IOException e) {
                        // Query failure: skip this order and release so the next tick continues.
                        index_gdt++;//下标增加
                        Log.d(GDT_TAG, "查询订单状态错误  头条上报失败");
                        callback1.onReportComplete(false);
                    }
                };

                // Sends the first status query; the flag stays set until checkCallback calls
                // callback1.
                requestManager.checkOrderStatus(gameOrder, false, checkCallback,false);
            }
        } catch (Exception e) {
            // 处理异常
            index_gdt++;//下标增加 防止死循环 当前订单停止
            Log.e(GDT_TAG, "查单异常--" + e);
            Log.d(GDT_TAG,"执行任务完毕，开启下一轮");
            gdt_isProcessing.set(false);// 标记任务结束
        }
    }

    @Override
    public void onDestroy() {
        // shutdown stops further ticks but lets a running tick finish, and replies already on the
        // way can still reach their callbacks.
        super.onDestroy();
        scheduledExecutorService_tt.shutdown();
        scheduledExecutorService_gdt.shutdown();
        //防止软关闭
        tt_isProcessing.set(false); // 标记任务结束
        // Clears both flags, since the callbacks of a query cut short by shutdown may never run to
        // clear them.
        gdt_isProcessing.set(false); // 标记任务结束
        Log.d(TT_TAG, "移除消息---释放锁");
        Log.d(GDT_TAG, "移除消息--释放锁");
    }

    /**
     * Makes the service foreground with a low-priority, silent, ongoing notification hidden on the
     * lock screen; the channel is created first so the notification has a channel to post to on
     * Android 8.0 and later.
     */
    private void startAsForeground() {
        // 1. 创建通知渠道 (Android 8.0+)
        createNotificationChannel();

        // 2. 构建通知
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle("订单同步服务运行中")
                .setContentText("正在后台同步订单状态")
                .setSmallIcon(R.drawable.ic_stat_name) // 添加一个小图标
                .setPriority(NotificationCompat.PRIORITY_LOW) // 低优先级，减少干扰
                .setOngoing(true)// true：通知不可被用户清除
                .setSilent(true)// true：静默通知，无声音/震动
                .setVisibility(Notification.VISIBILITY_SECRET)// 锁屏隐藏
                .build();
        // 检查通知权限，未授予时仍尝试启动前台服务
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && checkSelfPermission("android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
            // Taken when SDK_INT is at least Build.VERSION_CODES.P and POST_NOTIFICATIONS is not
            // granted; it makes the same startForeground call as the code after the return,
            // differing only in the warning and log text.
            Log.w(TT_TAG, "Android 13+ 未授予通知权限");
            try {
                startForeground(NOTIFICATION_ID, notification);
            } catch (Exception e) {
                Log.d(TT_TAG,"启动前台服务失败13+"+e);
                // If startForeground throws, the notification is removed and the service goes on
                // as a plain started service; polling set up in onCreate is unaffected.
                stopForeground(true);
            }
            return;
        }
        // Reached when the permission check above does not apply or the permission is granted.
        try {
            startForeground(NOTIFICATION_ID, notification);
        } catch (Exception e) {
            Log.d(TT_TAG,"启动前台服务失败8.0"+e);
            stopForeground(true);
        }
    }

    /**
     * Registers the channel used by the notification with low importance, no badge, no sound and
     * secret lock-screen visibility. Creating a channel whose ID already exists does not create a
     * duplicate, so calling this on every start command is harmless. Any exception is only logged.
     */
    private void createNotificationChannel() {
        try {
            NotificationChannel channel = new NotificationChannel(
                    CHANNEL_ID,
                    "订单同步服务",
                    NotificationManager.IMPORTANCE_LOW // 低重要性(减少打扰)
            );
            channel.setDescription("后台订单状态同步");
            channel.setShowBadge(false);
            // 设置不可锁屏显示（最严格隐私安全模式）
            channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            // 禁用声音和震动
            channel.setSound(null, null);
            // Both the lookup and the registration sit in the try, so a failure here is only
            // logged and startAsForeground still goes on to build and post the notification.
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(channel);
        } catch (Exception e) {
            Log.d(TT_TAG, "创建通知异常了");
            Log.d(GDT_TAG, "创建通知异常了");
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service only runs through start commands.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
      // Runs on every start command, including the one the system sends with a null intent when it
      // recreates a sticky service.
      startAsForeground();
      // START_STICKY asks the system to recreate the service after killing it. onCreate then
      // schedules polling again, while the static cursors keep their positions if the process
      // survived.
      return START_STICKY;
    }


}
