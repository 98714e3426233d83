package com.valrerex.videomaker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.SelectedImagesAdapter;

import com.valrerex.music.photovideo.videomaker.R;

/**
 * Shows the selected photos (MyApplication.selectedPhotos) to remove, edit and reorder them. It is
 * opened after the picker (StartActivity, request 101), where Done goes on to the editor, and as
 * edit mode from the editor (request 103, extra "extra_preview"), where Done returns RESULT_OK.
 */
public class ArrangePhotoActivity extends BaseActivity {
    public RecyclerView imageList;
    public SelectedImagesAdapter adapter;
    /**
     * The overlay EditPhotoClickListener shows before it starts the photo editor; hidden again when
     * the editor's result (request 100) arrives, whose edited photo then takes its slot.
     */
    public View loadingView;
    public boolean editMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arrange_photo);
        editMode = getIntent().getBooleanExtra("extra_preview", false);

        loadingView = findViewById(R.id.linearLoading);
        imageList = findViewById(R.id.rvSelectedImages);
        imageList.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new SelectedImagesAdapter(this);
        imageList.setAdapter(adapter);

        // Dragging a photo over another swaps the two in selectedPhotos; there is no swipe.
        int dragDirs = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(dragDirs, 0) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder dragged, RecyclerView.ViewHolder target) {
                adapter.swapItems(dragged.getAdapterPosition(), target.getAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }
        }).attachToRecyclerView(imageList);

        findViewById(R.id.btArrangeDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editMode) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    startActivity(new Intent(ArrangePhotoActivity.this, VideoMakerActivity.class));
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            loadingView.setVisibility(View.GONE);
            if (resultCode == RESULT_OK && data != null && data.getStringExtra("key_photo") != null) {
                int position = data.getIntExtra("position", -1);
                adapter.getItem(position).imagePath = data.getStringExtra("key_photo");
                adapter.notifyItemChanged(position);
            }
        }
    }
}
