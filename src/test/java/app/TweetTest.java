/*
 * End-to-end Robolectric tests of recording a voice note, playing it back in the tweet sheet,
 * rendering it to a video and posting it to the local Twitter server. They use an ffmpeg
 * executable on the PATH to write real audio and images and to read back the first pixel of the
 * rendered video. Each test signs in as alice before it launches MainActivity. The server prints
 * one line per answered request, and the override of System.out copies those lines into requests,
 * so tests can match uploads and status updates with regular expressions. Tests also depend on the
 * order of calls: record, then stopRecording, which returns the sheet, then tweet.
 */
package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.pellaria.twittervoice.Activity.MainActivity;
import com.pellaria.twittervoice.Activity.PhotoViewActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import app.tweet.compose.PhotoPickerDialogFragment;
import limitless.android.twittervoice.R;
import stub.twitter.TwitterServer;

@RunWith(RobolectricTestRunner.class)
public class TweetTest {
    TwitterServer server;
    Application app;
    /**
     * Kept so that stop can restore the real stream. Otherwise every later test class would write
     * through this capturing wrapper.
     */
    PrintStream out = System.out;
    /**
     * A StringBuffer, whose appends are synchronized, since the lines can come from threads other
     * than the test thread.
     */
    StringBuffer requests = new StringBuffer();

    @Before
    public void start() throws Exception {
        server = Await.startServer();
        app = RuntimeEnvironment.getApplication();
        // the server prints a line per request it answers
        System.setOut(new PrintStream(out) {
            @Override
            public void println(String line) {
                // Only println(String) is copied. Output written by other print methods still
                // reaches the console but not requests.
                super.println(line);
                requests.append(line).append('\n');
            }
        });
    }

    @After
    public void stop() {
        System.setOut(out);
        server.stop();
    }

    static byte[] ffmpeg(String... args) throws Exception {
        // "-y" lets ffmpeg overwrite an existing output file without asking, which matters because
        // tests rewrite the audio file in place.
        List<String> command = new ArrayList<>(List.of("ffmpeg", "-y"));
        command.addAll(List.of(args));
        // stderr is discarded so that ffmpeg's progress output cannot fill a pipe and block the
        // process.
        Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        // stdout is read to the end before waitFor, which returns the raw frame when the output
        // path is "-". The exit code must be 0, or the test fails.
        byte[] output = process.getInputStream().readAllBytes();
        assertEquals(0, process.waitFor());
        return output;
    }

    static byte[] image(String color, File file) throws Exception {
        // Writes one 320x240 frame of the given solid colour to file. The returned bytes let a
        // test compare the file the app copied with this source.
        ffmpeg("-f", "lavfi", "-i", "color=c=" + color + ":s=320x240", "-frames:v", "1", file.getPath());
        return Files.readAllBytes(file.toPath());
    }

    /** The video's first frame starts with this colour. */
    static void assertColor(File video, int... rgb) throws Exception {
        // Decodes only the first frame as rgb24, so bytes 0, 1 and 2 are the red, green and blue
        // of the top-left pixel.
        byte[] frame = ffmpeg("-i", video.getPath(), "-frames:v", "1", "-f", "rawvideo", "-pix_fmt", "rgb24", "-");
        // "& 0xff" turns Java's signed byte into 0..255, so 255 stored as -1 reads back as 255.
        // The tolerance of 8 allows for colour shifts from video encoding.
        for (int i = 0; i < 3; i++) assertEquals(rgb[i], frame[i] & 0xff, 8);
    }

    static void idle(long ms) {
        // Advances the looper clock by ms and runs every task that falls due. idle(0) runs only
        // the tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static <T extends View> T view(Dialog dialog, int id) {
        // The return type is inferred at the call site, so asking for the wrong widget type fails
        // with ClassCastException at that call.
        return dialog.findViewById(id);
    }

    static SeekBar seekBar(Dialog sheet) {
        return view(sheet, R.id.seekBar);
    }

    MainActivity launch() throws Exception {
        // Sign-in comes first so that MainActivity starts with an active account. The wait covers
        // the background work that fills imageFile.
        Await.signIn("alice");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Await.until(() -> main.imageFile.length() > 0);
        return main;
    }

