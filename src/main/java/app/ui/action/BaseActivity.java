package app.ui.action;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shared base of the app's screens.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /** Ends the app's process. */
    public static void exitApp() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
