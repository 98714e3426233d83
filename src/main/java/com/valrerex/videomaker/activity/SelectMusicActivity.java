/*
 * Lets the user pick an MP3 from the device's media store, view its waveform, mark a span with two
 * markers, preview that span and save it as the chosen music. onCreate wires the views and
 * listeners, then LoadMusicTask queries tracks off the UI thread; if any exist it fills the list
 * and calls loadSoundFile, which starts the loader threads. startPos, endPos, viewStart and maxPos
 * are waveform pixels at the current zoom, while playStartPos and playEndPos are milliseconds,
 * converted through WaveformView. Marker, scroll, fling and playback callbacks change these shared
 * fields and then call updateDisplay, which redraws everything, and a handler task refreshes the
 * time labels every 100 ms. saveRingtone starts a SaveThread, and saveRingtoneFile checks a saved
 * file and hands the track to MyApplication before finishing.
 */
package com.valrerex.videomaker.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.slideshow.common.audio.SoundFile;
import app.ui.callbacks.BackClickListener;
import app.ui.callbacks.CancelListener;
import app.ui.callbacks.DoneClickListener;
import app.ui.callbacks.LoadCallback;
import app.ui.callbacks.LoadThread;
import app.ui.callbacks.OkClickListener;
import app.ui.callbacks.SaveThread;
import app.ui.callbacks.SongClickListener;
import app.ui.callbacks.SoundFileLoader;
import app.ads.SongMetadata;
import app.model.FolderInfo;
import app.slideshow.core.storage.StoragePaths;

import com.valrerex.music.photovideo.videomaker.R;
import com.valrerex.videomaker.MyApplication;
import com.valrerex.videomaker.view.MarkerView;
import com.valrerex.videomaker.view.WaveformView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintWriter;
import java.util.ArrayList;

/**
 * Implements both view listener interfaces, so the marker and waveform views report touches, drags
 * and key moves back into this activity, which owns all of the selection and playback state.
 */
public class SelectMusicActivity extends BaseActivity implements MarkerView.MarkerListener, WaveformView.WaveformListener {
    public MediaPlayer mediaPlayer;
    public MusicAdapter musicAdapter;
    public ArrayList<FolderInfo> musicList;
    public RecyclerView musicRecyclerView;
    public ProgressDialog progressDialog;
    public Toolbar toolbar;
    public MarkerView startMarker;
    public MarkerView endMarker;
    /**
     * Largest pixel offset of the waveform at the current zoom. clampOffset and scrollTo keep
     * positions within 0..maxPos. It is 0 until a sound file is set on the waveform.
     */
    public int maxPos;
    public Uri tempUri;
    public TextView startText;
    public TextView endText;
    public ImageButton ffwdButton;
    public ImageButton rewButton;
    public ImageButton playButton;
    public boolean isPlaying;
    public boolean isReleased = false;
    /**
     * When true, onBackPressed releases the player and clears the field.
     */
    public boolean ownsPlayer = false;
    /**
     * When true, playFrom loads only the byte range of the span into the player instead of the
     * whole file. loadSoundFile resets it to false.
     */
    public boolean useSubsetPlayback;
    /**
     * Millisecond bounds of the current playback. The fast-forward, rewind and tap-to-seek
     * handlers keep seeks within them, and updateDisplay pauses once playEndPos is reached.
     */
    public int playStartPos;
    public int playEndPos;
    /**
     * Milliseconds added to the player's position in updateDisplay. When playFrom loads a subset,
     * the player's clock starts at zero at playStartPos, so this offset restores file time. It is
     * 0 when the whole file is loaded.
     */
    public int seekOffset;
    /**
     * True while a finger is down on the waveform or a marker. It blocks scrollTo and the fling
     * and easing step in updateDisplay, so the view stays under the finger.
     */
    public boolean isScrolling;

    public float screenDensity;
    /**
     * Marker sizes in pixels, derived from density-independent values in onCreate.
     */
    public int startMarkerWidth;
    public int endMarkerWidth;
    public int markerTopMargin;
    public WaveformView waveformView;
    public String title;
    public String artistName;
    public String tempFilePath;
    public String fileExtension;
    public File soundFile;
    public FolderInfo selectedTrack;
    /**
     * Selection bounds in waveform pixels. The end-marker handlers and the end text field keep
     * endPos from falling below startPos.
     */
    public int startPos;
    public int endPos;
    /**
     * Mirror the markers' alpha, so updateDisplay only changes alpha when a marker crosses the
     * left edge of the view.
     */
    public boolean startMarkerVisible;
    public boolean endMarkerVisible;
    /**
     * Pixel offset of the left edge of the visible waveform. targetStart is where it eases toward
     * on each updateDisplay call.
     */
    public int viewStart;
    /**
     * Measured in onWaveformReady, and 0 before the first measure. Half of it is used to centre
     * positions in the view.
     */
    public int waveformWidth;
    /**
     * Last values written into the time labels by updateTask. Starting at -1 forces the first
     * write.
     */
    public int lastStartPos;
    public int lastEndPos;
    public boolean isLoaded;
    public long loadStartTime;
    public SoundFile soundFileData;
    /**
     * X of the finger at the start of a waveform or marker touch. Later moves are measured from
     * it.
     */
    public float touchStartX;

    public boolean isDragging;
    /**
     * Snapshots of startPos and endPos taken in onMarkerScrollStart. onMarkerDragged offsets them
     * by the drag distance, so the positions don't accumulate per-event rounding.
     */
    public int dragStartMarkerPos;
    public int dragEndStartOffset;
    public int targetStart;
    /**
     * Touch-down time. onScrollEnd treats a release within 300 ms of it as a tap.
     */
    public long lastTouchTime;
    /**
     * Fling speed with its sign flipped. updateDisplay moves the view by a thirtieth of it per
     * call and decays it by 80 toward 0.
     */
    public int flingVelocity;

