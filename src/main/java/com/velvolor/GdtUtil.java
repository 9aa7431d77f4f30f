/*
 * Reports game events (app start, user id, register, login, role creation, level up, checkout and
 * purchase) both to the GDT action SDK and, as a parameter map, to a server through
 * RequestManager.saveGuangGaoActionLog. Most state is held in static fields: the constructor loads
 * the config Properties and the device id and asks ZsConfig for pkid, and init reads the GDT keys
 * from that config and calls GDTAction.init and start. Every public method reads isOpenGDT from
 * that config, so an instance must be constructed first. Each event method does nothing unless
 * that flag is 1, and builds a map with type, pkid, channel gdt, time, package name and device id
 * plus its own event fields. Most methods also store the map's JSON locally, keyed by its time
 * value, before sending it, and delete that entry only when the server answers exactly 200. The
 * purchase methods also record the order through OrderSpUtils, and onPurchase reports its outcome
 * to a ReportCallback.
 */
package com.velvolor;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.lanvadex.core.RequestCallBack;
import com.lanvadex.core.RequestManager;
import com.lanvadex.means.OutilInfo;
import com.lanvadex.means.OutilString;
import com.lanvadex.means.OutilTool;
import com.lanvadex.means.ReportCallback;
import com.lanvadex.msdk.api.LoginInfomayi;
import com.lanvadex.msdk.api.ZsConfig;
import com.lanvadex.msdk.api.listener.ZSResultListener;
import com.lanvadex.msdk.api.sdk.ZsAplication;
import com.zalbetro.util.OrderSpUtils;
import com.zalbetro.util.TTRetryReportDataSpUtils;
import com.zalbetro.util.TTRetryReportRegisterSpUtils;
import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.GDTAction;
import com.tencent.vasdolly.helper.ChannelReaderUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广点通工具类
 */

