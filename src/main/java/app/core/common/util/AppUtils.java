package app.core.common.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Small app-wide helpers.
 */
public class AppUtils {

    /**
     * True when at least one activity can take the intent, so starting it will not throw.
     */
    public static boolean isIntentAvailable(Intent intent, Context context) {
        return !context.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }
}
