/*
 * Drives MainActivity end to end under Robolectric by calling the static JSBridge entry points as
 * the game script would. It checks three records: ConchJNI.CALLS holds the strings sent back to
 * the script, GDTAction.ACTIONS holds the calls made to GDTAction, and StandInServer.LOGS holds
 * the reports the server received. setUp clears the first two records, gives the package a
 * signature and builds the activity, and tearDown drains requests still in flight. Work posted to
 * the main looper runs through idle(), and work on other threads is waited for with await.
 */
package demo;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.lanvadex.core.RequestCallBack;
import com.lanvadex.core.RequestManager;
import com.lanvadex.means.OrderPollingService;
import com.lanvadex.msdk.ZSwanCore;
import com.lanvadex.msdk.api.LoginInfomayi;
import com.qq.gdt.action.GDTAction;
import com.zalbetro.floatview.FloatViewAccountDialog;
import com.zalbetro.login.EasyToRegisterDialog;
import com.zalbetro.util.OrderSpUtils;
import com.zalbetro.util.TgSPUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import layaair.game.browser.ConchJNI;
import sdkserver.StandInServer;
import support.ServerTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Player.drain;
import static support.Player.idle;
import static support.Player.registerAndEnter;
import static support.Screens.view;

public class MainActivityTest extends ServerTest {
    /**
     * Built fresh for each test in setUp.
     */
    private MainActivity activity;

    @Before
    public void setUp() {
        // Both records are static and outlive a test, so they are cleared before the activity
        // starts and adds its own startup entries.
        ConchJNI.CALLS.clear();
        GDTAction.ACTIONS.clear();
        // Gives the package a fixed two-byte signature before the activity is built, so sha1Value,
        // asserted as a constant in the first test, comes out the same on every run.
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        info.signatures = new Signature[]{new Signature(new byte[]{1, 2})};
        // setup() runs the activity through create, start and resume, so the splash, the service
        // start and the startup reports all begin here.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // Waits until the server answers one last request, so no reply from this test lands while
        // the next test's server is running.
        drain(activity);
    }

    /**
     * Gives the most recent call sent to the script, and throws when nothing was sent.
     */
    private static String last() {
        return ConchJNI.CALLS.get(ConchJNI.CALLS.size() - 1);
    }

    /**
     * Finds the first call of the form method:json and parses the text after the colon. For
     * example, login:{"a":1} gives {"a":1} for method login. Fails the test when that method never
     * replied.
     */
    private static JSONObject payload(String method) throws Exception {
        for (String call : ConchJNI.CALLS) {
            if (call.startsWith(method + ":")) {
                return new JSONObject(call.substring(method.length() + 1));
            }
        }
        throw new AssertionError("no reply to " + method);
    }

