/*
 * Checks the app's launch path under Robolectric. The package's launcher intent must resolve to
 * the splash screen. After a delay of more than 3.4 and at most 3.5 seconds, the splash starts the
 * home screen and finishes itself. Home must then show seven visible buttons, each with a click
 * listener.
 */
package com.valrerex.videomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.valrerex.music.photovideo.videomaker.R;
import com.valrerex.videomaker.activity.SplashScreen;
import com.valrerex.videomaker.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    @Test
    public void launcherSplashMovesOnToHomeWithItsSevenButtons() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashScreen.class.getName(), launch.getComponent().getClassName());
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();

        // The main looper's clock moves 3400 ms with nothing started, then 100 ms more with the
        // hand-off due. If the splash's delay leaves that window, this test fails.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3400));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Home is built from the intent the splash actually started, not from a fresh one.
        StartActivity home = Robolectric.buildActivity(StartActivity.class, next).setup().get();
        int[] buttons = {R.id.iv_start, R.id.iv_my_studio, R.id.iv_photo_editor, R.id.iv_rate,
                R.id.iv_share, R.id.iv_privacy, R.id.iv_gdpr};
        // Each id must exist in the home layout. A missing one gives a null view, and the test
        // stops with a NullPointerException rather than an assertion message.
        for (int id : buttons) {
            View button = home.findViewById(id);
            assertEquals(View.VISIBLE, button.getVisibility());
            assertTrue(button.hasOnClickListeners());
        }
    }
}
