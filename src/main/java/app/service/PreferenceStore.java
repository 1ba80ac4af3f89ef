/*
 * Wraps the app's private SharedPreferences file so that callers can read and write settings
 * through the preferences field.
 */
package app.service;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {

    public SharedPreferences preferences;
    public PreferenceStore(Context context) {

        preferences = context.getSharedPreferences("twitter.voice.sharedpreferences",
                                                   Context.MODE_PRIVATE);
    }
}
