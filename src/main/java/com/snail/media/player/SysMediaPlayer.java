/*
 * Wraps the platform android.media.MediaPlayer behind the IMediaPlayer interface, forwarding
 * playback, data source, track and display calls to one platform instance created in the
 * constructor. Listener setters store the caller's listener and install a platform callback that
 * translates each event. These callbacks renumber error, info and track-type codes into this
 * interface's values and pass this wrapper rather than the platform player. The video size
 * callback also computes a reduced height/width pair, kept in shared fields for the Sar getters.
 * Statistics and options the platform player lacks return 0, null or fixed values, mostly with a
 * logged warning.
 */
package com.snail.media.player;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.media.SyncParams;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.snail.media.player.misc.IMediaFormat;
import com.snail.media.player.misc.ITrackInfo;
import com.snail.media.player.pragma.DebugLog;
import com.snail.media.player.vrrender.IVRRender;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Map;

public class SysMediaPlayer implements IMediaPlayer {
	private static final String TAG = SysMediaPlayer.class.getName();

	/**
	 * Created once in the constructor and never reassigned; every forwarding method and every
	 * installed callback goes through this instance.
	 */
	private android.media.MediaPlayer mPlayer = null;
	/**
	 * Set only by setDataSource(String); the Context/Uri and FileDescriptor overloads leave it
	 * untouched, so getDataSource reports the last path string given, or null.
	 */
	private String mUrl = null;
	/**
	 * Holds this wrapper so the anonymous platform callbacks can hand listeners the IMediaPlayer
	 * instead of the platform MediaPlayer they receive.
	 */
	private IMediaPlayer mThis = null;
	private int mWidth = 0;
	private int mHeight = 0;
	/**
	 * Reduced height and width of the last nonzero video size, written only by the size-change
	 * wrapper; both stay 0 until that wrapper runs.
	 */
	private int mSarNum = 0;
	private int mSarDen = 0;
	
	/**
	 * Caller listeners; each platform wrapper reads its field when the event fires and invokes it
	 * with mThis.
	 */
	private OnPreparedListener mPreparedListener = null;
	private OnCompletionListener mCompletionListener = null;
	private OnBufferingUpdateListener mOnBufferingUpdateListener = null;
	private OnSeekCompleteListener mOnSeekCompleteListener = null;
	private OnVideoSizeChangedListener mOnVideoSizeChangedListener = null;
	private OnErrorListener mOnErrorListener = null;
	private OnInfoListener mOnInfoListener = null;

	/**
	 * Builds the platform player eagerly, so setDataSource can be called straight after
	 * construction.
	 */
	protected SysMediaPlayer() {
		mPlayer = new android.media.MediaPlayer();
		mThis = this;
	}

	// Greatest common divisor of the two sizes (Euclid).
	private int calcGCT(int w, int h) {
		int a = w;
		int b = h;
		int c = 0;
		// Repeats a % b until the remainder is 0. For example, 1920 and 1080 give remainders 840,
		// 240, 120 and then 0, returning 120. b must be nonzero or the modulo throws
		// ArithmeticException; the only caller avoids this by skipping zero sizes.
		for (;;) {
			c = a % b;

			if (c > 0) {
				a = b;
				b = c;
			} else {
				break;
			}
		}
		return b;
	}

	@Override
	public int playerType() {
		// Identifies this implementation by the system-player constant from MediaPlayerFactory.
		return MediaPlayerFactory.TypeSysPlayer;
	}
	
	/**
	 * The trackType is passed straight to the platform player, without the renumbering that
	 * getTrackInfo applies.
	 */
	@TargetApi(21)
	@Override
	public int getSelectedTrack(int trackType) {
		DebugLog.d(TAG, "getSelectedTrack");
		
		return mPlayer.getSelectedTrack(trackType);
	}
	
	@Override
	public void selectTrack(int index) {
		DebugLog.d(TAG, "selectTrack");
		
		mPlayer.selectTrack(index);
	}

