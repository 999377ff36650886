/*
 * Creates a new animation on each call that moves a view up to 10 px left and back.
 */
package com.snail.snailvr.util;

import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;

public class ShakeAnimationUtil {
    public static TranslateAnimation createShakeAnimation() {
        TranslateAnimation shakeAnimation = new TranslateAnimation(0, -10, 0, 0);
        shakeAnimation.setInterpolator(new OvershootInterpolator());
        shakeAnimation.setDuration(40);
        // 4 repeats in REVERSE mode give 5 passes of 40 ms, about 200 ms in all, and the last pass
        // ends at -10.
        shakeAnimation.setRepeatCount(4);
        shakeAnimation.setRepeatMode(Animation.REVERSE);
        return shakeAnimation;
    }
}
