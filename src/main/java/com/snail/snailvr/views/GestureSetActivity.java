/*
 * Lets the user set a gesture password in two draws. The first completed draw on the lock view
 * only asks for another one. The second shows success, saves the pattern through GestureUtils and
 * closes the screen after a delay. Errors from the lock view appear in red with a short horizontal
 * shake.
 */
package com.snail.snailvr.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import butterknife.Bind;

import com.snail.snailvr.R;
import com.snail.snailvr.util.GestureUtils;
import com.snail.snailvr.widget.CustomLockView;

import java.util.Timer;
import java.util.TimerTask;

public class GestureSetActivity extends GestureBaseActivity {


    @Bind(R.id.cl)
    CustomLockView cl;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    private TextView warnText;

    /**
     * 0 before the first completed draw and 1 after it; it is never advanced past 1.
     */
    private int step = 0;
    /**
     * Set from every completed draw; at step 1 it holds the pattern just drawn, and that array is
     * what gets saved.
     */
    private int[] firstPattern = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void handleIntent() {

    }

    public static Intent createIntent(Activity context) {
        return new Intent(context, GestureSetActivity.class);
    }

    @Override
    protected void initView() {
        setupToolbar(toolbar, getResources().getString(R.string.gesture_password), -1);
        // tvWarn is looked up with findView rather than bound, so it is only set from initView on.
        warnText = findView(R.id.tvWarn);
        cl.setOnCompleteListener(new CustomLockView.OnCompleteListener() {
            @Override
            public void onComplete(int[] mChoose) {
                firstPattern = mChoose;
                if (step == 0) {
                    //第一次回调
                    warnText.setText(getResources().getString(R.string.draw_pattern_again));
                    warnText.setTextColor(getResources().getColor(R.color.wifi_text_color_normal));
                    step++;
                } else if (step == 1) {
                    //第二次回调
                    warnText.setText(getResources().getString(R.string.Success));
                    warnText.setTextColor(getResources().getColor(R.color.gesture_blue));

                    //保存当前的密码
                    GestureUtils.saveGesturePassword(GestureSetActivity.this, firstPattern);
                    finishDelayed();
                }
            }

            @Override
            public void onError(String strError) {
                warnText.setText(strError);
                warnText.setTextColor(getResources().getColor(R.color.gesture_red));
                // Shakes the text 10 px left and back at 40 ms per pass; one run plus 4 reversed
                // repeats makes 5 passes, about 200 ms.
                TranslateAnimation animation = new TranslateAnimation(0, -10, 0, 0);
                animation.setInterpolator(new OvershootInterpolator());
                animation.setDuration(40);
                animation.setRepeatCount(4);
                animation.setRepeatMode(Animation.REVERSE);
                warnText.startAnimation(animation);

            }
        });
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_gesture_set;
    }

    @Override
    protected boolean onToolbarMenuItemClick(MenuItem item) {
        return false;
    }

    /**
     * Runs finish on a Timer thread after 1500 ms, so the success text stays on screen for that
     * long.
     */
    private void finishDelayed() {
        //延迟
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                finish();
            }
        };
        new Timer().schedule(task, 1500);
    }
}
