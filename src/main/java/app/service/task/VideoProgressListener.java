package app.service.task;

import android.util.Log;

import c.c.a.d_2;
import c.c.a.e_2;

import app.callback.ProgressListener;

import com.valrerex.videomaker.service.CreateVideoService;

import java.math.BigDecimal;

public class VideoProgressListener implements e_2 {
    public final CreateVideoService service;


    public VideoProgressListener(CreateVideoService service) {
        this.service = service;
    }

    public void a(d_2 stats) {
        int i = stats.e;
        Log.e("createVideo", "onProcess " + i);
        ProgressListener progressListener = service.app.exportListener;
        if (progressListener != null && i > 0) {
            // percentage of the total duration, in milliseconds
            int parseInt = Integer.parseInt(new BigDecimal((long) i).multiply(new BigDecimal(100)).divide(new BigDecimal((double) (((float) service.duration) * 1000.0f)), 0, 4).toString());
            // Values above 100 are dropped, so the listener never sees more than 100.
            if (parseInt <= 100) {
                progressListener.onProgress((float) parseInt);
            }
        }

    }
}
