/*
 * Stand-in for the LayaAir engine's native bridge (layaair.game.browser.ConchJNI), which no
 * registry serves. The engine would run each script in the game; here each call is kept and
 * logged in order, so a run or a test reads what the game script would receive.
 */
package layaair.game.browser;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ConchJNI {
    public static final List<String> calls = new ArrayList<>();

    public static synchronized void RunJS(String script) {
        calls.add(script);
        Log.i("ConchJNI", "RunJS " + script);
    }
}
