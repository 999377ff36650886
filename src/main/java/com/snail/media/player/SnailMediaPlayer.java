/*
 * Adds two things to SysMediaPlayer. One is a renderer created with the player and returned by
 * every getVRRender call. The other is a completion path: a MEDIA_PLAYBACK_COMPLETE message on
 * mEventHandler calls the stored listener with this player.
 */
package com.snail.media.player;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.snail.media.player.vrrender.IVRRender;
import com.snail.media.player.vrrender.SnailVRRender;

/**
 * The VR player. Stand-in for the native (FFmpeg-based) player: decoding goes through the
 * platform player of SysMediaPlayer, and the VR renderer is the parameter-keeping SnailVRRender.
 * Events posted to mEventHandler are delivered on the main thread.
 */
public class SnailMediaPlayer extends SysMediaPlayer {
    static final int MEDIA_PLAYBACK_COMPLETE = 2;

    private final IVRRender mVRRender = new SnailVRRender();
    /**
     * The listener is kept here because mEventHandler calls it directly.
     */
    private OnCompletionListener mOnCompletionListener = null;

    protected Handler mEventHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Other message codes are ignored, and without a listener the message does nothing.
            if (msg.what == MEDIA_PLAYBACK_COMPLETE && mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(SnailMediaPlayer.this);
            }
        }
    };

    public SnailMediaPlayer() {
        super();
    }

    @Override
    public int playerType() {
        return MediaPlayerFactory.TypeSnailPlayer;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
        // The listener is also passed to SysMediaPlayer, so both classes hold the same one.
        super.setOnCompletionListener(listener);
    }

    @Override
    public IVRRender getVRRender() {
        return mVRRender;
    }
}
