/*
 * Click handler that finishes the PhotoViewActivity it was built with, whichever view was clicked.
 */
package app.ui.action;

import android.view.View;

import com.pellaria.twittervoice.Activity.PhotoViewActivity;

public final class FinishClickListener implements View.OnClickListener {
    public final PhotoViewActivity activity;

    @Override
    public final void onClick(View v) {
        activity.finish();
    }

    public FinishClickListener(PhotoViewActivity activity) {
        this.activity = activity;
    }
}
