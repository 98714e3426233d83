/*
 * Forwards one image-stage progress value from CreateImageService to the application's export
 * listener, and does nothing when no listener is set.
 */
package app.service.task;

import app.callback.ProgressListener;

import com.valrerex.videomaker.service.CreateImageService;

public class ImageProgressRunnable implements Runnable {
    public final CreateImageService service;
    public final int progress;


    public ImageProgressRunnable(CreateImageService service, int progress) {
        this.service = service;
        this.progress = progress;
    }

    public void run() {
        ProgressListener progressListener = service.app.exportListener;
        if (progressListener != null) {
            // The int progress widens to float for onImageDone.
            progressListener.onImageDone(progress);
        }
    }
}
