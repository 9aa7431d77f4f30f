package layaair.game.browser;

/**
 * Stand-in for the LayaAir engine's reply to a script call (not served here): the reply goes to
 * the game script through {@link ConchJNI} as "method:value".
 */
public class ExportJavaFunction {
    public static void CallBackToJS(Class<?> bridge, String method, Object value) {
        ConchJNI.toScript(method + ":" + value);
    }
}
