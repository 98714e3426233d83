/*
 * Lists the tracks under the "music" folder of the app's Firebase Storage bucket, downloads a
 * chosen track into StoragePaths.musicDirectory and hands it to MyApplication as the project's
 * music. onCreate resolves the bucket, stores musicStorageRef, shows loadingDialog and starts an
 * asynchronous listing. The listing's result goes to MusicListLoadListener and its failure to
 * LoadFailureListener. downloadFile reads musicStorageRef, so a download works only after onCreate
 * has set it, and mediaPlayer is paused in onPause and released in onDestroy.
 */
package com.valrerex.videomaker.activity;

import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import c.f.b.b.h.f.d8;
import c.f.b.b.k.k;
import c.f.b.b.k.k0;
import c.f.b.b.k.l;
import c.f.d.g_2;
import c.f.d.w.a0;
import c.f.d.w.b0;
import c.f.d.w.c0;
import c.f.d.w.e0;
import c.f.d.w.s;
import c.f.d.w.t;
import app.adapter.MusicAdapter;
import app.ads.AdManager;
import app.model.FolderInfo;
import app.slideshow.core.storage.StoragePaths;
import app.ui.callbacks.DownloadProgressListener;
import app.ui.callbacks.DownloadSuccessListener;
import app.ui.callbacks.LoadFailureListener;
import app.ui.callbacks.MusicListLoadListener;

import com.valrerex.music.photovideo.videomaker.R;
import com.valrerex.videomaker.MyApplication;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.concurrent.ThreadPoolExecutor;

public class SelectMusicOnlineActivity extends BaseActivity {

    public RecyclerView musicList;
    public Toolbar toolbar;
    /**
     * Starts at -1; each download click passes it through downloadFile to
     * DownloadProgressListener, together with this activity.
     */
    public int selectedIndex = -1;
    public FolderInfo selectedMusic;
    public b0 musicStorageRef;
    public ProgressDialog loadingDialog;
    public View downloadButton;
    /**
     * Static, so the activity is passed in explicitly. One relative path names both the local
     * target and the remote entry: for "beat.mp3" the file is
     * StoragePaths.musicDirectory/beat.mp3, and the remote reference is
     * musicStorageRef.a("beat.mp3").
     */
    public static void downloadFile(SelectMusicOnlineActivity activity, int selectedIndex, String path) {
        File musicFile = new File(StoragePaths.musicDirectory, path);
        b0 musicRef = activity.musicStorageRef.a(path);

        Log.d("XXXXXX" ,"downloadFile " + musicFile.getAbsolutePath());
        Uri fileUri = Uri.fromFile(musicFile);

        // The task's body h is submitted to the e0.g executor only when a(2, false) returns true.
        // The success listener (on b_4) and the progress listener (on f) are attached either way.
        c0 downloadTask = new s(musicRef, fileUri);
        if(downloadTask.a(2, false)) {
            e0.g.execute(downloadTask::h);
        }
        DownloadSuccessListener successListener = new DownloadSuccessListener(activity);
        b.y.a_2.a(successListener);
        downloadTask.b_4.a(null, null, successListener);

        DownloadProgressListener progressListener = new DownloadProgressListener(activity, selectedIndex);
        b.y.a_2.a(progressListener);
        downloadTask.f.a(null, null, progressListener);
    }

    public MediaPlayer mediaPlayer;
    public MusicAdapter musicAdapter;
    public ArrayList<FolderInfo> musicItems = new ArrayList<>();

    public SelectMusicOnlineActivity() {
        new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_list_online);

        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no adapter, or with playingPosition at -1, Done closes the screen with no
                // result and leaves MyApplication's music as it was.
                if(musicAdapter == null || musicAdapter.playingPosition == -1) {
                    finish();
                    return;
                }
                // folderName is overwritten with the full local path, so directory "/x/music" and
                // folderPath "beat.mp3" give "/x/music/beat.mp3".
                selectedMusic.folderName = StoragePaths.musicDirectory + File.separator + selectedMusic.folderPath;
                MyApplication.instance.setMusic(selectedMusic);
                setResult(RESULT_OK);
                finish();
                AdManager.showInterstitialAd(SelectMusicOnlineActivity.this, null);
            }
        });
        findViewById(R.id.btDownload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadFile(SelectMusicOnlineActivity.this, selectedIndex, selectedMusic.folderPath);
            }
        });
        downloadButton = findViewById(R.id.btDownload);
        downloadButton.setVisibility(View.GONE);

        // A View keeps a single click listener, so this one replaces the listener set on
        // btDownload above; both make the same downloadFile call.
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadFile(SelectMusicOnlineActivity.this, selectedIndex, selectedMusic.folderPath);
            }
        });


        this.musicList = findViewById(R.id.rvMusicList);
        this.toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);

        // Resolve the storage instance for the app's default bucket
        g_2 app = g_2.e();
        b.y.a_2.a(app != null, "You must call FirebaseApp.initialize() first.");
        b.y.a_2.a(app != null, "Null is not a valid value for the FirebaseApp.");
        app.a();
        String bucket = app.c_4.f;
        t storage;
        if (bucket == null) {
            storage = t.a(app, null);
        } else {
            try {
                app.a();
                storage = t.a(app, d8.a(app, "gs://" + app.c_4.f));
            } catch (UnsupportedEncodingException e) {
                Log.e("FirebaseStorage", "Unable to parse bucket:" + bucket, e);
                throw new IllegalArgumentException("The storage Uri could not be parsed.");
            }
        }
        b0 rootStorageRef = storage.a();
        musicStorageRef = rootStorageRef.a("music");
        Log.d("XXXXXX" ,"storage " + rootStorageRef.b());
        final ArrayList<FolderInfo> folderInfoList = new ArrayList<>();

        loadingDialog = new ProgressDialog(this);
        loadingDialog.setTitle("Please wait");
        loadingDialog.setMessage("Loading music...");
        loadingDialog.show();

        // List everything under the music folder; the first page request feeds the collecting continuation
        b0 storageRef = musicStorageRef;
        // prefixes and items start empty. They go, with the executor and listTask, into the a0
        // object registered on pageTask, while the request w is queued on the same e0.c_4 pool.
        // Both listeners are added with l.a to loadTask, which comes from listTask rather than
        // pageTask, and folderInfoList is separate from the musicItems field.
        k listTask = new k<>();
        ArrayList<b0> prefixes = new ArrayList<>();
        ArrayList<b0> items = new ArrayList<>();
        ThreadPoolExecutor executor = e0.c_4;
        k pageTask = new k<>();
        c.f.d.w.w task = new c.f.d.w.w(storageRef, null, null, pageTask);
        e0.c_4.execute(task);
        pageTask.a.b(executor, new a0(storageRef, prefixes, items, executor, listTask));
        k0 loadTask = listTask.a;
        MusicListLoadListener musicLoadListener = new MusicListLoadListener(this, folderInfoList);
        loadTask.a(l.a, musicLoadListener);
        LoadFailureListener loadFailureListener = new LoadFailureListener(this);
        loadTask.a(l.a, loadFailureListener);
        adHelper.loadNativeBanner(this, "YOUR_AD_UNIT_ID");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MediaPlayer player = this.mediaPlayer;
        if (player != null) {
            // The player is reset before it is released, and the field is nulled so that a later
            // onPause finds no player.
            player.reset();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MediaPlayer player = this.mediaPlayer;
        if (player != null) {
            player.pause();
        }
    }

}
