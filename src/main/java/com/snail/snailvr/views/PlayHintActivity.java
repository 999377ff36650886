/*
 * Shows a hint screen before playing the video given by the path and name extras, then hands off
 * to Navigator.playVideo either from a tap on the play button or after a five-second countdown.
 * The countdown starts when the activity is created already in landscape, or when a configuration
 * change leaves portrait. Both paths hide the hint, toolbar and button, go full screen and run the
 * same timer. The canStartCountdown flag is shared by the button and both countdown paths, so
 * whichever starts first blocks the others. The four orientation callbacks at the end each request
 * a landscape or reverse-landscape orientation.
 */
package com.snail.snailvr.views;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.snail.snailvr.R;
import com.snail.snailvr.util.Navigator;
import com.snail.snailvr.util.OrientationManager;
import com.snail.snailvr.web.WebClientListener;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class PlayHintActivity extends BaseToolbarActivity implements WebClientListener {

    /**
     * Filled from the intent in handleIntent and passed unchanged to Navigator.playVideo.
     */
    private String path;
    private String name;
    private boolean isLive;
    @Bind(R.id.play_now)
    TextView play_now;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.count_number)
    ImageView count_number;
    @Bind(R.id.countPanel)
    FrameLayout countPanel;
    @Bind(R.id.hintPanel)
    RelativeLayout hintPanel;
    private Animation countAnimation;
    /**
     * Set to false by whichever comes first: the button tap or either countdown start. It is never
     * set back in this class, so only one of those three can start playback for this activity
     * instance.
     */
    private boolean canStartCountdown = true;
    private OrientationManager orientationHelper;

    /**
     * Separate handles for the countdown started by a configuration change and the one started in
     * onCreate, so onDestroy can dispose of whichever is still running.
     */
    private Subscription countSubscription;
    private Subscription countSubscriptionOnCreate;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Takes the full-screen countdown branch unless orientationHelper.isPortrait() is true and
        // the new configuration is also portrait. For example, rotating to landscape gives
        // newConfig.orientation == ORIENTATION_LANDSCAPE, so the condition is true.
        if (!orientationHelper.isPortrait() || newConfig.orientation != Configuration.ORIENTATION_PORTRAIT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            hintPanel.setVisibility(View.GONE);
            play_now.setVisibility(View.GONE);
            toolbar.setVisibility(View.GONE);
            countPanel.setVisibility(View.VISIBLE);
            if (canStartCountdown) {
                canStartCountdown = false;
                // interval emits 0, 1, 2, … one second apart, starting immediately. map turns
                // these into 5, 4, 3, 2, 1, 0, and take(6) stops after the 0. The digits therefore
                // count down for five seconds, and playback starts at about the fifth second.
                countSubscription = Observable.interval(0L, 1L, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(new Func1<Long, Integer>() {
                            @Override
                            public Integer call(Long aLong) {
                                return 5 - aLong.intValue();
                            }
                        })
                        .take(6)
                        .subscribe(new Action1<Integer>() {
                            @Override
                            public void call(Integer integer) {
                                // Each value from 5 to 1 swaps the digit image and replays the
                                // shared countAnimation. initView loads that animation with
                                // fillAfter, so each digit keeps its final animated state.
                                if (integer == 5) {
                                    count_number.setImageResource(R.drawable.count_five);
                                    count_number.startAnimation(countAnimation);
                                } else if (integer == 4) {
                                    count_number.setImageResource(R.drawable.count_four);
                                    count_number.startAnimation(countAnimation);
                                } else if (integer == 3) {
                                    count_number.setImageResource(R.drawable.count_three);
                                    count_number.startAnimation(countAnimation);
                                } else if (integer == 2) {
                                    count_number.setImageResource(R.drawable.count_two);
                                    count_number.startAnimation(countAnimation);
                                } else if (integer == 1) {
                                    count_number.setImageResource(R.drawable.count_one);
                                    count_number.startAnimation(countAnimation);
                                } else if (integer == 0) {   //    start play
                                    Navigator.playVideo(PlayHintActivity.this, path, name, false);
                                }
                            }
                        });
            }
        }
    }

    /**
     * Builds the launch intent with path and name under the keys handleIntent reads. islive_key is
     * not set here, so isLive stays false unless another caller adds it.
     */
    public static Intent createIntent(Context context, String path, String name) {
        Intent intent = new Intent(context, PlayHintActivity.class);
        intent.putExtra("path_key", path);
        intent.putExtra("name_key", name);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be assigned before anything else touches orientationHelper, since onStart, onStop,
        // onDestroy and onConfigurationChanged all dereference it.
        orientationHelper = OrientationManager.getInstance(getApplicationContext());
        // Repeats the landscape branch of onConfigurationChanged for an activity that is already
        // landscape when created. The bound views must already exist once super.onCreate returns.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            hintPanel.setVisibility(View.GONE);
            play_now.setVisibility(View.GONE);
            toolbar.setVisibility(View.GONE);
            countPanel.setVisibility(View.VISIBLE);
            if (canStartCountdown) {
                canStartCountdown = false;
                // The same 5-to-0 countdown as in onConfigurationChanged, kept in its own field so
                // onDestroy can dispose of it separately.
                countSubscriptionOnCreate = Observable.interval(0L, 1L, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(new Func1<Long, Integer>() {
                            @Override
                            public Integer call(Long aLong) {
                                return 5 - aLong.intValue();
                            }
                        })
                        .take(6)
                        .subscribe(new Action1<Integer>() {
                            @Override
                            public void call(Integer integer) {
                                if (integer == 5) {
                                    count_number.setImageResource(R.drawable.count_five);
                                    count_number.startAnimation(countAnimation);
                                } else if (integer == 4) {
                                    count_number.setImageResource(R.drawable.count_four);
                                    count_number.startAnimation(countAnimation);
                                } else if (integer == 3) {
                                    count_number.setImageResource(R.drawable.count_three);
                                    count_number.startAnimation(countAnimation);
                                } else if (integer == 2) {
                                    count_number.setImageResource(R.drawable.count_two);
                                    count_number.startAnimation(countAnimation);
                                } else if (integer == 1) {
                                    count_number.setImageResource(R.drawable.count_one);
                                    count_number.startAnimation(countAnimation);
                                } else if (integer == 0) {   //    start play
                                    Navigator.playVideo(PlayHintActivity.this, path, name, false);
                                }
                            }
                        });
            }
        }
    }

    @Override
    protected boolean onToolbarMenuItemClick(MenuItem item) {
        return false;
    }

    @Override
    protected void handleIntent() {
        // A missing extra leaves path or name null; islive_key defaults to false.
        path = getIntent().getStringExtra("path_key");
        name = getIntent().getStringExtra("name_key");
        isLive = getIntent().getBooleanExtra("islive_key", false);
    }

    @Override
    protected void initView() {
        setupToolbar(toolbar, getResources().getString(R.string.back), -1);
        play_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap launches playback only if no countdown has started, and it then blocks any
                // later countdown from starting.
                if (canStartCountdown) {
                    canStartCountdown = false;
                    Navigator.playVideo(PlayHintActivity.this, path, name, true);
                }
            }
        });
        // Stays hidden until a landscape branch reveals it.
        countPanel.setVisibility(View.GONE);
        // One Animation instance is reused for every digit, and setRepeatCount(0) plays it once
        // per startAnimation call.
        countAnimation = AnimationUtils.loadAnimation(this,
                R.anim.counting_in_out);
        countAnimation.setFillAfter(true);
        countAnimation.setRepeatCount(0);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_play_hint;
    }

    @Override
    public void onResume() {
        super.onResume();
        // MobclickAgent session calls are made in a matching pair here and in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Orientation listening covers only the started period and is stopped again in onStop.
        orientationHelper.startListening(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        orientationHelper.stopListening();
    }

    @Override
    protected void onDestroy() {
        // Disposes of either countdown that has not finished, so a later tick cannot update views
        // or start playback after the activity is destroyed.
        if (countSubscription != null && !countSubscription.isUnsubscribed()) {
            countSubscription.unsubscribe();
        }
        if (countSubscriptionOnCreate != null && !countSubscriptionOnCreate.isUnsubscribed()) {
            countSubscriptionOnCreate.unsubscribe();
        }
        orientationHelper.release();
        super.onDestroy();
    }

    @Override
    public void onLandscape() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void onReverseLandscape() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
    }

    /**
     * Portrait is answered with landscape, and reverse portrait below with reverse landscape, so
     * none of these callbacks requests a portrait orientation.
     */
    @Override
    public void onPortrait() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void onReversePortrait() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
    }
}
