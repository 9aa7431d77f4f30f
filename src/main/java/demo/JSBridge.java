/*
 * Static entry points that the LayaAir game script calls into Java, and which answer it. Most
 * methods post their work to a main-looper Handler, so they can safely touch MainActivity.instance
 * and MainActivity.mSplashDialog. Both are static fields that must be set before any call. Replies
 * reach the script in two ways: ExportJavaFunction.CallBackToJS, keyed by this class and the
 * method name, or ConchJNI.RunJS, which evaluates a script string. The splash-screen methods are
 * meant to run before enterGame, which dismisses the dialog and cancels its timer.
 */
package demo;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import layaair.game.browser.ConchJNI;
import layaair.game.browser.ExportJavaFunction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSBridge {
    /**
     * Bound to the main looper, so posted Runnables run on the UI thread whichever thread the
     * script call arrives on.
     */
    public static Handler m_Handler = new Handler(Looper.getMainLooper());
    public static Activity mMainActivity = null;

    public static void hideSplash() {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                MainActivity.mSplashDialog.dismissSplash();
            }
        });
    }

    public static void setFontColor(final String fontColor) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB". Any other
                // string throws IllegalArgumentException inside this Runnable, and nothing here
                // catches it.
                MainActivity.mSplashDialog.setFontColor(Color.parseColor(fontColor));
            }
        });
    }

    public static void setTips(final JSONArray tips) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                // Copies the JSON array into a String[] for the dialog. A JSONException on any
                // element aborts the whole update, so the dialog keeps its previous tips.
                try {
                    String[] temp = new String[tips.length()];
                    for (int i = 0; i < tips.length(); i++) {
                        temp[i] = tips.getString(i);
                    }
                    MainActivity.mSplashDialog.setTips(temp);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void bgColor(final String c) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                MainActivity.mSplashDialog.setBackgroundColor(Color.parseColor(c));
            }
        });
    }

    public static void loading(final double n) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                // The cast truncates toward zero, so a progress of 42.9 shows as 42.
                MainActivity.mSplashDialog.setPercent((int) n);
            }
        });
    }

    public static void showTextInfo(final boolean show) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                MainActivity.mSplashDialog.showTextInfo(show);
            }
        });
    }

    //检查并强制更新
    public static void forceUpdate(final String versionJson) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject obj = new JSONObject(versionJson);
                    // The casts need JSON integers. A quoted or decimal value fails the cast, which
                    // is caught below like a parse error.
                    int  upState = (Integer) obj.get("upState");
                    int  versionWxCode = (Integer) obj.get("versionWxCode");
                    String apkUrl = (String) obj.get("apkURL");

                    // Recorded before the version check, so upState is stored even when no update
                    // is needed.
                    MainActivity.instance.upState = upState;
                    System.out.print("upState:"+upState+"--"+versionWxCode+"--"+apkUrl);
                    String re = "";
                    // Reply codes work like this: "1" means up to date; "0" means an update is
                    // needed and the local versionCode is 1; any other value is the local
                    // versionCode itself. For example, a local 3 with a server 5 yields "3" and
                    // starts needForceUpdate with apkUrl.
                    if (versionWxCode <= MainActivity.instance.versionCode)
                    {
                        //不用更新
                        re = "1";
                    }else {
                        if (MainActivity.instance.versionCode == 1)
                        {
                            re = "0";
                        }else {
                            re = MainActivity.instance.versionCode+"";
                        }

                        MainActivity.instance.needForceUpdate(apkUrl);
                    }
                    System.out.println("-------------forceUpdate"+versionWxCode+"--"+MainActivity.instance.versionCode+"--"+re);
                    // Reached only if parsing succeeded. On a caught exception the script receives
                    // no forceUpdate callback at all.
                    ExportJavaFunction.CallBackToJS(JSBridge.class, "forceUpdate", re);
                } catch (JSONException | ClassCastException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    //获取、拉取服务器列表
    public static void getServeList(final String str) {
        System.out.println("getServeList2");
        // The argument is parsed only so that malformed input gets logged. The result is
        // discarded, and the payload below does not depend on str.
        try {
            new JSONObject(str);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                // The payload is built from session fields on the main thread. If a put throws,
                // the keys added so far are still sent.
                JSONObject jsb = new JSONObject();
                try {
                    jsb.put("token", MainActivity.instance.token);
                    jsb.put("openID", MainActivity.instance.openID);
                    jsb.put("channelID", MainActivity.instance.model.getPlatform());
                    jsb.put("systematic", "1");
                    jsb.put("plat", "2");
                    jsb.put("sdkType", "6");
                    jsb.put("sdkID", MainActivity.instance.model.getPlatform());
                    jsb.put("packageID", MainActivity.instance.model.getKpid());
                    jsb.put("anVersion", MainActivity.instance.versionCode+"");
                    // String concatenation turns a null sha1Value into the text "null" rather than
                    // omitting the key.
                    jsb.put("sha1Value", MainActivity.instance.sha1Value+"");

                    // The extjson key is present only for a WeChat session; otherwise the script
                    // sees no such key.
                    if (MainActivity.instance.isWx)
                        jsb.put("extjson",MainActivity.instance.wxdata);
                    jsb.put("isTourist",MainActivity.instance.isTuorist);
                    jsb.put("entranceID",Constants.APP_ENTRANCEID);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                System.out.println("-------------getServeList");

                String s = jsb.toString();
                // The callback name matches this method's name, so the script pairs the reply with
                // its getServeList request.
                ExportJavaFunction.CallBackToJS(JSBridge.class, "getServeList",s);
            }
        });
    }


    //自动登录
    public static void autoLogin() {
        // Unlike most methods here, this runs on the calling thread without posting to the
        // Handler.
        MainActivity.instance.autoLogin();
    }

    //自动登录失败
    public static void autoLoginFail() {
        // RunJS evaluates the string in the game script, so __reconnenctFail must exist there.
        ConchJNI.RunJS("__reconnenctFail()");
    }

    //自动登录成功
    public static void autoLoginSuccess(){
    }

    //登陆
    public static void login(final String account) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                // Builds the same fields as getServeList, minus sha1Value.
                JSONObject jsb = new JSONObject();
                try {
                    jsb.put("token", MainActivity.instance.token);
                    jsb.put("openID", MainActivity.instance.openID);
                    jsb.put("channelID", MainActivity.instance.model.getPlatform());
                    jsb.put("systematic", "1");
                    jsb.put("plat", "2");
                    jsb.put("sdkType", "6");
                    jsb.put("sdkID", MainActivity.instance.model.getPlatform());
                    jsb.put("packageID", MainActivity.instance.model.getKpid());
                    jsb.put("anVersion", MainActivity.instance.versionCode+"");
                    if (MainActivity.instance.isWx)
                        jsb.put("extjson",MainActivity.instance.wxdata);
                    jsb.put("isTourist",MainActivity.instance.isTuorist);
                    jsb.put("entranceID",Constants.APP_ENTRANCEID);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                System.out.println("-------------login");
                ExportJavaFunction.CallBackToJS(JSBridge.class, "login",jsb.toString());
            }
        });
    }

    //支付接口
    public static void pay(final String json) {
        // The order JSON is passed through unparsed, on the calling thread.
        MainActivity.instance.pay(json);
    }

    public static void paySucessSendToApp(final String orderID) {
        System.out.print("----paySucessSendToApp");
        MainActivity.instance.paySuccess(orderID);
    }

    //开始广告
    public static void beginAd() {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                MainActivity.instance.showAd();

            }
        });
    }

    //获取广告
    public static void sendAvailVideo(final String json) {
        System.out.print("----loadAd"+json);
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                MainActivity.instance.loadAd();
            }
        });
    }

    //广告已就绪
    public static void availAd() {
        System.out.print("----availAd");
        // The script receives a bare boolean true here.
        ConchJNI.RunJS("__availVideoAD(true)");
    }

    //完成广告行为
    public static void finishAd(final boolean r) {
        // Concatenation yields 'true' or 'false' inside quotes, so the script receives a string
        // rather than a boolean.
        ConchJNI.RunJS("__finishVideoAD('" + r + "')");
    }

    //刷新页面
    public static void refreshGame() {
        System.out.print("refreshGame");
        // Reloads the game page in the script runtime; the Java-side state is left as it is.
        ConchJNI.RunJS("location.reload(true)");
    }

    //切换账号
    public static void exchangeAccount(){
        System.out.print("exchangeAccount");
        MainActivity.instance.changeAccount();

    }

    //调用隐藏启动页方法
    public static void enterGame() {
        System.out.println("-------------enterGame");
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                // Dismisses the dialog first and then stops its timer. bgImg may be null, so it is
                // hidden only when it exists.
                MainActivity.mSplashDialog.dismiss();
                MainActivity.mSplashDialog.mTimer.cancel();
                if (MainActivity.instance.bgImg != null)
                {
                    MainActivity.instance.bgImg.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    //创角
    public static void sendInfoAboutGame(final String copyStr) {
        // Logs the payload before forwarding it unchanged to MainActivity.
        Log.d("创角上报:", "copyStr: " + copyStr);
        MainActivity.instance.sendInfoAboutGame(copyStr);
    }

    //重启游戏
    public static void restartGame(){
        // Delegates on the calling thread, without posting to the Handler.
        MainActivity.instance.restartGame();
    }
}
