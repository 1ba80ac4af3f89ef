/*
 * Boots the app's launcher screen under Robolectric against a local Twitter server and prints what
 * it shows. The single test starts the server, points twitter4j at it, resolves the launcher
 * activity from the package manager and drives it through setup. It then drains the main looper,
 * prints the content view's tree and the next activity the screen asked to start, and stops the
 * server.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.twitter.TwitterServer;

/**
 * The app's start with Robolectric as its host: runs the Twitter stand-in server on 127.0.0.1 with
 * twitter4j pointed at it, launches the manifest's launcher activity, prints the screen it shows and
 * the activity it starts, and exits.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        TwitterServer server = TwitterServer.start(0);
        // Done before the activity is built, so requests made during its setup already go to the
        // local server.
        server.pointTwitter4j();
        String app = RuntimeEnvironment.getApplication().getPackageName();
        // Relies on the manifest declaring a launcher activity; the intent's component names the
        // class that is loaded by name below.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(app);
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Runs tasks posted to the main thread, such as decoded images, so the printed tree
        // reflects them.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Screen: " + activity.getClass().getName() + " (application "
                + activity.getApplication().getClass().getName() + ")");
        print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
        Intent next = shadowOf(activity).getNextStartedActivity();
        System.out.println("Starts: " + (next == null ? "nothing" : next.getComponent().getClassName()));
        server.stop();
    }

    /**
     * Walks the tree depth first and prints only visible views that have an id. The indent is
     * passed on unchanged, so the output is flat. Children of hidden or id-less groups are still
     * visited.
     */
    static void print(View view, String indent) {
        if (view.getId() != View.NO_ID && view.getVisibility() == View.VISIBLE) {
            String id = view.getResources().getResourceEntryName(view.getId());
            // Buttons are TextViews, so their labels print; other views fall back to their content
            // description.
            CharSequence text = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
            System.out.println(indent + id + " (" + view.getClass().getSimpleName() + ")" + (text == null ? "" : ": " + text));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent);
        }
    }
}
