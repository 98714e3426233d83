/*
 * Checks and requests runtime permission to write and read external storage. The request call
 * needs the context to be an Activity, and it also writes marshmallow_permission_check as false to
 * the default shared preferences.
 */
package app.ads;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;

/**
 * Helper pour gérer la permission de stockage lecture/écriture (API 23+).
 * Demande la permission et remet à false le drapeau marshmallow_permission_check.
 */
@SuppressLint("NewApi")
public class StoragePermissionHelper {
    public Context context;
    public SharedPreferences preferences;
    public static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    public StoragePermissionHelper(Context context) {
        this.context = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public boolean needsStoragePermission() {
        // Below API 23 this returns false without checking, because those versions grant the
        // permissions at install; from API 23 only the write permission is checked.
        return Build.VERSION.SDK_INT >= 23 && context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Request code 1 marks the answer in the activity's onRequestPermissionsResult. A context that
     * is not an Activity throws ClassCastException here.
     */
    public void requestStoragePermission() {
        ((Activity) context).requestPermissions(PERMISSIONS, 1);
        // commit writes at once, so the flag is stored before this returns, without waiting for
        // the user's answer.
        preferences.edit().putBoolean("marshmallow_permission_check", false).commit();
    }
}
