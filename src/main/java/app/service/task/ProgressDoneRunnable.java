package app.service.task;

import app.callback.ProgressListener;

import com.valrerex.videomaker.service.CreateVideoService;

public class ProgressDoneRunnable implements Runnable {
    public final CreateVideoService service;
    public final String result;


    public ProgressDoneRunnable(CreateVideoService service, String str) {
        this.service = service;
        this.result = str;
    }

    /**
     * A final 100 is sent before onFinished, so progress ends full even if the last report was
     * lower. Nothing happens without a listener.
     */
    public void run() {
        ProgressListener progressListener = service.app.exportListener;
        if (progressListener != null) {
            progressListener.onProgress(100.0f);
            progressListener.onFinished(this.result);
        }
    }
}
