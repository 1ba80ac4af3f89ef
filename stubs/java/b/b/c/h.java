package b.b.c;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toolbar;

import androidx.fragment.app.Fragment;

import b.m.a.i;

/** Stand-in for AppCompat's activity: a toolbar action bar and a fragment manager. */
public class h extends Activity {
    public i fragments;

    public void setupToolbar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public i q() {
        if (fragments == null) fragments = new i(this);
        return fragments;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = fragments == null ? null : fragments.waiting.get(requestCode);
        if (fragment != null) {
            fragments.waiting.remove(requestCode);
            fragment.A(requestCode, resultCode, data);
        }
    }
}
