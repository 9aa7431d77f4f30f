package demo;

import org.junit.Test;
import org.robolectric.Robolectric;

import game.GameScript;
import layaair.game.browser.ConchJNI;
import support.ServerTest;

import static support.ServerTest.await;
import static support.Player.drain;
import static support.Player.idle;
import static support.Player.registerAndEnter;

/**
 * The start (not one of the tests): MainActivity under Robolectric with the stand-in server and
 * engine, playing the game-script stand-in; a player registers at the one-tap dialog and taps
 * start. Prints what went back to the script. Run: mvn -q test -Dtest=StartGame
 */
public class StartGame extends ServerTest {
    @Test
    public void play() throws Exception {
        GameScript script = new GameScript();
        ConchJNI.script = script;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        registerAndEnter();
        script.tapStart();
        await("the ad watched", () -> ConchJNI.CALLS.contains("__finishVideoAD('true')"));
        drain(activity);
        ConchJNI.script = null;
        System.out.println("\n== What went back to the game script ==");
        for (String call : ConchJNI.CALLS) {
            System.out.println(call);
        }
    }
}
