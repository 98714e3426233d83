/*
 * Turns each call to a into a whole-number percentage of the service's duration and forwards it to
 * the export listener's onProgress.
 */
package app.service.task;

import android.util.Log;

import c.c.a.d_2;
import c.c.a.e_2;

import app.callback.ProgressListener;

import com.valrerex.videomaker.service.CreateVideoService;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class VideoProgressListener implements e_2 {
    public final CreateVideoService service;


    public VideoProgressListener(CreateVideoService service) {
        this.service = service;
    }

    public void a(d_2 stats) {
        int timeMs = stats.e;
        Log.e("createVideo", "onProcess " + timeMs);
        ProgressListener progressListener = service.app.exportListener;
        // Zero or negative values are dropped, and a zero duration would throw ArithmeticException
        // in the division.
        if (progressListener != null && timeMs > 0) {
            // percentage of the total duration, in milliseconds
            int percent = Integer.parseInt(new BigDecimal((long) timeMs).multiply(new BigDecimal(100)).divide(new BigDecimal(service.duration * 1000.0f), 0, RoundingMode.HALF_UP).toString());
            // With a duration of 20 and timeMs 5000, 5000*100/20000 gives 25, and 12.5 would round
            // HALF_UP to 13; anything above 100 is dropped.
            if (percent <= 100) {
                progressListener.onProgress(percent);
            }
        }

    }
}
