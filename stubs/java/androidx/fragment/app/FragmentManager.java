package androidx.fragment.app;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.appcompat.app.AppCompatActivity;

/** Stand-in for AndroidX's fragment manager: starts activities for its fragments' results. */
public class FragmentManager {
    public final AppCompatActivity activity;
    public final SparseArray<Fragment> waiting = new SparseArray<>();

    public FragmentManager(AppCompatActivity activity) {
        this.activity = activity;
    }

    /** Starts the activity for a result that comes back to the fragment's onActivityResult(). */
    public void launchStartActivityForResult(Fragment fragment, Intent intent, int requestCode, Bundle options) {
        // A later request with the same code replaces the fragment waiting on it.
        waiting.put(requestCode, fragment);
        activity.startActivityForResult(intent, requestCode, options);
    }
}
