package c.e.a.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;

/**
 * Stand-in for the FFmpeg wrapper: runs the machine's ffmpeg with the given arguments in a process
 * and reports the outcome, with the last line ffmpeg printed, on the main thread.
 */
public class c_2 {
    public static c_2 d;

    /**
     * The context is not used here.
     */
    public c_2(Context context) {
    }

    public void a(String[] args, e handler) {
        String[] command = new String[args.length + 3];
        // ffmpeg is looked up on the machine's PATH, with two fixed flags ahead of the caller's
        // arguments.
        command[0] = "ffmpeg";
        command[1] = "-hide_banner";
        command[2] = "-nostdin";
        System.arraycopy(args, 0, command, 3, args.length);
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            boolean success;
            String output;
            try {
                Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                process.getInputStream().transferTo(bytes);
                success = process.waitFor() == 0;
                output = bytes.toString().trim();
            } catch (Exception error) {
                success = false;
                output = String.valueOf(error.getMessage());
            }
            String last = output.substring(output.lastIndexOf('\n') + 1);
            boolean ok = success;
            main.post(() -> {
                if (ok) handler.onSuccess(last);
                else handler.onFailure(last);
            });
        }).start();
    }
}
