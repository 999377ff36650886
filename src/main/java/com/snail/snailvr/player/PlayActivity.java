/*
 * Full-screen VR video player that plays one source at a time and reports playback metrics for
 * each session. handleIntent takes the URL and name from the extras, or else from ACTION_VIEW
 * data. initView then sets the field of view, the projection derived from the file name and the
 * navigation mode on SnailPlayerVideoView, and wires the player callbacks, the seek bar and the
 * gesture detector. Two handlers run the UI timing: mHandler refreshes progress about once a
 * second while the controls are shown, and HideUiHandler hides them 8 s after the last
 * interaction. Each session's metrics are reset by initData after every setVideoPath and are sent
 * by submitData on completion, on error, when the source changes and in onDestroy.
 */
package com.snail.snailvr.player;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;

import com.snail.media.player.IMediaPlayer;
import com.snail.media.player.MediaPlayerFactory;
import com.snail.snailvr.R;
import com.snail.snailvr.model.History;
import com.snail.snailvr.util.AppSettings;
import com.snail.snailvr.util.ClientListSource;
import com.snail.snailvr.util.DeviceInfo;
import com.snail.snailvr.util.DialogHelper;
import com.snail.snailvr.util.FileUtils;
import com.snail.snailvr.util.Logger;
import com.snail.snailvr.util.PushManager;
import com.snail.snailvr.util.ToastUtil;
import com.snail.snailvr.util.TrafficUtils;
import com.snail.snailvr.util.ViewUtils;
import com.snail.snailvr.views.BaseToolbarActivity;
import com.snail.snailvr.views.adapter.HistoryAdapter;
import com.snail.snailvr.widget.DividerDecoration;
import com.snail.snailvr.widget.WrapContentLinearLayoutManager;
import com.snail.snailvr.widget.seekbar.DiscreteSeekBar;

import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import rx.Observer;
import rx.Subscription;

/**
 * Implements OnClickListener because setupHistory passes the activity itself to HistoryAdapter, so
 * taps on history rows arrive in onClick.
 */
public class PlayActivity extends BaseToolbarActivity implements View.OnClickListener{
    /**
     * Bundle key that carries isOFFGlass across activity recreation.
     */
    private static final String KEY_IS_ON_GLASS = "key_is_on_glass";
    private static final String TAG = "PlayActivity";
    /**
     * Fallback for mFov when no "Fov" preference is stored. mFov also scales vertical touch
     * rotation in onScroll.
     */
    public static final int FOV_DEFAULT = 90;

    private static final long ANIMATION_DURATION = 300L;
    /**
     * Starts empty, but handleIntent may set it to null when the "play_url" extra is missing,
     * before getPlayUrlFromIntent fills it from ACTION_VIEW data. It is also the host that
     * getCDNIP resolves, and the value onClick compares against to skip replaying the current
     * item.
     */
    private String mPlayUrl = "";
    private String videoName;
    private SnailPlayerVideoView mVideoView;
    private ImageView mImageView_PlayPause;
    private SeekBar mSeekBar;
    private FrameLayout mLayoutPlayerControllerFull;
    private TextView mCurrentTime;
    private TextView mEndTime;
    private TextView mTextViewBufferPercent;
    /**
     * Set in onPrepared and cleared on completion or error. The play/pause button ignores taps
     * while it is false.
     */
    private boolean mIsPrepared = false;
    private RelativeLayout mBufferingView;
    private RelativeLayout mOperLayout;
    private TextView mOperTextView;
    private ImageView mOperationBg;//音量或亮度图片
    //手势检测
    private GestureDetector mGestureDetector = null;

    /**
     * cur_gesture_type is fixed once per touch gesture by getGestureDirection and reset to NO by
     * endGesture. A swipe that starts vertical therefore keeps adjusting volume or brightness even
     * if it drifts sideways.
     */
    private static final int GESTURE_TYPE_NO = 0; //无手势
    private static final int GESTURE_TYPE_HRO = 1; //水平手势
    private static final int GESTURE_TYPE_VER = 2; //垂直手势

    private int cur_gesture_type = GESTURE_TYPE_NO;
    private int cur_aspect_type = 0;
    /**
     * Message code for mHandler's self-rescheduling progress refresh.
     */
    private static final int SHOW_PROGRESS = 2;
    private boolean mDragging;

    private AudioManager mAudioManager;
    private int mMaxVolume;
    private int mDuration;
    private long mPrePareTime;
    private int mFov;

    private boolean mIsVRMode = true;

    /**
     * True while the controls are shown. mHandler stops rescheduling SHOW_PROGRESS once it is
     * false.
     */
    private boolean mShowing = true;
    /**
     * Delay in milliseconds before HideUiHandler hides the controls, counted from showUI or from
     * the latest reSendHideMessage.
     */
    private static final int HIDE_UI_DELAY_TIME = 8000;
    private static final int HIDE_UI_WHAT = 10;

    /**
     * A value of -1 means no slide is in progress. The first slide event of a gesture captures the
     * current level as the base, and endGesture sets -1 again so the next gesture reads the level
     * afresh.
     */
    private int mVolume = -1;
    private float mBrightness = -1f;

    /**
     * Holds one of the TYPE_ values below. popProjectionTypeDialog stores the index of the chosen
     * list entry directly as the mode, and ViewUtils.getProjectionIconRes receives the same value.
     */
    private int mPlayMode = TYPE_360_2D;


    private static final int TYPE_360_3D_Left_Right = 0;
    private static final int TYPE_360_3D_Up_Down = 1;
    public static final int TYPE_360_2D = 2;
    private static final int TYPE_180_3D_Left_Right = 3;
    private static final int TYPE_180_3D_Up_Down = 4;
    private static final int TYPE_180_2D = 5;
    private static final int TYPE_2D = 6;


