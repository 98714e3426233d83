package app.callback;

public interface ProgressListener {
    void onFinished(String str);

    void onImageDone(float f);

    /**
     * Export reports arrive here as a whole-number percentage from 0 to 100.
     */
    void onProgress(float f);
}
