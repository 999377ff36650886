/*
 * Gates the app behind the saved gesture pattern. The lock view is loaded with the stored pattern
 * and reports either a match or an error message. A match shows a blue success text and closes the
 * screen 1.5 seconds later; in remove mode it clears the saved pattern first. An error shows the
 * message in red with a shake. The remove-mode flag travels as the "remove_psw_key" extra, which
 * createIntent writes and handleIntent reads, and back only leaves the screen in that mode.
 */
package com.snail.snailvr.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.snail.snailvr.R;
import com.snail.snailvr.util.GestureUtils;
import com.snail.snailvr.util.ShakeAnimationUtil;
import com.snail.snailvr.widget.CustomLockView;

import java.util.Timer;
import java.util.TimerTask;

public class GestureUnlockActivity extends GestureBaseActivity {

    /**
     * Assigned in onCreate after super.onCreate; the completion listener reads it when clearing
     * the saved pattern.
     */
    Context activityContext;

    public static Intent createIntent(Activity activity, boolean removeMode) {
        Intent intent = new Intent(activity, GestureUnlockActivity.class);
        intent.putExtra("remove_psw_key", removeMode);
        return intent;
    }

    @Override
    protected void handleIntent() {
        removePasswordMode = getIntent().getBooleanExtra("remove_psw_key",false);
    }

    @Override
    protected void initView() {
        warnText = findView(R.id.tvWarn);

        CustomLockView customLockView = (CustomLockView)findViewById(R.id.cl);

        // The stored pattern becomes the one the user's drawing is matched against.
        customLockView.setmIndexs(GestureUtils.getGesturePassword(this));
        customLockView.setErrorTimes(4);
        customLockView.setStatus(1);
        customLockView.setShow(true);
        customLockView.setOnCompleteListener(new CustomLockView.OnCompleteListener() {
            @Override
            public void onComplete(int[] lockPsw) {
                warnText.setText(getResources().getString(R.string.Success));
                warnText.setTextColor(getResources().getColor(R.color.gesture_blue));
                if (removePasswordMode) {
                    // Only remove mode deletes the pattern; a plain unlock leaves it in place for
                    // the next launch.
                    GestureUtils.clearGesturePassword(activityContext);
                }

                // We should wait a while to finish the activity
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        finish();
                    }
                };
                // The 1500 ms delay keeps the success text on screen before the activity closes.
                new Timer().schedule(task, 1500);
            }

            @Override
            public void onError(String errorMsg) {
                warnText.setText(errorMsg);
                warnText.setTextColor(getResources().getColor(R.color.gesture_red));
                warnText.startAnimation(ShakeAnimationUtil.createShakeAnimation());
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_gesture_unlock;
    }

    @Override
    public void onBackPressed() {
        // Outside remove mode back is swallowed, so the lock cannot be skipped. In remove mode
        // back just closes the screen without clearing the pattern.
        if (removePasswordMode) {
            finish();
        }
    }

    private TextView warnText;
    private boolean removePasswordMode;

    @Override
    protected boolean onToolbarMenuItemClick(MenuItem item) {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        activityContext = this;
    }

}