    /**
     * onPrepared sets this from the duration: a duration of 0 counts as live, which disables the
     * seek bar and stops setProgress from updating the end-time label.
     */
    private boolean mIsLive = true;
    /**
     * Integer codes passed unchanged to the video view's setEyesMode, setNavigationmode,
     * setProjectionType and setVideoSpliceFormat.
     */
    public static final int SNVR_SINGLE_EYES_MODE = 0x00000000;
    public static final int SNVR_DOUBLE_EYES_MODE = 0x00000001;
    public static final int SNVR_NAVIGATION_SENSOR = 0x00000000;
    public static final int SNVR_NAVIGATION_TOUCH = 0x00000001;
    public static final int SNVR_NAVIGATION_BOTH = 0x00000002;
    public static final int SNVR_PROJ_PLANE = 0x00000000;
    public static final int SNVR_PROJ_SPHERE = 0x00000001;
    public static final int SNVR_PROJ_DOME = 0x00000002;
    public static final int SNVR_VIDEO_SPLICE_FMT_2D = 0x00000000;
    public static final int SNVR_VIDEO_SPLICE_FMT_3D_SBS = 0x00000001;
    public static final int SNVR_VIDEO_SPLICE_FMT_3D_OVU = 0x00000002;

    /**
     * SENSOR by default. setNavigationMode toggles only between SENSOR and TOUCH, so BOTH is never
     * assigned here. Any value other than SENSOR makes onScroll rotate the view instead of
     * changing volume or brightness.
     */
    private int mNavigationMode = SNVR_NAVIGATION_SENSOR;
    private int mEyesMode = SNVR_DOUBLE_EYES_MODE;
    /**
     * Read from the "key_is_normal" extra, toggled by changeGlassState and saved in
     * onSaveInstanceState. initEysMode applies it to the player.
     */
    private boolean isOFFGlass = false;
    /**
     * Each pattern must match the whole name: a _180/_360 suffix, optionally _TB or _LR, then at
     * most one extension. For example "trip_360_LR.mp4" matches only regEx_360_LR, while
     * "trip_360.mp4" matches only regEx_360_2D.
     */
    private String regEx_180_2D = "^.*_180(\\.\\w*)?$";
    private String regEx_180_TB = "^.*_180_TB(\\.\\w*)?$";
    private String regEx_180_LR = "^.*_180_LR(\\.\\w*)?$";
    private String regEx_360_2D = "^.*_360(\\.\\w*)?$";
    private String regEx_360_TB = "^.*_360_TB(\\.\\w*)?$";
    private String regEx_360_LR = "^.*_360_LR(\\.\\w*)?$";

    //NetInfo
    private long mStartTime;
    /**
     * Set at MEDIA_INFO_BUFFERING_START. At BUFFERING_END the elapsed stall replaces maxCacheTime
     * if it is longer, so maxCacheTime holds the longest single stall since initData.
     */
    private long mStartCacheTime;
    private long maxCacheTime;
    private String mNetType = "";
    /**
     * Network state names, each appended as "-->NAME" for every callback after the first one of a
     * registration. initData clears it, and submitData sends it as net_change.
     */
    private StringBuilder mNetChange = new StringBuilder();
    private SnailNetReceiver mNetReceiver;
    private SnailNetReceiver.NetStateChangedListener mNetChangedListener;
    private String mErroCode = "";
    /**
     * Snapshot of the traffic counter in kB, taken in initData. submitData divides the growth
     * since then by the play time to get global_speed.
     */
    private long mStartTotalRx;
    /**
     * onResume resets this to true, so the first callback after registering only sets mNetType and
     * is not recorded as a change.
     */
    private boolean mIsFirstRegistNet = true;
    private String mCDNIP = "";

