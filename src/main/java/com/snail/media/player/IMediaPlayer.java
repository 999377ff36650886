/*
 * Declares the one playback API that screens drive, so the same calling code works on whichever
 * player MediaPlayerFactory.create returns, and playerType tells the caller which one it got. A
 * source is given through one of the setDataSource overloads and a drawing target through
 * setDisplay or setSurface. Playback is driven with prepareAsync, start, pause, seekTo, stop,
 * reset and release, most of which declare IllegalStateException. Events come back through the
 * nested listener interfaces, each registered by its own set...Listener method. The get...
 * statistics report cache, frame-rate and frame-count figures per stream, and getVRRender is the
 * only member tied to the VR renderer.
 */
package com.snail.media.player;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.snail.media.player.misc.ITrackInfo;
import com.snail.media.player.vrrender.IVRRender;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Map;

/**
 * The player API shared by the platform player (SysMediaPlayer) and the VR player
 * (SnailMediaPlayer). Listeners always receive the IMediaPlayer, never the platform player.
 */
public interface IMediaPlayer {

    /**
     * Gives one of MediaPlayerFactory's type constants. SnailMediaPlayer answers TypeSnailPlayer
     * (1) even when create received another non-zero type such as 5, so compare with the constants
     * rather than with the number passed to create.
     */
    int playerType();

    int getSelectedTrack(int trackType);

    void selectTrack(int index);

    void deselectTrack(int index);

    int getVideoDecoder();

    float getVideoOutputFramesPerSecond();

    float getVideoDecodeFramesPerSecond();

    long getVideoCachedDuration();

    long getAudioCachedDuration();

    long getVideoCachedBytes();

    long getAudioCachedBytes();

    long getVideoCachedPackets();

    long getAudioCachedPackets();

    void setOnNativeInvokeListener(OnNativeInvokeListener listener);

    void setOnControlMessageListener(OnControlMessageListener listener);

    void setOnMediaCodecSelectListener(OnMediaCodecSelectListener listener);

    void resetListeners();

    void setDisplay(SurfaceHolder sh);

    void setNativeLogLevel(int level);

    String colorFormat(int colorFomat);

    /**
     * There are two overloads of the same option setter, one for text values and one for integer
     * values, and both are keyed by category and name.
     */
    void setOption(int category, String name, String value);

    void setOption(int category, String name, long value);

    void setDataSource(Context context, Uri uri) throws IOException,
            IllegalArgumentException, SecurityException, IllegalStateException;

    void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException,
            IllegalArgumentException, SecurityException, IllegalStateException;

    /**
     * This is the only overload that declares no SecurityException; it takes an open descriptor
     * instead of a uri or path.
     */
    void setDataSource(FileDescriptor fd) throws IOException, IllegalArgumentException,
            IllegalStateException;

    void setDataSource(String path) throws IOException, IllegalArgumentException,
            SecurityException, IllegalStateException;

    String getDataSource();

    void prepareAsync() throws IllegalStateException;

    void start() throws IllegalStateException;

    void stop() throws IllegalStateException;

    void pause() throws IllegalStateException;

    void setScreenOnWhilePlaying(boolean screenOn);

    int getVideoWidth();

    int getVideoHeight();

    boolean isPlaying();

    void seekTo(long msec) throws IllegalStateException;

    long getCurrentPosition();

    long getDuration();

    void release();

    void reset();

    void setVolume(float leftVolume, float rightVolume);

    int getAudioSessionId();

    MediaInfo getMediaInfo();

    boolean isPlayable();

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnInfoListener(OnInfoListener listener);

    void setAudioStreamType(int streamtype);

    void setKeepInBackground(boolean keepInBackground);

    int getVideoSarNum();

    int getVideoSarDen();

    void setWakeMode(Context context, int mode);

    void setLooping(boolean looping);

    boolean isLooping();

    ITrackInfo[] getTrackInfo();

    /**
     * An alternative to setDisplay that takes the Surface directly instead of the SurfaceHolder
     * that owns one.
     */
    void setSurface(Surface surface);

    /**
     * The renderer that draws the video for the eyes; null when the player has none.
     */
    IVRRender getVRRender();

    long getPreparedElapsedTime();

    long getDroppedFrames();

    long getDisplayedFrames();

    long getVideoFreezeCount();

    boolean isAudioOnly();

    boolean isVideoOnly();

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(IMediaPlayer mp, int percent);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(IMediaPlayer mp);
    }

    interface OnVideoSizeChangedListener {
        /**
         * sar_num and sar_den give the frame's sample aspect ratio as numerator and denominator; a
         * 720x576 frame with 16/15 corresponds to a display width of 720 × 16 / 15 = 768.
         */
        void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }

    /**
     * This listener and OnControlMessageListener receive no player, so a listener shared by
     * several players cannot tell from its arguments which player called it.
     */
    interface OnNativeInvokeListener {
        boolean onNativeInvoke(int what, Bundle args);
    }

    interface OnControlMessageListener {
        String onControlResolveSegmentUrl(int segment);
    }

    interface OnMediaCodecSelectListener {
        String onMediaCodecSelect(IMediaPlayer mp, String mimeType, int profile, int level);
    }
}
