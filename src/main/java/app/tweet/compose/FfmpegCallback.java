/*
 * Handles the outcome of the render that the sheet starts from the tweet button. On success it
 * uploads the sheet's video file through MediaUploadCallback; on failure it shows the output text
 * and re-enables the sheet's controls.
 */
package app.tweet.compose;

import c.e.a.a.e;

public class FfmpegCallback implements e {
    public final TweetSheetFragment sheet;

    public FfmpegCallback(TweetSheetFragment sheet) {
        this.sheet = sheet;
    }

    /** The video is rendered: upload it. */
    @Override
    public void onSuccess(String output) {
        sheet.twitterPoster.new MediaUploadTask(new MediaUploadCallback(this))
                .execute(new String[]{sheet.videoFile.getAbsolutePath()});
    }

    @Override
    public void onFailure(String output) {
        sheet.showError(new Exception(output));
    }
}