	@Override
	public void deselectTrack(int index) {
		DebugLog.d(TAG, "deselectTrack");
		
		mPlayer.deselectTrack(index);		
	}

	/**
	 * Reports 0 with only a debug log; no decoder information is read from the platform player.
	 */
	@Override
	public int getVideoDecoder() {
		DebugLog.d(TAG, "getVideoDecoder");
		return 0;
	}

	@Override
	public float getVideoOutputFramesPerSecond() {
		// This and the cache getters below report 0 and log a warning; nothing is queried from the
		// platform player.
		DebugLog.w(TAG, "Method getVideoOutputFramesPerSecond is unsupported.");
		
		return 0;
	}

	@Override
	public float getVideoDecodeFramesPerSecond() {
		DebugLog.w(TAG, "Method getVideoDecodeFramesPerSecond is unsupported.");
		
		return 0;
	}

	@Override
	public long getVideoCachedDuration() {
		DebugLog.w(TAG, "Method getVideoCachedDuration is unsupported.");
		
		return 0;
	}

	@Override
	public long getAudioCachedDuration() {
		DebugLog.w(TAG, "Method getAudioCachedDuration is unsupported.");
		
		return 0;
	}

	@Override
	public long getVideoCachedBytes() {
		DebugLog.w(TAG, "Method getVideoCachedBytes is unsupported.");
		
		return 0;
	}

	@Override
	public long getAudioCachedBytes() {
		DebugLog.w(TAG, "Method getAudioCachedBytes is unsupported.");
		
		return 0;
	}

	@Override
	public long getVideoCachedPackets() {
		DebugLog.w(TAG, "Method getVideoCachedPackets is unsupported.");
		
		return 0;
	}

	@Override
	public long getAudioCachedPackets() {
		DebugLog.w(TAG, "Method getAudioCachedPackets is unsupported.");
		
		return 0;
	}
	
	
	/**
	 * These setters log and drop the listener, so such events never reach the caller.
	 */
	@Override
	public void setOnNativeInvokeListener(OnNativeInvokeListener listener) {
		DebugLog.w(TAG, "Method setOnNativeInvokeListener is unsupported.");		
	}

	@Override
	public void setOnControlMessageListener(OnControlMessageListener listener) {
		DebugLog.w(TAG, "Method setOnControlMessageListener is unsupported.");		
	}

	@Override
	public void setOnMediaCodecSelectListener(OnMediaCodecSelectListener listener) {
		DebugLog.w(TAG, "Method setOnMediaCodecSelectListener is unsupported.");		
	}
	
	
	/**
	 * Logs only; the stored listener fields and the installed platform callbacks stay in place.
	 */
	@Override
	public void resetListeners() {
		DebugLog.w(TAG, "Method resetListeners is unsupported.");	
	}

	@Override
	public void setDisplay(SurfaceHolder sh) {
		DebugLog.d(TAG, "setDisplay");
		
		// The holder route and setSurface both target the same platform player.
		mPlayer.setDisplay(sh);
	}
	
	/**
	 * No-op apart from the debug log; the level is ignored.
	 */
	@Override
	public void setNativeLogLevel(int level) {
		DebugLog.d(TAG, "setNativeLogLevel");
	}

	@Override
	public String colorFormat(int colorFomat) {
		DebugLog.d(TAG, "colorFormat");
		
		return null;
	}

	@Override
	public void setOption(int category, String name, String value) {
		DebugLog.d(TAG, "setOption");
		DebugLog.w(TAG, "Method setOption is unsupported.");	
	}

	@Override
	public void setOption(int category, String name, long value) {
		DebugLog.d(TAG, "setOption");
		DebugLog.w(TAG, "Method setOption is unsupported.");	
	}
	
	/**
	 * Not an interface override; these params, like those of setSyncParams, are accepted and
	 * ignored, and nothing reaches the platform player.
	 */
	public void setPlaybackParams(PlaybackParams params) {
		DebugLog.d(TAG, "setPlaybackParams");
		
	}
	
	public void setSyncParams(SyncParams params) {
		DebugLog.d(TAG, "setSyncParams");
		
	}
	