public class GdtUtil {
    /**
     * Static, so it is shared by all instances and all methods; each constructor call overwrites
     * it, which means a later instance replaces the context that earlier instances use.
     */
    private static Context context = null;
    private static String Channel = "";
    /**
     * Filled from the "kpid" key of the ZsConfig result bundle, both in the constructor and in
     * setUserUniqueId. It stays "" until that callback runs, and each report map copies whatever
     * value the field holds at the moment the map is built.
     */
    private static String pkid = "";
    private static String ChannelId = "";
    /**
     * UASID and SecretKey are set by init from the config and passed to GDTAction.init; the SDK is
     * started only when both are non-empty.
     */
    private static String UASID = "";
    private static String SecretKey = "";
    /**
     * Device id from OutilInfo, sent as "did" in every report map.
     */
    private static String android_id = "";
    /**
     * Config loaded by the constructor from OutilString.CONFIG_FILE; every public method reads its
     * isOpenGDT key.
     */
    private static Properties prop = null;
    /**
     * Per-instance cache for getChannel; it is returned unchanged when the feature is off or no
     * context is passed, so it can hold "" or an earlier result.
     */
    private String gdtChannel = "";
    /**
     * 广点通sdk初始化方法
     */
    public GdtUtil(final Context _Context) {
        context = _Context;
        // Must run before any other method, since every method reads isOpenGDT from prop.
        prop =  OutilTool.readPropertites(context,OutilString.CONFIG_FILE);
        // Asks ZsConfig for the config bundle; on success pkid takes its "kpid" value, and on
        // failure pkid keeps its old value.
        new ZsConfig(_Context, new ZSResultListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                pkid = bundle.getString("kpid");
            }

            @Override
            public void onFailture(String arg0) {

            }
        });
        OutilInfo ot = new OutilInfo();
        // Read once per construction and reused as "did" by every report.
        android_id =  ot.getZsandroidid(_Context);


    }

    /**
     * 初始化sdk方法
     */
    public void init(RequestManager requestManager){
        // Only the exact string 1, after trimming, enables GDT; any other value skips all setup
        // and only prints a message.
        if(prop.get("isOpenGDT").toString().trim().equals("1")){
            UASID = prop.getProperty("UASID").trim(); // UASID
            SecretKey = prop.getProperty("SecretKey").trim(); // SecretKey
            Channel = prop.getProperty("Channel").trim();
            ChannelId = prop.getProperty("ChannelId").trim();
            // Both credentials are required. If either is empty, the SDK is neither initialised
            // nor started, no init report is sent, and a toast asks for the config.
            if (!UASID.isEmpty() && !SecretKey.isEmpty()) {
                toSendLogInit(requestManager);
            } else {
                System.out.println("广点通：UASID或者SecretKey 没有配置参数");
                Toast.makeText(context, "请在zsmultil配置广点通参数", Toast.LENGTH_SHORT).show();
            }
        }else {
            System.out.println("没开启广点通");
        }

    }

    /**
     * 初始化广点通sdk并上报初始化日志
     */
    private  void  toSendLogInit(RequestManager requestManager){

        // A null manager returns before GDTAction.init, so in that case the SDK is also left
        // unstarted, not just the report skipped.
        if(requestManager==null){
            System.out.println("requestManager为空");
            return;
        }


        // The SDK is initialised with the application instance from ZsAplication, not the stored
        // context, and is started right after with the same credentials.
        GDTAction.init(ZsAplication.getInstance(), UASID, SecretKey);

        GDTAction.start();
        // Report map shared by the request and the local store; it is final so the callback can
        // read its time key to delete the stored copy.
        final HashMap<String,Object> params = new HashMap<>();
        params.put("type","init");
        params.put("pkid",pkid);
        params.put("channel", "gdt");
        // The millisecond time serves both as a report field and, as a string, as the key of the
        // stored copy, so two reports from one millisecond would share a key.
        params.put("time", System.currentTimeMillis());
        params.put("pkname", context.getPackageName().trim());
        params.put("did", android_id);
        params.put("flag","2gdtin" + pkid);
        JSONObject json = new JSONObject(params);
        System.out.println("GDT自定义Init2--"+json);
        // Stored with status "0" before the request is made, so a copy remains if the request
        // fails, throws, or never answers.
        TTRetryReportDataSpUtils.putReportDataToList("gdt",context,json.toString(),params.get("time").toString(),"0");
        try {
            requestManager.saveGuangGaoActionLog(params, new RequestCallBack() {
                @Override
                public void success(String response) {
                    // Only the exact body 200 counts as delivered; any other body and every
                    // failure leave the stored entry in place.
                    if(response.equals("200")){
                        TTRetryReportDataSpUtils.removeReportData("gdt",context,params.get("time").toString());
                    }
                }

                @Override
                public void failed(String errMsg, IOException e) {
                }
            },false);
        } catch (JSONException e) {
            // A JSONException is only printed; the stored entry made just above stays.
            e.printStackTrace();
        }
        System.out.println("广点通初始化完毕---init");
    }
    /**
     * 激活调用
     */
    public void onStartAPP(RequestManager requestManager){

        // Same enable check as init. Unlike the other event methods, this one tolerates a null
        // manager.
        if(prop.get("isOpenGDT").toString().trim().equals("1")){
            if(requestManager==null){
                // With no manager and no stored context, nothing is logged or sent.
                if(context==null){
                    System.out.println("没进入游戏");
                    return;
                }
                // A fresh manager built on the shared static context replaces the missing one.
                requestManager = new RequestManager(context);
            }
            // The SDK START_APP action is logged before the server report is built.
            GDTAction.logAction("START_APP");
            final  HashMap<String,Object> params = new HashMap<>();
            params.put("type","StartAPP");
            params.put("pkid",pkid);
            params.put("channel", "gdt");
            params.put("time", System.currentTimeMillis());
            params.put("pkname", context.getPackageName().trim());
            params.put("did", android_id);
            params.put("flag","gdtStartAPP"+ pkid);
            JSONObject json = new JSONObject(params);
            System.out.println("GDT自定义StartAPP--"+json);
            TTRetryReportDataSpUtils.putReportDataToList("gdt",context,json.toString(),params.get("time").toString(),"0");
            try {
                requestManager.saveGuangGaoActionLog(params, new RequestCallBack() {
                    @Override
                    public void success(String response) {
                        if(response.equals("200")){
                            TTRetryReportDataSpUtils.removeReportData("gdt",context,params.get("time").toString());
                        }

                    }

                    @Override
                    public void failed(String errMsg, IOException e) {

                    }
                },false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            System.out.println("广点通--应用启动行为打点");

        }
    }
    /**
     * 设置用户 ID
     */
    public void setUserUniqueId(final RequestManager requestManager){
        if(prop.get("isOpenGDT").toString().trim().equals("1")){
            // The SDK user id comes from LoginInfomayi.zhognshangUid, so it should be set after
            // login fills that value.
            GDTAction.setUserUniqueId(LoginInfomayi.zhognshangUid);
            // Refreshes pkid. The map built below uses the value pkid holds when the map is
            // filled, which is the new one only if the callback has already run.
            new ZsConfig(context, new ZSResultListener() {
                @Override
                public void onSuccess(Bundle bundle) {
                    pkid = bundle.getString("kpid");
                }

                @Override
                public void onFailture(String arg0) {

                }
            });



            final HashMap<String,Object>  params2 = new HashMap<>();
            params2.put("type","setUserUniqueId");
            params2.put("pkid",pkid);
            params2.put("channel", "gdt");
            params2.put("time", System.currentTimeMillis());
            params2.put("pkname", context.getPackageName().trim());
            params2.put("did", android_id);
            params2.put("flag","2gdtsetUserUniqueId"+ pkid);
            JSONObject json = new JSONObject(params2);
            System.out.println("GDT自定义setUserUniqueId2--"+json);
            TTRetryReportDataSpUtils.putReportDataToList("gdt",context,json.toString(),params2.get("time").toString(),"0");
            try {
                // No null check here, so callers must pass a real manager.
                requestManager.saveGuangGaoActionLog(params2, new RequestCallBack() {
                    @Override
                    public void success(String response) {
                        if(response.equals("200")){
                            TTRetryReportDataSpUtils.removeReportData("gdt",context,params2.get("time").toString());
                        }
                    }

                    @Override
                    public void failed(String errMsg, IOException e) {

                    }
                },false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            System.out.println("设置软用户完毕");
        }

    }
    /**
     * 注册调用
     */
    public void onRegister(final Context context,final RequestManager requestManager,final String uid,final String realName){
        // The context parameter hides the static field, so the package name and both local stores
        // use the caller's context.
        if(prop.get("isOpenGDT").toString().trim().equals("1")){
            // The SDK register event is sent with a fixed method string and success flag true.
            ActionUtils.onRegister("yeeloo", true);
            System.out.println("广点通注册完毕");
            // The registration itself (uid, realName, status "1") is kept in a separate store from
            // the generic report copy written below.
            TTRetryReportRegisterSpUtils.putRegisterToList("gdt",context,uid, realName, "1");
            final  HashMap<String,Object> params = new HashMap<>();
            params.put("type","register");
            params.put("pkid",pkid);
            params.put("channel", "gdt");
            params.put("realName",realName);
            params.put("time", System.currentTimeMillis());
            params.put("pkname", context.getPackageName().trim());
            params.put("uid", uid);
            params.put("did", android_id);
            params.put("flag","2gdtr"+ pkid);
            JSONObject json = new JSONObject(params);
            System.out.println("广点通自定义register2--"+json);
            TTRetryReportDataSpUtils.putReportDataToList("gdt",context,json.toString(),params.get("time").toString(),"0");
            try {
                requestManager.saveGuangGaoActionLog(params, new RequestCallBack() {
                    @Override
                    public void success(String response) throws IOException {
                        // Prints the raw response before the 200 check, so non-200 bodies are
                        // visible in the log.
                        System.out.println("广点通注册调用成功后发送日志"+response);
                        if(response.equals("200")){
                            TTRetryReportDataSpUtils.removeReportData("gdt",context,params.get("time").toString());
                        }
                    }

                    @Override
                    public void failed(String errMsg, IOException e) {

                    }
                },false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * 登录调用
     */
    public void onLogin(final RequestManager requestManager){
        if(prop.get("isOpenGDT").toString().trim().equals("1")){
            System.out.println("广点通--登录行为打点");
            // Same fixed method string and success flag as the register event; the uid in the map
            // comes from LoginInfomayi.
            ActionUtils.onLogin("yeeloo", true);
            final HashMap<String,Object>  params = new HashMap<>();
            params.put("type","Login");
            params.put("pkid",pkid);
            params.put("channel", "gdt");
            params.put("time", System.currentTimeMillis());
            params.put("pkname", context.getPackageName().trim());
            params.put("uid", LoginInfomayi.zhognshangUid);
            params.put("did", android_id);
            params.put("flag","gdtLogin"+ pkid);
            JSONObject json = new JSONObject(params);
            System.out.println("广点通自定义login--"+json);
            TTRetryReportDataSpUtils.putReportDataToList("gdt",context,json.toString(),params.get("time").toString(),"0");
            try {
                requestManager.saveGuangGaoActionLog(params, new RequestCallBack() {
                    @Override
                    public void success(String response) throws IOException {
                        System.out.println("广点通登录调用成功后发送日志"+response);
                        if(response.equals("200")){
                            TTRetryReportDataSpUtils.removeReportData("gdt",context,params.get("time").toString());
                        }
                    }

                    @Override
                    public void failed(String errMsg, IOException e) {

                    }
                },false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
    /**
     * 创角调用
     */
    public void onCreateRole(final RequestManager requestManager,final String rName){
        if(prop.get("isOpenGDT").toString().trim().equals("1")){
            System.out.println("广点通--创角行为打点");
            // The role name goes both to the SDK and into the map as roleName.
            ActionUtils.onCreateRole(rName);
            final HashMap<String,Object>  params = new HashMap<>();
            params.put("type","CreateRole");
            params.put("pkid",pkid);
            params.put("channel", "gdt");
            params.put("time", System.currentTimeMillis());
            params.put("pkname", context.getPackageName().trim());
            params.put("uid", LoginInfomayi.zhognshangUid);
            params.put("did", android_id);
            params.put("roleName",rName);
            params.put("flag","gdtCreateRole"+ pkid);
            JSONObject json = new JSONObject(params);
            System.out.println("广点通自定义CreateRole--"+json);
            TTRetryReportDataSpUtils.putReportDataToList("gdt",context,json.toString(),params.get("time").toString(),"0");
            try {
                requestManager.saveGuangGaoActionLog(params, new RequestCallBack() {
                    @Override
                    public void success(String response) throws IOException {
                        System.out.println("广点通创角调用成功后发送日志"+response);
                        if(response.equals("200")){
                            TTRetryReportDataSpUtils.removeReportData("gdt",context,params.get("time").toString());
                        }
                    }

                    @Override
                    public void failed(String errMsg, IOException e) {

                    }
                },false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * 升级调用
     */
    public void onUpdateLevel(final RequestManager requestManager,final int level,final String rName){
        if(prop.get("isOpenGDT").toString().trim().equals("1")){
            System.out.println("广点通--升级行为打点");
            // The SDK receives only the level number; the server map also carries the role name.
            ActionUtils.onUpdateLevel(level);
            final HashMap<String,Object>  params = new HashMap<>();
            params.put("type","level");
            params.put("pkid",pkid);
            params.put("channel", "gdt");
            params.put("time", System.currentTimeMillis());
            params.put("pkname", context.getPackageName().trim());
            params.put("uid", LoginInfomayi.zhognshangUid);
            params.put("did", android_id);
            params.put("level", level);
            params.put("roleName",rName);
            params.put("flag","gdtlevel"+ pkid);
            JSONObject json = new JSONObject(params);
            System.out.println("广点通自定义level--"+json);
            TTRetryReportDataSpUtils.putReportDataToList("gdt",context,json.toString(),params.get("time").toString(),"0");
            try {
                requestManager.saveGuangGaoActionLog(params, new RequestCallBack() {
                    @Override
                    public void success(String response) {
                        System.out.println("广点通level调用成功后发送日志"+response);
                        if(response.equals("200")){
                            TTRetryReportDataSpUtils.removeReportData("gdt",context,params.get("time").toString());
                        }
                    }

                    @Override
                    public void failed(String errMsg, IOException e) {

                    }
                },false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * 下单调用
     */
    public void onCheckout(final RequestManager requestManager,final String gDesc,final String gName,
                           final String GoodsID,final int GoodsNum,final boolean GoodsFirstFlag,
                           final String GoodsTag,final String orderID,final String price,final boolean isTest){
        if(prop.get("isOpenGDT").toString().trim().equals("1")){
            System.out.println("广点通--下单行为打点");
            // The SDK checkout call receives no price; the price reaches only the server map, as
            // the unparsed money string.
            ActionUtils.onCheckout(gDesc,gName,GoodsID,GoodsNum,GoodsFirstFlag,GoodsTag,orderID,isTest);
            final HashMap<String,Object>  params = new HashMap<>();
            params.put("type","Checkout");
            params.put("pkid",pkid);
            params.put("channel", "gdt");
            params.put("time", System.currentTimeMillis());
            params.put("pkname", context.getPackageName().trim());
            params.put("uid", LoginInfomayi.zhognshangUid);
            params.put("did", android_id);
            params.put("gooddec",gDesc);
            params.put("goodName", gName);
            params.put("goodId", GoodsID);
            params.put("goodNum", GoodsNum);
            params.put("money", price);
            params.put("flag","gdtCheckout"+ pkid);
            JSONObject json = new JSONObject(params);
            System.out.println("广点通自定义Checkout--"+json);
            TTRetryReportDataSpUtils.putReportDataToList("gdt",context,json.toString(),params.get("time").toString(),"0");
            try {
                requestManager.saveGuangGaoActionLog(params, new RequestCallBack() {
                    @Override
                    public void success(String response) {
                        System.out.println("广点通Checkout调用成功后发送日志"+response);
                        if(response.equals("200")){
                            TTRetryReportDataSpUtils.removeReportData("gdt",context,params.get("time").toString());
                        }
                    }

                    @Override
                    public void failed(String errMsg, IOException e) {

                    }
                },false);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 支付调用
     * param：orderID 订单号
     */
    public void onPurchase(final String orderID, HashMap<String,Object> m,final  RequestManager requestManager,final String time,final boolean isTest, final ReportCallback reportCallback, final String UidAndCB){
        // getOrDefault falls back only when the key is absent. A present key with a null value
        // would reach toString.
        final String gDesc = m.getOrDefault("gooddescribe","钻石").toString();
        final String gName = m.getOrDefault("goodName","钻石").toString();
        // Equal to gName when goodName is present; when it is absent, gName becomes 钻石 but
        // ChannelTag becomes "1".
        final String ChannelTag = m.getOrDefault("goodName","1").toString();//商品名称就是渠道标签
        final String Remark = m.getOrDefault("gooddescribe","1").toString();
        int price = 0;
        try {
            // The money value must be a whole number of yuan. For example, "6" gives 6, while
            // "6.00" or "abc" throws, the exception is ignored, and price stays 0.
            price = Integer.parseInt(m.getOrDefault("money","0").toString());
        }catch (Exception e){
            //ignore
        }

        int gnum = 1;
        try {
            // A goodsNum that is missing or not an integer leaves the count at 1.
            gnum = Integer.parseInt(m.getOrDefault("goodsNum","1").toString());
        }catch (Exception e){
            //ignore
        }

        String payType = "wechat";
        // The listed payName values select alipay, and every other value keeps wechat. The map
        // must contain payName, since its value is compared directly.
        if (m.get("payName").equals("8") || m.get("payName").equals("12") || m.get("payName").equals("21") || m.get("payName").equals("23") || m.get("payName").equals("24")) {
            payType = "alipay";
        }

        if(prop.get("isOpenGDT").toString().trim().equals("1")){
            System.out.println("广点通--支付完成行为打点");
            // The order is recorded with status "2" before any reporting; the finally block below
            // records it again with status "4".
            OrderSpUtils.putOrderToList("gdt",context,LoginInfomayi.zhognshangUid,orderID,"2", String.valueOf(price),Remark,String.valueOf(gnum), gName, ChannelTag,payType,"0");
            // The SDK amount is price times 100. For example, money "6" gives 600 in CNY; a price
            // of 0 from a failed parse sends 0.
            ActionUtils.onPurchase(gDesc,gName,ChannelTag,gnum,payType,"CNY",price*100,isTest);
            // This map, flagged 3gdtpay, is only stored locally and is never sent; the separate
            // params2 map below is the one sent.
            final HashMap<String,Object> params = new HashMap<>();
            params.put("type","purchase");
            params.put("pkid",pkid);
            params.put("channel", "gdt");
            params.put("content", UidAndCB);
            params.put("money", price);
            params.put("order",orderID);
            params.put("status",time);
            params.put("time", System.currentTimeMillis());
            params.put("pkname", context.getPackageName().trim());
            params.put("uid", LoginInfomayi.zhognshangUid);
            params.put("did", android_id);
            params.put("flag","3gdtpay" + pkid + "version=1");

            JSONObject json = new JSONObject(params);
            System.out.println("广点通自定义purchase--"+json);
            TTRetryReportDataSpUtils.putReportDataToList("gdt",context,json.toString(),params.get("time").toString(),"0");



            // Same fields as the stored map except the flag. It takes its own currentTimeMillis,
            // so its time can differ from the stored copy's key.
            final HashMap<String,Object> params2 = new HashMap<>();
            params2.put("type","purchase");
            params2.put("pkid",pkid);
            params2.put("channel", "gdt");
            params2.put("content", UidAndCB);
            params2.put("money", price);
            params2.put("order",orderID);
            params2.put("status",time);
            params2.put("time", System.currentTimeMillis());
            params2.put("pkname", context.getPackageName().trim());
            params2.put("uid", LoginInfomayi.zhognshangUid);
            params2.put("did", android_id);
            params2.put("flag","gdtpay" + pkid + "version=1");
            JSONObject json2 = new JSONObject(params2);
            System.out.println("广点通自定义purchase--"+json2);
            try {
                // The send result goes to reportCallback, true only for the exact body 200. A
                // success here does not remove the stored copy of the first map.
                requestManager.saveGuangGaoActionLog(params2, new RequestCallBack() {
                    @Override
                    public void success(String response) {
                        System.out.println("广点通支付调用成功后发送日志");
                        // The caller gets a completion from this send and another from the order
                        // check below, so it can receive two results per purchase.
                        reportCallback.onReportComplete(response.equals("200"));

                    }

                    @Override
                    public void failed(String errMsg, IOException e) {
                        reportCallback.onReportComplete(false);
                    }
                },false);
            } catch (JSONException e) {
                e.printStackTrace();
                reportCallback.onReportComplete(false);
            }
            try {
                // Any success response counts as true here, regardless of its body; failures and
                // thrown exceptions report false.
                requestManager.checkOrderStatus(orderID, true,new RequestCallBack() {
                    @Override
                    public void success(String response) {
                        reportCallback.onReportComplete(true);

                    }

                    @Override
                    public void failed(String errMsg, IOException e) {
                        reportCallback.onReportComplete(false);

                    }


                },false);
            } catch (Exception e) {
                e.printStackTrace();
                reportCallback.onReportComplete(false);
            }finally {
                // Runs once checkOrderStatus returns or throws, which need not be after its
                // callback has fired, and records status "4" in both cases.
                OrderSpUtils.putOrderToList("gdt",context,LoginInfomayi.zhognshangUid,orderID,"4", String.valueOf(price),Remark,String.valueOf(gnum), gName, ChannelTag,payType,"0");
            }

        }

    }

    /**
     * Variant without a ReportCallback. It sends a single purchase report flagged 4gdtpay and
     * deletes the stored order instead of adding it.
     */
    public void onPurchase2(final String orderID,HashMap<String,Object> m,final RequestManager requestManager,final String time,final boolean isTest){
        final String gDesc = m.getOrDefault("gooddescribe","钻石").toString();
        final String gName = m.getOrDefault("goodName","钻石").toString();
        final String ChannelTag = m.getOrDefault("goodName","1").toString();//商品名称就是渠道标签
        int price = 0;
        try {
            // Same parsing as onPurchase: whole yuan only, so a failed parse gives price 0 and an
            // SDK amount of 0.
            price = Integer.parseInt(m.getOrDefault("money","0").toString());
        }catch (Exception e){
            //ignore
        }

        int gnum = 1;
        try {
            gnum = Integer.parseInt(m.getOrDefault("goodsNum","1").toString());
        }catch (Exception e){
            //ignore
        }

        String payType = "wechat";
        // Same payName mapping as onPurchase, and payName must likewise be present in the map.
        if (m.get("payName").equals("8") || m.get("payName").equals("12") || m.get("payName").equals("21") || m.get("payName").equals("23") || m.get("payName").equals("24")) {
            payType = "alipay";
        }

        if(prop.get("isOpenGDT").toString().trim().equals("1")){
            System.out.println("广点通--支付完成行为打点");
            // The SDK purchase event is sent before the order entry is removed, so the removal
            // happens whether or not the server report later succeeds.
            ActionUtils.onPurchase(gDesc,gName,ChannelTag,gnum,payType,"CNY",price*100,isTest);
            // Deletes the order entry by orderID from the same "gdt" store that onPurchase writes
            // with statuses "2" and "4".
            OrderSpUtils.removeOrder("gdt",context,orderID);
            final HashMap<String,Object> params2 = new HashMap<>();
            params2.put("type","purchase");
            params2.put("pkid",pkid);
            params2.put("channel", "gdt");
            // realName is sent empty; this map has no content field, unlike onPurchase's map.
            params2.put("realName","");
            params2.put("money", price);
            params2.put("order",orderID);
            params2.put("status",time);
            params2.put("time", System.currentTimeMillis());
            params2.put("pkname", context.getPackageName().trim());
            params2.put("uid", LoginInfomayi.zhognshangUid);
            params2.put("did", android_id);
            params2.put("flag","4gdtpay"+ pkid);
            JSONObject json = new JSONObject(params2);
            System.out.println("广点通自定义purchase4--"+json);
            // Standard pattern: stored first with status "0", then deleted only on an exact 200
            // reply.
            TTRetryReportDataSpUtils.putReportDataToList("gdt",context,json.toString(),params2.get("time").toString(),"0");
            try {
                requestManager.saveGuangGaoActionLog(params2, new RequestCallBack() {
                    @Override
                    public void success(String response) {
                        System.out.println("广点通支付调用成功后发送日志");
                        if(response.equals("200")){
                            TTRetryReportDataSpUtils.removeReportData("gdt",context,params2.get("time").toString());
                        }

                    }

                    @Override
                    public void failed(String errMsg, IOException e) {

                    }
                },false);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }
    /**
     * 获取广点通渠道
     */
    public String getChannel(Context context){
        // When GDT is off, the cached gdtChannel is returned without any read.
        if(prop.get("isOpenGDT").toString().trim().equals("1")){
            if(context!=null){
                // ChannelReaderUtil from VasDolly reads the channel written into the installed
                // APK; a null result (no channel present) is stored as "".
                gdtChannel = ChannelReaderUtil.getChannel(context);
                if(gdtChannel==null){
                    gdtChannel = "";
                }
                System.out.println("当前广点通渠道为=="+ gdtChannel);
            }else {
                System.out.println("当前上下文为null");
            }


        }
        // The result is also cached on the instance, so a later call with a null context returns
        // this same value.
        return gdtChannel;
    }

}
