/*
 * Stand-in for the LayaAir engine's callback to the game script (layaair.game.browser
 * ExportJavaFunction), which no registry serves. Each answer goes to the ConchJNI stand-in's
 * list in the order it comes, as the script call that the engine would make.
 */
package layaair.game.browser;

public class ExportJavaFunction {
    public static void CallBackToJS(Object obj, String method, Object value) {
        ConchJNI.RunJS(obj.getClass().getName() + "." + method + "(" + value + ")");
    }
}