	@Override
	public void setDataSource(Context context, Uri uri) throws IOException,
			IllegalArgumentException, SecurityException, IllegalStateException {
		DebugLog.d(TAG, "setDataSource");
		
		mPlayer.setDataSource(context, uri);
	}

	@Override
	public void setDataSource(Context context, Uri uri,
			Map<String, String> headers) throws IOException,
			IllegalArgumentException, SecurityException, IllegalStateException {
		DebugLog.d(TAG, "setDataSource");
		
		mPlayer.setDataSource(context, uri, headers);
	}

	@Override
	public void setDataSource(FileDescriptor fd) throws IOException,
			IllegalArgumentException, IllegalStateException {
		DebugLog.d(TAG, "setDataSource");
		
		mPlayer.setDataSource(fd);
	}

	@Override
	public void setDataSource(String path) throws IOException,
			IllegalArgumentException, SecurityException, IllegalStateException {
		DebugLog.d(TAG, "setDataSource");
		
		// Recorded before the platform call, so getDataSource returns the path even if the
		// platform setDataSource then throws.
		mUrl = path;
		
		mPlayer.setDataSource(path);;
	}
	
	@Override
	public String getDataSource() {
		DebugLog.d(TAG, "getDataSource");
		
		return mUrl;
	}
	
	@Override
	public void prepareAsync() throws IllegalStateException {
		DebugLog.d(TAG, "prepareAsync");
		
		// Preparation completes later, and the caller learns of it only through the wrapper
		// installed by setOnPreparedListener.
		mPlayer.prepareAsync();
	}

	@Override
	public void start() throws IllegalStateException {
		DebugLog.d(TAG, "start");
		
		mPlayer.start();
	}

	@Override
	public void stop() throws IllegalStateException {
		DebugLog.d(TAG, "stop");
		
		mPlayer.stop();

	}

	@Override
	public void pause() throws IllegalStateException {
		DebugLog.d(TAG, "pause");

		mPlayer.pause();
	}

	@Override
	public void setScreenOnWhilePlaying(boolean screenOn) {
		DebugLog.d(TAG, "setScreenOnWhilePlaying");
		mPlayer.setScreenOnWhilePlaying(screenOn);
	}

	@Override
	public int getVideoWidth() {
		DebugLog.d(TAG, "getVideoWidth");
		
		return mPlayer.getVideoWidth();
	}

	@Override
	public int getVideoHeight() {
		DebugLog.d(TAG, "getVideoHeight");
		
		return mPlayer.getVideoHeight();
	}

	@Override
	public boolean isPlaying() {
		DebugLog.d(TAG, "isPlaying");
		
		return mPlayer.isPlaying();
	}

	@Override
	public void seekTo(long msec) throws IllegalStateException {
		DebugLog.d(TAG, "seekTo");
		
		// The platform seek takes int milliseconds, so the long is narrowed; positions up to
		// Integer.MAX_VALUE ms pass through unchanged.
		mPlayer.seekTo((int)msec);
	}

	@Override
	public long getCurrentPosition() {
		DebugLog.d(TAG, "getCurrentPosition");
		
		// The platform int position and duration widen to long without change.
		return mPlayer.getCurrentPosition();
	}

	@Override
	public long getDuration() {
		DebugLog.d(TAG, "getDuration");
		
		return mPlayer.getDuration();
	}

	@Override
	public void release() {
		DebugLog.d(TAG, "release");
		
		mPlayer.release();
	}

	@Override
	public void reset() {
		DebugLog.d(TAG, "reset");
		
		mPlayer.reset();
	}

	@Override
	public void setVolume(float leftVolume, float rightVolume) {
		DebugLog.d(TAG, "setVolume");
		
		mPlayer.setVolume(leftVolume, rightVolume);
	}

	@Override
	public int getAudioSessionId() {
		DebugLog.d(TAG, "getAudioSessionId");
		
		return mPlayer.getAudioSessionId();
	}

	@Override
	public MediaInfo getMediaInfo() {
		// No media info is built for this player; callers get null.
		DebugLog.d(TAG, "getMediaInfo");
		
		return null;
	}

