/*
 * Main screen: builds its binding by hand from the inflated layout, wires the floating buttons,
 * and loads the default still image and the ads. It then either asks for a sign-in or shows the
 * active account. Recording is a two-state cycle: toggleRecording starts a MediaRecorder into
 * audioFile, the next tap stops it and opens TweetSheetFragment with the audio, still and video
 * files, and onTaskFinished returns to IDLE. The still image file is rewritten from the bundled
 * asset at start and from any photo picked later.
 */
package com.pellaria.twittervoice.Activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import app.model.Account;
import app.model.MediaAttachment;
import app.service.AccountDatabase;
import app.service.BitmapLoadTask;
import app.service.DeliverTask;
import app.service.PreferenceStore;
import app.service.ResultCallback;
import app.service.TwitterClient;
import app.tweet.compose.PhotoPickerDialogFragment;
import app.tweet.compose.TweetSheetFragment;
import app.ui.action.BaseActivity;
import app.ui.action.DeleteAccountClickListener;
import app.ui.action.DialogDismissListener;
import app.ui.action.RecordingStateCallback;
import app.ui.action.RefreshCallback;
import app.ui.action.ShowAccountsClickListener;
import app.ui.action.ToastResultCallback;
import app.ui.binding.MainBinding;
import app.ui.Utils;

import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import limitless.android.twittervoice.R;

/**
 * The main screen: shows the active account and the still image, records a voice note and opens
 * the tweet sheet for it. With no stored account it opens the sign-in first.
 */
public class MainActivity extends BaseActivity {
    /**
     * Request code for the first sign-in started from onCreate; onActivityResult acts only on this
     * code.
     */
    public static final int LOGIN_REQUEST = 200;

    public enum RecordState { IDLE, RECORDING }

    public MainBinding binding;
    public AccountDatabase accountDatabase;
    public Account currentAccount;
    public RecordState recordState = RecordState.IDLE;
    /**
     * Non-null only between a successful start in toggleRecording and the next tap's stop.
     */
    public MediaRecorder recorder;
    /**
     * Fixed names in the app's private files directory, so each recording or picked photo
     * overwrites the last.
     */
    public File audioFile;
    public File imageFile;
    public File videoFile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent; the views are found by id and handed to MainBinding in its
        // constructor's order.
        View root = getLayoutInflater().inflate(R.layout.activity_main, null, false);
        binding = new MainBinding((LinearLayout) root, root.findViewById(R.id.adView), root.findViewById(R.id.button_record),
                root.findViewById(R.id.fab_accounts), root.findViewById(R.id.fab_photo), root.findViewById(R.id.fab_delete),
                root.findViewById(R.id.fab_follow), root.findViewById(R.id.imageView), root.findViewById(R.id.textView_title),
                root.findViewById(R.id.toolbar));
        setContentView(binding.root);
        setSupportActionBar(binding.toolbar);
        accountDatabase = new AccountDatabase(this);
        audioFile = new File(getFilesDir(), "voice.m4a");
        imageFile = new File(getFilesDir(), "still");
        videoFile = new File(getFilesDir(), "voice.mp4");

        binding.actionButton.setOnClickListener(v -> toggleRecording());
        binding.fabFirst.setOnClickListener(new ShowAccountsClickListener(this));
        binding.fabSecond.setOnClickListener(v -> pickPhoto());
        binding.fabThird.setOnClickListener(v -> new AlertDialog.Builder(this).setMessage(R.string.delete_account)
                .setPositiveButton(R.string.delete, new DeleteAccountClickListener(this))
                .setNegativeButton(R.string.cancel, DialogDismissListener.INSTANCE).show());
        binding.fabFourth.setOnClickListener(v -> new TwitterClient(this).new CreateFriendshipTask(
                getString(R.string.follow_screen_name), new ToastResultCallback(this)).execute(new Void[0]));
        // The loader's stream is used up by decoding, so the asset is opened again to copy it into
        // imageFile. This gives the sheet a still before any photo is picked.
        new BitmapLoadTask(bitmap -> {
            binding.imageView.setImageBitmap(bitmap);
            try {
                saveStillImage(getAssets().open("voice_background.png"));
            } catch (IOException e) {
                Utils.showLongToast(this, e.getMessage());
            }
        }, "voice_background.png").execute(new android.content.res.AssetManager[]{getAssets()});

