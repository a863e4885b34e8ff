/*
 * A VideoView that notifies one registered listener each time playback is started or paused, after
 * the base class has acted, so a screen can show or hide its own play button.
 */
package com.melrifen.app.business.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class CustomVideoView extends VideoView {

    /**
     * Holds a single listener: setting another replaces it, and setting null stops the callbacks.
     */
    private PlayPauseListener playPauseListener;

    public CustomVideoView(Context context) {
        super(context);
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void pause() {
        super.pause();
        if (playPauseListener != null) {
            playPauseListener.onPaused();
        }
    }

    public void setPlayPauseListener(PlayPauseListener listener) {
        playPauseListener = listener;
    }

    interface PlayPauseListener {
        void onPlaying();
        void onPaused();
    }

    @Override
    public void start() {
        super.start();
        if (playPauseListener != null) {
            playPauseListener.onPlaying();
        }
    }
}
