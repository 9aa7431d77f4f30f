/*
 * Drives OrderPollingService under Robolectric against StandInServer. Each test resets the static
 * cursors index_tt and index_gdt, sets a uid and starts the service. It then stores pending orders
 * through OrderSpUtils and either waits for the service's own schedule or runs a single channel
 * tick by reflection. Assertions read back the stored order lists, the retry records and the
 * server's logs. tick reaches private fields and methods by names built from the channel, so
 * renaming them breaks these tests.
 */
package com.lanvadex.means;

import android.content.Context;

import com.lanvadex.msdk.api.LoginInfomayi;
import com.zalbetro.util.OrderSpUtils;
import com.zalbetro.util.TTRetryReportDataSpUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import sdkserver.StandInServer;
import support.ServerTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class OrderPollingServiceTest extends ServerTest {
    private Context context;
    private ServiceController<OrderPollingService> controller;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        LoginInfomayi.zhognshangUid = "u1";
        // The cursors are static and survive from one test to the next, so each test starts them
        // at zero.
        staticField("index_tt").setInt(null, 0);
        staticField("index_gdt").setInt(null, 0);
        controller = Robolectric.buildService(OrderPollingService.class).create().startCommand(0, 1);
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    private static Field staticField(String name) throws Exception {
        Field field = OrderPollingService.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** One tick of a channel, as the scheduler runs it, waited for until its flag is released. */
    private void tick(String channel) throws Exception {
        // Setting the channel's _isProcessing flag first mimics the scheduler claiming the tick.
        // The await then treats the flag's release by processOrders_<channel> as the end of the
        // tick, which may finish on another thread.
        AtomicBoolean processing = (AtomicBoolean) staticField(channel + "_isProcessing").get(null);
        processing.set(true);
        Method process = OrderPollingService.class.getDeclaredMethod("processOrders_" + channel);
        process.setAccessible(true);
        process.invoke(controller.get());
        await(channel + " tick done", () -> !processing.get());
    }

    private boolean logged(String flagPrefix, String order) {
        for (JSONObject log : StandInServer.LOGS) {
            // A prefix match is used because a logged flag can carry more text after its channel's
            // pay prefix.
            if (log.optString("flag").startsWith(flagPrefix) && order.equals(log.optString("order"))) {
                return true;
            }
        }
        return false;
    }

    private static void putOrder(String channel, String order, String status) {
        // The goods id g60 given here is the value that aCheckedOrderIsSavedBackWithItsOwnGoodsId
        // expects to find on the order after a tick.
        OrderSpUtils.putOrderToList(channel, RuntimeEnvironment.getApplication(), "u1", order, status, "6",
                "60 gems", "1", "gem", "g60", "8", "0");
    }

    @Test
    public void scheduledTicksReportPaidOrdersAndLaterTicksRemoveThem() throws Exception {
        // The service must already be in the foreground after setUp.
        assertNotNull(shadowOf(controller.get()).getLastForegroundNotification());
        putOrder("tt", "T1", "1");
        putOrder("gdt", "G1", "1");
        StandInServer.markPaid("T1");
        StandInServer.markPaid("G1");

        // The 12-second waits leave room for the service's scheduled ticks, because no tick call
        // precedes these reports.
        await("tt purchase reported", 12000, () -> logged("3ttpay", "T1"));
        await("gdt purchase reported", 12000, () -> logged("gdtpay", "G1"));
        // Two more ticks per channel empty each list once its paid order has been reported, and
        // getOrderToList_* then returns null rather than an empty list.
        tick("tt");
        tick("tt");
        assertNull(OrderSpUtils.getOrderToList_tt(context));
        tick("gdt");
        tick("gdt");
        assertNull(OrderSpUtils.getOrderToList_gdt(context));
    }

    @Test
    public void anOrderNotPaidStaysWithItsCheckCountRaisedAndOneCheckRecord() throws Exception {
        putOrder("tt", "T2", "1");
        tick("tt");
        tick("tt");
        tick("tt");
        // Three ticks on an order the server never marked paid leave checkNum at 2, not 3, and
        // leave exactly one retry record, so neither value tracks the ticks one for one.
        HashMap<String, Object> order = OrderSpUtils.getOrderToList_tt(context).get(0);
        assertEquals("2", order.get("checkNum"));
        assertEquals(1, TTRetryReportDataSpUtils.getReportDataToList_tt(context).size());
    }

    @Test
    public void aCheckedOrderIsSavedBackWithItsOwnGoodsId() throws Exception {
        putOrder("tt", "T3", "1");
        putOrder("gdt", "G3", "1");
        tick("tt");
        tick("gdt");
        assertEquals("g60", OrderSpUtils.getOrderToList_tt(context).get(0).get("goodsId"));
        assertEquals("g60", OrderSpUtils.getOrderToList_gdt(context).get(0).get("goodsId"));
    }

    @Test
    public void aFailedCheckAdvancesTheCursorAndKeepsTheOrder() throws Exception {
        putOrder("gdt", "G2", "1");
        // With the server stopped the check fails. The cursor still moves from 0 to 1, while
        // checkNum stays at 0 and the order stays in the list.
        StandInServer.stop();
        tick("gdt");
        assertEquals(1, staticField("index_gdt").getInt(null));
        assertEquals("0", OrderSpUtils.getOrderToList_gdt(context).get(0).get("checkNum"));
    }
}
