/*
 * Sets up SDK login tests to watch what the platform tells the game. setUpGame builds a bare
 * Activity and a RequestManager for it, then registers this test as the ZsPlatform listener. From
 * then on, each login success, login failure and logout appends a line to toGame in the order it
 * arrives. toPlatform passes the dialogs' real-name results on to ZsPlatform.
 */
package support;

import android.app.Activity;
import android.os.Bundle;

import com.lanvadex.core.RequestManager;
import com.lanvadex.msdk.api.InitBeanmayi;
import com.lanvadex.msdk.api.listener.TgListener_real_name_single;
import com.lanvadex.msdk.api.listener.TgPlatFormListener;
import com.lanvadex.msdk.api.sdk.ZsPlatform;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** A game listener that records what the SDK tells the game, and the dialogs' usual arguments. */
public abstract class LoginTest extends ServerTest implements TgPlatFormListener {
    /**
     * Entries read "login:" plus the account, "fail:" plus the error message, or "logout".
     */
    protected final List<String> toGame = new ArrayList<>();
    /**
     * The bundle of the latest successful login, and null until one arrives.
     */
    protected Bundle lastLogin;
    protected Activity activity;
    protected RequestManager requestManager;
    protected final InitBeanmayi initBeanmayi = new InitBeanmayi();

    /** Hands the dialogs' results to the game, as the SDK's own dialogs do. */
    protected final TgListener_real_name_single toPlatform = new TgListener_real_name_single() {
        @Override
        public void onCallback_sucees(int code, Bundle bundle) {
            ZsPlatform.get_real_name_sucess_listener(code, bundle);
        }

        @Override
        public void onCallback_fail(int code, Bundle bundle) {
            ZsPlatform.get_real_name_fail_listener(code, bundle);
        }
    };

    @Before
    public void setUpGame() {
        // JUnit runs superclass @Before methods first, so the server already listens when this
        // activity and RequestManager are made.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        requestManager = new RequestManager(activity);
        ZsPlatform.setTgPlatFormListener(this);
    }

    @Override
    public void onLoginSuccess(Bundle bundle) {
        lastLogin = bundle;
        toGame.add("login:" + bundle.getString("account"));
    }

    @Override
    public void onLoginFail(Bundle bundle) {
        toGame.add("fail:" + bundle.getString("errorMessage"));
    }

    @Override
    public void onLogout() {
        toGame.add("logout");
    }
}