    /**
     * These fields are package-private rather than private because PlayActivity$$ViewBinder
     * assigns them directly. They are null before binding and again after unbind.
     */
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.framecontainer)
    View mFramecontainer;
    @Bind(R.id.list)
    RecyclerView mRecyclerView;
    @Bind(R.id.empty_view)
    View mEmptyView;
    @Bind(R.id.history_layout)
    View mHistoryLayout;
    private HistoryAdapter mAdapter;
    private List<History> mHistoryList;
    private Subscription mGetHistoryVideosSubscription;
    private HideUiHandler mHideUiHandler;
    private int pausePostion;

    /**
     * Prefers the "play_url" extra and falls back to ACTION_VIEW data only when that extra is
     * absent. updateHistoryList runs before the fallback, and it skips null or empty paths.
     */
    @Override
    protected void handleIntent() {
        mPlayUrl = getIntent().getStringExtra("play_url");
        videoName = getIntent().getStringExtra("key_video_name");
        isOFFGlass = getIntent().getBooleanExtra("key_is_normal", false);
        updateHistoryList(mPlayUrl, videoName);
        Logger.logError("playurl="+mPlayUrl);
        if (mPlayUrl == null) {
            getPlayUrlFromIntent(getIntent());
        }
    }

    private void getPlayUrlFromIntent(Intent intent) {
        // Get intent, action and MIME type
        String action = intent.getAction();
        String type = intent.getType();

        if (TextUtils.isEmpty(action)) {
            return;
        }
        if (action.equals(Intent.ACTION_VIEW) && !TextUtils.isEmpty(type)) {
            if (type.startsWith("video/")) {
                Uri videoUri = intent.getData();
                if (videoUri != null) {
                    mPlayUrl = videoUri.getPath();
                    if (mPlayUrl!=null&&!mPlayUrl.endsWith("/")&&mPlayUrl.contains("/")) {
                        videoName = mPlayUrl.substring(mPlayUrl.lastIndexOf("/")+1, mPlayUrl.length());
                    }
                    Logger.logError("videoName="+videoName);
                }
            }
        }
    }

    /**
     * The window feature and flags are set before super.onCreate, because Android rejects
     * requestFeature once content has been added. The screen stays on and full-screen for the
     * whole playback.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        initNetState();
    }

    /**
     * Only builds the listener here. It is attached in onResume and detached in onPause, so
     * network state is tracked only while the activity is in the foreground.
     */
    private void initNetState() {
        mNetReceiver = SnailNetReceiver.getInstance();
        mNetChangedListener = new SnailNetReceiver.NetStateChangedListener() {
            @Override
            public void onNetStateChanged(SnailNetReceiver.NetState netState) {
                mNetType = netState.name();
                if (!mIsFirstRegistNet) {
                    mNetChange.append("-->" + netState.name());
                }
                mIsFirstRegistNet = false;
            }
        };
    }

    /**
     * Requires a non-null name, since Pattern.matcher rejects null. The suffixes are mutually
     * exclusive, so at most one branch can match; names with no matching suffix get TYPE_360_2D,
     * and TYPE_2D is never chosen from a name.
     */
    void initPlayModeFromName(String videoName) {
        if (Pattern.compile(regEx_180_2D).matcher(videoName).matches()) {
            mPlayMode = TYPE_180_2D;
        } else if (Pattern.compile(regEx_180_LR).matcher(videoName).matches()) {
            mPlayMode = TYPE_180_3D_Left_Right;
        } else if (Pattern.compile(regEx_180_TB).matcher(videoName).matches()) {
            mPlayMode = TYPE_180_3D_Up_Down;
        } else if (Pattern.compile(regEx_360_2D).matcher(videoName).matches()) {
            mPlayMode = TYPE_360_2D;
        } else if (Pattern.compile(regEx_360_LR).matcher(videoName).matches()) {
            mPlayMode = TYPE_360_3D_Left_Right;
        } else if (Pattern.compile(regEx_360_TB).matcher(videoName).matches()) {
            mPlayMode = TYPE_360_3D_Up_Down;
        } else {
            mPlayMode = TYPE_360_2D;
        }
    }

    /**
     * Order matters here. initSp must load mFov before setPlayFov uses it, the play mode must be
     * derived before initMenuIcon picks the projection icon, and initData runs right after
     * setVideoPath so the session clock starts with this source.
     */
    @Override
    protected void initView() {
        initSp();
        setupToolbar(mToolbar, R.color.volume_layout_bg, R.color.toolbar_title_color, videoName, R.menu.menu_player);
        fitSystemWindows();
        mVideoView = (SnailPlayerVideoView) findViewById(R.id.id_videoview);
        mVideoView.setVideoPlayerType(MediaPlayerFactory.TypeSnailPlayer);
        mVideoView.setPlayFov(mFov);
        initPlayModeFromName(videoName);
        setPlayModel(mPlayMode);
        mVideoView.setNavigationmode(mNavigationMode);
        initMenuIcon();
        mLayoutPlayerControllerFull =
                (FrameLayout) findViewById(R.id.media_controller);
        mSeekBar = (SeekBar) findViewById(R.id.id_video_player_seekbar);
        mCurrentTime = (TextView) findViewById(R.id.id_video_player_current_time);
        mEndTime = (TextView) findViewById(R.id.id_video_player_total_time);
        mSeekBar.setThumbOffset(1);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks to the released position and restarts the refresh after 1 s. It also
                // unmutes the music stream that onStartTrackingTouch muted, so scrubbing is
                // silent.
                mVideoView.seekTo(seekBar.getProgress());
                mHandler.removeMessages(SHOW_PROGRESS);
                mDragging = false;
                mHandler.sendEmptyMessageDelayed(SHOW_PROGRESS, 1000);
                mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromuser) {
                // Only user drags update the label here, because setProgress writes the time label
                // itself when it moves the bar.
                if (fromuser) {
                    String currentTimeText = generateTime(progress);
                    if (mCurrentTime != null)
                        mCurrentTime.setText(currentTimeText);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mHandler.removeMessages(SHOW_PROGRESS);
                mDragging = true;
                mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
            }
        });
        mVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                // mPrePareTime is measured from initData's mStartTime. initSavedOption applies the
                // eyes mode again each time a source becomes ready. A duration of 0 is treated as
                // a live stream: the seek bar is disabled and no progress refresh is scheduled.
                mPrePareTime = System.currentTimeMillis() - mStartTime;
                initSavedOption();
                mVideoView.start();
                mImageView_PlayPause.setImageResource(R.drawable.ic_player_pause);
                mBufferingView.setVisibility(View.GONE);
                mIsPrepared = true;
                mDuration = mVideoView.getDuration();
                if (mDuration == 0) {
                    mIsLive = true;
                    mSeekBar.setEnabled(false);
                } else {
                    mIsLive = false;
                    mSeekBar.setEnabled(true);
                    mHandler.sendEmptyMessageDelayed(SHOW_PROGRESS, 1000);
                }
                Log.d(TAG, "player duration :" + mDuration);
            }
        });
        mVideoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
                // Buffering start and end toggle the spinner and time each stall; the other codes
                // are only logged. Every info event is reported as handled.
                switch (what) {
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                        Log.i(TAG, "MEDIA_INFO_BUFFERING_START");
                        mBufferingView.setVisibility(View.VISIBLE);
                        mStartCacheTime = System.currentTimeMillis();
                        break;
                    case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                        Log.d(TAG, "MEDIA_INFO_NOT_SEEKABLE:");
                        break;
                    case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                        Log.d(TAG, "MEDIA_INFO_BAD_INTERLEAVING:");
                        break;
                    case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                        Log.i(TAG, "MEDIA_INFO_BUFFERING_END");
                        mBufferingView.setVisibility(View.GONE);
                        long cacheTime = System.currentTimeMillis() - mStartCacheTime;
                        if (cacheTime > maxCacheTime) {
                            maxCacheTime = cacheTime;
                        }
                        break;
                    case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                        Log.d(TAG, "MEDIA_INFO_METADATA_UPDATE:");
                        break;
                    case 703:
                        Log.d(TAG, "MEDIA_INFO_NETWORK_BANDWIDTH: " + extra);
                        break;
                }
                return true;
            }
        });
        mVideoView.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int present) {
                Log.i(TAG, "percent is:" + present);
                mTextViewBufferPercent.setText(present + "%");
            }
        });
        mVideoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                // Reports the finished session. Clearing mIsPrepared makes the play/pause button
                // ignore taps until a new source is prepared.
                mIsPrepared = false;
                submitData();
                mBufferingView.setVisibility(View.GONE);
            }
        });
        mVideoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
                // The codes are stored before submitData so they go into the report, for example
                // what=1, extra=2 gives "error code:(1,2)".
                Logger.logError("error===" + what + ":" + extra);
                mErroCode = "error code:("+what+","+extra+")";
                ToastUtil.showDefaultToast(getString(R.string.play_error));
                mBufferingView.setVisibility(View.GONE);
                mIsPrepared = false;
                submitData();
                return false;
            }
        });
        mVideoView.setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height,
                                           int sar_num, int sar_den) {

            }
        });
        mImageView_PlayPause = (ImageView) findViewById(R.id.id_imageview_play_pause_full);
        mImageView_PlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap restarts the 8 s hide timer. A paused source with a positive duration
                // simply resumes. With duration 0 (live), the tap instead reports the current
                // session, reloads mPlayUrl from scratch, restarts the metrics with initData and
                // shows the spinner.
                if (mIsPrepared) {
                    reSendHideMessage();
                    if (mVideoView.isPlaying()) {
                        mImageView_PlayPause.setImageResource(R.drawable.ic_player_play);
                        mVideoView.pause();
                    } else {
                        mImageView_PlayPause.setImageResource(R.drawable.ic_player_pause);
                        if (mVideoView.getDuration() > 0) {
                            mVideoView.start();
                        } else {
                            submitData();
                            mVideoView.stopPlayback();
                            mVideoView.setVideoPath(mPlayUrl);
                            initData();
                            mBufferingView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
        mBufferingView = (RelativeLayout) findViewById(R.id.id_mediaplay_buffering_view);
        mTextViewBufferPercent = (TextView) findViewById(R.id.tv_buffering);
        mOperLayout = (RelativeLayout) findViewById(R.id.layout_volume_bright_transparent);
        mOperLayout.setVisibility(View.GONE);
        mOperationBg = (ImageView) findViewById(R.id.video_player_voiceortranparent_img);
        mOperTextView = (TextView) findViewById(R.id.video_player_voiceortranparent_value);
        mGestureDetector = new GestureDetector(this, new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent motionEvent) {
                return true;
            }

            @Override
            public void onShowPress(MotionEvent motionEvent) {
            }

            @Override
            public boolean onSingleTapUp(MotionEvent motionEvent) {
                toggleMediaControlsVisiblity();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent downEvent, MotionEvent moveEvent,
                                    float distanceX, float distanceY) {
                Log.i(TAG, "onScroll");
                if (downEvent == null || moveEvent == null) {
                    return true;
                }
                final float beginX = downEvent.getX();
                final float beginY = downEvent.getY();
                int video_width = mVideoView.getWidth();
                int video_height = mVideoView.getHeight();
                Log.i(TAG, " video_width:" + video_width);
                final float endX = moveEvent.getRawX();
                final float endY = moveEvent.getRawY();
                final int absDistanceX = (int) Math.abs(distanceX);
                final int absDistanceY = (int) Math.abs(distanceY);
                // In touch navigation each scroll delta becomes a rotation. A full view-width drag
                // gives 360 horizontally and a full view-height drag gives mFov vertically, with
                // the sign flipped. For example, width 1080 and distanceX 54 give 360*54/1080 =
                // 18.
                if (mNavigationMode != SNVR_NAVIGATION_SENSOR) {
                    float radio_lng = 360f * distanceX / video_width;
                    float radio_lat = -(mFov * distanceY / video_height);
                    mVideoView.setTouchInfo(radio_lng, radio_lat);
                    return true;
                }
                getGestureDirection(absDistanceX, absDistanceY);
                if (cur_gesture_type == GESTURE_TYPE_VER) {
                    // Fraction of the view height moved since the gesture began; upward movement
                    // is positive. The right half changes volume, the left half brightness.
                    float percent = (beginY - endY) / video_height;
                    if (beginX > video_width / 2) {
                        Log.i(TAG, "right");
                        onVolumeSlide(percent);
                    } else {
                        Log.i(TAG, "Left");
                        onBrightnessSlide(percent);
                    }
                }else if (cur_gesture_type == GESTURE_TYPE_HRO){
                    Log.i(TAG,"横向移动");
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent motionEvent) {
            }

            @Override
            public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1,
                                   float distanceX, float distanceY) {
                return false;
            }
        });
        mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        mVideoView.setVideoPath(mPlayUrl);
        initData();
        ImageView history = (ImageView) findViewById(R.id.history);
        history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideUI();
                showHistoryLayout();
            }
        });
        mHideUiHandler = new HideUiHandler();
        setupHistory();
    }

    private void savePlayModel(int playModel) {
        AppSettings.getInstance(this).setPlayModel(playModel);
    }

    private void initSavedOption(){
        initEysMode();
    }

    private void initSp() {
        mFov = uiutils.getPreferenceKeyIntValue(getApplicationContext(), "Fov", FOV_DEFAULT);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_player;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsFirstRegistNet = true;
        mNetReceiver.registNetBroadCast(this);
        mNetReceiver.addNetStateChangeListener(mNetChangedListener);
    }

    @Override
    protected void onPause() {
        pausePostion = mVideoView.getCurrentPosition();
        mVideoView.pause();
        mNetReceiver.remoteNetStateChangeListener(mNetChangedListener);
        mNetReceiver.unRegistNetBroadCast(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeMessages(SHOW_PROGRESS);
        if (mVideoView != null) {
            submitData();
            mVideoView.stopPlayback();
            mVideoView = null;
        }
        if (mHideUiHandler != null) {
            mHideUiHandler.removeCallbacksAndMessages(null);
        }
        if (mGetHistoryVideosSubscription != null && !mGetHistoryVideosSubscription.isUnsubscribed()) {
            mGetHistoryVideosSubscription.unsubscribe();
        }
    }

    /**
     * onDown returns true, so the detector claims most events. ACTION_UP reaches endGesture only
     * when the detector reports it unhandled, which is the case at the end of a scroll because
     * onFling returns false.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mGestureDetector.onTouchEvent(event))
            return true;
        //处理手势结束
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
                endGesture();
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 手势结束
     */
    private void endGesture() {
        mVolume = -1;
        mBrightness = -1f;
        // 隐藏
        cur_gesture_type = GESTURE_TYPE_NO;
        mOperLayout.setVisibility(View.GONE);
    }

    /**
     * Receives the absolute per-event deltas and decides only while no type is set. A purely
     * vertical move must exceed 15 px and a purely horizontal one 5 px; otherwise one axis must
     * exceed three times the other. dx=2, dy=10 gives vertical (10/2=5), while dx=4, dy=6 decides
     * nothing and leaves the choice to the next event.
     */
    private void getGestureDirection(float distanceX, float distanceY) {
        if (cur_gesture_type == GESTURE_TYPE_NO) {
            if(distanceX==0){
                if (distanceY > 15) {
                    cur_gesture_type = GESTURE_TYPE_VER;
                }
            }else {
                if (distanceY == 0) {
                    if (distanceX > 5) {
                        cur_gesture_type = GESTURE_TYPE_HRO;
                    }
                } else if (distanceX / distanceY > 3) {
                    cur_gesture_type = GESTURE_TYPE_HRO;
                } else if (distanceY / distanceX > 3) {
                    cur_gesture_type = GESTURE_TYPE_VER;
                }
            }
        }
    }

    /**
     * 滑动改变声音大小
     *
     * @param percent
     */
    private void onVolumeSlide(float percent) {
        if (mVolume == -1) {
            mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (mVolume < 0)
                mVolume = 0;
            // 显示
            mOperationBg.setImageResource(R.drawable.video_player_voice);
            mOperLayout.setVisibility(View.VISIBLE);
        }

        // percent is the total fraction moved since the gesture began, so it is added to the
        // volume captured at the start rather than accumulated. With max 15, base 5 and a 40%
        // upward drag: (int)(0.4*15)+5 = 11, shown as 11*100/15 = 73%.
        int index = (int) (percent * mMaxVolume) + mVolume;
        if (index > mMaxVolume)
            index = mMaxVolume;
        else if (index < 0)
            index = 0;

        // 变更声音
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
        // 变更进度条
        int volumePercent = index * 100 / mMaxVolume;
        Log.i(TAG, "present is:" + volumePercent);
        mOperTextView.setText(String.valueOf(volumePercent) + "%");
    }

    /**
     * 滑动改变亮度
     *
     * @param percent
     */
    private void onBrightnessSlide(float percent) {
        // A negative window brightness means the window follows the system setting, so any value
        // at or below 0 is replaced by a base of 0.5. The result is clamped to 0.01..1.0; base 0.5
        // with percent 0.25 gives 0.75, shown as 75%.
        if (mBrightness < 0) {
            mBrightness = getWindow().getAttributes().screenBrightness;
            if (mBrightness <= 0.00f)
                mBrightness = 0.50f;
            if (mBrightness < 0.01f)
                mBrightness = 0.01f;

            // 显示
            mOperationBg.setImageResource(R.drawable.video_player_bright);
            mOperLayout.setVisibility(View.VISIBLE);
        }
        WindowManager.LayoutParams lpa = getWindow().getAttributes();
        lpa.screenBrightness = mBrightness + percent;
        if (lpa.screenBrightness > 1.0f)
            lpa.screenBrightness = 1.0f;
        else if (lpa.screenBrightness < 0.01f)
            lpa.screenBrightness = 0.01f;
        getWindow().setAttributes(lpa);

        int brightnessPercent = (int) (lpa.screenBrightness * 100);
        Log.i(TAG, "present is:" + brightnessPercent);
        mOperTextView.setText(String.valueOf(brightnessPercent) + "%");
    }

    /**
     * The controller's translation serves as the shown/hidden test: it equals the controller's
     * height only once hideUI has finished. While the hide animation is still running, a tap hides
     * again rather than showing. Any pending auto-hide is cancelled first, and showUI schedules a
     * new one.
     */
    private void toggleMediaControlsVisiblity() {
        if (mHideUiHandler != null) {
            mHideUiHandler.removeMessages(HIDE_UI_WHAT);
        }
        if (mLayoutPlayerControllerFull.getTranslationY() == mLayoutPlayerControllerFull.getHeight()) {
            mShowing = true;
            updatePausePlay();
            mHandler.sendEmptyMessage(SHOW_PROGRESS);
            showUI();
        } else {
            mShowing = false;
            mHandler.removeMessages(SHOW_PROGRESS);
            hideUI();
        }

    }

    /**
     * Each SHOW_PROGRESS run refreshes the bar and schedules the next one at the next whole second
     * of playback: at position 12340 ms the next run comes 1000 - 340 = 660 ms later. The loop
     * stops while the user drags or the controls are hidden; onStopTrackingTouch and
     * toggleMediaControlsVisiblity restart it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_PROGRESS:
                    long position = setProgress();
                    mSeekBar.setMax(mVideoView.getDuration());
                    if (!mDragging && mShowing) {
                        msg = obtainMessage(SHOW_PROGRESS);
                        sendMessageDelayed(msg, 1000 - (position % 1000));
                        updatePausePlay();
                    }
                    break;
            }
        }
    };

    /**
     * Truncates to whole seconds and adds an hours field only from one hour on: 3725000 ms gives
     * "01:02:05" and 65000 ms gives "01:05".
     */
    private static String generateTime(long position) {
        int totalSeconds = (int) (position / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        return hours > 0 ? String.format(Locale.US, "%02d:%02d:%02d", hours,
                minutes, seconds).toString() : String.format(Locale.US, "%02d:%02d",
                minutes, seconds).toString();
    }

    private void updatePausePlay() {
        if (mVideoView.isPlaying()) {
            mImageView_PlayPause.setImageResource(R.drawable.ic_player_pause);
        } else {
            mImageView_PlayPause.setImageResource(R.drawable.ic_player_play);
        }
    }

    /**
     * Returns 0 without touching the UI while the user drags, so the thumb under the finger is not
     * moved. The secondary progress is the buffered share in milliseconds: a duration of 200000
     * with 30% buffered gives 60000.
     */
    private long setProgress() {
        if (mVideoView == null || mDragging)
            return 0;
        long position = 0;
        position = mVideoView.getCurrentPosition();
        long duration = mVideoView.getDuration();
        if (mSeekBar != null) {
            if (duration > 0) {
                mSeekBar.setProgress((int) position);
            }
            int percent = mVideoView.getBufferPercentage();
            mSeekBar.setSecondaryProgress((int) (duration * percent / 100));
        }
        mDuration = (int) duration;
        if (mEndTime != null && !mIsLive) {
            mEndTime.setText(generateTime(mDuration));
        }
        if (mCurrentTime != null) {
            mCurrentTime.setText(generateTime(position));
        }
        return position;
    }

    /**
     * Removes any pending hide before posting, so only one is queued and the 8 s countdown
     * restarts with each interaction.
     */
    private void reSendHideMessage() {
        if (mHideUiHandler != null) {
            mHideUiHandler.removeMessages(HIDE_UI_WHAT);
            mHideUiHandler.sendEmptyMessageDelayed(HIDE_UI_WHAT, HIDE_UI_DELAY_TIME);
        }
    }

    /**
     * Relies on the menu inflated by setupToolbar and on mPlayMode already derived from the name.
     */
    private void initMenuIcon() {
        Menu menu = mToolbar.getMenu();
        menu.findItem(R.id.projection_type).setIcon(getResources().getDrawable(ViewUtils.getProjectionIconRes(mPlayMode)));
        menu.findItem(R.id.menu_navigation_mode).setIcon(getResources().getDrawable(ViewUtils.getNavigationIconRes(mNavigationMode)));
    }

    /**
     * mHistoryList is the same list the adapter displays, so loadHistory fills it directly and
     * then notifies the adapter.
     */
    private void setupHistory() {
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        mHistoryList = new ArrayList<>();
        mAdapter = new HistoryAdapter(PlayActivity.this, mHistoryList, this, true);
        mRecyclerView.setAdapter(mAdapter);
        addDivider();
        loadHistory();
    }

    protected void addDivider() {
        DividerDecoration decoration = new DividerDecoration.Builder(this)
                .setDividerSizeProvider(mAdapter)
                .setDividerPaintProvider(mAdapter)
                .setSizeProvider(mAdapter)
                .build();
        decoration.setDividerColor(getResources().getColor(R.color.list_item_color_normal));
        mRecyclerView.addItemDecoration(decoration);
    }

    /**
     * Items are added one by one in onNext, but the adapter hears of them only once, as a range
     * inserted from position 0 when the query completes. onError does nothing.
     */
    private void loadHistory() {
        mGetHistoryVideosSubscription = ClientListSource.queryHistory(new Observer<History>() {
            @Override
            public void onCompleted() {
                mAdapter.notifyItemRangeInserted(0, mHistoryList.size());
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(History history) {
                mHistoryList.add(history);
            }
        });
    }

    /**
     * Only history rows are handled; each row carries its History as the view tag. Choosing the
     * path already playing only closes the panel. Otherwise the old session is reported before
     * stopPlayback, the new mode comes from the history name, and initData restarts the metrics.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.history_item_layout:
                hideHistoryLayout();
                History history = (History) v.getTag();
                if (history!=null && !FileUtils.toLocalPath(history.getPath()).equals(mPlayUrl)) {
                    submitData();
                    this.mPlayUrl = FileUtils.toLocalPath(history.getPath());
                    mVideoView.stopPlayback();
                    mVideoView.setVideoPath(mPlayUrl);
                    initPlayModeFromName(history.getName());
                    setPlayModel(mPlayMode);
                    initData();
                    mBufferingView.setVisibility(View.VISIBLE);
                    updateToolbarTitle(history.getName());
                }
                break;
        }
    }

    private void updateToolbarTitle(String name) {
        TextView title = (TextView) mToolbar.findViewById(R.id.toolbar_title);
        if (title != null) {
            title.setText(name);
        }
    }

    /**
     * Shows at once (duration 0), while hiding animates over 300 ms. It also closes the history
     * panel and schedules the auto-hide.
     */
    private void showUI() {
        mLayoutPlayerControllerFull.animate().translationY(0).setDuration(0).setInterpolator(new AccelerateInterpolator()).start();
        mToolbar.animate().translationY(0).setDuration(0).setInterpolator(new AccelerateInterpolator()).start();
        hideHistoryLayout();
        mHideUiHandler.sendEmptyMessageDelayed(HIDE_UI_WHAT, HIDE_UI_DELAY_TIME);
        fitSystemWindows();
    }

    /**
     * On KitKat and later, clears window-inset fitting and padding so the container is laid out
     * without inset padding while the controls show; hideUI turns fitting back on.
     */
    private void fitSystemWindows(){
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            mFramecontainer.setFitsSystemWindows(false);
            mFramecontainer.setPadding(0,0,0,0);
        }
    }

    /**
     * Moves the controller down and the toolbar up by exactly their own heights. The controller's
     * final translation is the value toggleMediaControlsVisiblity checks.
     */
    private void hideUI() {
        mLayoutPlayerControllerFull.animate().translationY(mLayoutPlayerControllerFull.getHeight()).setDuration(ANIMATION_DURATION).setInterpolator(new DecelerateInterpolator()).start();
        mToolbar.animate().translationY(-mToolbar.getHeight()).setDuration(ANIMATION_DURATION).setInterpolator(new DecelerateInterpolator()).start();
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            mFramecontainer.setFitsSystemWindows(true);
        }
    }

    /**
     * The panel slides right by its own width and is set GONE only when the animation ends.
     */
    private void hideHistoryLayout() {
        mHistoryLayout.animate().translationX(mHistoryLayout.getWidth()).setDuration(ANIMATION_DURATION).setInterpolator(new DecelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mHistoryLayout.setVisibility(View.GONE);
            }
        }).start();
    }

    /**
     * The panel becomes VISIBLE only when the slide back to 0 finishes, not when it starts.
     */
    private void showHistoryLayout() {
        mHistoryLayout.animate().translationX(0).setDuration(ANIMATION_DURATION).setInterpolator(new DecelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mHistoryLayout.setVisibility(View.VISIBLE);
            }
        }).start();
    }

    /**
     * Every handled item restarts the hide timer; unknown ids go to onOptionsItemSelected without
     * restarting it.
     */
    @Override
    protected boolean onToolbarMenuItemClick(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.glass_state:
                changeGlassState(item);
                break;
            case R.id.projection_type:
                popProjectionTypeDialog(item);
                break;
            case R.id.menu_reset_angle:
               if (mVideoView!=null){
                   mVideoView.setOriginalAngle();
                   ToastUtil.showTopToast(getString(R.string.reset_origin_angle));
               }
                break;
            case R.id.menu_navigation_mode:
                setNavigationMode(item);
                break;
            case R.id.menu_angle_setting:
                popAngleDialog();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        reSendHideMessage();
        return true;
    }

    /**
     * Persists the new mode in AppSettings and updates the icon. isOFFGlass is flipped afterwards,
     * so it matches the mode just applied.
     */
    public void changeGlassState(MenuItem item) {
        // isOFFGlass true means single-eye display.
        int state = SNVR_DOUBLE_EYES_MODE;
        if (isOFFGlass) {
            item.setIcon(R.drawable.ic_player_glasses);
            state = SNVR_DOUBLE_EYES_MODE;
            AppSettings.getInstance(this).setGlassState(SNVR_DOUBLE_EYES_MODE);
        } else {
            item.setIcon(R.drawable.ic_player_no_glasse);
            state = SNVR_SINGLE_EYES_MODE;
            AppSettings.getInstance(this).setGlassState(SNVR_SINGLE_EYES_MODE);
        }
        isOFFGlass = !isOFFGlass;
        mEyesMode = state;
        mVideoView.setEyesMode(mEyesMode);
    }

    /**
     * The clicked choice's tag is its list index, applied directly as a TYPE_ value and saved
     * through savePlayModel. mPlayMode is passed in as the preselected index.
     */
    private void popProjectionTypeDialog(final MenuItem item) {
        int resId = R.array.projection_arrays;
        DialogHelper.showSingleChoiceDialog(this, getString(R.string.select_projectin_dialog_title),
                getResources().getStringArray(resId), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (int) v.getTag();
                        setPlayModel(position);
                        mPlayMode = position;
                        item.setIcon(ViewUtils.getProjectionIconRes(position));
                        savePlayModel(position);
                    }
                }, mPlayMode);
    }

    /**
     * Unknown values change nothing.
     */
    private void setPlayModel(int position) {
        // 360 types use the sphere projection, 180 types the dome and TYPE_2D the plane. LR maps
        // to side-by-side splicing and TB/Up_Down to over-under.
        switch (position) {
            case TYPE_360_3D_Left_Right:
                mVideoView.setProjectionType(SNVR_PROJ_SPHERE);
                mVideoView.setVideoSpliceFormat(SNVR_VIDEO_SPLICE_FMT_3D_SBS);
                break;
            case TYPE_360_3D_Up_Down:
                mVideoView.setProjectionType(SNVR_PROJ_SPHERE);
                mVideoView.setVideoSpliceFormat(SNVR_VIDEO_SPLICE_FMT_3D_OVU);
                break;
            case TYPE_360_2D:
                mVideoView.setProjectionType(SNVR_PROJ_SPHERE);
                mVideoView.setVideoSpliceFormat(SNVR_VIDEO_SPLICE_FMT_2D);
                break;
            case TYPE_180_3D_Left_Right:
                mVideoView.setProjectionType(SNVR_PROJ_DOME);
                mVideoView.setVideoSpliceFormat(SNVR_VIDEO_SPLICE_FMT_3D_SBS);
                break;
            case TYPE_180_3D_Up_Down:
                mVideoView.setProjectionType(SNVR_PROJ_DOME);
                mVideoView.setVideoSpliceFormat(SNVR_VIDEO_SPLICE_FMT_3D_OVU);
                break;
            case TYPE_180_2D:
                mVideoView.setProjectionType(SNVR_PROJ_DOME);
                mVideoView.setVideoSpliceFormat(SNVR_VIDEO_SPLICE_FMT_2D);
                break;
            case TYPE_2D:
                mVideoView.setProjectionType(SNVR_PROJ_PLANE);
                mVideoView.setVideoSpliceFormat(SNVR_VIDEO_SPLICE_FMT_2D);
                break;
        }
    }

    private void popSpliceFormatDialog(MenuItem item) {
    }

    /**
     * Dragging previews the field of view on the player without storing it. The first click
     * listener stores its tagged value in mFov and applies it; the second puts mFov back, dropping
     * the preview. mFov is not written to preferences here.
     */
    private void popAngleDialog() {
        DialogHelper.showFovDialog(this, new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
                reSendHideMessage();
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                mVideoView.setPlayFov(seekBar.getValue());
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFov = (int) v.getTag();
                mVideoView.setPlayFov(mFov);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVideoView.setPlayFov(mFov);
            }
        });
    }

    /**
     * Toggles between sensor and touch. Any other value is left as it is, but it is still sent to
     * the view.
     */
    private void setNavigationMode(MenuItem item) {
        switch (mNavigationMode) {
            case SNVR_NAVIGATION_SENSOR:
                mNavigationMode = SNVR_NAVIGATION_TOUCH;
                item.setIcon(R.drawable.ic_player_move);
                ToastUtil.showTopToast(getString(R.string.switch_manual_model));
                break;
            case SNVR_NAVIGATION_TOUCH:
                mNavigationMode = SNVR_NAVIGATION_SENSOR;
                item.setIcon(R.drawable.ic_player_normal);
                ToastUtil.showTopToast(getString(R.string.switch_auto_model));
                break;
        }
        mVideoView.setNavigationmode(mNavigationMode);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            toFullScreenMode();
        }
        super.onWindowFocusChanged(hasFocus);
    }

    public void toFullScreenMode() {
    }


    /**
     * Saves a History record only for a non-empty path.
     */
    private void updateHistoryList(String videoPath, String videoName) {
        Logger.logError("videoPath="+videoPath);
        if (!TextUtils.isEmpty(videoPath)){
            History h = new History(videoPath, videoName);
            h.save();
        }
    }


    /**
     * Only the glass state is carried across recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(KEY_IS_ON_GLASS, isOFFGlass);
        super.onSaveInstanceState(outState);
    }

    /**
     * The null check covers a restore before the video view exists. onPrepared applies the mode
     * again through initSavedOption.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        isOFFGlass = savedInstanceState.getBoolean(KEY_IS_ON_GLASS);
        if (mVideoView != null){
            initEysMode();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.v(TAG, "onRestart");
    }
    /**
     * Applies isOFFGlass to the icon and the player without toggling it, unlike changeGlassState.
     */
    private void initEysMode(){
        if (isOFFGlass) {
            mToolbar.getMenu().findItem(R.id.glass_state).setIcon(R.drawable.ic_player_no_glasse);
            mVideoView.setEyesMode(SNVR_SINGLE_EYES_MODE);
        } else {
            mToolbar.getMenu().findItem(R.id.glass_state).setIcon(R.drawable.ic_player_glasses);
            mVideoView.setEyesMode(SNVR_DOUBLE_EYES_MODE);
        }
    }

    /**
     * Resets every per-session metric. It must run after each setVideoPath (in initView, in the
     * live reload and on a history switch) so that submitData measures only the current source.
     */
    private void initData() {
        mStartTime = System.currentTimeMillis();
        mPrePareTime=0;
        maxCacheTime = 0;
        mNetChange.setLength(0);
        mStartTotalRx = TrafficUtils.getTrafficKb();
        mErroCode = "";
        getCDNIP();
    }

    private void getCDNIP(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(mPlayUrl);
                    String host = url.getHost();//获取主机
                    InetAddress ip = InetAddress.getByName(host);
                    mCDNIP = ip.getHostAddress();
                    Logger.logError(mCDNIP);
                }catch (Exception e){
                    mCDNIP = "0.0.0.0";
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Returns early when no time has passed or the view is gone; onDestroy therefore calls it
     * before nulling mVideoView. Keys with no data are sent as empty strings.
     */
    private void submitData() {
        long playTime = System.currentTimeMillis() - mStartTime;
        if (playTime==0 || mVideoView==null){
            return;
        }

        Map<String,String> info = new HashMap<>();
        info.put("UUID", DeviceInfo.getUuid(this));
        info.put("cdn_ip", mCDNIP);
        info.put("cip", "0.0.0.0");
        info.put("play_url", mPlayUrl);
        info.put("duration", playTime+"");
        info.put("prepare_dur",mPrePareTime+"");
        info.put("drop_per", mVideoView.getDropFramesPer()+"");

        info.put("download_speed","");
        // Received kB per second of session time: 3000 kB over 6000 ms gives 3000*1000/6000 = 500.
        info.put("global_speed", (TrafficUtils.getTrafficKb() - mStartTotalRx) * 1000 / playTime + "kb/s" );
        info.put("error_code", mErroCode);
        info.put("timestamp", System.currentTimeMillis()+"");
        info.put("net_type", mNetType);
        info.put("net_change", mNetChange.toString());

        info.put("max_buffered_time", maxCacheTime+"");
        info.put("only_audio", mVideoView.isAudioOnly()+"");
        info.put("only_video", mVideoView.isVideoOnly()+"");
        info.put("video_buffered_time", mVideoView.getVideoFreezeCount()+"");
        info.put("ts_badreq_time","");
        info.put("m3u8_badreq_time","");

        info.put("session_id","");
        info.put("cdn_cname", "");
        info.put("video_decode", "");
        info.put("app_error", "");
        info.put("http_status", "");

        PushManager.getInstance().pushInfo(info);
    }


    /**
     * Acts only on HIDE_UI_WHAT. onDestroy clears its queue so a delayed hide does not run after
     * the activity is destroyed.
     */
    class HideUiHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HIDE_UI_WHAT:
                    hideUI();
                    break;
            }
        }
    }


}
