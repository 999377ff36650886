/*
 * Wraps one IMediaPlayer at a time behind a small state machine. openVideo releases any old
 * player, builds a new one, wires this view's own listeners to it and prepares it asynchronously.
 * The prepared, completion and error callbacks update mCurrentState and then forward to the
 * listeners set from outside. Controls check isInPlaybackState, so they are ignored until
 * preparation finishes and again after an error. The surface holder is remembered from the
 * SurfaceHolder callbacks, so the display is attached whether the surface appears before or after
 * the player is opened.
 */
package com.snail.snailvr.player;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.snail.media.player.IMediaPlayer;
import com.snail.media.player.MediaPlayerFactory;
import com.snail.media.player.vrrender.IVRRender;
import com.snail.media.player.vrrender.VRRenderSensor;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Video surface of the player screen. setVideoPath opens a player of the chosen type and prepares
 * it; its events are passed on to the listeners set here. The VR settings (eyes, projection, splice
 * format, field of view, navigation) are kept, so every new player's renderer starts with them.
 * Time, position and duration read 0 while no prepared player is there.
 */
public class SnailPlayerVideoView extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "SnailPlayerVideoView";
    /**
     * Same value as the platform MediaPlayer.MEDIA_ERROR_UNKNOWN; it is sent with extra 0 when
     * opening throws before the player can report anything.
     */
    private static final int MEDIA_ERROR_UNKNOWN = 1;

    /**
     * Of these states, only ERROR, IDLE and PREPARING count as not ready; see isInPlaybackState.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;

    /**
     * Factory type used by the next openVideo; changing it does not affect a player that is
     * already open.
     */
    private int mPlayerType = MediaPlayerFactory.TypeSysPlayer;
    private IMediaPlayer mMediaPlayer = null;
    private String mPath;
    private int mCurrentState = STATE_IDLE;
    /**
     * Last percentage from the buffering callback; it is reset to 0 for each new player.
     */
    private int mBufferPercentage = 0;
    /**
     * Null while no surface exists; the SurfaceHolder callbacks set and clear it.
     */
    private SurfaceHolder mSurfaceHolder = null;
    /** Renderer settings in the order they were made; applied again to each new player. */
    private final Map<Integer, Object> mVRParameters = new LinkedHashMap<>();

    private IMediaPlayer.OnPreparedListener mOnPreparedListener;
    private IMediaPlayer.OnCompletionListener mOnCompletionListener;
    private IMediaPlayer.OnErrorListener mOnErrorListener;
    private IMediaPlayer.OnInfoListener mOnInfoListener;
    private IMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;
    private IMediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener;

    public SnailPlayerVideoView(Context context) {
        this(context, null);
    }

    public SnailPlayerVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setVideoPlayerType(int playerType) {
        mPlayerType = playerType;
    }

    /**
     * Opens immediately. A null path returns early and leaves any current player untouched.
     */
    public void setVideoPath(String path) {
        mPath = path;
        openVideo();
    }

    private void openVideo() {
        if (mPath == null) {
            return;
        }
        // Releases the previous player first, so only one player exists at a time and the state is
        // back at IDLE before the new one is built.
        release();
        mBufferPercentage = 0;
        mMediaPlayer = MediaPlayerFactory.create(mPlayerType);
        // Replays the kept VR settings in the order they were last set. Reset angle and touch
        // moves are never kept, so they are not replayed to a new player.
        for (Map.Entry<Integer, Object> parameter : mVRParameters.entrySet()) {
            setRenderParameter(parameter.getKey(), parameter.getValue());
        }
        mMediaPlayer.setOnPreparedListener(mPreparedListener);
        mMediaPlayer.setOnCompletionListener(mCompletionListener);
        mMediaPlayer.setOnErrorListener(mErrorListener);
        mMediaPlayer.setOnInfoListener(mInfoListener);
        mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
        mMediaPlayer.setOnVideoSizeChangedListener(mSizeChangedListener);
        try {
            mMediaPlayer.setDataSource(mPath);
            // With no surface yet, surfaceCreated attaches the display later.
            if (mSurfaceHolder != null) {
                mMediaPlayer.setDisplay(mSurfaceHolder);
            }
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.prepareAsync();
            // Set only after prepareAsync returns. If any step throws, the state stays IDLE from
            // release(), and controls stay ignored until the posted error sets ERROR.
            mCurrentState = STATE_PREPARING;
        } catch (IOException | IllegalArgumentException | IllegalStateException | SecurityException e) {
            Log.w(TAG, "Unable to open " + mPath, e);
            // Reported later on this view's thread, as the platform's player reports open errors.
            final IMediaPlayer player = mMediaPlayer;
            post(new Runnable() {
                @Override
                public void run() {
                    mErrorListener.onError(player, MEDIA_ERROR_UNKNOWN, 0);
                }
            });
        }
    }

    /**
     * Stops the player before releasing it. Afterwards start does nothing until setVideoPath opens
     * a new player.
     */
    public void stopPlayback() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
        }
        release();
    }

    private void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mCurrentState = STATE_IDLE;
    }

    /**
     * True in PREPARED, PLAYING, PAUSED and PLAYBACK_COMPLETED, so start is also passed to the
     * player after completion.
     */
    private boolean isInPlaybackState() {
        return mMediaPlayer != null && mCurrentState != STATE_ERROR
                && mCurrentState != STATE_IDLE && mCurrentState != STATE_PREPARING;
    }

    public void start() {
        if (isInPlaybackState()) {
            mMediaPlayer.start();
            mCurrentState = STATE_PLAYING;
        }
    }

    public void pause() {
        // Pausing a player that is not playing changes nothing, so the state stays PREPARED or
        // PLAYBACK_COMPLETED instead of becoming PAUSED.
        if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mCurrentState = STATE_PAUSED;
        }
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    public int getDuration() {
        return isInPlaybackState() ? (int) mMediaPlayer.getDuration() : 0;
    }

    public int getCurrentPosition() {
        return isInPlaybackState() ? (int) mMediaPlayer.getCurrentPosition() : 0;
    }

    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            mMediaPlayer.seekTo(msec);
        }
    }

    public int getBufferPercentage() {
        // Unlike time and position, this returns the stored value as soon as a player exists, even
        // while it prepares or after an error.
        return mMediaPlayer != null ? mBufferPercentage : 0;
    }

    /**
     * Dropped frames as a percentage of all frames shown or dropped; 0 before any frame.
     */
    public float getDropFramesPer() {
        if (mMediaPlayer == null) {
            return 0;
        }
        long dropped = mMediaPlayer.getDroppedFrames();
        long total = dropped + mMediaPlayer.getDisplayedFrames();
        // Example: 5 dropped and 95 displayed give 5 * 100 / 100 = 5.0; multiplying by 100f keeps
        // the fraction.
        return total > 0 ? dropped * 100f / total : 0;
    }

    public long getVideoFreezeCount() {
        return mMediaPlayer != null ? mMediaPlayer.getVideoFreezeCount() : 0;
    }

    public boolean isAudioOnly() {
        return mMediaPlayer != null && mMediaPlayer.isAudioOnly();
    }

    public boolean isVideoOnly() {
        return mMediaPlayer != null && mMediaPlayer.isVideoOnly();
    }

    // VR settings: SNVR_* values of PlayActivity, which equal the renderer's values.

    public void setEyesMode(int eyesMode) {
        // Each of these setters boxes its int as a Long, keeps it under the renderer key, and
        // applies it to the current player if that player has a renderer.
        keepRenderParameter(IVRRender.SNAIL_VR_RENDER_DOUBLE_EYES, (long) eyesMode);
    }

    public void setProjectionType(int projection) {
        keepRenderParameter(IVRRender.SNAIL_VR_RENDER_DISPLAY_PROJECTION, (long) projection);
    }

    public void setVideoSpliceFormat(int format) {
        keepRenderParameter(IVRRender.SNAIL_VR_RENDER_SPLICE_FORMAT, (long) format);
    }

    public void setPlayFov(int fov) {
        keepRenderParameter(IVRRender.SNAIL_VR_RENDER_SET_FOV, (long) fov);
    }

    public void setNavigationmode(int mode) {
        // A new sensor object is built on each call, always with the sensor enabled, and it
        // replaces the one kept for this key.
        VRRenderSensor sensor = new VRRenderSensor();
        sensor.mode = mode;
        sensor.enable = VRRenderSensor.SNAIL_VR_RENDER_SENSOR_ENABLE;
        keepRenderParameter(IVRRender.SNAIL_VR_RENDER_SENSOR, sensor);
    }

    /**
     * Turns the view back to where it started; applies to the current player only.
     */
    public void setOriginalAngle() {
        // Not kept, so it is not replayed to a player opened later.
        setRenderParameter(IVRRender.SNAIL_VR_RENDER_RESET_ANGLE, null);
    }

    /**
     * Turns the view by one touch step, in degrees of longitude and latitude.
     */
    public void setTouchInfo(float longitude, float latitude) {
        // Also not kept; each call passes a new two-element array with longitude first.
        setRenderParameter(IVRRender.SNAIL_VR_RENDER_TOUCH_COORD, new float[]{longitude, latitude});
    }

    private void keepRenderParameter(int key, Object value) {
        // Removing before put moves the key to the end of the LinkedHashMap, because a plain put
        // would keep the key's first position. Example: setting eyes, then projection, then eyes
        // again replays as projection, then eyes.
        mVRParameters.remove(key);
        mVRParameters.put(key, value);
        setRenderParameter(key, value);
    }

    private void setRenderParameter(int key, Object value) {
        // Values reach a renderer only when a player exists and returns one. Otherwise kept
        // settings wait in mVRParameters, and reset and touch calls are dropped.
        IVRRender render = mMediaPlayer != null ? mMediaPlayer.getVRRender() : null;
        if (render != null) {
            render.setParameter(key, value);
        }
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        mOnErrorListener = l;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
        mOnInfoListener = l;
    }

    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener l) {
        mOnBufferingUpdateListener = l;
    }

    public void setOnVideoSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener l) {
        mOnVideoSizeChangedListener = l;
    }

    private final IMediaPlayer.OnPreparedListener mPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            // Marks the player ready before the outside listener runs, so that listener can call
            // start or seekTo from its callback.
            mCurrentState = STATE_PREPARED;
            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared(mp);
            }
        }
    };

    private final IMediaPlayer.OnCompletionListener mCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            // Completed still counts as a playback state, so position, duration and start keep
            // working.
            mCurrentState = STATE_PLAYBACK_COMPLETED;
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(mp);
            }
        }
    };

    /**
     * Always handles the error, so the platform player does not report a completion after it.
     */
    private final IMediaPlayer.OnErrorListener mErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            // ERROR blocks all controls until a new path is opened.
            mCurrentState = STATE_ERROR;
            if (mOnErrorListener != null) {
                mOnErrorListener.onError(mp, what, extra);
            }
            return true;
        }
    };

    private final IMediaPlayer.OnInfoListener mInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            // Reports the info as unhandled when no outside listener is set.
            return mOnInfoListener != null && mOnInfoListener.onInfo(mp, what, extra);
        }
    };

    private final IMediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            // Stored even when no outside listener is set, for getBufferPercentage.
            mBufferPercentage = percent;
            if (mOnBufferingUpdateListener != null) {
                mOnBufferingUpdateListener.onBufferingUpdate(mp, percent);
            }
        }
    };

    private final IMediaPlayer.OnVideoSizeChangedListener mSizeChangedListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
            if (mOnVideoSizeChangedListener != null) {
                mOnVideoSizeChangedListener.onVideoSizeChanged(mp, width, height, sarNum, sarDen);
            }
        }
    };

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Attaches the surface to a player that is already open, which covers openVideo calls made
        // before the surface existed.
        mSurfaceHolder = holder;
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Detaches the display from the destroyed surface. This method neither pauses nor releases
        // the player.
        mSurfaceHolder = null;
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(null);
        }
    }
}