    void startRecording(MainActivity main) {
        // Granted before the click. Without it the click only requests the permission, as
        // missingPermissionsRecordNothingAndOpenNoPicker checks.
        shadowOf(app).grantPermissions("android.permission.RECORD_AUDIO");
        main.binding.actionButton.performClick();
    }

    /** Writes a real audio file where the recorder writes, stops and returns the tweet sheet. */
    static Dialog stopRecording(MainActivity main) throws Exception {
        // Robolectric's recorder writes no audio, so a real 2-second tone is written to audioFile
        // before the second click stops recording and opens the sheet.
        ffmpeg("-f", "lavfi", "-i", "sine=frequency=440:duration=2", "-c:a", "aac", main.audioFile.getPath());
        main.binding.actionButton.performClick();
        return ShadowDialog.getLatestDialog();
    }

    Dialog record(MainActivity main) throws Exception {
        startRecording(main);
        return stopRecording(main);
    }

    void tweet(Dialog sheet, String caption) {
        ((TextView) view(sheet, R.id.editText_caption)).setText(caption);
        // Right after the click, the sheet must toast please_wait and disable play. The wait ends
        // when any different toast appears, so a result toast with the same text would time out.
        view(sheet, R.id.button_tweet).performClick();
        assertEquals(app.getString(R.string.please_wait), toast());
        assertFalse(view(sheet, R.id.imageButton_play).isEnabled());
        Await.until(() -> !app.getString(R.string.please_wait).equals(toast()));
    }

    static void assertUnlocked(Dialog sheet) {
        assertEquals(View.VISIBLE, view(sheet, R.id.button_tweet).getVisibility());
        // Every input of the sheet, not only the tweet button, must be enabled again after a
        // failure.
        for (int id : new int[]{R.id.button_cancel, R.id.imageButton_play, R.id.seekBar, R.id.editText_caption,
                R.id.imageView_wallpaper, R.id.fab_editWallpaper}) assertTrue(view(sheet, id).isEnabled());
    }

    @Test
    public void recordingOpensTheTweetSheet() throws Exception {
        MainActivity main = launch();
        startRecording(main);
        assertEquals(MainActivity.RecordState.RECORDING, main.recordState);
        assertEquals(app.getString(R.string.stop), main.binding.actionButton.getText().toString());
        assertEquals(main.audioFile.getAbsolutePath(), shadowOf(main.recorder).getOutputPath());
        Dialog sheet = stopRecording(main);
        assertTrue(sheet.isShowing());
        // Runs the posted layout pass, so the widths and visible areas below are measured.
        idle(0);
        assertEquals(main.getWindow().getDecorView().getWidth(), sheet.getWindow().getDecorView().getWidth());
        assertTrue(seekBar(sheet).getWidth() > 0);
        for (int id : new int[]{R.id.button_cancel, R.id.button_tweet}) {
            Rect onScreen = new Rect();
            assertTrue(view(sheet, id).getGlobalVisibleRect(onScreen));
            // The visible height matches the full height only when the button is not clipped by
            // the screen or the sheet.
            assertEquals(view(sheet, id).getHeight(), onScreen.height());
        }
        assertFalse(main.binding.actionButton.isEnabled());
    }

