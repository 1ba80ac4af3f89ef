package b.q;

import android.app.Application;

/** Stand-in for AndroidX's multidex application base: the framework application. */
public class b_2 extends Application {
}
