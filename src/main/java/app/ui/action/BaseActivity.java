package app.ui.action;

/**
 * Shared base of the app's screens.
 */
public abstract class BaseActivity extends b.b.c.h {

    /** Ends the app's process. */
    public static void exitApp() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