    @Test
    public void sheetPlaysTheNoteOpensTheImageAndCancels() throws Exception {
        MainActivity main = launch();
        // Registers a 65,000 ms duration for the recorded file's path, so the shadow player
        // reports it and the seek bar takes it as its max.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(main.audioFile.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(65_000, 0));
        Dialog sheet = record(main);
        ImageView play = view(sheet, R.id.imageButton_play);
        play.performClick();
        idle(0);
        assertEquals(65_000, seekBar(sheet).getMax());
        // 65,000 ms is 65 seconds, which shows as 1 minute and 5 seconds, or "1:05".
        assertEquals("1:05", ((TextView) view(sheet, R.id.textView_duration)).getText().toString());
        assertEquals(R.drawable.ic_baseline_pause_24, shadowOf(play.getDrawable()).getCreatedFromResId());
        idle(1_000);
        // After 1,000 ms of looper time, progress must be within 40 ms of 1,000.
        assertEquals(1_000, seekBar(sheet).getProgress(), 40);
        play.performClick();
        assertEquals(R.drawable.ic_baseline_play_arrow_24, shadowOf(play.getDrawable()).getCreatedFromResId());

        view(sheet, R.id.imageView_wallpaper).performClick();
        Intent viewer = shadowOf(main).getNextStartedActivity();
        assertEquals(PhotoViewActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(main.imageFile.getAbsolutePath(), viewer.getStringExtra("PHOTO_URL"));

        play.performClick(); // cancelled while playing: playback ends with the sheet
        idle(500);
        view(sheet, R.id.button_cancel).performClick();
        idle(0);
        assertFalse(sheet.isShowing());
        // Progress is read after the sheet is dismissed and again after a further second. Equal
        // values prove that cancelling stopped playback.
        int heard = seekBar(sheet).getProgress();
        idle(1_000);
        assertEquals(heard, seekBar(sheet).getProgress());
        assertEquals(MainActivity.RecordState.IDLE, main.recordState);
        assertTrue(main.binding.actionButton.isEnabled());
    }

    @Test
    public void playerErrorsToastTheirNameAndEndPlayback() throws Exception {
        MainActivity main = launch();
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(2_000, 0);
        // Schedules a player error 500 ms into the 2,000 ms file. After a second of playback it
        // must have fired, toasted its message, restored the play icon and reset progress to 0.
        info.scheduleErrorAtOffset(500, 100, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(main.audioFile.getAbsolutePath()), info);
        Dialog sheet = record(main);
        ImageView play = view(sheet, R.id.imageButton_play);
        play.performClick();
        idle(1_000);
        assertEquals("Media server died.", toast());
        assertEquals(R.drawable.ic_baseline_play_arrow_24, shadowOf(play.getDrawable()).getCreatedFromResId());
        assertEquals(0, seekBar(sheet).getProgress());
    }

    @Test
    public void tweetPostsTheRenderedVideoWithTheCaption() throws Exception {
        MainActivity main = launch();
        Dialog sheet = record(main);
        tweet(sheet, "hello voice");
        assertEquals(app.getString(R.string.successfull), toast());
        idle(0);
        assertFalse(sheet.isShowing());
        assertEquals(MainActivity.RecordState.IDLE, main.recordState);

        String log = requests.toString();
        // Group 1 is the media id and group 2 is the byte count in the server's FINALIZE log line.
        Matcher upload = Pattern.compile("FINALIZE (\\d+) (\\d+) bytes").matcher(log);
        assertTrue(log, upload.find());
        // The uploaded size must equal the rendered video file, and the status update must carry
        // the caption and that same media id.
        assertEquals(main.videoFile.length(), Long.parseLong(upload.group(2)));
        assertTrue(log, log.contains("statuses/update.json @alice 200 \"hello voice\" media_ids=" + upload.group(1)));
        assertColor(main.videoFile, 29, 53, 87); // assets/voice_background.png
    }

    @Test
    public void failedRenderAndUploadUnlockTheSheetWithTheMessage() throws Exception {
        MainActivity main = launch();
        Dialog sheet = record(main);
        // Overwriting the audio with text makes the render fail, and the toast must end with the
        // render error text.
        Files.write(main.audioFile.toPath(), "not audio".getBytes());
        tweet(sheet, "garbage");
        assertTrue(toast(), toast().endsWith("Invalid data found when processing input"));
        assertUnlocked(sheet);

        // Valid audio is written again so that the second attempt gets past rendering and fails at
        // upload.
        ffmpeg("-f", "lavfi", "-i", "sine=frequency=440:duration=1", "-c:a", "aac", main.audioFile.getPath());
        int port = server.port();
        server.stop();
        // Restarted on the same port because twitter4j keeps its first address. The fresh server
        // rejects the stored token, and the sheet stays open and unlocked.
        server = TwitterServer.start(port); // knows no token any more
        tweet(sheet, "no token");
        assertTrue(toast(), toast().contains("Invalid or expired token."));
        assertUnlocked(sheet);
        assertTrue(sheet.isShowing());
    }

    @Test
    public void pickedPhotoBecomesTheRenderedStillImage() throws Exception {
        MainActivity main = launch();
        File dir = app.getCacheDir();
        byte[] red = image("red", new File(dir, "red.png"));
        byte[] blue = image("blue", new File(dir, "blue.png"));
        ContentResolver resolver = main.getContentResolver();
        // Four images go in. Only the one with DATE_ADDED 300, the largest and so the newest, gets
        // the red bytes.
        long[] added = {100, 300, 200, 50};
        for (int i = 0; i < added.length; i++) { // Robolectric's MediaStore, the newest one red
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "photo" + i + ".png");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            values.put(MediaStore.Images.Media.DATE_ADDED, added[i]);
            byte[] bytes = added[i] == 300 ? red : blue;
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            resolver.update(uri, values, null, null);
            // Opening each image's URI returns its PNG bytes from memory.
            shadowOf(resolver).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(bytes));
        }
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        main.binding.fabSecond.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView grid = view(picker, R.id.recyclerView);
        // Four images fill a first row of three and a second row of one, so two rows and three
        // children in the first confirm three columns.
        Await.until(() -> grid.rows.getChildCount() == 2);
        assertEquals(3, ((ViewGroup) grid.rows.getChildAt(0)).getChildCount());
        ((ViewGroup) grid.rows.getChildAt(0)).getChildAt(0).performClick(); // the newest
        // Picking closes the picker and copies the picked image into imageFile byte for byte, and
        // the next rendered video starts red.
        assertFalse(picker.isShowing());
        assertArrayEquals(red, Files.readAllBytes(main.imageFile.toPath()));

