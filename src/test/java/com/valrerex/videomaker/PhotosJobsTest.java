package com.valrerex.videomaker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.*;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.SelectedImagesAdapter.SelectedImageViewHolder;
import app.model.ImageData;
import c.h.a.PickerActivity;

import com.valrerex.music.photovideo.videomaker.R;
import com.valrerex.videomaker.activity.*;
import com.valrerex.videomaker.service.CreateImageService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.*;
import java.time.Duration;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotosJobsTest {
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    /** Enters JPEGs in MediaStore, writes them as real files where it puts them, returns their paths. */
    private List<String> photos(String... names) throws Exception {
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, names[i] + ".jpg");
            Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            try (Cursor c = app.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                c.moveToFirst();
                paths.add(c.getString(0));
            }
            File file = new File(paths.get(i));
            file.getParentFile().mkdirs();
            Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.HSVToColor(new float[]{i * 80, 1, 1}));
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        return paths;
    }

    private static List<String> selected(MyApplication app) {
        List<String> paths = new ArrayList<>();
        for (ImageData d : app.selectedPhotos) paths.add(d.imagePath);
        return paths;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the picker the activity opened, ticks the given paths, presses Done, hands back the result. */
    private static void pick(Activity asker, IntentForResult request, List<String> paths) {
        PickerActivity picker = Robolectric.buildActivity(PickerActivity.class, request.intent).setup().get();
        idle(0);
        for (String path : paths) {
            assertTrue(shadowOf(picker.list).performItemClick(picker.paths.indexOf(path)));
        }
        picker.done.performClick();
        assertTrue(picker.isFinishing());
        shadowOf(asker).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static SelectedImageViewHolder holder(ArrangePhotoActivity arrange, int position) {
        return (SelectedImageViewHolder) arrange.imageList.a(position);
    }

    /** Selects the photos, then opens the screen. */
    private <T extends Activity> T open(Class<T> screen, List<String> paths) {
        for (String p : paths) app.selectedPhotos.add(new ImageData(p));
        T activity = Robolectric.buildActivity(screen).setup().get();
        idle(0);
        shadowOf(app).clearStartedServices();
        return activity;
    }

    private static void assertStarted(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    private static void touch(RecyclerView rv, int action, View over) {
        int[] rvAt = new int[2], at = new int[2];
        rv.getLocationInWindow(rvAt);
        over.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, at[0] - rvAt[0] + over.getWidth() / 2f,
                at[1] - rvAt[1] + over.getHeight() / 2f, 0);
        rv.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void homeStartAsksForStorageThenPicksPhotosAndOpensArrange() throws Exception {
        StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
        List<String> photos = photos("a", "b");
        Object asked = shadowOf(home).getLastRequestedPermission();
        home.findViewById(R.id.iv_start).performClick();
        assertNotSame(asked, shadowOf(home).getLastRequestedPermission());
        assertNull(shadowOf(home).getNextStartedActivityForResult());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        home.findViewById(R.id.iv_start).performClick();
        IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        assertStarted(PickerActivity.class, request.intent);
        assertEquals(101, request.requestCode);
        assertEquals(30, c.h.a.SelectionSpec.current.maxSelectable);
        pick(home, request, photos);

        assertEquals(photos, selected(app));
        assertStarted(ArrangePhotoActivity.class, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void arrangeShowsThumbnailsReordersByDragAndGoesOnToEditor() throws Exception {
        List<String> p = photos("a", "b", "c", "d");
        ArrangePhotoActivity arrange = open(ArrangePhotoActivity.class, p);
        for (int i = 0; i < 4; i++) {
            assertNotNull(holder(arrange, i).thumbnail.getDrawable());
        }

        RecyclerView rv = arrange.imageList;
        touch(rv, MotionEvent.ACTION_DOWN, holder(arrange, 0).a);
        idle(ViewConfiguration.getLongPressTimeout() + 50);
        touch(rv, MotionEvent.ACTION_MOVE, holder(arrange, 1).a);
        touch(rv, MotionEvent.ACTION_UP, holder(arrange, 1).a);
        idle(0);
        assertEquals(Arrays.asList(p.get(1), p.get(0), p.get(2), p.get(3)), selected(app));

        arrange.findViewById(R.id.btArrangeDone).performClick();
        assertStarted(VideoMakerActivity.class, shadowOf(arrange).getNextStartedActivity());
    }

    @Test
    public void arrangeEditOffersTheStoreOrStartsTheEditorBehindTheOverlay() throws Exception {
        List<String> p = photos("a", "b", "c");
        ArrangePhotoActivity arrange = open(ArrangePhotoActivity.class, p);
        holder(arrange, 0).editButton.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent store = shadowOf(arrange).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("id=com.photovideoteam.photoeditor"));

        PackageInfo editor = new PackageInfo();
        editor.packageName = "com.photovideoteam.photoeditor";
        shadowOf(app.getPackageManager()).installPackage(editor);
        holder(arrange, 1).editButton.performClick();
        assertEquals(View.VISIBLE, arrange.findViewById(R.id.linearLoading).getVisibility());
        IntentForResult edit = shadowOf(arrange).getNextStartedActivityForResult();
        assertEquals(100, edit.requestCode);
        assertEquals("com.photovideoteam.photoeditor", edit.intent.getComponent().getPackageName());
        assertEquals(p.get(1), edit.intent.getStringExtra("key_photo"));
        assertEquals(1, edit.intent.getIntExtra("position", -1));
        shadowOf(arrange).receiveResult(edit.intent, Activity.RESULT_OK, new Intent());
        assertEquals(View.GONE, arrange.findViewById(R.id.linearLoading).getVisibility());
    }

    @Test
    public void editorAddImagesAppendsPhotosAndRestartsFinishedGeneration() throws Exception {
        List<String> p = photos("a", "b", "c", "d");
        CreateImageService.isImageComplete = true;
        VideoMakerActivity editor = open(VideoMakerActivity.class, p.subList(0, 2));
        app.selectedPaths.add("frame");

        editor.findViewById(R.id.ibAddImages).performClick();
        IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertStarted(PickerActivity.class, request.intent);
        assertEquals(102, request.requestCode);
        pick(editor, request, p.subList(2, 4));

        assertEquals(p, selected(app));
        assertEquals(500, editor.seekBar.getMax());
        assertEquals("00:12", editor.endTimeText.getText().toString());
        assertStarted(CreateImageService.class, shadowOf(app).getNextStartedService());
        assertTrue(app.selectedPaths.isEmpty());
    }

    @Test
    public void editorEditModeDoneReturnsOkAndRewindsAndRestarts() throws Exception {
        List<String> p = photos("a", "b");
        CreateImageService.isImageComplete = true;
        VideoMakerActivity editor = open(VideoMakerActivity.class, p);
        editor.seekBar.setProgress(150);

        editor.findViewById(R.id.ibEditMode).performClick();
        IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(103, request.requestCode);
        assertTrue(request.intent.getBooleanExtra("extra_preview", false));
        ArrangePhotoActivity arrange = Robolectric.buildActivity(ArrangePhotoActivity.class, request.intent).setup().get();
        arrange.findViewById(R.id.btArrangeDone).performClick();
        assertTrue(arrange.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(arrange).getResultCode());

        shadowOf(editor).receiveResult(request.intent, shadowOf(arrange).getResultCode(), shadowOf(arrange).getResultIntent());
        assertEquals(0, editor.seekBar.getProgress());
        assertEquals(0, editor.playIndex);
        assertStarted(CreateImageService.class, shadowOf(app).getNextStartedService());
    }

    @Test
    public void result102RestartsAfterOneSecondOnlyWhenAnEarlierPhotoChanged() throws Exception {
        List<String> p = photos("a", "b", "c");
        CreateImageService.isImageComplete = false;
        VideoMakerActivity editor = open(VideoMakerActivity.class, p.subList(0, 2));
        Intent picked = new Intent().putStringArrayListExtra("extra_result_selection_path", new ArrayList<>(p.subList(2, 3)));

        // Only appended while generation runs: nothing restarts.
        editor.previousImages.addAll(app.selectedPhotos);
        app.selectedPaths.add("frame");
        editor.onActivityResult(102, Activity.RESULT_OK, picked);
        idle(1100);
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(1, app.selectedPaths.size());

        // An earlier photo changed: stop now, restart one second later.
        editor.previousImages.set(0, new ImageData(p.get(2)));
        app.maxCount = 1;
        editor.onActivityResult(102, Activity.RESULT_OK, picked);
        assertTrue(MyApplication.isPremium);
        idle(900);
        assertNull(shadowOf(app).getNextStartedService());
        idle(200);
        assertStarted(CreateImageService.class, shadowOf(app).getNextStartedService());
        assertFalse(MyApplication.isPremium);
        assertTrue(app.selectedPaths.isEmpty());
        assertEquals(Integer.MAX_VALUE, app.maxCount);
    }

    @Test
    public void removeCapsMaxCountAndHidesAtTwoPhotos() throws Exception {
        ArrangePhotoActivity arrange = open(ArrangePhotoActivity.class, photos("a", "b", "c", "d"));
        holder(arrange, 3).removeButton.performClick();
        idle(0);
        assertEquals(2, app.maxCount);
        assertEquals(View.VISIBLE, holder(arrange, 0).removeButton.getVisibility());

        holder(arrange, 1).removeButton.performClick();
        idle(0);
        assertEquals(0, app.maxCount);
        assertEquals(2, app.selectedPhotos.size());
        for (int i = 0; i < 2; i++) {
            assertEquals(View.GONE, holder(arrange, i).removeButton.getVisibility());
        }
    }
}
