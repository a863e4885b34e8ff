/*
 * Builds the transition set used when switching to phone login: bounds changes run together with a
 * 100 ms fade of the phone divider in either direction and a 500 ms fade-out of the register tip
 * that starts after 100 ms.
 */
package com.melrifen.app.business.login.anim;

import android.content.Context;
import android.util.AttributeSet;

import androidx.transition.ChangeBounds;
import androidx.transition.Fade;
import androidx.transition.TransitionSet;

import com.melrifen.app.R;

/**
 * 通过手机号登录时的页面变换效果
 */

public class LoginByPhoneTransition extends TransitionSet {

    public LoginByPhoneTransition() {
        init();
    }

    public LoginByPhoneTransition(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrdering(ORDERING_TOGETHER);
        addTransition(new ChangeBounds());

        addPhoneDividerFade();
        addRegisterTipFade();
    }

    private void addPhoneDividerFade() {
        addTransition(new Fade(Fade.IN).setDuration(100).addTarget(R.id.v_phone_divider));
        addTransition(new Fade(Fade.OUT).setDuration(100).addTarget(R.id.v_phone_divider));
    }

    private void addRegisterTipFade() {
        final int duration = 500;
        // Only a fade-out is added, so the tip fades when it leaves but appears without fading.
        addTransition(new Fade(Fade.OUT).setDuration(duration).setStartDelay(100).addTarget(R.id.tv_register_tip));
    }
}
