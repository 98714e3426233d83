/*
 * Applies a tapped frame: it sets the frame on the activity's preview image, stores its resource
 * id in the application, and moves the highlight by rebinding the previously selected row and the
 * tapped row. For any frame other than fr_01 it also decodes the drawable, resizes it with
 * MyApplication's videoHeight and videoWidth, and writes it as a PNG to StoragePaths.frameFile.
 * For fr_01 only the highlight moves.
 */
package app.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.valrerex.music.photovideo.videomaker.R;
import com.valrerex.videomaker.MyApplication;
import com.valrerex.videomaker.activity.VideoMakerActivity;

import java.io.FileOutputStream;

import app.slideshow.core.util.BitmapUtils;
import app.slideshow.core.storage.StoragePaths;

public class FrameClickListener implements View.OnClickListener {

    public final FrameAdapter adapter;
    public final int frameResId;
    public final int position;

    public FrameClickListener(FrameAdapter adapter, int frameResId, int position) {
        this.adapter = adapter;
        this.frameResId = frameResId;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // selectedFrameResId holds a drawable resource id, not a list position; clicking the
        // current frame does nothing.
        if (frameResId != adapter.activity.application.selectedFrameResId) {
            // A value of -1 clears the preview instead of loading a resource.
            if (frameResId == -1) {
                adapter.activity.frameImage.setImageDrawable(null);
            } else {
                adapter.activity.frameImage.setImageResource(frameResId);
            }

            adapter.activity.application.selectedFrameResId = frameResId;
            if (frameResId != R.drawable.fr_01) {
                // The old row is notified before selectedFrame is overwritten; after the
                // assignment its index would be lost and its highlight never rebound.
                adapter.notifyItemChanged(adapter.selectedFrame);
                adapter.notifyItemChanged(position);

                adapter.selectedFrame = position;

                StoragePaths.prepareFile(StoragePaths.frameFile);

                try {
                    // decode resource thanh 1 bitmap
                    Bitmap bitmap = BitmapFactory.decodeResource(adapter.activity.getResources(),
                            frameResId);
                    bitmap = BitmapUtils.resizeBitmap(bitmap, MyApplication.videoHeight,
                            MyApplication.videoWidth);
                    // create file output
                    try (FileOutputStream fOut = new FileOutputStream(StoragePaths.frameFile)) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                        fOut.flush();
                    }
                    // The bitmap is recycled only after the stream has closed, which frees its
                    // pixel memory at once; it is not used again after this point.
                    bitmap.recycle();
                    System.gc();
                } catch (Exception e) {
                    // On a decode or write failure the preview and selectedFrameResId already show
                    // the new frame; the file is removed, so the export draws it from
                    // selectedFrameResId.
                    e.printStackTrace();
                    StoragePaths.frameFile.delete();
                }
            } else {
                // No file is prepared or written in this branch, so any frameFile left by an
                // earlier selection stays on disk unchanged.
                adapter.notifyItemChanged(adapter.selectedFrame);
                adapter.notifyItemChanged(position);
                adapter.selectedFrame = position;

            }
        }
    }

}
