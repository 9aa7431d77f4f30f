/*
 * Exercises GdtUtil's reporting against StandInServer and the GDTAction recorder. Each event
 * called here goes to GDTAction and is logged to the server through RequestManager, and it keeps a
 * retry record in TTRetryReportDataSpUtils until the server stores that log. setUp clears
 * GDTAction.ACTIONS and sets a uid, so each test sees only its own actions. The purchase paths are
 * checked for their callback count, for the status and pay name they save on the order, and for
 * how a server answer that does not store the log reaches the callback.
 */
package com.velvolor;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.lanvadex.core.RequestManager;
import com.lanvadex.means.OutilString;
import com.lanvadex.msdk.api.LoginInfomayi;
import com.qq.gdt.action.GDTAction;
import com.zalbetro.util.OrderSpUtils;
import com.zalbetro.util.TTRetryReportDataSpUtils;
import com.zalbetro.util.TTRetryReportRegisterSpUtils;
import com.sun.net.httpserver.HttpServer;
import com.toutiao.TouTiaoUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import sdkserver.StandInServer;
import support.ServerTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class GdtUtilTest extends ServerTest {
    private Context context;
    private GdtUtil gdtUtil;
    private RequestManager requestManager;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        GDTAction.ACTIONS.clear();
        LoginInfomayi.zhognshangUid = "u1";
        gdtUtil = new GdtUtil(context);
        requestManager = new RequestManager(context);
    }

    /**
     * Collects the type field of every server log in arrival order. The test uses containsAll on
     * it because the reports come back from separate requests.
     */
    private List<String> sentTypes() {
        List<String> types = new ArrayList<>();
        for (JSONObject log : StandInServer.LOGS) {
            types.add(log.optString("type"));
        }
        return types;
    }

    /**
     * Minimal order map with payName passed in. Money 6 later appears as 600 in the PURCHASE
     * action, so the amount is scaled by 100 and goodsNum 2 is not applied to it.
     */
    private static HashMap<String, Object> order(String payName) {
        HashMap<String, Object> m = new HashMap<>();
        m.put("money", "6");
        m.put("goodName", "gem");
        m.put("gooddescribe", "60 gems");
        m.put("goodsNum", "2");
        m.put("payName", payName);
        return m;
    }

    @Test
    public void eachEventIsRecordedSentAndItsRetryRecordRemovedOnceStored() throws Exception {
        gdtUtil.init(requestManager);
        gdtUtil.onStartAPP(null);
        gdtUtil.setUserUniqueId(requestManager);
        gdtUtil.onRegister(context, requestManager, "u1", "name");
        gdtUtil.onLogin(requestManager);
        gdtUtil.onCreateRole(requestManager, "hero");
        gdtUtil.onUpdateLevel(requestManager, 3, "hero");
        gdtUtil.onCheckout(requestManager, "60 gems", "gem", "g1", 1, true, "tag", "o1", "6", false);
        gdtUtil.onPurchase2("o2", order("8"), requestManager, "4", false);

        // Nine calls give nine server logs. The test waits on that count before reading the logs
        // because the requests finish asynchronously.
        await("all nine reports stored", () -> StandInServer.LOGS.size() == 9);
        assertTrue(sentTypes().containsAll(java.util.Arrays.asList("init", "StartAPP", "setUserUniqueId",
                "register", "Login", "CreateRole", "level", "Checkout", "purchase")));
        // Unlike the logs, the recorded actions must match in order. The expected list has ten
        // entries for nine calls, so one of the calls records two actions.
        assertEquals(java.util.Arrays.asList("init:1110000001", "start", "START_APP", "setUserUniqueId:u1",
                "REGISTER:yeeloo", "LOGIN:yeeloo", "CREATE_ROLE:hero", "UPDATE_LEVEL:3", "COMPLETE_ORDER:o1",
                "PURCHASE:gem:600"), GDTAction.ACTIONS);
        await("retry records removed", () -> TTRetryReportDataSpUtils.getReportDataToList_gdt(context) == null
                || TTRetryReportDataSpUtils.getReportDataToList_gdt(context).isEmpty());
        // The register record sits in a separate store and is still there after the data records
        // are gone.
        assertEquals(1, TTRetryReportRegisterSpUtils.getRegisterToList_gdt(context).size());
        assertEquals("", gdtUtil.getChannel(context));
    }

    @Test
    public void aReportTheServerDoesNotStoreKeepsItsRetryRecord() throws Exception {
        // With the server down, both the login report and the order check fail. Only the check has
        // a callback, so the test waits on it and then expects the login's retry record to remain.
        StandInServer.stop();
        AtomicInteger answered = new AtomicInteger();
        gdtUtil.onLogin(requestManager);
        requestManager.checkOrderStatus("o0", false, new com.lanvadex.core.RequestCallBack() {
            @Override
            public void success(String response) {
            }

            @Override
            public void failed(String errMsg, java.io.IOException e) {
                answered.incrementAndGet();
            }
        }, false);
        await("requests failed", () -> answered.get() == 1);
        assertEquals(1, TTRetryReportDataSpUtils.getReportDataToList_gdt(context).size());
    }

    @Test
    public void purchaseReportsTwiceAndLeavesTheOrderAtStatusFour() throws Exception {
        AtomicInteger calls = new AtomicInteger();
        // The callback fires twice: once for the purchase log and once for the order check.
        gdtUtil.onPurchase("o3", order("1"), requestManager, "2", false, ok -> calls.incrementAndGet(), "cb");
        await("log and order check answered", () -> calls.get() == 2);
        HashMap<String, Object> stored = OrderSpUtils.getOrderToList_gdt(context).get(0);
        // The stored order ends at status 4, and its pay name is saved as wechat even though
        // payName 1 was passed in.
        assertEquals("4", stored.get("status"));
        assertEquals("wechat", stored.get("payName"));
        assertEquals("PURCHASE:gem:600", GDTAction.ACTIONS.get(0));
        assertEquals("gdtpay101version=1", StandInServer.LOGS.get(0).getString("flag"));
    }

    @Test
    public void aPurchaseLogTheServerAnswersWithoutStoringIsReportedAsFailed() throws Exception {
        // This local server answers every request with HTTP 200 and body 500. As the asserted
        // results show, that answer is not treated as storing the log.
        HttpServer notStoring = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        notStoring.createContext("/", exchange -> {
            byte[] body = "500".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        notStoring.start();
        // BASE_URL is static, so every later request in this test goes to this server.
        OutilString.BASE_URL = "http://127.0.0.1:" + notStoring.getAddress().getPort() + "/";
        try {
            List<Boolean> results = new ArrayList<>();
            gdtUtil.onPurchase("o5", order("1"), requestManager, "2", false, results::add, "cb");
            new TouTiaoUtil(context).onEventPurchase(order("1"), false, "u1", "o6", "2", requestManager, results::add, "cb");
            await("logs and order checks answered", () -> results.size() == 4);
            // Each purchase delivers false for its log and true for its order check, with
            // GdtUtil's pair first and TouTiaoUtil's second.
            assertEquals(java.util.Arrays.asList(false, true, false, true), results);
        } finally {
            notStoring.stop(0);
        }
    }

    @Test
    public void purchaseTwoDropsThePolledOrder() throws Exception {
        // Stores an order the way the polling service finds it. onPurchase2 then removes it, which
        // leaves no list at all.
        OrderSpUtils.putOrderToList("gdt", context, "u1", "o4", "1", "6", "d", "1", "gem", "gem", "8", "0");
        gdtUtil.onPurchase2("o4", order("8"), requestManager, "4", false);
        assertNull(OrderSpUtils.getOrderToList_gdt(context));
    }
}