	@Override
	public boolean isPlayable() {
		DebugLog.d(TAG, "isPlayable");
		
		// Reports true without consulting the platform player.
		return true;
	}
	
	@Override
	public void setOnPreparedListener(OnPreparedListener listener) {
		DebugLog.d(TAG, "setOnPreparedListener");
		
		mPreparedListener = listener;
		
		// A null listener installs a null platform callback, clearing it; otherwise the wrapper
		// forwards with mThis. The completion, buffering and seek setters below follow the same
		// pattern.
		android.media.MediaPlayer.OnPreparedListener l = (mPreparedListener == null ? null : 
			new android.media.MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(android.media.MediaPlayer mp) {
					mPreparedListener.onPrepared(mThis);
				}
			});
		mPlayer.setOnPreparedListener(l);
	}

	@Override
	public void setOnCompletionListener(OnCompletionListener listener) {
		DebugLog.d(TAG, "setOnCompletionListener");

		mCompletionListener = listener;
		
		android.media.MediaPlayer.OnCompletionListener l = (mCompletionListener == null ? null : 
		new android.media.MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(android.media.MediaPlayer mp) {
				mCompletionListener.onCompletion(mThis);
			}
		});
		mPlayer.setOnCompletionListener(l);
	}

	@Override
	public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
		DebugLog.d(TAG, "setOnBufferingUpdateListener");
		
		mOnBufferingUpdateListener = listener;
		
		android.media.MediaPlayer.OnBufferingUpdateListener l = (mOnBufferingUpdateListener == null ? null : 
		new android.media.MediaPlayer.OnBufferingUpdateListener() {

			@Override
			public void onBufferingUpdate(android.media.MediaPlayer mp,
					int percent) {
				// Percent is passed through unchanged.
				mOnBufferingUpdateListener.onBufferingUpdate(mThis, percent);
			}
		});
		mPlayer.setOnBufferingUpdateListener(l);
	}

	@Override
	public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
		DebugLog.d(TAG, "setOnSeekCompleteListener");
		
		mOnSeekCompleteListener = listener;
		
		android.media.MediaPlayer.OnSeekCompleteListener l = (mOnSeekCompleteListener == null ? null : 
		new android.media.MediaPlayer.OnSeekCompleteListener() {

			@Override
			public void onSeekComplete(android.media.MediaPlayer mp) {
				mOnSeekCompleteListener.onSeekComplete(mThis);
			}
		});
		mPlayer.setOnSeekCompleteListener(l);
	}

	@Override
	public void setOnVideoSizeChangedListener(
			OnVideoSizeChangedListener listener) {
		DebugLog.d(TAG, "setOnVideoSizeChangedListener");
		
		mOnVideoSizeChangedListener = listener;
		
		// A null listener also clears the platform callback.
		android.media.MediaPlayer.OnVideoSizeChangedListener l = null;
		if (mOnVideoSizeChangedListener != null) {
			l = new android.media.MediaPlayer.OnVideoSizeChangedListener() {
				
			@Override
			public void onVideoSizeChanged(android.media.MediaPlayer mp,
					int width, int height) {
				// Zero sizes are skipped so calcGCT never takes a modulo by zero, and the previous
				// pair is reported again. For example, 1920x1080 gives a gcd of 120, so mSarNum =
				// 1080/120 = 9 and mSarDen = 1920/120 = 16.
				if (width != 0 && height != 0) {
					int gct = calcGCT(width, height);
					
					mSarNum = height / gct;
					mSarDen = width / gct;
				}
				
				// The listener gets the raw width and height plus the stored pair, which is also
				// what getVideoSarNum and getVideoSarDen return.
				mOnVideoSizeChangedListener.onVideoSizeChanged(mThis, width, height, mSarNum, mSarDen);
			}
			};
		}
		mPlayer.setOnVideoSizeChangedListener(l);
	}

	@Override
	public void setOnErrorListener(OnErrorListener listener) {
		DebugLog.d(TAG, "setOnErrorListener");
		
		mOnErrorListener = listener;
		
		// A null listener also clears the platform callback.
		android.media.MediaPlayer.OnErrorListener l = null;
		if (mOnErrorListener != null) {
		l = new android.media.MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(android.media.MediaPlayer mp, int what,
					int extra) {
				// Only MEDIA_ERROR_SERVER_DIED is renumbered, to 100; any other what value is
				// passed on as the platform gave it.
				switch (what) {
				case android.media.MediaPlayer.MEDIA_ERROR_SERVER_DIED:
					what = 100;
					break;
				default:
					break;
				}
				
				// extra is renumbered for IO (4), malformed (0) and unsupported (5) errors; every
				// other extra passes through unchanged.
				switch (extra) {
				/** File or network related operation errors. */
				case android.media.MediaPlayer.MEDIA_ERROR_IO:
					extra = 4;
					break;
				/** Bitstream is not conforming to the related coding standard or file spec. */
				case android.media.MediaPlayer.MEDIA_ERROR_MALFORMED:
					extra = 0;
					break;
				/**
				* Bitstream is conforming to the related coding standard or file spec, but
				* the media framework does not support the feature.
				*/
				case android.media.MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
					extra = 5;
					break;
				default:
					break;
				}
				
				// The caller's boolean goes back to the platform player as its result for this
				// error.
				return mOnErrorListener.onError(mThis, what, extra);
			}
		};
		}
		mPlayer.setOnErrorListener(l);
	}

	@Override
	public void setOnInfoListener(OnInfoListener listener) {
		DebugLog.d(TAG, "setOnInfoListener");
		
		mOnInfoListener = listener;
		
		// A null listener also clears the platform callback.
		android.media.MediaPlayer.OnInfoListener l = null;
		if (mOnInfoListener != null) {
		l = new android.media.MediaPlayer.OnInfoListener() {

			@Override
			public boolean onInfo(android.media.MediaPlayer mp, int what,
					int extra) {
				// Nine platform info codes are renumbered into this interface's values (3,
				// 700-702, 800-802, 901-902); unlisted codes, and extra in every case, pass
				// through unchanged.
				switch (what) {
				/**
				* The player just pushed the very first video frame for rendering.
				*/
				case android.media.MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
					what = 3;
					break;
				/**
				* The video is too complex for the decoder: it can't decode frames fast
				* enough. Possibly only the audio plays fine at this stage.
				*/
				case android.media.MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
					what = 700;
					break;
				/**
				* MediaPlayer is temporarily pausing playback internally in order to
				* buffer more data.
				*/
				case android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START:
					what = 701;
					break;
				/**
				* MediaPlayer is resuming playback after filling buffers.
				*/
				case android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END:
					what = 702;
					break;

				/**
				* Bad interleaving means that a media has been improperly interleaved or
				* not interleaved at all, e.g has all the video samples first then all the
				* audio ones. Video is playing but a lot of disk seek may be happening.
				*/
				case android.media.MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
					what = 800;
					break;
				/**
				* The media is not seekable (e.g live stream).
				*/
				case android.media.MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
					what = 801;
					break;
				/**
				* A new set of metadata is available.
				*/
				case android.media.MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
					what = 802;
					break;
				/**
				* The subtitle track is not supported by the media framework.
				*/
				case android.media.MediaPlayer.MEDIA_INFO_UNSUPPORTED_SUBTITLE:
					what = 901;
					break;
				/**
				* Reading the subtitle track takes too long.
				*/
				case android.media.MediaPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT:
					what = 902;
					break;
				default:
					break;
				}
				
				// The caller's boolean goes back to the platform player as its result for this
				// info event.
				return mOnInfoListener.onInfo(mThis, what, extra);
			}
		};
		}
		mPlayer.setOnInfoListener(l);
		
	}

	@Override
	public void setAudioStreamType(int streamtype) {
		DebugLog.d(TAG, "setAudioStreamType");
		
		mPlayer.setAudioStreamType(streamtype);
	}

	@Override
	public void setKeepInBackground(boolean keepInBackground) {
		// Ignored; nothing is forwarded to the platform player.
		DebugLog.d(TAG, "setKeepInBackground");
		
	}

	@Override
	public int getVideoSarNum() {
		DebugLog.d(TAG, "getVideoSarNum");
		
		// Reads the pair stored by the size-change wrapper, so it stays 0 unless an
		// OnVideoSizeChangedListener is registered and a nonzero size has been reported.
		return mSarNum;
	}

	@Override
	public int getVideoSarDen() {
		DebugLog.d(TAG, "getVideoSarDen");
		
		return mSarDen;
	}

	@Override
	public void setWakeMode(Context context, int mode) {
		DebugLog.d(TAG, "setWakeMode");
		
		mPlayer.setWakeMode(context, mode);
	}

	@Override
	public void setLooping(boolean looping) {
		DebugLog.d(TAG, "setLooping");
		
		mPlayer.setLooping(looping);
	}
	@Override
	public boolean isLooping() {
		DebugLog.d(TAG, "isLooping");
		
		return mPlayer.isLooping();
	}

	@Override
	public ITrackInfo[] getTrackInfo() {
		DebugLog.d(TAG, "getTrackInfo");
		// Fetched once per call, so the result is a snapshot of the platform track list in the
		// same order.
		android.media.MediaPlayer.TrackInfo info[] = mPlayer.getTrackInfo();
		
		// Local adapter holding one platform track entry and no other state.
		class SysTrackInfo implements ITrackInfo {
			private android.media.MediaPlayer.TrackInfo mInfo = null;
			
			public SysTrackInfo(android.media.MediaPlayer.TrackInfo info) {
				mInfo = info;
			}
			
			@TargetApi(19)
			@Override
			public IMediaFormat getFormat() {

				// Each call wraps the track's format in a new SysMediaFormat owned by this player.
				return new SysMediaFormat(SysMediaPlayer.this, mInfo.getFormat());
			}

			@Override
			public String getLanguage() {
				
				return mInfo.getLanguage();
			}

			@Override
			public int getTrackType() {
				int type = mInfo.getTrackType();
				// Platform track types are renumbered 0-5 in the order unknown, video, audio,
				// timed text, subtitle, metadata; any other value is returned as is.
				switch (type) {
				case android.media.MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_UNKNOWN:
					type = 0;
					break;
				case android.media.MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO:
					type = 1;
					break;
				case android.media.MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO:
					type = 2;
					break;
					
				case android.media.MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT:
					type = 3;
					break;
				case android.media.MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE:
					type = 4;
					break;
				case android.media.MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_METADATA:
					type = 5;
					break;
				default: 
					 break;
				}
				
				return type;
			}

			@Override
			public String getInfoInline() {
				// No inline info is available; this always returns null.
				return null;
			}
			
		}
		
		SysTrackInfo intlInfos[] = new SysTrackInfo[info.length];
		
		// Index i of the result wraps index i of the platform array; an empty platform array
		// yields an empty result.
		for (int i = 0; i < intlInfos.length; i++) {
			intlInfos[i] = new SysTrackInfo(info[i]);
		}
		
		return intlInfos;
	}

	@Override
	public void setSurface(Surface surface) {
		DebugLog.d(TAG, "setSurface");
		
		mPlayer.setSurface(surface);
	}

	@Override
	public IVRRender getVRRender() {
		// No VR renderer exists for the platform player; null is returned.
		return null;
	}

	@Override
	public long getPreparedElapsedTime() {
		// These frame and timing counters report 0, and isAudioOnly and isVideoOnly report false,
		// without querying the platform player.
		return 0;
	}

	@Override
	public long getDroppedFrames() {
		return 0;
	}

	@Override
	public long getDisplayedFrames() {
		return 0;
	}

	@Override
	public long getVideoFreezeCount() {
		return 0;
	}

	@Override
	public boolean isAudioOnly() {
		return false;
	}

	@Override
	public boolean isVideoOnly() {
		return false;
	}
}