    public Handler handler;
    /**
     * viewStart at touch-down. onScrollMove adds the finger's travel to it.
     */
    public int dragStartOffset;
    // "record" means that no track is selected
    public String selectedPath = "record";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resets playback and loading state before any view or listener can read it.
        this.tempFilePath = null;
        this.tempUri = null;
        this.mediaPlayer = null;
        this.isPlaying = false;
        this.soundFileData = null;
        this.isDragging = false;
        this.handler = new Handler();
        setContentView(R.layout.activity_music_list);
        this.musicRecyclerView = findViewById(R.id.rvMusicList);
        this.toolbar = findViewById(R.id.toolbar);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        this.screenDensity = displayMetrics.density;
        // For example, a density of 2.0 gives a start marker width of 92 px, an end marker width
        // of 96 px and a top margin of 20 px.
        this.startMarkerWidth = ((int) (46.0F * this.screenDensity));
        this.endMarkerWidth = ((int) (48.0F * this.screenDensity));
        this.markerTopMargin = ((int) (10.0F * this.screenDensity));

        this.startText = findViewById(R.id.starttext);
        // The same watcher serves both labels. It only acts on whichever field has focus.
        this.startText.addTextChangedListener(this.textWatcher);
        this.endText = findViewById(R.id.endtext);
        this.endText.addTextChangedListener(this.textWatcher);
        this.playButton = findViewById(R.id.play);
        this.playButton.setOnClickListener(this.playListener);
        this.rewButton = findViewById(R.id.rew);
        this.rewButton.setOnClickListener(this.rewListener);
        this.ffwdButton = findViewById(R.id.ffwd);
        this.ffwdButton.setOnClickListener(this.ffwdListener);
        // Sets the play icon, since isPlaying was just cleared.
        updatePlayButton();

        this.waveformView = findViewById(R.id.waveform);
        this.waveformView.setListener(this);
        this.maxPos = 0;
        // -1 differs from any real position, so updateTask fills both labels on its first run.
        this.lastStartPos = -1;
        this.lastEndPos = -1;
        if (this.soundFileData != null) {
            this.waveformView.setSoundFile(this.soundFileData);
            this.waveformView.applyDensity(this.screenDensity);
            this.maxPos = this.waveformView.levelLengths[this.waveformView.zoomLevel];
        }
        this.startMarker = findViewById(R.id.startmarker);
        this.startMarker.setListener(this);
        this.startMarker.setAlpha(1.0F);
        this.startMarker.setFocusable(true);
        this.startMarker.setFocusableInTouchMode(true);
        this.startMarkerVisible = true;

        this.endMarker = findViewById(R.id.endmarker);
        this.endMarker.setListener(this);
        this.endMarker.setAlpha(1.0F);
        this.endMarker.setFocusable(true);
        this.endMarker.setFocusableInTouchMode(true);
        this.endMarkerVisible = true;

        // Lays out the markers once before any track is loaded.
        updateDisplay();

