package c.e.a.a;

/** Stand-in for the FFmpeg wrapper's response handler: the outcome of a run, on the main thread. */
public interface e {
    void onSuccess(String output);

    void onFailure(String output);
}
