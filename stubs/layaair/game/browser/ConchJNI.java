package layaair.game.browser;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the LayaAir engine (not served here). start gives the shell the game's view and
 * starts the running game script ({@link #script}, the stand-in in stubs/game) once the main
 * looper runs; every call to the script, RunJS or ExportJavaFunction.CallBackToJS, is printed,
 * kept in {@link #CALLS} in order and handed to that script.
 */
public class ConchJNI {
    public static final List<String> CALLS = new CopyOnWriteArrayList<>();
    public static Script script;

    /** The game script, as the engine runs it. */
    public interface Script {
        void onStart();

        void onReply(String call);
    }

    public static View start(Context context) {
        if (script != null) {
            new Handler(Looper.getMainLooper()).post(script::onStart);
        }
        return new View(context);
    }

    public static void RunJS(String js) {
        toScript(js);
    }

    static void toScript(String call) {
        CALLS.add(call);
        System.out.println("[engine] " + call);
        if (script != null) {
            script.onReply(call);
        }
    }
}
