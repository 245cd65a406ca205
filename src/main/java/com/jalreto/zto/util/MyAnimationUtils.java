/*
 * Plays one of two view animations loaded from anim resources, one for entering and one for
 * exiting; each method loads a fresh Animation, attaches it to the given view and starts it at
 * once.
 */
package com.jalreto.zto.util;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.jalreto.zto.R;

/**
 * Note:设置动画效果, 通过这个类，修改app里面所有view的动画效果
 */
public class MyAnimationUtils {

    public void enterAlpha(Context con, View view) {
        Animation animation = AnimationUtils.loadAnimation(con,
                R.anim.edittext_enter_anim);
        view.setAnimation(animation);
        // Fill-after keeps the view at the animation's last frame when it ends, rather than
        // returning to its starting state.
        animation.setFillAfter(true);
        animation.setFillEnabled(true);
        animation.startNow();
    }

    public void exitAlpha(Context con, View view) {

        Animation animation = AnimationUtils.loadAnimation(con,
                R.anim.alpha_exit);
        view.setAnimation(animation);
        animation.setFillAfter(true);
        animation.setFillEnabled(true);
        animation.startNow();
    }

}
