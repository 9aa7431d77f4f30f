package game;

import org.json.JSONArray;

import demo.JSBridge;
import layaair.game.browser.ConchJNI;

/**
 * Stand-in for the game's script running in LayaAir (not served here): it calls demo.JSBridge as
 * the game does and prints each reply. Loading scene: splash, update check, then auto login. The
 * player's start tap (tapStart): login and server list, then into the game with a role report,
 * one purchase and one rewarded ad.
 */
public class GameScript implements ConchJNI.Script {
    @Override
    public void onStart() {
        JSBridge.bgColor("#1E1E2E");
        JSBridge.setFontColor("#FFFFFF");
        JSBridge.setTips(new JSONArray().put("正在加载资源…").put("首次进入需要较长时间，请耐心等待"));
        JSBridge.showTextInfo(true);
        JSBridge.loading(35.5);
        JSBridge.forceUpdate("{\"upState\":0,\"versionWxCode\":1,\"apkURL\":\"http://127.0.0.1/game.apk\"}");
    }

    @Override
    public void onReply(String call) {
        System.out.println("[script] <- " + call);
        if (call.equals("forceUpdate:1")) {
            JSBridge.loading(100);
            JSBridge.autoLogin();
        } else if (call.startsWith("login:")) {
            JSBridge.getServeList("{\"server\":1}");
        } else if (call.startsWith("getServeList:")) {
            JSBridge.enterGame();
            JSBridge.sendInfoAboutGame("{\"roleName\":\"舰长\"}");
            JSBridge.pay("{\"orderID\":\"g" + System.currentTimeMillis() + "\",\"money\":\"6\",\"goodName\":\"60钻石\","
                    + "\"goodDesc\":\"60 钻石\",\"goodID\":\"gem60\",\"goodNum\":1}");
            JSBridge.sendAvailVideo("{\"scene\":\"reward\"}");
        } else if (call.equals("__availVideoAD(true)")) {
            JSBridge.beginAd();
        }
    }

    /** The player taps start on the login scene. */
    public void tapStart() {
        JSBridge.login("");
    }
}
