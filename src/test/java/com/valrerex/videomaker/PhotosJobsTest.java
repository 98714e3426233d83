/*
 * Covers the photo flow: the home screen's storage permission and picker launch, the arrange
 * screen's thumbnails, drag reordering, external-editor handoff and removal, and the editor's
 * add-images and edit-mode round trips. photos inserts MediaStore rows and writes a coloured JPEG
 * at each row's path, and open seeds app.selectedPhotos before building a screen, which reads that
 * shared list. Picker and arrange results are passed back by hand through receiveResult, because
 * Robolectric records started activities instead of running them. Generation restarts are checked
 * through services started on the application, which open clears first; native graphics mode makes
 * the JPEG and thumbnail pixels real.
 */
package com.valrerex.videomaker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.*;
import android.provider.MediaStore;
import android.view.*;

import app.adapter.SelectedImagesAdapter.SelectedImageViewHolder;
import app.model.ImageData;
import c.h.a.PickerActivity;

import com.valrerex.music.photovideo.videomaker.R;
import com.valrerex.videomaker.activity.*;
import com.valrerex.videomaker.service.CreateImageService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.*;
import java.time.Duration;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotosJobsTest {
    /**
     * Package name the edit button looks for; both the store link and the edit intent carry it.
     */
    private static final String EDITOR = "com.photovideoteam.photoeditor";
    /**
     * Shared application whose selectedPhotos, selectedPaths and maxCount the tests read and
     * change.
     */
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    /** Real JPEG files at the paths MediaStore gives them. */
    private List<String> photos(int count) throws Exception {
        List<String> paths = new ArrayList<>();
        ContentResolver media = app.getContentResolver();
        for (int i = 0; i < count; i++) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, "photo" + i + ".jpg");
            // Inserting a row lets MediaStore choose the file path; the DATA column is read back
            // so each JPEG is written exactly where the picker will list it.
            Uri uri = media.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            try (Cursor c = media.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                c.moveToFirst();
                paths.add(c.getString(0));
            }
            // The parent folder is created before the file is written into it.
            new File(paths.get(i)).getParentFile().mkdirs();
            Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            // Hue steps of 80 degrees at full saturation give each photo its own colour: photo 0
            // at hue 0 is red and photo 3 at hue 240 is blue, which the edit test checks in a
            // thumbnail.
            bitmap.eraseColor(Color.HSVToColor(new float[]{i * 80, 1, 1}));
            try (OutputStream out = new FileOutputStream(paths.get(i))) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        return paths;
    }

    private List<String> selected() {
        List<String> l = new ArrayList<>();
        // Reads the shared selection as paths in its current order, so tests compare order with
        // list equality.
        for (ImageData d : app.selectedPhotos) l.add(d.imagePath);
        return l;
    }

    private static void idle(long ms) {
        // Advances the main looper's clock by ms and runs each task due by then; idle(0) runs only
        // what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Ticks the paths in the picker the asker opened, presses Done, hands back the result. */
    private static void pick(Activity asker, IntentForResult req, List<String> paths) {
        // Built from the asker's request intent so the picker sees the extras the screen sent.
        PickerActivity picker = Robolectric.buildActivity(PickerActivity.class, req.intent).setup().get();
        // Lets the picker load its list before any item is clicked.
        idle(0);
        // Clicks each path at its index in the picker's list; performItemClick returns false when
        // no listener handled the click, which fails the assertion.
        for (String path : paths) assertTrue(shadowOf(picker.list).performItemClick(picker.paths.indexOf(path)));
        picker.done.performClick();
        // Hands the picker's result code and data back to the asker as the system would.
        shadowOf(asker).receiveResult(req.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static SelectedImageViewHolder holder(ArrangePhotoActivity arrange, int position) {
        return (SelectedImageViewHolder) arrange.imageList.findViewHolderForAdapterPosition(position);
    }

    private <T extends Activity> T open(Class<T> screen, List<String> paths) {
        // Added before the screen is built, because creation reads the selection.
        for (String p : paths) app.selectedPhotos.add(new ImageData(p));
        T activity = Robolectric.buildActivity(screen).setup().get();
        idle(0);
        // Drops services the screen started on creation, so getNextStartedService later returns
        // only those caused by the test's own actions.
        shadowOf(app).clearStartedServices();
        return activity;
    }

    private static void assertStarted(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    private static void touch(ArrangePhotoActivity arrange, int action, int position) {
        View rv = arrange.imageList, item = holder(arrange, position).itemView;
        int[] list = new int[2], at = new int[2];
        rv.getLocationInWindow(list);
        item.getLocationInWindow(at);
        // dispatchTouchEvent on the list expects coordinates in the list's own space, so the
        // list's window position is subtracted from the item's and half the item's size is added;
        // an item at window y 300 in a list at y 100, 200 tall, is touched at y = 200 + 100 = 300.
        MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, at[0] - list[0] + item.getWidth() / 2f,
                at[1] - list[1] + item.getHeight() / 2f, 0);
        rv.dispatchTouchEvent(e);
        // Returned to the pool because obtain took it from there.
        e.recycle();
    }

    @Test
    public void homeStartAsksForStorageThenPicksPhotosAndOpensArrange() throws Exception {
        StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
        List<String> photos = photos(2);
        // Home launches a request for result as soon as it is created; the test answers it before
        // touching the start button.
        Intent atStart = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(home).receiveResult(atStart, Activity.RESULT_CANCELED, null); // denied
        home.findViewById(R.id.iv_start).performClick();
        Intent ask = shadowOf(home).getNextStartedActivityForResult().intent;
        // Without the storage grant, start asks for permission instead of opening the picker, so
        // nothing else is queued.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", ask.getAction());
        assertNull(shadowOf(home).getNextStartedActivityForResult());

        // With the grant in place the next click goes straight to the picker.
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        home.findViewById(R.id.iv_start).performClick();
        IntentForResult req = shadowOf(home).getNextStartedActivityForResult();
        assertStarted(PickerActivity.class, req.intent);
        assertEquals(101, req.requestCode);
        // The picker is limited to 30 photos through the shared selection spec.
        assertEquals(30, c.h.a.SelectionSpec.current.maxSelectable);
        pick(home, req, photos);

        // The selection keeps the order in which the photos were clicked.
        assertEquals(photos, selected());
        assertStarted(ArrangePhotoActivity.class, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void arrangeShowsThumbnailsReordersByDragAndGoesOnToEditor() throws Exception {
        List<String> p = photos(4);
        ArrangePhotoActivity arrange = open(ArrangePhotoActivity.class, p);
        // Each thumbnail has loaded by the time open returns.
        for (int i = 0; i < 4; i++) assertNotNull(holder(arrange, i).thumbnail.getDrawable());

        touch(arrange, MotionEvent.ACTION_DOWN, 0);
        // Holding past the long-press timeout plus 50 ms starts the drag; moving onto item 1 and
        // lifting there swaps items 0 and 1.
        idle(ViewConfiguration.getLongPressTimeout() + 50);
        touch(arrange, MotionEvent.ACTION_MOVE, 1);
        touch(arrange, MotionEvent.ACTION_UP, 1);
        idle(0);
        // Only the first two change places; items 2 and 3 keep their positions.
        assertEquals(Arrays.asList(p.get(1), p.get(0), p.get(2), p.get(3)), selected());

        arrange.findViewById(R.id.btArrangeDone).performClick();
        assertStarted(VideoMakerActivity.class, shadowOf(arrange).getNextStartedActivity());
    }

    @Test
    public void arrangeEditOffersStoreOrStartsEditorBehindOverlay() throws Exception {
        List<String> p = photos(4);
        // Only three of the four photos are selected, so photo 3 is free to come back from the
        // editor as a replacement.
        ArrangePhotoActivity arrange = open(ArrangePhotoActivity.class, p.subList(0, 3));
        holder(arrange, 0).editButton.performClick();
        // With the editor not installed, the dialog's positive button opens the store page for it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        Intent store = shadowOf(arrange).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("id=" + EDITOR));

        PackageInfo editor = new PackageInfo();
        editor.packageName = EDITOR;
        // Once a package with this name is installed, the edit button starts the editor directly.
        shadowOf(app.getPackageManager()).installPackage(editor);
        holder(arrange, 1).editButton.performClick();
        View loading = arrange.findViewById(R.id.linearLoading);
        // The loading overlay is shown while the editor runs.
        assertEquals(View.VISIBLE, loading.getVisibility());
        IntentForResult edit = shadowOf(arrange).getNextStartedActivityForResult();
        assertEquals(100, edit.requestCode);
        assertEquals(EDITOR, edit.intent.getComponent().getPackageName());
        // The request carries the photo's path and its row position, 1.
        assertEquals(p.get(1), edit.intent.getStringExtra("key_photo"));
        assertEquals(1, edit.intent.getIntExtra("position", -1));
        Intent edited = new Intent().putExtra("key_photo", p.get(3)).putExtra("position", 1);
        // A cancelled result hides the overlay but ignores its data, so the selection is
        // unchanged.
        shadowOf(arrange).receiveResult(edit.intent, Activity.RESULT_CANCELED, edited);
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(p.subList(0, 3), selected());
        // An OK result without extras also leaves the selection as it is.
        shadowOf(arrange).receiveResult(edit.intent, Activity.RESULT_OK, new Intent());
        assertEquals(p.subList(0, 3), selected());

        shadowOf(arrange).receiveResult(edit.intent, Activity.RESULT_OK, edited);
        // An OK result with extras replaces the photo at the returned position: [p0, p1, p2]
        // becomes [p0, p3, p2].
        assertEquals(Arrays.asList(p.get(0), p.get(3), p.get(2)), selected());
        int pixel = ((BitmapDrawable) holder(arrange, 1).thumbnail.getDrawable()).getBitmap().getPixel(8, 8);
        // Photo 3 was drawn blue, so a blue pixel in row 1's thumbnail shows the row was redrawn
        // with the replacement.
        assertTrue(Color.blue(pixel) > 200 && Color.green(pixel) < 50);
        arrange.findViewById(R.id.btArrangeDone).performClick();
        assertStarted(VideoMakerActivity.class, shadowOf(arrange).getNextStartedActivity());
    }

    @Test
    public void editorAddImagesAppendsAndRestartsFinishedGeneration() throws Exception {
        List<String> p = photos(4);
        // Generation counts as finished, the case in which adding images restarts it.
        CreateImageService.isImageComplete = true;
        VideoMakerActivity editor = open(VideoMakerActivity.class, p.subList(0, 2));
        // A leftover generated entry the restart is expected to clear.
        app.selectedPaths.add("frame");

        editor.findViewById(R.id.ibAddImages).performClick();
        IntentForResult req = shadowOf(editor).getNextStartedActivityForResult();
        assertStarted(PickerActivity.class, req.intent);
        assertEquals(102, req.requestCode);
        pick(editor, req, p.subList(2, 4));

        assertEquals(p, selected());
        // With four photos the seek bar spans 500 and the end time reads 00:12.
        assertEquals(500, editor.seekBar.getMax());
        assertEquals("00:12", editor.endTimeText.getText().toString());
        // Generation starts again and the generated entries are emptied.
        assertStarted(CreateImageService.class, shadowOf(app).getNextStartedService());
        assertTrue(app.selectedPaths.isEmpty());
    }

    @Test
    public void editorEditModeDoneReturnsOkAndRewindsAndRestarts() throws Exception {
        List<String> p = photos(2);
        CreateImageService.isImageComplete = true;
        VideoMakerActivity editor = open(VideoMakerActivity.class, p);
        // Non-zero progress makes the rewind after returning visible.
        editor.seekBar.setProgress(150);

        editor.findViewById(R.id.ibEditMode).performClick();
        IntentForResult req = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(103, req.requestCode);
        // The preview flag tells the arrange screen it was opened from the editor.
        assertTrue(req.intent.getBooleanExtra("extra_preview", false));
        ArrangePhotoActivity arrange = Robolectric.buildActivity(ArrangePhotoActivity.class, req.intent).setup().get();
        arrange.findViewById(R.id.btArrangeDone).performClick();
        // In preview mode Done finishes with RESULT_OK instead of starting the editor.
        assertTrue(arrange.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(arrange).getResultCode());

        shadowOf(editor).receiveResult(req.intent, shadowOf(arrange).getResultCode(), shadowOf(arrange).getResultIntent());
        // The returned result rewinds both the seek bar and the play index to 0.
        assertEquals(0, editor.seekBar.getProgress());
        assertEquals(0, editor.playIndex);
        assertStarted(CreateImageService.class, shadowOf(app).getNextStartedService());
    }

    @Test
    public void result102RestartsAfterOneSecondOnlyWhenEarlierPhotoChanged() throws Exception {
        List<String> p = photos(3);
        // Generation is still running, the case in which the editor decides whether to restart.
        CreateImageService.isImageComplete = false;
        VideoMakerActivity editor = open(VideoMakerActivity.class, p.subList(0, 2));
        // Result data in the picker's form: a path list under extra_result_selection_path, here
        // only photo 2.
        Intent picked = new Intent().putStringArrayListExtra("extra_result_selection_path", new ArrayList<>(p.subList(2, 3)));

        // Only appended while generation runs: nothing restarts.
        editor.previousImages.addAll(app.selectedPhotos);
        app.selectedPaths.add("frame");
        // Called directly, so no picker runs; previousImages equal to the current selection means
        // the only change is the appended photo.
        editor.onActivityResult(102, Activity.RESULT_OK, picked);
        idle(1100);
        assertNull(shadowOf(app).getNextStartedService());
        // "frame" is still there, so generation was not reset.
        assertEquals(1, app.selectedPaths.size());

        // An earlier photo changed: stop now, restart one second later.
        editor.previousImages.set(0, new ImageData(p.get(2)));
        // maxCount is set low so the restart can be seen to reset it.
        app.maxCount = 1;
        editor.onActivityResult(102, Activity.RESULT_OK, picked);
        // The flag is raised at once, before the delayed restart.
        assertTrue(MyApplication.isPremium);
        idle(900);
        // Nothing has started at 900 ms and the service has started by 1100 ms, so the restart
        // runs about one second after the result.
        assertNull(shadowOf(app).getNextStartedService());
        idle(200);
        assertStarted(CreateImageService.class, shadowOf(app).getNextStartedService());
        // After the restart the flag drops, generated entries are cleared and maxCount is back to
        // Integer.MAX_VALUE.
        assertFalse(MyApplication.isPremium);
        assertTrue(app.selectedPaths.isEmpty());
        assertEquals(Integer.MAX_VALUE, app.maxCount);
    }

    @Test
    public void removeCapsMaxCountAndHidesAtTwoPhotos() throws Exception {
        ArrangePhotoActivity arrange = open(ArrangePhotoActivity.class, photos(4));
        // Removing the last of four photos leaves maxCount at 2, and with three photos the remove
        // buttons stay visible.
        holder(arrange, 3).removeButton.performClick();
        idle(0);
        assertEquals(2, app.maxCount);
        assertEquals(View.VISIBLE, holder(arrange, 0).removeButton.getVisibility());

        holder(arrange, 1).removeButton.performClick();
        idle(0);
        // Removing position 1 brings maxCount to 0 and leaves two photos, a count at which each
        // remove button is hidden.
        assertEquals(0, app.maxCount);
        assertEquals(2, app.selectedPhotos.size());
        for (int i = 0; i < 2; i++) assertEquals(View.GONE, holder(arrange, i).removeButton.getVisibility());
    }
}
