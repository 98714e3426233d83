/*
 * Receives export progress: image-stage values, video percentages, then a path or null.
 */
package app.callback;

public interface ProgressListener {
    void onFinished(String videoPath);

    void onImageDone(float progress);

    void onProgress(float progress);
}