        // With premium, the banner is hidden and the interstitial skipped; otherwise both request
        // ads, each with a fresh request.
        if (new PreferenceStore(this).preferences.getBoolean("premiumVersion", false)) {
            binding.adView.setVisibility(View.GONE);
        } else {
            binding.adView.loadAd(Utils.newAdRequest());
            InterstitialAd interstitial = new InterstitialAd(this);
            interstitial.setAdUnitId(getString(R.string.ads_interstitial));
            interstitial.loadAd(Utils.newAdRequest());
            interstitial.setAdListener(new DeliverTask(new RecordingStateCallback(this), interstitial));
        }

        // With an empty store, the screen waits for the sign-in result before showing any account.
        if (accountDatabase.getAccountCount() <= 0) {
            startActivityForResult(new Intent(this, LoginActivity.class), LOGIN_REQUEST);
        } else {
            refreshAccount();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LOGIN_REQUEST) {
            // A cancelled sign-in, a missing result, or one without a loginAccount extra all
            // finish the screen, since there is no account to show.
            if (resultCode == RESULT_OK && data != null && data.getParcelableExtra("loginAccount") != null) {
                refreshAccount();
            } else {
                finish();
            }
        }
    }

    /** Reloads the active account from the store, making a stored one active when none is. */
    public void refreshAccount() {
        currentAccount = accountDatabase.getActiveAccount();
        // A null screen name is taken to mean no account is active. The first row the query
        // returns becomes active and is read back.
        if (currentAccount.screenName == null && accountDatabase.getAccountCount() > 0) {
            Cursor cursor = accountDatabase.database.rawQuery("SELECT " + accountDatabase.idColumn + " FROM "
                    + accountDatabase.tableName + " LIMIT 1", null);
            // getAccountCount above was positive, so a row is expected here.
            cursor.moveToFirst();
            accountDatabase.setActiveAccount(cursor.getLong(0));
            cursor.close();
            currentAccount = accountDatabase.getActiveAccount();
        }
        setTitle(currentAccount.name);
        // For screen name alice, the title text reads "@alice".
        binding.titleText.setText("@");
        binding.titleText.append(currentAccount.screenName);
    }

    /** The tweet sheet has gone: ready to record again. */
    public void onTaskFinished() {
        recordState = RecordState.IDLE;
        binding.actionButton.setText(R.string.record);
        binding.actionButton.setEnabled(true);
    }

    public void toggleRecording() {
        if (recordState == RecordState.RECORDING) {
            // Stopping then releasing frees the microphone; recorder is cleared so the next tap
            // builds a new one.
            recorder.stop();
            recorder.release();
            recorder = null;
            // Stays disabled until onTaskFinished re-enables it, so no recording can start while
            // the sheet is open.
            binding.actionButton.setEnabled(false);
            TweetSheetFragment sheet = new TweetSheetFragment(audioFile, imageFile, videoFile);
            sheet.dismissCallback = new RefreshCallback(this);
            sheet.show(getSupportFragmentManager(), null);
            return;
        }
        if (Utils.isPermissionMissing(this, "android.permission.RECORD_AUDIO")) {
            // Returns after asking, so this tap does not start recording.
            requestPermissions(new String[]{"android.permission.RECORD_AUDIO"}, 0);
            return;
        }
        recorder = new MediaRecorder();
        // MediaRecorder needs this order: source, output format, encoder, output file, then
        // prepare and start.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setOutputFile(audioFile.getAbsolutePath());
        try {
            recorder.prepare();
        } catch (IOException e) {
            Utils.showLongToast(this, e.getMessage());
            return;
        }
        recorder.start();
        recordState = RecordState.RECORDING;
        binding.actionButton.setText(R.string.stop);
    }

    public void pickPhoto() {
        if (Utils.isPermissionMissing(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 0);
            return;
        }
        new PhotoPickerDialogFragment(new ResultCallback<MediaAttachment>() {
            @Override
            public void onSuccess(MediaAttachment photo) {
                try {
                    // The uri is opened twice: once to copy it into imageFile and once by
                    // loadImage to display it.
                    saveStillImage(getContentResolver().openInputStream(photo.uri));
                    Utils.loadImage(MainActivity.this, photo.uri, binding.imageView, false);
                } catch (IOException e) {
                    Utils.showLongToast(MainActivity.this, e.getMessage());
                }
            }

            @Override
            public void onFailure(Exception e) {
            }
        }).show(getSupportFragmentManager(), null);
    }

    /** Writes the image that the video shows. */
    public void saveStillImage(InputStream in) throws IOException {
        // Both streams are closed even when the copy throws; the caller's stream is owned and
        // closed here.
        try (InputStream image = in; OutputStream out = new FileOutputStream(imageFile)) {
            image.transferTo(out);
        }
    }
}
