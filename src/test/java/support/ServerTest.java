package support;

import com.lanvadex.means.OutilString;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import sdkserver.StandInServer;

import static org.junit.Assert.assertTrue;

/** Runs each test against the stand-in server at the configured address. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    @Before
    public void startServer() throws Exception {
        StandInServer.start(OutilString.BASE_URL);
    }

    @After
    public void stopServer() {
        StandInServer.stop();
    }

        /** Waits up to ten seconds for what other threads do. */
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        await(what, 10000, condition);
    }

    public static void await(String what, long millis, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(what, condition.getAsBoolean());
    }
}
