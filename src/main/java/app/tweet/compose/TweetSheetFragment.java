/*
 * Shows a bottom sheet that plays the audio file with a seek bar over a background image. The
 * tweet button renders the image and audio into the video file, then hands off to FfmpegCallback,
 * MediaUploadCallback and StatusCallback, which upload the video and post it as a status. The
 * mediaPlayer field is the shared playback state: non-null means playing, and each stop path
 * releases and nulls it, which also ends the progressUpdater loop. While posting, the controls are
 * disabled; showError restores them on any failure, while success hides the sheet instead.
 */
package app.tweet.compose;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import app.service.ShutdownTask;
import app.service.TwitterClient;
import app.service.ValueCallback;
import app.ui.binding.PlayerBinding;
import app.ui.Utils;

import com.pellaria.twittervoice.Activity.PhotoViewActivity;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textview.MaterialTextView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import limitless.android.twittervoice.R;

/**
 * Bottom sheet that previews the audio over the image, renders both into the video file and posts
 * it. Hiding the sheet by any route reaches sheetCallback, which calls dismiss().
 */
public class TweetSheetFragment extends BottomSheetDialogFragment implements View.OnClickListener {
    public static final int NO_CODE = 0;
    /**
     * Built in onCreateView. Every listener and callback reads it, so none of them may run before
     * the view is created.
     */
    public PlayerBinding views;


    /**
     * Created in onCreateView with the sheet's context. The callbacks start their upload and
     * status tasks as inner classes of this instance.
     */
    public TwitterClient twitterPoster;
    /**
     * Null whenever nothing is playing. The play button toggles on this, and preparedListener and
     * progressUpdater check it before touching the player.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Taken from the parent of the root layout once the layout is in the dialog. Setting it to
     * hidden is how cancel and a posted tweet close the sheet.
     */
    public BottomSheetBehavior bottomSheet;
    /**
     * Delay between seek bar refreshes; 20 ms gives about 50 updates per second.
     */
    public int progressIntervalMs = 20;
    /**
     * Created with the fragment, so posted runnables run on the looper of the thread that
     * constructed it.
     */
    public Handler handler = new Handler();
    public File audioFile;
    public File imageFile;
    /**
     * Output of the render, overwritten on each tweet because the command passes -y, then uploaded
     * by FfmpegCallback.
     */
    public File videoFile;
    /**
     * Optional; onDismiss calls it with null after playback is released.
     */
    public ValueCallback<Void> dismissCallback;

