/*
 * Hosts the game engine view and connects it to the login, payment, advertising and reporting SDK.
 * onCreate shows the splash, reads the package's versionCode and signing SHA-1, and loads the
 * config into model. It then registers this activity as the TgPlatFormListener and sets up
 * RequestManager, GdtUtil, the OrderPollingService and the reward ad. Last it stacks the engine
 * view, a black cover and a hidden account button. Login and logout results come back through the
 * TgPlatFormListener methods, which update the session fields and the account button before
 * calling into JSBridge.
 */
package demo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.lanvadex.core.RequestManager;
import com.lanvadex.means.OrderPollingService;
import com.lanvadex.means.permissions.TGPermissionUtil;
import com.lanvadex.msdk.ZSwanCore;
import com.lanvadex.msdk.api.InitBeanmayi;
import com.lanvadex.msdk.api.LoginInfomayi;
import com.lanvadex.msdk.api.UserInfomayi;
import com.lanvadex.msdk.api.ZsConfig;
import com.lanvadex.msdk.api.listener.TgListener_real_name_single;
import com.lanvadex.msdk.api.listener.TgPlatFormListener;
import com.lanvadex.msdk.api.listener.ZSResultListener;
import com.lanvadex.msdk.api.sdk.ZsPlatform;
import com.tgsdkUi.view.imview.TgLoginView;
import com.tgsdkUi.view.presenter.LoginPresenter;
import com.velvolor.GdtUtil;
import com.zalbetro.floatview.FloatViewAccountDialog;
import com.zalbetro.login.EasyToRegisterDialog;
import com.zalbetro.threelogin.Tg_Three_Login;
import com.zalbetro.util.OrderSpUtils;
import com.zalbetro.util.TgSPUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;

import ads.RewardVideoAd;
import billing.Billing;
import layaair.game.browser.ConchJNI;

/**
 * 游戏壳：启动页、SDK 启动（配置、广点通、订单轮询服务）、引擎，以及 JSBridge 调用的登录、支付、广告与上报
 */
public class MainActivity extends Activity implements TgPlatFormListener {
    public static MainActivity instance;
    public static SplashDialog mSplashDialog;
    public int upState;
    public int versionCode;
    public String token = "";
    public String openID = "";
    /**
     * Null until the ZsConfig listener's onSuccess runs, and stays null if onFailture is called
     * instead.
     */
    public Model model;
    public String sha1Value = "";
    public boolean isWx;
    public String wxdata = "";
    public boolean isTuorist;
    public View bgImg;
    private RequestManager requestManager;
    private InitBeanmayi initBeanmayi = new InitBeanmayi();
    private GdtUtil gdtUtil;
    private RewardVideoAd rewardVideoAd;
    /**
     * Hidden until onLoginSuccess and hidden again by onLogout.
     */
    Button floatButton;

    /** 配置里的渠道与包号 */
    public static class Model {
        private final Bundle config;

        Model(Bundle config) {
            this.config = config;
        }

        public String getPlatform() {
            // Bundle.getString returns null when the config lacks the key.
            return config.getString("platform");
        }

        public String getKpid() {
            return config.getString("kpid");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        JSBridge.mMainActivity = this;
        mSplashDialog = new SplashDialog(this);
        mSplashDialog.show();
        readPackage();
        new ZsConfig(this, new ZSResultListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                model = new Model(bundle);
            }

            @Override
            public void onFailture(String s) {
                Log.e("MainActivity", "配置缺少 " + s);
            }
        });
        ZsPlatform.setTgPlatFormListener(this);
        requestManager = new RequestManager(this);
        gdtUtil = new GdtUtil(this);
        gdtUtil.init(requestManager);
        gdtUtil.onStartAPP(requestManager);
        startService(new Intent(this, OrderPollingService.class));
        rewardVideoAd = new RewardVideoAd(this, Constants.CSJ_APPID, Constants.CSJ_REWARD_ADID);

        FrameLayout root = new FrameLayout(this);
        // FrameLayout draws children in the order added, so bgImg covers the engine view and the
        // button sits above both.
        root.addView(ConchJNI.start(this));
        bgImg = new View(this);
        bgImg.setBackgroundColor(Color.BLACK);
        root.addView(bgImg);
        floatButton = new Button(this);
        floatButton.setText("账号");
        floatButton.setVisibility(View.GONE);
        // Each click builds a new FloatViewAccountDialog.
        floatButton.setOnClickListener(v -> new FloatViewAccountDialog(this, requestManager, this, initBeanmayi).show());
        root.addView(floatButton, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        setContentView(root);
    }

