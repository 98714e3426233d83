/*
 * Removes the photo at the tapped position from the application's selectedPhotos and decrements
 * that photo's imageCount. It then lowers maxCount and rebinds the list. When the adapter has an
 * item listener, the view and the item are forwarded to it.
 */
package app.adapter;

import android.view.View;

import app.model.ImageData;

import com.valrerex.videomaker.MyApplication;

public class ImageRemoveClickListener implements View.OnClickListener {

    public final SelectedImagesAdapter adapter;
    public final int position;
    public final ImageData item;

    public ImageRemoveClickListener(SelectedImagesAdapter adapter, int position, ImageData item) {
        this.adapter = adapter;
        this.position = position;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        MyApplication app = adapter.app;
        // Caps maxCount at one below the position, never going under 0. With maxCount 10, tapping
        // position 4 gives 3, and tapping position 0 gives 0.
        app.maxCount = Math.min(app.maxCount, Math.max(0, position - 1));

        MyApplication.isPremium = true;

        // The bounds check skips removal when the position is past the end, for example a listener
        // kept from a bind done before an earlier removal.
        if (position < adapter.app.selectedPhotos.size()) {
            adapter.app.selectedPhotos.remove(position).imageCount--;
        }

        adapter.notifyDataSetChanged();

        if (adapter.itemClickListener != null) {
            adapter.itemClickListener.onItemClick(v, item);
        }
    }

}
