package androidx.fragment.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/** Stand-in for AndroidX Fragment: hosted by an activity, which hands it the results it asked for. */
public class Fragment {
    /**
     * Set by callers; there is no attach or detach lifecycle here, unlike AndroidX.
     */
    public Activity host;

    /** Its context: the host activity, null while not attached. */
    public final Context getContext() {
        return host;
    }

    public final Activity getActivity() {
        return host;
    }

    /** The result of an activity started for this fragment. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