    /** 本包的 versionCode 与签名证书的 SHA-1（十六进制） */
    private void readPackage() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // versionCode is set before hashing, so it keeps its value even if the SHA-1 step
            // fails; sha1Value then stays empty.
            versionCode = info.versionCode;
            if (info.signatures != null && info.signatures.length > 0) {
                StringBuilder hex = new StringBuilder();
                // Only the first signature is hashed.
                for (byte b : MessageDigest.getInstance("SHA-1").digest(info.signatures[0].toByteArray())) {
                    // Each byte becomes two uppercase hex digits (0x0A gives "0A"), so a 20-byte
                    // SHA-1 digest gives 40 characters.
                    hex.append(String.format("%02X", b));
                }
                sha1Value = hex.toString();
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    public void needForceUpdate(final String apkUrl) {
        // setCancelable(false) stops back presses and outside touches from closing it; the button
        // opens apkUrl with ACTION_VIEW.
        new AlertDialog.Builder(this)
                .setMessage("发现新版本，请更新后进入游戏")
                .setCancelable(false)
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl)));
                    }
                })
                .show();
    }

    /** 用最近保存的账号登录；没有时显示一键注册 */
    public void autoLogin() {
        // runOnUiThread runs the block at once when already on the UI thread and posts it
        // otherwise, so the dialogs and presenter always start on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<UserInfomayi> users = TgSPUtils.getUserToList(MainActivity.this);
                if (users.isEmpty()) {
                    // With no saved account there is nothing to log in with, so the register
                    // dialog is shown instead.
                    showLogin();
                    return;
                }
                // The last element is the newest login because getUserToList sorts by login time,
                // ascending.
                final UserInfomayi user = users.get(users.size() - 1);
                new LoginPresenter(new TgLoginView() {
                    @Override
                    public void loginOnsuccess(TgPlatFormListener tgPlatFormListener, Bundle bundle) {
                        // Saving again refreshes this account's loginTime so it stays the newest
                        // entry; istemp comes from the login Bundle.
                        TgSPUtils.putUserToList(MainActivity.this, user.getUname(), user.getUpwd(), bundle.getBoolean("istemp"));
                        // Login type 1 is passed to ZsPlatform; the failure path below also uses 1
                        // and passes the server reason as errorMessage.
                        ZsPlatform.get_real_name_sucess_listener(1, bundle);
                    }

                    @Override
                    public void setOnfailture(int code, String reason) {
                        Bundle bundle = new Bundle();
                        bundle.putString("errorMessage", reason);
                        ZsPlatform.get_real_name_fail_listener(1, bundle);
                    }

                    @Override
                    public void setAutoAccount(TgPlatFormListener tgPlatFormListener, Bundle bundle, String account, String password) {
                    }

                    @Override
                    public void registOnsuccess(TgPlatFormListener tgPlatFormListener, Bundle bundle) {
                    }

                    @Override
                    public void getCodeOnsuccess(int code, Bundle bundle) {
                    }
                }).loginAccount(MainActivity.this, requestManager, user.getUname(), user.getUpwd(), initBeanmayi, MainActivity.this);
            }
        });
    }

    private void showLogin() {
        EasyToRegisterDialog dialog = new EasyToRegisterDialog(this, this, initBeanmayi, requestManager,
                new TgListener_real_name_single() {
                    @Override
                    public void onCallback_sucees(int i, Bundle bundle) {
                        // The type from the dialog is passed to ZsPlatform unchanged.
                        ZsPlatform.get_real_name_sucess_listener(i, bundle);
                    }

                    @Override
                    public void onCallback_fail(int i, Bundle bundle) {
                        ZsPlatform.get_real_name_fail_listener(i, bundle);
                    }
                });
        // Touches outside the dialog do not close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onLoginSuccess(Bundle bundle) {
        token = bundle.getString("token");
        openID = bundle.getString("uid");
        // getBoolean returns false when istemp is missing.
        isTuorist = bundle.getBoolean("istemp");
        // Comparing from the literal keeps this null-safe: a missing threeType gives false.
        isWx = "1".equals(bundle.getString("threeType"));
        wxdata = "";
        if (isWx) {
            try {
                // Example: uid "42" and account "abc" give wxdata holding both under uid and
                // account. wxdata stays empty for other logins or if building fails.
                wxdata = new JSONObject().put("uid", openID).put("account", bundle.getString("account")).toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        floatButton.setVisibility(View.VISIBLE);
        JSBridge.autoLoginSuccess();
    }

    @Override
    public void onLoginFail(Bundle bundle) {
        Log.d("MainActivity", "登录失败: " + bundle.getString("errorMessage"));
        JSBridge.autoLoginFail();
    }

    /** 注销后游戏回到登录 */
    @Override
    public void onLogout() {
        // Resets every session field to its initial value and hides the account button before the
        // game refresh.
        token = "";
        openID = "";
        isWx = false;
        wxdata = "";
        isTuorist = false;
        floatButton.setVisibility(View.GONE);
        JSBridge.refreshGame();
    }

    public void changeAccount() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // zhuxiao runs first, then the login dialog is shown, both on the UI thread.
                ZSwanCore.getInstance().zhuxiao(MainActivity.this);
                showLogin();
            }
        });
    }

    /** 下单：存入 tt 与 gdt 待查订单（状态 1），广点通下单上报，交给支付 */
    public void pay(String json) {
        try {
            JSONObject order = new JSONObject(json);
            // orderID and money are required: a missing one throws JSONException, which is caught
            // below, so nothing is stored, reported or paid.
            String orderID = order.getString("orderID");
            String money = order.getString("money");
            String goodName = order.optString("goodName");
            String goodDesc = order.optString("goodDesc");
            String goodID = order.optString("goodID");
            // Optional fields default to "", except goodNum to 1 and payName to "1". Example:
            // {"orderID":"A1","money":"6"} stores A1 with goodNum "1", payName "1" and empty
            // names.
            int goodNum = order.optInt("goodNum", 1);
            String payName = order.optString("payName", "1");
            // The same order is saved once per type, before payment, so both entries exist whether
            // Billing.pay returns true or false.
            for (String type : new String[]{OrderSpUtils.TT_TYPE, OrderSpUtils.GDT_TYPE}) {
                OrderSpUtils.putOrderToList(type, this, LoginInfomayi.zhognshangUid, orderID, "1", money, goodDesc,
                        String.valueOf(goodNum), goodName, goodID, payName, "0");
            }
            gdtUtil.onCheckout(requestManager, goodDesc, goodName, goodID, goodNum, false, goodName, orderID, money, false);
            Log.d("MainActivity", "支付 " + orderID + (Billing.pay(this, orderID, money) ? " 已支付" : " 未支付，留给轮询查单"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** 游戏确认到账：广点通支付上报并移除 gdt 待查订单 */
    public void paySuccess(String orderID) {
        // The gdt list may be null, and then nothing is reported.
        List<HashMap<String, Object>> orders = OrderSpUtils.getOrderToList_gdt(this);
        if (orders == null) {
            return;
        }
        for (HashMap<String, Object> order : orders) {
            // Only the first entry whose gameOrder equals orderID is reported; with no match the
            // method does nothing.
            if (orderID.equals(order.get("gameOrder"))) {
                gdtUtil.onPurchase2(orderID, order, requestManager, "4", false);
                return;
            }
        }
    }

    public void loadAd() {
        // JSBridge hears only about a successful load; a failed load sends nothing.
        if (rewardVideoAd.load()) {
            JSBridge.availAd();
        }
    }

    public void showAd() {
        // The boolean returned by show() is passed to JSBridge as the result.
        JSBridge.finishAd(rewardVideoAd.show());
    }

    /** 创角上报 */
    public void sendInfoAboutGame(String json) {
        try {
            // roleName is required; a missing field or bad JSON throws JSONException and no report
            // is made.
            gdtUtil.onCreateRole(requestManager, new JSONObject(json).getString("roleName"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void restartGame() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // NEW_TASK with CLEAR_TASK removes every activity in the task and starts a fresh
                // MainActivity, whose onCreate reassigns instance and repeats the SDK setup;
                // finish ends this one.
                startActivity(new Intent(MainActivity.this, MainActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed on to Tg_Three_Login with its codes and data unchanged.
        Tg_Three_Login.createLoginThree(this).ThreeLoginOnresult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are passed on to the shared TGPermissionUtil instance.
        TGPermissionUtil.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
