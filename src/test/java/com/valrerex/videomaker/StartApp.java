/*
 * Follows the launcher chain screen by screen: main stores the output folder in a system property
 * and runs Launch through JUnitCore, because the Robolectric runner builds the app's environment.
 * Launch starts from the manifest's launch intent, builds each activity, saves its decor view as a
 * numbered PNG, then moves to the next activity that screen started. The process exits with 0 only
 * when the run passed.
 */
package com.valrerex.videomaker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app in its host: launches the manifest's launcher activity under Robolectric, follows
 * it to each screen it reaches, and writes a PNG of every screen into the folder given as the first
 * argument.
 */
public class StartApp {

    public static void main(String[] args) {
        // Defaults to target/screens without an argument; a property is used because the runner
        // creates the test instance, which takes no arguments.
        System.setProperty("screens.dir", args.length > 0 ? args[0] : "target/screens");
        Result result = new JUnitCore().run(Launch.class);
        // Each failure's trace is printed before the process exits with 1.
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Launch {
        @Test
        public void start() throws Exception {
            File dir = new File(System.getProperty("screens.dir"));
            dir.mkdirs();
            Application app = RuntimeEnvironment.getApplication();
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            int n = 1;
            // Stops once no activity was started or the next intent names no component.
            while (intent != null && intent.getComponent() != null) {
                Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
                // Half a second of main-looper time lets work posted during startup run before the
                // capture.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                // Numbered from 1 in visit order, so the files sort in the order the screens
                // appeared.
                File png = new File(dir, n++ + "-" + cls.getSimpleName() + ".png");
                save(activity.getWindow().getDecorView(), png);
                System.out.println("Started " + cls.getName() + ", screen: " + png.getAbsolutePath());
                // Five more seconds let delayed navigation post its next activity before the check
                // below.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
                intent = shadowOf(activity).getNextStartedActivity();
            }
        }

        static void save(View view, File png) throws Exception {
            // At least 1 by 1, because createBitmap rejects a zero width or height from a view
            // that was never laid out.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
            view.draw(new android.graphics.Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                // The quality value has no effect on PNG, which is lossless.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }
}
