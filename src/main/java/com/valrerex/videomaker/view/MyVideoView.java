package com.valrerex.videomaker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView that tells its listener when playback starts or pauses, so the screen can hide or
 * show its play/pause control.
 */
public class MyVideoView extends VideoView {
    public PlaybackControlListener listener;

    public interface PlaybackControlListener {
        /**
         * Playback paused: the control is shown.
         */
        void showControls();

        /**
         * Playback started: the control is hidden.
         */
        void hideControls();
    }

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPlayPauseListner(PlaybackControlListener listener) {
        this.listener = listener;
    }

    @Override
    public void start() {
        super.start();
        if (listener != null) {
            listener.hideControls();
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (listener != null) {
            listener.showControls();
        }
    }
}
