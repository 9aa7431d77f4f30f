/*
 * Tests, under Robolectric, the per-channel order, report and registration lists kept by
 * OrderSpUtils, TTRetryReportDataSpUtils and TTRetryReportRegisterSpUtils, and also
 * ImageSaveUtil's album save and its URI-to-path lookup. Each test writes through the put methods
 * with the application context and then reads back through the per-channel getters, so the
 * assertions pin down how entries are keyed, replaced and removed. A per-channel getter gives
 * null, not an empty list, when its channel holds nothing. The getOrderToList2 getters give an
 * empty list after removeAllOrder2.
 */
package com.zalbetro.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StoresTest {
    /**
     * Robolectric gives each test a fresh application, so every store starts empty here.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void ordersAreKeptPerChannelAndReplacedByOrderId() {
        // Orders A and B go to channel tt. The third call reuses order id A with checkNum 3, so it
        // replaces A instead of adding a third entry. C goes to channel other, which neither
        // getter below reads.
        OrderSpUtils.putOrderToList("tt", context, "u1", "A", "1", "6", "d", "1", "gem", "gem", "8", "0");
        OrderSpUtils.putOrderToList("tt", context, "u1", "B", "1", "6", "d", "1", "gem", "gem", "8", "0");
        OrderSpUtils.putOrderToList("tt", context, "u1", "A", "2", "6", "d", "1", "gem", "gem", "8", "3");
        OrderSpUtils.putOrderToList("other", context, "u1", "C", "1", "6", "d", "1", "gem", "gem", "8", "0");
        // No order was written to gdt, so its getter gives null.
        assertNull(OrderSpUtils.getOrderToList_gdt(context));
        List<HashMap<String, Object>> tt = OrderSpUtils.getOrderToList_tt(context);
        assertEquals(2, tt.size());
        // The list order is not asserted, so find A by its gameOrder.
        HashMap<String, Object> a = "A".equals(tt.get(0).get("gameOrder")) ? tt.get(0) : tt.get(1);
        // checkNum 3 shows that the later write for A won.
        assertEquals("3", a.get("checkNum"));
        assertEquals("d", a.get("gooddescribe"));
        OrderSpUtils.removeOrder("tt", context, "A");
        OrderSpUtils.removeOrder("tt", context, "B");
        // Removing both order ids empties tt, and the getter goes back to null.
        assertNull(OrderSpUtils.getOrderToList_tt(context));
    }

    @Test
    public void clearingTheGooglePendingOrdersKeepsTheGdtOrdersAndRegistrations() {
        OrderSpUtils.putOrderToList("gdt", context, "u1", "A", "1", "6", "d", "1", "gem", "gem", "8", "0");
        OrderSpUtils.putOrderToList2(context, "B", "p1", "token", "0", "s1", "6");
        OrderSpUtils.removeAllOrder2(context);
        assertTrue(OrderSpUtils.getOrderToList2(context).isEmpty());
        assertEquals("A", OrderSpUtils.getOrderToList_gdt(context).get(0).get("gameOrder"));
        TTRetryReportRegisterSpUtils.putRegisterToList("gdt", context, "u1", "a", "1");
        TTRetryReportRegisterSpUtils.putOrderToList2(context, "B", "p1", "token", "0", "s1", "6");
        // The same holds for registrations: clearing that store's second list leaves the gdt
        // registration in place.
        TTRetryReportRegisterSpUtils.removeAllOrder2(context);
        assertTrue(TTRetryReportRegisterSpUtils.getOrderToList2(context).isEmpty());
        assertEquals("u1", TTRetryReportRegisterSpUtils.getRegisterToList_gdt(context).get(0).get("uid"));
    }

    @Test
    public void reportRecordsAreReplacedBySameTimeOrSameOrderAndRemovedByTime() {
        // Records at times 1 and 2 share the order field o1 and collapse to one. Records a and b
        // share time 3 and also collapse to one, so two remain.
        TTRetryReportDataSpUtils.putReportDataToList("gdt", context, "{\"order\":\"o1\"}", "1", "0");
        TTRetryReportDataSpUtils.putReportDataToList("gdt", context, "{\"order\":\"o1\"}", "2", "0");
        TTRetryReportDataSpUtils.putReportDataToList("gdt", context, "{\"type\":\"a\"}", "3", "0");
        TTRetryReportDataSpUtils.putReportDataToList("gdt", context, "{\"type\":\"b\"}", "3", "0");
        assertEquals(2, TTRetryReportDataSpUtils.getReportDataToList_gdt(context).size());
        assertNull(TTRetryReportDataSpUtils.getReportDataToList_tt(context));
        // Removing by time 2 drops the o1 record, which shows that the kept o1 entry carries the
        // later time.
        TTRetryReportDataSpUtils.removeReportData("gdt", context, "2");
        assertEquals(1, TTRetryReportDataSpUtils.getReportDataToList_gdt(context).size());
    }

    @Test
    public void registrationsAreOnePerUid() {
        TTRetryReportRegisterSpUtils.putRegisterToList("tt", context, "u1", "a", "1");
        // A second write for u1 replaces the first, so u1 and u2 give two entries.
        TTRetryReportRegisterSpUtils.putRegisterToList("tt", context, "u1", "b", "1");
        TTRetryReportRegisterSpUtils.putRegisterToList("tt", context, "u2", "c", "1");
        assertEquals(2, TTRetryReportRegisterSpUtils.getRegisterToList_tt(context).size());
        TTRetryReportRegisterSpUtils.removeRegister("tt", context, "u1");
        List<HashMap<String, Object>> left = TTRetryReportRegisterSpUtils.getRegisterToList_tt(context);
        assertEquals(1, left.size());
        assertEquals("u2", left.get(0).get("uid"));
    }

    @Test
    public void aBitmapIsSavedToTheAlbumAndPathsAreReadFromUris() {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // The save gives a non-null result for a 4x4 PNG.
        assertNotNull(ImageSaveUtil.saveAlbum(context, bitmap, Bitmap.CompressFormat.PNG, 100, true, "a"));
        // A file-scheme URI and a scheme-less path both give the bare path, while an http URI and
        // a null URI both give null.
        assertEquals("/sdcard/a.png", ImageSaveUtil.getRealFilePath(context, Uri.parse("file:///sdcard/a.png")));
        assertEquals("/sdcard/b.png", ImageSaveUtil.getRealFilePath(context, Uri.parse("/sdcard/b.png")));
        assertNull(ImageSaveUtil.getRealFilePath(context, Uri.parse("http://host/c.png")));
        assertNull(ImageSaveUtil.getRealFilePath(context, null));
    }
}
