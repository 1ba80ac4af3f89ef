package b.m.a;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;

import b.b.c.h;

/** Stand-in for AndroidX's fragment manager: starts activities for its fragments' results. */
public class i {
    public final h activity;
    public final SparseArray<Fragment> waiting = new SparseArray<>();

    public i(h activity) {
        this.activity = activity;
    }

    /** Starts the activity for a result that comes back to the fragment's A(). */
    public void n(Fragment fragment, Intent intent, int requestCode, Bundle options) {
        waiting.put(requestCode, fragment);
        activity.startActivityForResult(intent, requestCode, options);
    }
}
