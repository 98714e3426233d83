/*
 * Shows the frame overlays as a list of thumbnails, one per drawable in frameResIds, each
 * stretched to fill its cell. On every bind a row's marker is set from the application's current
 * selection. The click listener receives both the resource id and the position, so
 * FrameClickListener can update the preview and rebind exactly the old and the new rows.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrerex.music.photovideo.videomaker.R;
import com.valrerex.videomaker.MyApplication;
import com.valrerex.videomaker.activity.VideoMakerActivity;

/**
 * Frame thumbnails; selection is matched by resource id against app.selectedFrameResId, while
 * selectedFrame keeps the position for refreshes.
 */
public class FrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public MyApplication app;
    public VideoMakerActivity activity;
    public LayoutInflater inflater;
    // chua cac khung anh
    public int[] frameResIds = new int[]{R.drawable.fr_11, R.drawable.fr_01,
            R.drawable.fr_02, R.drawable.fr_03, R.drawable.fr_05, R.drawable.fr_06, R.drawable.fr_07,
            R.drawable.fr_08, R.drawable.fr_09, R.drawable.fr_10, R.drawable.fr_12, R.drawable.fr_13,
            R.drawable.fr_14, R.drawable.fr_15, R.drawable.fr_16, R.drawable.fr_17, R.drawable.fr_18,
            R.drawable.fr_19, R.drawable.fr_20, R.drawable.fr_21, R.drawable.fr_22, R.drawable.fr_23,
            R.drawable.fr_24,};
    /**
     * Position of the highlighted row, starting at 0 even if selectedFrameResId names another
     * frame.
     */
    public int selectedFrame = 0;

    public FrameAdapter(VideoMakerActivity activity) {
        this.activity = activity;
        // Taken from the static MyApplication.instance, while bind compares against
        // activity.application instead of this field.
        app = MyApplication.instance;
        this.inflater = LayoutInflater.from(activity);
    }
    // Tao 1 man hinh moi de hien thi hinh anh
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FrameViewHolder(inflater.inflate(R.layout.items_video_frame, parent, false));
    }
    // set hinh anh vao man hinh
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        FrameViewHolder frameViewHolder = (FrameViewHolder) holder;
        int frameResId = frameResIds[position];
        frameViewHolder.thumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
        c.d.a.b_2.b(app).a(frameResId).a(frameViewHolder.thumbnail);

       
        // Because ids are compared, the marker appears on whichever row holds selectedFrameResId,
        // whatever selectedFrame says. A value found in no row, such as -1, marks no row.
        if (frameResId == activity.application.selectedFrameResId) {
            frameViewHolder.selectedView.setVisibility(View.VISIBLE);
        } else {
            frameViewHolder.selectedView.setVisibility(View.GONE);
        }

        frameViewHolder.itemView.setOnClickListener(new FrameClickListener(this, frameResId, position));
    }
    // Dem tong so hinh anh khung anh
    @Override
    public int getItemCount() {
        return frameResIds.length;
    }

    /**
     * Holds the thumbnail and the overlay view that is shown only on the selected frame.
     */
    public class FrameViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public View rootView, selectedView;

        public FrameViewHolder(View rootView) {
            super(rootView);
            selectedView = rootView.findViewById(R.id.selectedView);
            thumbnail = rootView.findViewById(R.id.ivThumb);
            this.rootView = rootView;
        }
    }
}