    /**
     * Reposts itself only while a player exists. Once stop, completion or dismiss sets mediaPlayer to null,
     * the next run ends the loop without rescheduling.
     */
    public Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null) {
                // The position and the seek bar max are both in milliseconds, so the position maps
                // straight onto the bar.
                views.seekBar.setProgress(mediaPlayer.getCurrentPosition());
                handler.postDelayed(this, progressIntervalMs);
            }
        }
    };

    /**
     * Registered in onCreateView after the sheet is expanded; slide events are ignored.
     */
    public BottomSheetBehavior.BottomSheetCallback sheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onSlide(View bottomSheet, float slideOffset) {

        }

        @Override
        public void onStateChanged(View sheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss();
            }
        }

    };

    public SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // progressUpdater's own setProgress calls also land here, with fromUser false. Seeking
            // only on user drags keeps those refreshes from seeking the player again.
            if (fromUser) {
                if (mediaPlayer != null) {
                    mediaPlayer.seekTo(progress);
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
           // NO-OP
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
           // NO-OP
        }
    };

    public MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // Once prepared, playback starts, the refresh loop begins and the bar's max is set to
            // the duration; for example, a 30 s clip gives a max of 30000.
            if (mediaPlayer != null) {
                views.durationText.setText(Utils.formatDuration(mediaPlayer.getDuration()));
                mediaPlayer.start();
                handler.postDelayed(progressUpdater, progressIntervalMs);
                views.imageButton.setImageResource(R.drawable.ic_baseline_pause_24);
                views.seekBar.setMax(mediaPlayer.getDuration());
            }
        }
    };

    public MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // The icon resets even if the player was already released.
            views.imageButton.setImageResource(R.drawable.ic_baseline_play_arrow_24);
            if (mediaPlayer != null) {
                // Releasing and nulling here makes progressUpdater's next run end the loop, and
                // lets the next play tap build a new player.
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                views.seekBar.setProgress(0);
            }
        }
    };

    /**
     * Attached to each player that the play button creates.
     */
    public MediaPlayer.OnErrorListener errorListener = new VideoErrorListener(this);

    /**
     * Only stores the three files; the views, the client and the sheet behavior exist only after
     * onCreateView.
     */
    public TweetSheetFragment(File audio, File image, File video) {
        audioFile = audio;
        imageFile = image;
        videoFile = video;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.bottom_sheet_tweet, container, false);
        MaterialButton cancelButton = requireView(root, R.id.button_cancel);
        MaterialButton checkTweetButton = requireView(root, R.id.button_checkTweet);
        MaterialButton tweetButton = requireView(root, R.id.button_tweet);
        LinearLayout dataLayout = requireView(root, R.id.data);
        TextInputEditText captionInput = requireView(root, R.id.editText_caption);
        TextInputEditText urlInput = requireView(root, R.id.editText_url);
        FloatingActionButton editWallpaperFab = requireView(root, R.id.fab_editWallpaper);
        ImageButton playImageButton = requireView(root, R.id.imageButton_play);
        ImageView wallpaperImage = requireView(root, R.id.imageView_wallpaper);
        ProgressBar progressBar = requireView(root, R.id.progressBar);
        ProgressBar tweetProgressBar = requireView(root, R.id.progressBar_tweet);
        SeekBar seekBar = requireView(root, R.id.seekBar);
        MaterialTextView durationTextView = requireView(root, R.id.textView_duration);
        MaterialTextView titleTextView = requireView(root, R.id.textView_title);

        LinearLayout rootLayout = (LinearLayout) root;
        views = new PlayerBinding(rootLayout, cancelButton, checkTweetButton, tweetButton,
                dataLayout, captionInput, urlInput, editWallpaperFab, playImageButton, wallpaperImage,
                progressBar, tweetProgressBar, seekBar, durationTextView, titleTextView);
        // The layout is set on the dialog directly, which is why this method returns null. The
        // bottom sheet parent exists only after this call, so BottomSheetBehavior.from must follow
        // it.
        mDialog.setContentView(rootLayout);
        bottomSheet = BottomSheetBehavior.from((View) views.root.getParent());

        Context context = getContext();
        twitterPoster = new TwitterClient(context);

        // With no asset manager, a missing asset or an image that cannot be decoded, background
        // stays null and the image view is cleared. Try-with-resources closes the stream either
        // way.
        AssetManager assets = getContext().getAssets();
        Bitmap background;
        if (assets != null) {
            try (InputStream stream = assets.open("voice_background.png")) {
                background = BitmapFactory.decodeStream(stream);
            } catch (IOException e) {
                background = null;
            }
        } else {
            background = null;
        }
        views.coverImage.setImageBitmap(background);
        views.seekBar.setOnSeekBarChangeListener(seekBarListener);

        // All clicks go to onClick, which picks the action by view id; ids it does not list do
        // nothing.
        views.imageButton.setOnClickListener(this);
        views.playButton.setOnClickListener(this);
        views.nextButton.setOnClickListener(this);
        views.fab.setOnClickListener(this);
        views.coverImage.setOnClickListener(this);

        bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
        bottomSheet.addBottomSheetCallback(sheetCallback);

        return null;
    }

    // Finds a view of the sheet layout or fails naming the missing id
    @SuppressWarnings("unchecked")
    private static <T extends View> T requireView(View root, int id) {
        // The cast is unchecked, so a view of another type fails where the caller assigns it. A
        // missing id, for example R.id.seekBar, throws a NullPointerException whose message names
        // that resource.
        View view = root.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }
        return (T) view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Tears the fragment down through dismissInternal unless its view is already destroyed.
        if (!mViewDestroyed) {
            dismissInternal(true, true);
        }
        // Playback ends with the sheet, and progressUpdater with it.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (dismissCallback != null) {
            dismissCallback.onResult(null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_cancel:
                // Hiding goes through sheetCallback, which dismisses the sheet.
                bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                break;
            case R.id.button_tweet:
                Context context = getContext();
                if (context != null) {
                    // Users without the premium flag get an interstitial ad loaded. With no
                    // context the ad is skipped, but posting still goes ahead.
                    SharedPreferences preferences = context.getSharedPreferences("twitter.voice.sharedpreferences", Context.MODE_PRIVATE);
                    boolean isPremium = preferences.getBoolean("premiumVersion", false);
                    if (!isPremium) {
                        InterstitialAd interstitial = new InterstitialAd(context);
                        interstitial.setAdUnitId(context.getString(R.string.ads_interstitial));
                        interstitial.loadAd(Utils.newAdRequest());
                        interstitial.setAdListener(new ShutdownTask(interstitial));
                    }
                }
                Utils.showToast(getContext(), R.string.please_wait);
                // Controls stay locked for the whole render, upload and post. showError unlocks
                // them on any failure, while success hides the sheet instead.
                views.loadingBar.setVisibility(View.VISIBLE);
                views.nextButton.setVisibility(View.INVISIBLE);
                views.playButton.setEnabled(false);
                views.imageButton.setEnabled(false);
                views.seekBar.setEnabled(false);
                views.searchInput.setEnabled(false);
                views.coverImage.setEnabled(false);
                views.fab.setEnabled(false);

                // Render the still image with the audio track into the video file
                StringBuilder cmd = new StringBuilder();
                cmd.append("-loop 1 -y -i ");
                cmd.append(imageFile.getAbsolutePath());
                cmd.append(" -i ");
                cmd.append(audioFile.getAbsolutePath());
                // -loop 1 repeats the single image endlessly and -shortest stops at the end of the
                // shorter input, the audio, so a 12 s recording gives a 12 s video.
                cmd.append(" -c:v libx264 -crf 27 -tune stillimage -c:a aac -pix_fmt yuv420p -preset ultrafast -shortest ");
                cmd.append(videoFile.getAbsolutePath());
                try {
                    Context ffmpegContext = getContext();
                    if (c.e.a.a.c_2.d == null) {
                        c.e.a.a.c_2.d = new c.e.a.a.c_2(ffmpegContext);
                    }
                    // The command is split on spaces into an argument array, and FfmpegCallback
                    // carries the result on into the upload.
                    c.e.a.a.c_2.d.a(cmd.toString().split(" "), new FfmpegCallback(this));
                } catch (Exception e) {
                    // A failure to start the render unlocks the controls and shows the message.
                    showError(e);
                }
                break;
            case R.id.imageButton_play:
                if (mediaPlayer == null) {
                    //start playing
                    views.imageButton.setImageResource(R.drawable.ic_baseline_pause_24);
                    try {
                        mediaPlayer = new MediaPlayer();
                        mediaPlayer.setDataSource(audioFile.getAbsolutePath());
                        mediaPlayer.setOnPreparedListener(preparedListener);
                        mediaPlayer.setOnCompletionListener(completionListener);
                        mediaPlayer.setOnErrorListener(errorListener);
                        // prepare() runs synchronously; playback itself starts only in
                        // preparedListener.
                        mediaPlayer.prepare();

                    } catch (IOException e) {
                        // An unreadable file leaves no player behind, and the error is shown.
                        mediaPlayer.release();
                        mediaPlayer = null;
                        views.imageButton.setImageResource(R.drawable.ic_baseline_play_arrow_24);
                        Utils.showLongToast(getContext(), e.getMessage());
                    }
                } else {
                    //stop playing
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                    views.imageButton.setImageResource(R.drawable.ic_baseline_play_arrow_24);
                }
                break;
            case R.id.imageView_wallpaper:
                Intent intent = new Intent(getContext(), PhotoViewActivity.class);
                // The viewer receives the local image path under the PHOTO_URL key.
                intent.putExtra("PHOTO_URL", imageFile.getAbsolutePath());
                Utils.startActivity(getContext(), intent);
                break;
            default:
                break;
        }
    }

    /**
     * Restores the controls that the tweet branch locked, whether or not there is an error to
     * show; a null exception skips only the toast. The render-start failure and the render, upload
     * and status callbacks all route their failures here.
     */
    public final void showError(Exception e) {
        if (e != null) {
            Utils.showLongToast(getContext(), e.getMessage());
        }
        views.nextButton.setVisibility(View.VISIBLE);
        views.loadingBar.setVisibility(View.INVISIBLE);
        views.playButton.setEnabled(true);
        views.imageButton.setEnabled(true);
        views.seekBar.setEnabled(true);
        views.searchInput.setEnabled(true);
        views.coverImage.setEnabled(true);
        views.fab.setEnabled(true);
    }

}