        findViewById(R.id.ivBack).setOnClickListener(new BackClickListener(this));
        findViewById(R.id.btDone).setOnClickListener(new DoneClickListener(this));
        setSupportActionBar(this.toolbar);
        // Loads the track list off the UI thread. onPostExecute then builds the list and starts
        // loading the first track.
        new LoadMusicTask().execute();


        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // Starts the label-refresh loop. It reposts itself every 100 ms until onDestroy removes
        // it.
        this.handler.postDelayed(this.updateTask, 100L);
        adHelper.loadNativeAdWithListeners(this, "ca-app-pub-0000000000000000/0000000000");

    }

    /**
     * Shows a progress dialog, queries the tracks in the background, then fills the list on the UI
     * thread. It writes the activity's fields directly, since it is an inner class.
     */
    @SuppressLint("StaticFieldLeak")
    public class LoadMusicTask extends AsyncTask<Void, Void, Void> {
        public ProgressDialog loadingDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            this.loadingDialog = new ProgressDialog(SelectMusicActivity.this);
            this.loadingDialog.setTitle("Please wait");
            this.loadingDialog.setMessage("Loading music...");
            this.loadingDialog.show();
        }

        @Override
        public Void doInBackground(Void... voids) {
            // Runs on a worker thread. onPostExecute reads these fields only after this returns.
            SelectMusicActivity.this.musicList = SelectMusicActivity.loadMusicList(SelectMusicActivity.this);
            if (SelectMusicActivity.this.musicList.size() > 0) {
                // The first track is selected by default, which matches MusicAdapter checking row
                // 0.
                SelectMusicActivity.this.selectedTrack = SelectMusicActivity.this.musicList.get(0);
                SelectMusicActivity.this.selectedPath = SelectMusicActivity.this.selectedTrack.folderName;
            } else {
                SelectMusicActivity.this.selectedPath = "record";
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            this.loadingDialog.dismiss();
            // A real path means at least one track was found, so the list is built, the first
            // track's sound starts loading and the menu is rebuilt to show its items.
            if (!SelectMusicActivity.this.selectedPath.equals("record")) {
                SelectMusicActivity.this.musicAdapter = new MusicAdapter(SelectMusicActivity.this.musicList);
                SelectMusicActivity.this.musicRecyclerView.setLayoutManager(new LinearLayoutManager(SelectMusicActivity.this.getApplicationContext(), RecyclerView.VERTICAL, false));
                SelectMusicActivity.this.musicRecyclerView.setItemAnimator(new DefaultItemAnimator());
                SelectMusicActivity.this.musicRecyclerView.setAdapter(SelectMusicActivity.this.musicAdapter);
                SelectMusicActivity.loadSoundFile(SelectMusicActivity.this);
                SelectMusicActivity.this.invalidateOptionsMenu();
            } else if (SelectMusicActivity.this.musicList.size() == 0) {
                Toast.makeText(SelectMusicActivity.this.getApplicationContext(), "No Music found in device\nPlease add music in sdCard", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Queries the media store for rows flagged as music, sorted by title, and keeps only those
     * whose file path ends in ".mp3" (case-sensitive). Each FolderInfo gets the path in
     * folderName, the duration in milliseconds in modifiedTime and the display name in folderPath.
     * It returns an empty list when the cursor is null or no row matches.
     */
    public static ArrayList<FolderInfo> loadMusicList(SelectMusicActivity activity) {
        ArrayList<FolderInfo> tracks = new ArrayList<>();
        Cursor cursor = activity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "title", "_data", "_display_name", "duration"}, "is_music" + " != 0", null, "title" + " ASC");
        if (cursor != null) {
            int idColumn = cursor.getColumnIndex("_id");
            int titleColumn = cursor.getColumnIndex("title");
            int displayNameColumn = cursor.getColumnIndex("_display_name");
            int dataColumn = cursor.getColumnIndex("_data");
            int durationColumn = cursor.getColumnIndex("duration");
            while (cursor.moveToNext()) {
                String path = cursor.getString(dataColumn);
                // Null or empty paths are skipped without calling endsWith.
                boolean isMp3 = (TextUtils.isEmpty(path) ? false : path.endsWith(".mp3"));
                if (isMp3) {
                    FolderInfo track = new FolderInfo();
                    long id = cursor.getLong(idColumn);
                    String trackTitle = cursor.getString(titleColumn);
                    track.folderName = path;
                    track.modifiedTime = cursor.getLong(durationColumn);
                    track.folderPath = cursor.getString(displayNameColumn);
                    tracks.add(track);
                }
            }
            // Closed after the loop, so the list holds copied values only.
            cursor.close();
        }
        return tracks;
    }

    /**
     * Prepares the selected path for editing: records the file and its extension, sets the window
     * title from the tag metadata, shows a cancelable progress bar, and then starts two worker
     * threads. The LoadThread receives a LoadCallback bound to this activity.
     */
    public static void loadSoundFile(SelectMusicActivity activity) {
        activity.soundFile = new File(activity.selectedPath);
        String path = activity.selectedPath;
        // The extension keeps its dot, so "/music/song.mp3" gives ".mp3". Paths from loadMusicList
        // always end in ".mp3", so a dot is present. saveRingtone uses the extension to name its
        // temp file.
        activity.fileExtension = path.substring(path.lastIndexOf('.'), path.length());
        SongMetadata songMetadata = new SongMetadata(activity, activity.selectedPath);
        activity.title = songMetadata.title;
        String artist = songMetadata.artist;
        activity.artistName = artist;
        // The artist is appended only when it is non-empty, for example "Title - Artist".
        if (artist == null || artist.length() <= 0) {
            activity.setTitle(activity.title);
        } else {
            activity.setTitle(activity.title + " - " + activity.artistName);
        }
        activity.loadStartTime = System.currentTimeMillis();
        activity.isLoaded = true;
        activity.progressDialog = new ProgressDialog(activity);
        // A horizontal bar, so loading shows its progress.
        activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        activity.progressDialog.setMessage(activity.getString(R.string.progress_dialog_loading));
        activity.progressDialog.setCancelable(true);
        // Cancelling the dialog is handled by CancelListener, which is bound to this activity.
        activity.progressDialog.setOnCancelListener(new CancelListener(activity));
        // show() throws BadTokenException if the window is no longer attached. Catching it lets
        // loading continue without the dialog.
        try {
            if (activity.progressDialog != null) {
                activity.progressDialog.show();
            }
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
        LoadCallback loadCallback = new LoadCallback(activity);
        // Cleared before the threads start, so playFrom loads the whole file unless it is set to
        // true later.
        activity.useSubsetPlayback = false;
        SoundFileLoader soundFileLoader = new SoundFileLoader(activity);
        soundFileLoader.start();
        LoadThread loadThread = new LoadThread(activity, loadCallback);
        loadThread.start();
    }

    /**
     * Copies startPos and endPos into the labels as seconds, but only when a value changed and its
     * field lacks focus. This keeps the user's typing from being overwritten. Writing an unfocused
     * field doesn't feed back, because textWatcher ignores fields without focus.
     */
    public Runnable updateTask = new Runnable() {

        @Override
        public void run() {
            if ((SelectMusicActivity.this.startPos != SelectMusicActivity.this.lastStartPos) && (!SelectMusicActivity.this.startText.hasFocus())) {
                SelectMusicActivity.this.startText.setText(SelectMusicActivity.this.formatTime(SelectMusicActivity.this.startPos));
                SelectMusicActivity.this.lastStartPos = SelectMusicActivity.this.startPos;
            }
            if ((SelectMusicActivity.this.endPos != SelectMusicActivity.this.lastEndPos) && (!SelectMusicActivity.this.endText.hasFocus())) {
                SelectMusicActivity.this.endText.setText(SelectMusicActivity.this.formatTime(SelectMusicActivity.this.endPos));
                SelectMusicActivity.this.lastEndPos = SelectMusicActivity.this.endPos;
            }
            SelectMusicActivity.this.handler.postDelayed(SelectMusicActivity.this.updateTask, 100L);
        }
    };

    /**
     * While playing, jumps 5 s ahead, capped at playEndPos: a position of 58000 ms with playEndPos
     * 60000 seeks to 60000. When idle, it focuses the end marker and centres the view on it.
     */
    public android.view.View.OnClickListener ffwdListener = new android.view.View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (SelectMusicActivity.this.isPlaying) {
                int i = SelectMusicActivity.this.mediaPlayer.getCurrentPosition() + 5000;
                int j = SelectMusicActivity.this.playEndPos;
                if (i > j) {
                    i = j;
                }
                SelectMusicActivity.this.mediaPlayer.seekTo(i);
                return;
            }
            SelectMusicActivity.this.endMarker.requestFocus();
            SelectMusicActivity.this.onMarkerFocus(SelectMusicActivity.this.endMarker);
        }
    };

    /**
     * Acts as a toggle: playFrom pauses when playback is already running.
     */
    public android.view.View.OnClickListener playListener = new android.view.View.OnClickListener() {

        @Override
        public void onClick(View view) {

            SelectMusicActivity.this.playFrom(SelectMusicActivity.this.startPos);
        }
    };

    /**
     * While playing, jumps 5 s back, floored at playStartPos: 3000 ms with playStartPos 2000 seeks
     * to 2000. When idle, it focuses the start marker and centres on it.
     */
    public android.view.View.OnClickListener rewListener = new android.view.View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (SelectMusicActivity.this.isPlaying) {
                int i = SelectMusicActivity.this.mediaPlayer.getCurrentPosition() - 5000;
                int j = SelectMusicActivity.this.playStartPos;
                if (i < j) {
                    i = j;
                }
                SelectMusicActivity.this.mediaPlayer.seekTo(i);
                return;
            }
            SelectMusicActivity.this.startMarker.requestFocus();
            SelectMusicActivity.this.onMarkerFocus(SelectMusicActivity.this.startMarker);
        }
    };

    /**
     * Turns typed seconds into marker pixels. The value is converted with secondsToPixels, clamped
     * to 0..maxPos, then bounded by the other marker: start can't pass endPos and end can't drop
     * below startPos. Empty or non-numeric text throws NumberFormatException, which is caught, so
     * the position keeps its last value.
     */
    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (SelectMusicActivity.this.startText.hasFocus()) {
                try {
                    SelectMusicActivity.this.startPos = Math.min(SelectMusicActivity.this.endPos, SelectMusicActivity.this.clampOffset(SelectMusicActivity.this.waveformView.secondsToPixels(Double.parseDouble(SelectMusicActivity.this.startText.getText().toString()))));
                    SelectMusicActivity.this.updateDisplay();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            if (SelectMusicActivity.this.endText.hasFocus()) {
                try {
                    SelectMusicActivity.this.endPos = Math.max(SelectMusicActivity.this.startPos, SelectMusicActivity.this.clampOffset(SelectMusicActivity.this.waveformView.secondsToPixels(Double.parseDouble(SelectMusicActivity.this.endText.getText().toString()))));
                    SelectMusicActivity.this.updateDisplay();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Synchronized redraw, run in three phases. First the playhead follows the player, then the
     * view flings or eases toward targetStart when no finger is down, and finally the waveform and
     * both markers are repositioned from startPos, endPos and viewStart.
     */
    public final synchronized void updateDisplay() {
        if (this.isPlaying) {
            // Adding seekOffset gives file time when the player holds only a subset.
            int i = this.mediaPlayer.getCurrentPosition() + this.seekOffset;
            WaveformView localWaveformView1 = this.waveformView;
            // Converts milliseconds to pixels as ms × sampleRate × zoomFactor / (samplesPerFrame ×
            // 1000). For 2000 ms, 44100 Hz, factor 1 and 1152 samples per frame, that is 76.56,
            // rounded to 77 px.
            double d1 = (1.0D * i * localWaveformView1.sampleRate * localWaveformView1.zoomFactors[localWaveformView1.zoomLevel] / (localWaveformView1.samplesPerFrame * 1000.0D));

            int j = (int) (d1 + 0.5D);
            this.waveformView.setPlayback(j);
            // Keeps the playhead centred in the view.
            scrollTo(j - this.waveformWidth / 2);
            // Stops once playback reaches the end of its range, in milliseconds.
            if (i >= this.playEndPos) {
                handlePause();
            }
        }
        if (!this.isScrolling) {
            if (flingVelocity != 0) {
                // Move by the fling and slow it down on every frame
                int i = flingVelocity / 30;
                if (flingVelocity > 80) {
                    flingVelocity -= 80;
                } else if (flingVelocity < -80) {
                    flingVelocity += 80;
                } else {
                    flingVelocity = 0;
                }
                this.viewStart += i;
                // Stops the fling when the view's centre would pass maxPos or its left edge would
                // pass 0.
                if (this.viewStart + this.waveformWidth / 2 > this.maxPos) {
                    this.viewStart = (this.maxPos - this.waveformWidth / 2);
                    flingVelocity = 0;
                }
                if (this.viewStart < 0) {
                    this.viewStart = 0;
                    flingVelocity = 0;
                }
                // The target follows the fling, so the easing branch doesn't pull the view back
                // afterward.
                this.targetStart = this.viewStart;
            } else {
                // Eases a tenth of the remaining distance per call, at least 1 px. A gap of 55
                // moves 5, a gap of 7 moves 1 and a gap of -55 moves -5.
                int j = this.targetStart - this.viewStart;
                int k = 0;
                if (j > 10) {
                    k = j / 10;
                } else if (j > 0) {
                    k = 1;
                } else if (j < -10) {
                    k = j / 10;
                } else if (j < 0) {
                    k = -1;
                }
                this.viewStart += k;
            }
        }
        this.waveformView.setParameters(this.startPos, this.endPos, this.viewStart);
        this.waveformView.invalidate();


        // Accessibility labels carry the current time of each marker.
        this.startMarker.setContentDescription(getResources().getText(R.string.start_marker) + " " + formatTime(this.startPos));
        this.endMarker.setContentDescription(getResources().getText(R.string.end_marker) + " " + formatTime(this.endPos));

        // The start marker is placed left of its position by its width. Once its right edge is off
        // the left of the view, it is hidden and its margin is pinned to 0.
        int i = this.startPos - this.viewStart - this.startMarkerWidth;
        if (i + this.startMarker.getWidth() >= 0) {
            if (!this.startMarkerVisible) {
                // Re-showing is posted to the handler rather than done inline.
                this.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SelectMusicActivity.this.startMarkerVisible = true;
                        SelectMusicActivity.this.startMarker.setAlpha(1.0F);
                    }
                }, 0L);
            }
        } else {
            if (this.startMarkerVisible) {
                this.startMarker.setAlpha(0.0F);
                this.startMarkerVisible = false;
            }
            i = 0;
        }
        // The end marker's left margin places it at endPos, offset by its measured width and
        // endMarkerWidth. It is hidden the same way as the start marker.
        int j = this.endPos - this.viewStart - this.endMarker.getWidth() + this.endMarkerWidth;
        if (j + this.endMarker.getWidth() >= 0) {
            if (!this.endMarkerVisible) {
                this.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SelectMusicActivity.this.endMarkerVisible = true;
                        SelectMusicActivity.this.endMarker.setAlpha(1.0F);
                    }
                }, 0L);
            }
        } else {
            if (this.endMarkerVisible) {
                this.endMarker.setAlpha(0.0F);
                this.endMarkerVisible = false;
            }
            j = 0;
        }
        // Only the margins position the markers.
        RelativeLayout.LayoutParams startParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        startParams.setMargins(i, this.markerTopMargin, 0, 0);
        this.startMarker.setLayoutParams(startParams);
        RelativeLayout.LayoutParams endParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The top margin puts the end marker at the bottom edge of the waveform.
        endParams.setMargins(j, this.waveformView.getMeasuredHeight() - this.endMarker.getHeight(), 0, 0);
        this.endMarker.setLayoutParams(endParams);
    }

    /**
     * Sets the icon and accessibility text from isPlaying. Callers run it after every change to
     * that flag.
     */
    public final void updatePlayButton() {
        if (this.isPlaying) {
            this.playButton.setImageResource(android.R.drawable.ic_media_pause);
            this.playButton.setContentDescription(getResources().getText(R.string.stop));
        } else {
            this.playButton.setImageResource(android.R.drawable.ic_media_play);
            this.playButton.setContentDescription(getResources().getText(R.string.play));
        }
    }

    /**
     * Pauses only when a player exists and is playing. It always clears the playhead and the flag,
     * so calling it while paused just resets the UI.
     */
    public final synchronized void handlePause() {
        if ((this.mediaPlayer != null) && (this.mediaPlayer.isPlaying())) {
            this.mediaPlayer.pause();
        }
        this.waveformView.setPlayback(-1);
        this.isPlaying = false;
        updatePlayButton();
    }

    /**
     * These static helpers forward to instance methods. The completion listener and posted
     * runnables use two of them.
     */
    public static void refreshDisplay(SelectMusicActivity activity) {
        activity.updateDisplay();
    }

    public static void startSaving(SelectMusicActivity activity) {
        activity.saveRingtone();
    }

    public static void pausePlayback(SelectMusicActivity activity) {
        activity.handlePause();
    }

    public static void playFromPosition(SelectMusicActivity activity, int pos) {
        activity.playFrom(pos);
    }

    @Override
    public void onMarkerTouchEnd(MarkerView marker) {
    }

    @Override
    public void onWaveformIdle() {
    }

    /**
     * Offsets the snapshots from onMarkerScrollStart by the finger's travel. Dragging the start
     * marker shifts the whole span: start 100 and end 300 dragged +50 become 150 and 350, each
     * clamped to 0..maxPos. Dragging the end marker moves only the end, and never below startPos.
     */
    @Override
    public void onMarkerDragged(MarkerView marker, float x) {
        float delta = x - touchStartX;
        if (marker == startMarker) {
            startPos = clampOffset((int) (dragStartMarkerPos + delta));
            endPos = clampOffset((int) (dragEndStartOffset + delta));
        } else {
            endPos = clampOffset((int) (dragEndStartOffset + delta));
            if (endPos < startPos) {
                endPos = startPos;
            }
        }
        updateDisplay();
    }

    /**
     * Clears the drag flag, centres the view on the focused marker and schedules a redraw 100 ms
     * later through refreshDisplay.
     */
    @Override
    public void onMarkerFocus(MarkerView marker) {
        isDragging = false;
        if (marker == startMarker) {
            scrollTo(startPos - waveformWidth / 2);
        } else {
            scrollTo(endPos - waveformWidth / 2);
        }
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                SelectMusicActivity.refreshDisplay(SelectMusicActivity.this);
            }
        }, 100L);
    }

    /**
     * Moves the marker by subtracting pixels. The start marker carries the end by the same clamped
     * amount, so the span width stays the same. When the two markers coincide, the end marker
     * moves both.
     */
    @Override
    public void onMarkerMoved(MarkerView marker, int pixels) {
        isDragging = true;
        if (marker == startMarker) {
            int oldStartPos = startPos;
            startPos = clampOffset(startPos - pixels);
            endPos = clampOffset(endPos - (oldStartPos - startPos));
            scrollToStartMarker();
        }
        if (marker == endMarker) {
            if (endPos == startPos) {
                startPos = clampOffset(startPos - pixels);
                endPos = startPos;
            } else {
                endPos = clampOffset(endPos - pixels);
            }
            scrollToEndMarker();
        }
        updateDisplay();
    }

    @Override
    public void onMarkerKeyUp() {
        isDragging = false;
        updateDisplay();
    }

    /**
     * Only sets the scroll target; the view eases there over later updateDisplay calls.
     */
    public final void scrollToEndMarker() {
        scrollTo(endPos - waveformWidth / 2);
        updateDisplay();
    }

    public final void scrollToStartMarker() {
        scrollTo(startPos - waveformWidth / 2);
        updateDisplay();
    }

    /**
     * Snapshots the touch point and both positions for onMarkerDragged.
     */
    @Override
    public void onMarkerScrollStart(MarkerView marker, float x) {
        isScrolling = true;
        touchStartX = x;
        dragStartMarkerPos = startPos;
        dragEndStartOffset = endPos;
    }

    /**
     * Ends the finger scroll, so scrollTo works again, then centres on the released marker.
     */
    @Override
    public void onMarkerRelease(MarkerView marker) {
        isScrolling = false;
        if (marker == startMarker) {
            scrollToStartMarker();
        } else {
            scrollToEndMarker();
        }
    }

    /**
     * Adds pixels to the marker, capped above at maxPos. The start marker shifts the end by the
     * amount start actually moved, so a start capped at maxPos carries the end only that far.
     */
    @Override
    public void onMarkerScroll(MarkerView marker, int pixels) {
        isDragging = true;
        if (marker == startMarker) {
            int oldStartPos = startPos;
            startPos += pixels;

            if (startPos > maxPos) {
                startPos = maxPos;
            }
            endPos += startPos - oldStartPos;
            if (endPos > maxPos) {
                endPos = maxPos;
            }
            scrollToStartMarker();
        }
        if (marker == endMarker) {
            endPos += pixels;
            if (endPos > maxPos) {
                endPos = maxPos;
            }
            scrollToEndMarker();
        }
        updateDisplay();
    }

    /**
     * Records the measured width, then redraws only while something is animating: easing toward
     * targetStart outside a drag, playback, or a fling.
     */
    @Override
    public void onWaveformReady() {
        waveformWidth = waveformView.getMeasuredWidth();
        if ((targetStart != viewStart) && (!isDragging)) {
            updateDisplay();
            return;
        }
        if (isPlaying) {
            updateDisplay();
            return;
        }
        if (flingVelocity != 0) {
            updateDisplay();
            return;
        }
    }

    @Override
    public void onScrollMove(float x) {
        // The view moves opposite to the finger. With viewStart 200 at touch-down, moving from x
        // 300 to 250 gives 250, clamped to 0..maxPos.
        viewStart = clampOffset((int) (touchStartX - x + dragStartOffset));
        updateDisplay();
    }

    /**
     * A release within 300 ms counts as a tap. During playback, a tap inside the playing range
     * seeks there and a tap outside pauses. When idle, a tap starts playback from the tapped
     * pixel, touchStartX + viewStart.
     */
    @Override
    public void onScrollEnd() {
        isScrolling = false;
        targetStart = viewStart;
        if (System.currentTimeMillis() - lastTouchTime < 300L) {
            if (isPlaying) {
                int tappedMs = waveformView.pixelsToMillisecs((int) (touchStartX + viewStart));
                if ((tappedMs >= playStartPos) && (tappedMs < playEndPos)) {
                    mediaPlayer.seekTo(tappedMs);
                    return;
                }
                handlePause();
                return;
            }
            playFrom((int) (touchStartX + viewStart));
        }
    }

    /**
     * Touching stops any fling and records the values that onScrollMove and onScrollEnd measure
     * from.
     */
    @Override
    public void onScrollStart(float x) {
        isScrolling = true;
        touchStartX = x;
        dragStartOffset = viewStart;
        flingVelocity = 0;
        lastTouchTime = System.currentTimeMillis();
    }

    @Override
    public void onScrollFling(float velocityX) {
        // The velocity is negated, so a leftward fling (negative x) scrolls the view toward later
        // audio.
        isScrolling = false;
        targetStart = viewStart;
        flingVelocity = (int) -velocityX;
        updateDisplay();
    }

    /**
     * Bounds an offset to 0..maxPos. With maxPos 500, -3 gives 0 and 620 gives 500.
     */
    public final int clampOffset(int offset) {
        if (offset < 0) {
            offset = 0;
        }
        while (offset <= this.maxPos) {
            return offset;
        }
        return this.maxPos;
    }

    /**
     * Ignored while a finger is down. Otherwise it sets the target so the view's centre stays
     * within maxPos and its left edge at or above 0. With maxPos 1000 and width 400, pos 900
     * becomes 800.
     */
    public final void scrollTo(int pos) {
        if (this.isScrolling) {
            return;
        }
        this.targetStart = pos;
        if (this.targetStart + this.waveformWidth / 2 > this.maxPos) {
            this.targetStart = (this.maxPos - this.waveformWidth / 2);
        }
        if (this.targetStart < 0) {
            this.targetStart = 0;
        }
    }

    /**
     * Formats a pixel position as seconds with two decimals, rounded to hundredths: 3.456 s gives
     * "3.46", 3.05 s gives "3.05", and 3.999 s rounds to 100 hundredths, carries to "4.00". It
     * returns an empty string until the waveform is initialized.
     */
    public final String formatTime(int pixels) {
        WaveformView waveform = this.waveformView;
        if ((waveform != null) && (waveform.initialized)) {
            double seconds = waveform.pixelsToSeconds(pixels);
            int wholeSeconds = (int) seconds;
            int hundredths = (int) ((seconds - wholeSeconds) * 100.0D + 0.5D);
            if (hundredths >= 100) {
                wholeSeconds++;
                hundredths -= 100;
                if (hundredths < 10) {
                    hundredths *= 10;
                }
            }
            if (hundredths < 10) {
                return wholeSeconds + ".0" + hundredths;
            }
            return wholeSeconds + "." + hundredths;
        }
        return "";
    }

    /**
     * Pauses, prepares a temp file named "temp" plus the track's extension in the audio directory,
     * converts the span from pixels to seconds to frames, shows a non-cancelable spinner, and
     * starts a SaveThread with the path, frames and duration.
     */
    public final void saveRingtone() {
        if (this.isPlaying) {
            handlePause();
        }
        StoragePaths.audioDir.mkdirs();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("temp");
        stringBuilder.append(this.fileExtension);
        File destinationFile = new File(StoragePaths.audioDir, stringBuilder.toString());
        // Any earlier temp file is removed first, so the save writes to a fresh file.
        if (destinationFile.exists()) {
            StoragePaths.deleteFile(destinationFile);
        }
        String path = destinationFile.getAbsolutePath();
        Log.d("XXXXXX", "saveRingtone " + path);
        if (path == null) {
            showError(new Exception(), R.string.no_unique_filename);
            return;
        }
        double startTime = this.waveformView.pixelsToSeconds(this.startPos);
        double endTime = this.waveformView.pixelsToSeconds(this.endPos);

        int startFrame = this.waveformView.secondsToFrames(startTime);
        int endFrame = this.waveformView.secondsToFrames(endTime);
        // Duration is rounded to whole seconds: a span from 12.3 s to 27.9 s gives 16.
        int duration = (int) (endTime - startTime + 0.5D);

        this.progressDialog = new ProgressDialog(this);
        // A spinner, since saving reports no progress.
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.progressDialog.setMessage(getString(R.string.progress_dialog_saving));
        this.progressDialog.setIndeterminate(true);
        this.progressDialog.setCancelable(false);
        try {
            if (this.progressDialog != null) {
                this.progressDialog.show();
            }
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
        SaveThread saveThread = new SaveThread(this, path, startFrame, endFrame, "temp", duration);
        saveThread.start();
    }

    /**
     * Toggles playback starting at a pixel position. It pauses when already playing and does
     * nothing without a player. The stop point depends on where playback starts: before the start
     * marker it stops there, past the end marker it runs to the end of the waveform, and inside
     * the span it stops at endPos. With markers at 100 and 300, playing from 50 stops at 100.
     */
    public final synchronized void playFrom(int pos) {
        if (this.isPlaying) {
            handlePause();
            return;
        }
        if (this.mediaPlayer == null) {
            return;
        }
        try {
            this.playStartPos = this.waveformView.pixelsToMillisecs(pos);
            if (pos < this.startPos) {
                this.playEndPos = this.waveformView.pixelsToMillisecs(this.startPos);
            } else if (pos > this.endPos) {
                this.playEndPos = this.waveformView.pixelsToMillisecs(this.maxPos);
            } else {
                this.playEndPos = this.waveformView.pixelsToMillisecs(this.endPos);
            }
            this.seekOffset = 0;

            int startFrame = this.waveformView.secondsToFrames(this.playStartPos * 0.001D);
            int endFrame = this.waveformView.secondsToFrames(this.playEndPos * 0.001D);
            int startByte = this.soundFileData.frameToByteOffset(startFrame);
            int endByte = this.soundFileData.frameToByteOffset(endFrame);
            // The byte subset is used only when enabled and both frame offsets resolve. seekOffset
            // then maps the player's time zero back to playStartPos.
            if ((this.useSubsetPlayback) && (startByte >= 0) && (endByte >= 0)) {
                try {
                    this.mediaPlayer.reset();
                    this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    FileInputStream subsetInputStream = new FileInputStream(this.soundFile.getAbsolutePath());
                    this.mediaPlayer.setDataSource(subsetInputStream.getFD(), startByte, endByte - startByte);
                    this.mediaPlayer.prepare();
                    this.seekOffset = this.playStartPos;
                } catch (Exception e) {
                    System.out.println("Exception trying to play file subset");
                    this.mediaPlayer.reset();
                    this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    this.mediaPlayer.setDataSource(this.soundFile.getAbsolutePath());
                    this.mediaPlayer.prepare();
                    this.seekOffset = 0;
                }
            }
            this.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public synchronized void onCompletion(MediaPlayer player) {
                    // Completion goes through the same pause path as the button, which resets the
                    // playhead and icon.
                    SelectMusicActivity.pausePlayback(SelectMusicActivity.this);
                }
            });

            this.isPlaying = true;
            // A seek is needed only with the whole file; a subset already begins at playStartPos.
            if (this.seekOffset == 0) {
                this.mediaPlayer.seekTo(this.playStartPos);
            }
            this.mediaPlayer.start();
            updateDisplay();
            updatePlayButton();
        } catch (Exception e) {
            showError(e, R.string.play_error);
        }
    }

    /**
     * Shows a non-cancelable dialog with the given string. A non-null exception logs the message
     * and stack trace, sets RESULT_CANCELED and uses the failure title. A null exception logs
     * success and uses the success title. OK is handled by OkClickListener.
     */
    public final void showError(Exception ex, int i) {
        CharSequence errorMessage = getResources().getText(i);
        CharSequence title;
        if (ex != null) {
            Log.e("", "Error: " + errorMessage);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            ex.printStackTrace(new PrintWriter(outputStream, true));
            Log.e("", outputStream.toString());
            title = getResources().getText(R.string.alert_title_failure);
            setResult(RESULT_CANCELED, new Intent());
        } else {
            Log.i("Ringdroid", "Success: " + errorMessage);
            title = getResources().getText(R.string.alert_title_success);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MovieMakerAlertDialog);
        builder.setTitle(title)
                .setMessage(errorMessage)
                .setPositiveButton(R.string.alert_ok_button, new OkClickListener(this));
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * Sets a canceled result and delegates navigation to BackClickListener instead of calling
     * super. It releases the player only when ownsPlayer is set.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        BackClickListener.handleBack();
        if (this.ownsPlayer) {
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
    }

    /**
     * Stops the label polling first, so no update runs on a dying activity. It then stops any
     * playback and, when a temp file path is set, deletes that file and its media store row,
     * showing an error dialog on failure.
     */
    @Override
    public void onDestroy() {
        this.handler.removeCallbacks(this.updateTask);
        if ((this.mediaPlayer != null) && (this.mediaPlayer.isPlaying())) {
            this.mediaPlayer.stop();
        }
        this.mediaPlayer = null;
        if (this.tempFilePath != null) {
            try {
                if (!new File(this.tempFilePath).delete()) {
                    showError(new Exception(), R.string.delete_tmp_error);
                }
                getContentResolver().delete(this.tempUri, null, null);
            } catch (SecurityException ex) {
                showError(ex, R.string.delete_tmp_error);
            }
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Until loading picks a track, selectedPath is "record" and the menu is cleared. Once a path
     * is set, the selection menu appears without its clear item, and onPostExecute invalidates the
     * menu to trigger this rebuild.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (TextUtils.isEmpty(selectedPath) || !selectedPath.equals("record")) {
            getMenuInflater().inflate(R.menu.menu_selection, menu);
            menu.removeItem(R.id.menu_clear);
        } else {
            menu.clear();
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // Home uses the same path as the back key.
            onBackPressed();
        } else if (itemId == R.id.menu_done) {
            // saveRingtone returns once its thread starts, so setMusic below runs before saving
            // completes. saveRingtoneFile later calls setMusic again with the saved path.
            saveRingtone();
            // The selection is saved first, then the selected track is passed to the application
            // as its music.
            MyApplication.instance.setMusic(selectedTrack);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Space toggles playback from the start marker.
        if (keyCode == KeyEvent.KEYCODE_SPACE) {
            playFrom(this.startPos);
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    /**
     * Accepts a saved file. Files of 512 bytes or less are deleted, a failure dialog is shown and
     * the activity stays open. Otherwise the selected track is pointed at the saved path with its
     * duration in milliseconds, given to MyApplication, and the activity finishes with RESULT_OK.
     */
    public static void saveRingtoneFile(SelectMusicActivity activity, final CharSequence audioTitle, String outputPath, File savedFile, int duration) {
        if (savedFile.length() <= 512L) {
            savedFile.delete();
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);

            builder.setTitle(activity.getResources().getText(R.string.alert_title_failure))
                    .setMessage(activity.getResources().getText(R.string.too_small_error))
                    .setPositiveButton(R.string.alert_ok_button, null)
                    .setCancelable(false)
                    .show();
            return;
        }
        final long fileSize = savedFile.length();
        final String artistName = activity.getResources().getString(R.string.artist_name);
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.DATA, outputPath);
        contentValues.put(MediaStore.MediaColumns.TITLE, audioTitle.toString());
        contentValues.put(MediaStore.MediaColumns.SIZE, fileSize);
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
        contentValues.put(MediaStore.Audio.Media.ARTIST, artistName);
        contentValues.put(MediaStore.Audio.Media.DURATION, duration);
        contentValues.put(MediaStore.Audio.Media.IS_MUSIC, true);
        Log.e("audio", "duaration is " + duration);
        activity.setResult(RESULT_OK, null);
        FolderInfo selectedTrack = activity.selectedTrack;
        // This changes the FolderInfo object itself, so any list holding it sees the new path too.
        selectedTrack.folderName = outputPath;
        // Seconds are turned into milliseconds to match loadMusicList, which stores milliseconds
        // in modifiedTime: 16 s becomes 16000.
        selectedTrack.modifiedTime = duration * 1000;
        MyApplication.instance.setMusic(selectedTrack);
        activity.finish();
    }

    /**
     * Lists tracks with a radio button per row. selectedItems records which positions are checked,
     * and row 0 is checked at construction. Each row's click goes to a SongClickListener given
     * this adapter and the row's position.
     */
    public class MusicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public SparseBooleanArray selectedItems;
        public int selectedIndex = 0;
        public ArrayList<FolderInfo> tracks;

        public class MusicItemHolder extends RecyclerView.ViewHolder {
            public TextView titleView;
            public RadioButton radioButton;

            public MusicItemHolder(View view) {
                super(view);
                this.titleView = view.findViewById(R.id.tvName);
                this.radioButton = view.findViewById(R.id.radioMusicName);
            }
        }

        public MusicAdapter(ArrayList<FolderInfo> tracks) {
            this.selectedItems = new SparseBooleanArray();
            this.tracks = tracks;
            this.selectedItems.put(0, true);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MusicItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.items_music, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, @SuppressLint({"RecyclerView"}) int position) {
            MusicItemHolder holder = (MusicItemHolder) viewHolder;
            // folderPath holds the display name, as set by loadMusicList.
            holder.titleView.setText(this.tracks.get(position).folderPath);

            // Positions absent from selectedItems read as unchecked.
            holder.radioButton.setChecked(this.selectedItems.get(position, false));
            holder.itemView.setOnClickListener(new SongClickListener(this, position));
        }

        @Override
        public int getItemCount() {
            return this.tracks.size();
        }
    }

}
