package app.service.task;

import app.callback.ProgressListener;

import com.valrerex.videomaker.service.CreateVideoService;

public class ProgressDoneRunnable implements Runnable {
    public final CreateVideoService service;
    public final String result;


    public ProgressDoneRunnable(CreateVideoService service, String result) {
        this.service = service;
        this.result = result;
    }

    /**
     * A final 100 is sent before onFinished with a path, so progress ends full even if the last
     * report was lower; a failed encode reports a null path alone. Nothing happens without a
     * listener.
     */
    public void run() {
        ProgressListener progressListener = service.app.exportListener;
        if (progressListener != null) {
            if (this.result != null) {
                progressListener.onProgress(100.0f);
            }
            progressListener.onFinished(this.result);
        }
    }
}
