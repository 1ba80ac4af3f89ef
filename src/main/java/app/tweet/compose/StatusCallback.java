/*
 * Finishes the posting chain. On success it shows a toast and hides the sheet; on failure it shows
 * the error and re-enables the sheet's controls.
 */
package app.tweet.compose;

import limitless.android.twittervoice.R;

import app.service.ResultCallback;
import app.ui.Utils;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import twitter4j.Status;

public class StatusCallback implements ResultCallback {
    public final MediaUploadCallback uploadCallback;

    public StatusCallback(MediaUploadCallback callback) {
        uploadCallback = callback;
    }

    @Override
    public void onSuccess(Object result) {
        Status status = (Status) result;
        TweetSheetFragment tweetSheet = uploadCallback.ffmpegCallback.sheet;
        Utils.showToast(tweetSheet.getContext(), R.string.successfull);
        // Hiding the sheet, rather than dismissing it directly, lets the sheet's hidden-state
        // callback call dismiss, which also releases any player.
        tweetSheet.bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    @Override
    public void onFailure(Exception e) {
        uploadCallback.ffmpegCallback.sheet.showError(e);
    }
}
