/*
 * Takes the uploaded video's media id and posts it as a status, using the sheet's text as the
 * tweet text, with StatusCallback chained to handle the result. Upload errors go to the sheet's
 * showError.
 */
package app.tweet.compose;

import app.service.ResultCallback;
import app.service.TwitterClient;

import twitter4j.StatusUpdate;
import twitter4j.UploadedMedia;

public class MediaUploadCallback implements ResultCallback {
    public final FfmpegCallback ffmpegCallback;

    public MediaUploadCallback(FfmpegCallback callback) {
        ffmpegCallback = callback;
    }

    @Override
    public void onSuccess(Object result) {
        UploadedMedia upload = (UploadedMedia) result;
        // A null upload ends the chain here and nothing is posted.
        if (upload != null) {
            // The text is read from the sheet's searchInput at the moment the upload finishes.
            StatusUpdate update = new StatusUpdate(ffmpegCallback.sheet.views.searchInput.getText().toString());
            update.setMediaIds(upload.getMediaId());
            TwitterClient twitterClient = ffmpegCallback.sheet.twitterPoster;
            StatusCallback callback = new StatusCallback(this);
            twitterClient.new StatusUpdateTask(update, callback).execute(new Void[0]);
        }
    }

    @Override
    public void onFailure(Exception e) {
        ffmpegCallback.sheet.showError(e);
    }
}