        tweet(record(main), "red");
        assertEquals(app.getString(R.string.successfull), toast());
        assertColor(main.videoFile, 255, 0, 0);
    }

    @Test
    public void missingPermissionsRecordNothingAndOpenNoPicker() throws Exception {
        MainActivity main = launch();
        main.binding.actionButton.performClick();
        assertEquals(MainActivity.RecordState.IDLE, main.recordState);
        // Without RECORD_AUDIO no recorder is created and the state stays IDLE, and the click
        // requests that permission instead.
        assertNull(main.recorder);
        assertEquals("android.permission.RECORD_AUDIO", shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);

        main.binding.fabSecond.performClick();
        assertEquals("android.permission.WRITE_EXTERNAL_STORAGE", shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        PhotoPickerDialogFragment picker = new PhotoPickerDialogFragment(null);
        picker.show(main.getSupportFragmentManager(), null); // the picker's own check
        // Shown directly, the picker runs its own storage check and keeps its dialog hidden while
        // the permission is missing.
        assertFalse(picker.mDialog.isShowing());
    }

    @Test
    public void emptyMediaStoreGivesAnEmptyPicker() throws Exception {
        MainActivity main = launch();
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        main.binding.fabSecond.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // An invisible progress bar marks the end of loading. With no images, the picker stays
        // open with no rows.
        Await.until(() -> view(picker, R.id.progressBar).getVisibility() == View.INVISIBLE);
        assertTrue(picker.isShowing());
        assertEquals(0, ((RecyclerView) view(picker, R.id.recyclerView)).rows.getChildCount());
    }

    @Test
    public void photoViewerShowsTheFileAndCloses() throws Exception {
        File photo = new File(app.getCacheDir(), "photo.png");
        image("red", photo);
        PhotoViewActivity viewer = Robolectric.buildActivity(PhotoViewActivity.class,
                new Intent(app, PhotoViewActivity.class).putExtra("PHOTO_URL", photo.getAbsolutePath())).setup().get();
        Await.until(() -> viewer.binding.imageView.getDrawable() != null);
        // A width of 320 matches the generated image, so the viewer shows the file at full width.
        assertEquals(320, ((BitmapDrawable) viewer.binding.imageView.getDrawable()).getBitmap().getWidth());
        viewer.binding.imageButton.performClick();
        assertTrue(viewer.isFinishing());
    }
}
