/*
 * Turns a MediaPlayer error code into a readable message and shows it as a long toast on the
 * TweetSheetFragment's context.
 */
package app.tweet.compose;

import android.media.MediaPlayer;

import androidx.fragment.app.Fragment;

import app.ui.Utils;

public final class VideoErrorListener implements MediaPlayer.OnErrorListener {
    public final TweetSheetFragment fragment;

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        Fragment fragment = this.fragment;
        String errorName = null;
        // The cases are the MediaPlayer constants MEDIA_ERROR_UNSUPPORTED, MALFORMED, IO,
        // TIMED_OUT, UNKNOWN, SERVER_DIED and NOT_VALID_FOR_PROGRESSIVE_PLAYBACK. The extra code
        // is not read.
        switch (what) {
            case -1010:
                errorName = "Bitstream is conforming to the related coding standard or file spec, but the media framework does not support the feature.";
                break;
            case -1007:
                errorName = "Bitstream is not conforming to the related coding standard or file spec.";
                break;
            case -1004:
                errorName = "File or network related operation errors.";
                break;
            case -110:
                errorName = "Some operation takes too long to complete, usually more than 3-5 seconds.";
                break;
            case 1:
                errorName = "Unspecified media player error.";
                break;
            case 100:
                errorName = "Media server died.";
                break;
            case 200:
                errorName = "The video is streamed and its container is not valid for progressive playback i.e the video's index (e.g moov atom) is not at the start of the file.";
                break;
        }
        Utils.showLongToast(fragment.getContext(), errorName);
        // Returning false tells MediaPlayer the error was not handled, so it goes on to call its
        // OnCompletionListener, if one is set.
        return false;
    }

    public VideoErrorListener(TweetSheetFragment fragment) {
        this.fragment = fragment;
    }
}
