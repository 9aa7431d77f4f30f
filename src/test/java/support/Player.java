package support;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import com.lanvadex.core.RequestCallBack;
import com.lanvadex.core.RequestManager;

import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Plays the player at the shell's dialogs and runs what reaches the main looper. */
public class Player {
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for what other threads post to the main looper, running it as it comes. */
    public static void awaitIdle(String what, BooleanSupplier condition) throws InterruptedException {
        ServerTest.await(what, () -> {
            idle();
            return condition.getAsBoolean();
        });
    }

    public static <T extends View> T view(Dialog dialog, String id) {
        return dialog.findViewById(dialog.getContext().getResources().getIdentifier(id, "id", dialog.getContext().getPackageName()));
    }

    /** In the one-tap register dialog now showing: takes the suggested account, agrees, registers and enters the game. */
    public static void registerAndEnter() throws InterruptedException {
        Dialog register = ShadowDialog.getLatestDialog();
        drain(register.getContext());
        idle();
        Player.<CheckBox>view(register, "cb_register_tip").setChecked(true);
        view(register, "btn_easy_register").performClick();
        awaitIdle("registered", () -> ShadowDialog.getLatestDialog() != register);
        view(ShadowDialog.getLatestDialog(), "btn_enter_game").performClick();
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
