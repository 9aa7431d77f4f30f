package support;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.widget.CheckBox;

import com.lanvadex.core.RequestCallBack;
import com.lanvadex.core.RequestManager;

import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.robolectric.Shadows.shadowOf;

/** Plays the player at the shell's dialogs and runs what reaches the main looper. */
public class Player {
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** In the one-tap register dialog now showing: takes the suggested account, agrees, registers and enters the game. */
    public static void registerAndEnter() throws InterruptedException {
        Dialog register = ShadowDialog.getLatestDialog();
        drain(register.getContext());
        idle();
        Screens.<CheckBox>view(register, "cb_register_tip").setChecked(true);
        Screens.view(register, "btn_easy_register").performClick();
        ServerTest.await("registered", () -> ShadowDialog.getLatestDialog() != register);
        Screens.view(ShadowDialog.getLatestDialog(), "btn_enter_game").performClick();
        idle();
    }

    /**
     * Waits until the server has answered every request sent so far (they go one at a time), so
     * that none is left in flight for the next test's server.
     */
    public static void drain(Context context) throws InterruptedException {
        AtomicBoolean answered = new AtomicBoolean();
        new RequestManager(context).getRegisterAccount(new RequestCallBack() {
            @Override
            public void success(String response) {
                answered.set(true);
            }

            @Override
            public void failed(String errMsg, IOException e) {
                answered.set(true);
            }
        });
        ServerTest.await("requests answered", answered::get);
    }
}
