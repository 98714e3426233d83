package com.valrerex.videomaker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.callback.ProgressListener;

import com.valrerex.music.photovideo.videomaker.R;
import com.valrerex.videomaker.MyApplication;

/**
 * The export progress screen. It is the app's export listener: it shows the frames made, then
 * the percent of the encode, and opens the finished video.
 */
public class ExportVideoActivity extends BaseActivity implements ProgressListener {
    public ProgressBar progressBar;
    public TextView tvProgress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_export_video);
        progressBar = findViewById(R.id.pbExport);
        tvProgress = findViewById(R.id.tvExportProgress);
        MyApplication.instance.exportListener = this;
    }

    @Override
    public void onImageDone(float progress) {
        show(R.string.export_frames, progress);
    }

    @Override
    public void onProgress(float progress) {
        show(R.string.export_encoding, progress);
    }

    /**
     * Reports come from the services' threads; the views change on the main thread, never past 100.
     */
    private void show(final int textId, float progress) {
        final int percent = (int) Math.min(100, progress);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setProgress(percent);
                tvProgress.setText(getString(textId, percent));
            }
        });
    }

    /**
     * A null path is a failed encode: the screen says so and stays.
     */
    @Override
    public void onFinished(String path) {
        if (path == null) {
            tvProgress.setText(R.string.export_failed);
            return;
        }
        Intent intent = new Intent(this, VideoExportDoneActivity.class);
        intent.putExtra(Intent.EXTRA_TEXT, path);
        startActivity(intent);
        finish();
    }

    @Override
    public void onDestroy() {
        if (MyApplication.instance.exportListener == this) {
            MyApplication.instance.exportListener = null;
        }
        super.onDestroy();
    }
}