    /**
     * True when any server log has the given type and holds value under key.
     */
    private static boolean logged(String type, String key, String value) {
        for (JSONObject log : StandInServer.LOGS) {
            if (type.equals(log.optString("type")) && value.equals(log.optString(key))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a forceUpdate argument with upState 2, the given versionWxCode and the apk URL that
     * the update test expects to be opened.
     */
    private static String version(int versionWxCode) {
        return "{\"upState\":2,\"versionWxCode\":" + versionWxCode + ",\"apkURL\":\"http://127.0.0.1/new.apk\"}";
    }

    @Test
    public void startShowsTheSplashAndStartsTheSdk() throws Exception {
        // Creating the activity publishes it through the static instance field.
        assertEquals(activity, MainActivity.instance);
        assertTrue(MainActivity.mSplashDialog.isShowing());
        assertEquals("101", activity.model.getKpid());
        assertEquals("0CA623E2855F2C75C842AD302FE820E41B4D197D", activity.sha1Value);
        assertEquals(OrderPollingService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        // GDTAction gets exactly these three calls in this order: init with the app id, then
        // start, then START_APP.
        assertEquals(Arrays.asList("init:1110000001", "start", "START_APP"), GDTAction.ACTIONS);
        // The init and StartAPP reports travel over the network, so the test waits until the
        // server has logged both under package id 101.
        await("init and start-app reports stored", () -> logged("init", "pkid", "101") && logged("StartAPP", "pkid", "101"));
    }

    @Test
    public void splashCallsReachTheSplashAndATipThatDoesNotReadSetsNone() {
        SplashDialog splash = MainActivity.mSplashDialog;
        JSBridge.bgColor("#102030");
        JSBridge.setFontColor("#FFEEDD");
        JSBridge.setTips(new JSONArray().put("a").put("b"));
        JSBridge.loading(42.9);
        JSBridge.showTextInfo(false);
        // This second list has a null entry, and it is not shown: the tips text read below is
        // still "a" from the first list.
        JSBridge.setTips(new JSONArray().put("c").put((Object) null));
        // Runs what the bridge calls left on the main looper before the views are read.
        idle();
        TextView tips = view(splash, "tv_tips");
        assertEquals(0xFF102030, ((ColorDrawable) view(splash, "splash_root").getBackground()).getColor());
        assertEquals(0xFFFFEEDD, tips.getCurrentTextColor());
        assertEquals("a", tips.getText().toString());
        // loading(42.9) shows 42%, so the fraction is cut off, not rounded to 43.
        assertEquals("42%", ((TextView) view(splash, "tv_percent")).getText().toString());
        assertEquals(View.INVISIBLE, tips.getVisibility());
        JSBridge.hideSplash();
        idle();
        assertFalse(splash.isShowing());
        JSBridge.enterGame();
        idle();
        // enterGame hides the background image.
        assertEquals(View.INVISIBLE, activity.bgImg.getVisibility());
    }

    @Test
    public void forceUpdateRepliesAndPromptsTheUpdateButBadJsonGetsNoReply() {
        JSBridge.forceUpdate(version(1));
        idle();
        // With versionWxCode 1, the reply to the script is 1.
        assertEquals("forceUpdate:1", last());
        JSBridge.forceUpdate(version(5));
        idle();
        // With versionWxCode 5, the reply is 0 and an alert appears, and its positive button opens
        // the apk URL with ACTION_VIEW.
        assertEquals("forceUpdate:0", last());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://127.0.0.1/new.apk", open.getDataString());
        // Raising versionCode to 3 turns the reply for the same versionWxCode 5 into 3, and
        // upState keeps the 2 from the JSON.
        activity.versionCode = 3;
        JSBridge.forceUpdate(version(5));
        idle();
        assertEquals("forceUpdate:3", last());
        assertEquals(2, activity.upState);
        // A truncated JSON text, and one with upState as a string and another apkURL, both leave
        // the number of calls unchanged.
        int replies = ConchJNI.CALLS.size();
        JSBridge.forceUpdate("{\"upState\":");
        JSBridge.forceUpdate("{\"upState\":\"2\",\"versionWxCode\":5,\"apkURL\":\"x\"}");
        idle();
        assertEquals(replies, ConchJNI.CALLS.size());
    }

    @Test
    public void autoLoginWithoutASavedAccountRegistersThenLoginAndServerListCarryTheLogin() throws Exception {
        JSBridge.autoLogin();
        // With no saved account, autoLogin opens the one-tap register dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof EasyToRegisterDialog);
        registerAndEnter();
        // The token that the login put in LoginInfomayi is copied onto the activity.
        assertEquals(LoginInfomayi.zhognshangToken, activity.token);
        assertEquals(View.VISIBLE, activity.floatButton.getVisibility());
        activity.floatButton.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof FloatViewAccountDialog);
        // Registering saves the new account as the first user in TgSPUtils.
        assertEquals(LoginInfomayi.zhognshangAccount, TgSPUtils.getUserToList(activity).get(0).getUname());
        // Each of these bridge calls sends one reply, and payload finds each reply by its method
        // name.
        JSBridge.login("");
        JSBridge.getServeList("{}");
        idle();
        JSONObject login = payload("login");
        assertEquals(LoginInfomayi.zhognshangUid, login.getString("openID"));
        assertEquals(activity.token, login.getString("token"));
        assertEquals("1", login.getString("sdkID"));
        assertEquals("101", login.getString("packageID"));
        assertEquals("1", login.getString("anVersion"));
        assertEquals("60003", login.getString("entranceID"));
        // An account login is not a tourist login and carries neither extjson nor sha1Value;
        // sha1Value arrives in the getServeList reply instead.
        assertFalse(login.getBoolean("isTourist") || login.has("extjson") || login.has("sha1Value"));
        assertEquals(activity.sha1Value, payload("getServeList").getString("sha1Value"));
        // The failure call is sent when auto login fails, as the next test shows, so it must be
        // absent here.
        assertFalse(ConchJNI.CALLS.contains("__reconnenctFail()"));
        await("register and login reported", () -> logged("register", "uid", activity.openID) && logged("Login", "uid", activity.openID));
    }

    @Test
    public void autoLoginUsesTheNewestSavedAccountAndTellsTheScriptWhenItFails() throws Exception {
        // The server does not know gone001, so auto login with it fails and the script receives
        // __reconnenctFail().
        TgSPUtils.putUserToList(activity, "gone001", "secret1", false);
        JSBridge.autoLogin();
        await("auto login failed", () -> ConchJNI.CALLS.contains("__reconnenctFail()"));
        AtomicBoolean registered = new AtomicBoolean();
        // Creates saved001 on the server directly so that the next auto login can succeed.
        new RequestManager(activity).registerAccount("saved001", "secret1", new RequestCallBack() {
            @Override
            public void success(String response) {
                registered.set(true);
            }

            @Override
            public void failed(String errMsg, IOException e) {
            }
        });
        await("registered on the server", registered::get);
        // Saved after gone001, so saved001 is the newest saved account and the one auto login
        // uses.
        TgSPUtils.putUserToList(activity, "saved001", "secret1", false);
        JSBridge.autoLogin();
        await("logged in", () -> !activity.token.isEmpty());
        assertEquals("saved001", LoginInfomayi.zhognshangAccount);
        // A working saved account logs in without opening the register dialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof EasyToRegisterDialog);
    }

    @Test
    public void payLeavesTheOrderForBothPollsAndPaySuccessReportsAndRemovesIt() throws Exception {
        // pay runs with a uid set and no login performed.
        LoginInfomayi.zhognshangUid = "u1";
        JSBridge.pay("{\"orderID\":\"o1\",\"money\":\"6\",\"goodName\":\"gem\",\"goodDesc\":\"60 gems\",\"goodID\":\"g1\",\"goodNum\":2}");
        // pay leaves the order in both the tt and gdt lists, with status 1 in tt.
        assertEquals("1", OrderSpUtils.getOrderToList_tt(activity).get(0).get("status"));
        assertEquals("o1", OrderSpUtils.getOrderToList_gdt(activity).get(0).get("gameOrder"));
        await("checkout reported", () -> logged("Checkout", "money", "6"));
        JSBridge.paySucessSendToApp("o1");
        // paySucessSendToApp removes the order from gdt, whose getter then gives null.
        assertEquals(null, OrderSpUtils.getOrderToList_gdt(activity));
        await("purchase reported", () -> logged("purchase", "order", "o1"));
    }

    @Test
    public void anAdIsLoadedThenWatchedToItsEnd() {
        JSBridge.sendAvailVideo("{}");
        idle();
        assertEquals("__availVideoAD(true)", last());
        JSBridge.beginAd();
        idle();
        // beginAd finishes the ad straight after __availVideoAD(true) and reports it as watched to
        // the end.
        assertEquals("__finishVideoAD('true')", last());
    }

    @Test
    public void refreshReloadsTheScriptAndRestartRelaunchesTheShell() {
        JSBridge.refreshGame();
        // refreshGame sends the script a forced reload.
        assertEquals("location.reload(true)", last());
        JSBridge.restartGame();
        // restartGame finishes this activity and starts a new MainActivity.
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWeChatLoginCarriesItsDataAndExchangeAccountLogsOutToTheLogin() throws Exception {
        ZSwanCore.getInstance().threeLogin("1", "wx-code", "wx-openid", "");
        // The login completes off the main thread, so the test waits until isWx turns true.
        await("logged in", () -> activity.isWx);
        JSBridge.login("");
        idle();
        // After this login, the login reply carries extjson, a JSON text whose account field is
        // the logged-in account.
        assertEquals(LoginInfomayi.zhognshangAccount, new JSONObject(payload("login").getString("extjson")).getString("account"));
        JSBridge.exchangeAccount();
        // The joined string is empty only if the SDK token, the activity token and wxdata are all
        // cleared by exchangeAccount.
        assertEquals("", LoginInfomayi.zhognshangToken + activity.token + activity.wxdata);
        assertEquals("location.reload(true)", last());
        assertEquals(View.GONE, activity.floatButton.getVisibility());
        // Logging out hides the float button and opens the register dialog again.
        assertTrue(ShadowDialog.getLatestDialog() instanceof EasyToRegisterDialog);
    }

    @Test
    public void theRoleReportReachesTheServer() throws Exception {
        JSBridge.sendInfoAboutGame("{\"roleName\":\"hero\"}");
        // The role report is sent over the network and logged as CreateRole with the role name.
        await("role reported", () -> logged("CreateRole", "roleName", "hero"));
    }
}
