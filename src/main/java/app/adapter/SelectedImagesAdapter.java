/*
 * Shows the photos chosen for the slideshow directly from the application's selectedPhotos list.
 * The adapter holds no copy, so any change to that list is seen only after a notify. Each row
 * loads its thumbnail from the image path and wires a remove listener and an edit listener, both
 * carrying the row position. swapItems reorders the shared list in place and reports the move.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.listener.OnItemClickListener;
import app.model.ImageData;

import com.valrerex.music.photovideo.videomaker.R;
import com.valrerex.videomaker.MyApplication;
import com.valrerex.videomaker.activity.ArrangePhotoActivity;

import java.util.Collections;

public class SelectedImagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Read when the field is initialized, so MyApplication.instance has to be set before any
     * adapter is built.
     */
    public MyApplication app = MyApplication.instance;
    public OnItemClickListener<Object> itemClickListener;
    public LayoutInflater inflater;
    public c.d.a.k glide;
    public ArrangePhotoActivity activity;

    public SelectedImagesAdapter(ArrangePhotoActivity activity) {
        inflater = LayoutInflater.from(activity);
        this.glide = c.d.a.b_2.a(activity);
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.item_image_selected, parent, false);
        SelectedImageViewHolder vh = new SelectedImageViewHolder(v);
        vh.rootView.setVisibility(View.VISIBLE);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        SelectedImageViewHolder imageHolder = ((SelectedImageViewHolder) holder);

        imageHolder.rootView.setVisibility(View.VISIBLE);

        final ImageData item = getItem(position);

        glide.a(item.imagePath).a(imageHolder.thumbnail);

        // The remove button is hidden while two or fewer photos remain, so this button cannot cut
        // the list below two. With three photos every row shows it; after one removal no row does.
        if (getItemCount() <= 2) {
            imageHolder.removeButton.setVisibility(View.GONE);
        } else {
            imageHolder.removeButton.setVisibility(View.VISIBLE);
        }

        imageHolder.removeButton.setOnClickListener(new ImageRemoveClickListener(this, position, item));

        imageHolder.editButton.setOnClickListener(new EditPhotoClickListener(this, position));
    }

    @Override
    public int getItemCount() {
        return app.selectedPhotos.size();
    }

    /**
     * An out-of-range position yields a new empty ImageData instead of throwing, and nothing is
     * added to the list.
     */
    public final ImageData getItem(int position) {
        if (app.selectedPhotos.size() <= position) {
            return new ImageData();
        }
        return app.selectedPhotos.get(position);
    }

    /**
     * Methods synchronized on this adapter cannot interleave. An exception, such as an index
     * outside the list, is printed and the move is not reported.
     */
    public synchronized void swapItems(int oldPosition, int newPosition) {
        try {
            Collections.swap(app.selectedPhotos, oldPosition, newPosition);
            notifyItemMoved(oldPosition, newPosition);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public class SelectedImageViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbnail, removeButton, editButton;
        public View rootView, clickableView;

        public SelectedImageViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            thumbnail = rootView.findViewById(R.id.ivThumb);
            removeButton = rootView.findViewById(R.id.ivRemove);
            clickableView = rootView.findViewById(R.id.clickableView);
            editButton = rootView.findViewById(R.id.ivEdit);
        }

    }

}
