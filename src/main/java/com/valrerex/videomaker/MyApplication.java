package com.valrerex.videomaker;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import app.callback.ProgressListener;
import app.model.FolderInfo;
import app.model.ImageData;
import app.slideshow.core.storage.StoragePaths;
import app.theme.TransitionType;

import java.util.ArrayList;

/**
 * Holds the project being made: the chosen photos, the generated frame list, the music, the theme
 * and the export listener.
 */
public class MyApplication extends Application {
    public static MyApplication instance;
    /**
     * Set to stop frame generation; CreateImageService checks it on every step.
     */
    public static boolean isPremium = false;
    public static boolean nativeAdsEnabled = false;
    public static int videoWidth = 480;
    public static int videoHeight = 480;

    public ArrayList<ImageData> selectedPhotos = new ArrayList<>();
    public ArrayList<String> selectedPaths = new ArrayList<>();
    public FolderInfo music;
    public boolean isRunning = false;
    public TransitionType theme;
    public float transitionDuration = 3;
    public boolean isArranging = false;
    public int maxCount = Integer.MAX_VALUE;
    /**
     * Drawable id of the chosen frame overlay; -1 means none.
     */
    public int selectedFrameResId = -1;
    public ProgressListener exportListener;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        String saved = getSavedTheme();
        for (TransitionType type : TransitionType.values()) {
            if (type.toString().equals(saved)) {
                theme = type;
            }
        }
        StoragePaths.moviesDir.mkdirs();
        StoragePaths.tempDir.mkdirs();
    }

    /**
     * The theme key that ThemeClickListener stores, or the first theme's key.
     */
    public String getSavedTheme() {
        return getSharedPreferences("theme", Context.MODE_PRIVATE)
                .getString("current_theme", TransitionType.values()[0].toString());
    }

    public void setMusic(FolderInfo music) {
        this.music = music;
    }

    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
