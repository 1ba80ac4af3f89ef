package androidx.appcompat.app;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toolbar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/** Stand-in for AppCompat's activity: a toolbar action bar and a fragment manager. */
public class AppCompatActivity extends Activity {
    public FragmentManager fragments;

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public FragmentManager getSupportFragmentManager() {
        if (fragments == null) fragments = new FragmentManager(this);
        return fragments;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The raw request code picks the waiting fragment, which gets the result once and is then
        // dropped.
        Fragment fragment = fragments == null ? null : fragments.waiting.get(requestCode);
        if (fragment != null) {
            fragments.waiting.remove(requestCode);
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
