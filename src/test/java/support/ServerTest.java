package support;

import android.os.Looper;

import com.lanvadex.means.OutilString;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import sdkserver.StandInServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs each test against the stand-in server at the configured address. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    /** Starts the stand-in on a free port and points the server address setting at it. */
    @Before
    public void startServer() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        OutilString.BASE_URL = "http://127.0.0.1:" + port + "/";
        OutilString.ApiGetRegisterAgreementUrl_4 = OutilString.BASE_URL + "agreement/register";
        OutilString.ApiGetRegisterPrivateAgreementUrl_4 = OutilString.BASE_URL + "agreement/private";
        StandInServer.start(OutilString.BASE_URL);
    }

    @After
    public void stopServer() {
        StandInServer.stop();
    }

        private static boolean idle(BooleanSupplier condition) {
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    /** Waits up to ten seconds for what other threads do, running what they post to the main thread. */
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        await(what, 10000, condition);
    }

    public static void await(String what, long millis, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!idle(condition) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(what, condition.getAsBoolean());
    }
}
