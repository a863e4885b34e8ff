/*
 * Builds the transition set used when the login screen switches to account login. All child
 * transitions run together: layout bounds changes animate, the account field slides in from the
 * right over 500 ms, the password field and its divider drop in from above after 100 ms, and the
 * account divider and show-password icon fade. The two custom slides replace Slide's own appear
 * animation with a translation from a fixed start offset back to the view's resting translation,
 * eased by one shared decelerate interpolator. Any error while building either animator is
 * reported and no animator is returned for that view.
 */
package com.melrifen.app.business.login.anim;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import androidx.transition.ChangeBounds;
import androidx.transition.Fade;
import androidx.transition.Slide;
import androidx.transition.TransitionSet;
import androidx.transition.TransitionValues;

import com.melrifen.app.R;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.tracer.ErrorReporter;

/**
 * 通过账号登录时的页面变换效果
 */

public class LoginByAccountTransition extends TransitionSet {
    /**
     * Shared by both custom slides so they ease out the same way.
     */
    private DecelerateInterpolator interpolator = new DecelerateInterpolator();

    public LoginByAccountTransition() {
        init();
    }

    /**
     * Lets the set be inflated from transition XML; init still adds the same children after the
     * parent reads the attributes.
     */
    public LoginByAccountTransition(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Together ordering means every start delay below is measured from the start of the whole
        // set, not chained after the previous child.
        setOrdering(ORDERING_TOGETHER);

        addTransition(new ChangeBounds());

        addAccountSlide();
        addAccountDividerFade();
        addPasswordSlide();
        addSeePasswordFade();
    }

    private void addAccountSlide() {
        addTransition(new Slide(Gravity.RIGHT) {
            // The start offset is the sum of these three dimensions, read once per transition
            // instance, so the field begins displaced right by that many pixels.
            private float startTranslationX = ResourceUtil.getDimen(R.dimen.login_register_country_code_min_width)
                    + ResourceUtil.getDimen(R.dimen.login_register_country_code_right_margin)
                    + ResourceUtil.getDimen(R.dimen.login_register_margin_left_right);

            @Override
            public Animator onAppear(ViewGroup sceneRoot, View view, TransitionValues startValues, TransitionValues endValues) {
                // A null endValues means the view is not in the end scene, so there is nothing to
                // animate towards.
                if (null == endValues) {
                    return null;
                }
                try {
                    // The end values are read before the view is moved, so the animation returns
                    // it to its resting translation; with a resting X of 0 and a start offset of
                    // 120 px, X animates from 120 to 0.
                    final float endX = view.getTranslationX();
                    final float endY = view.getTranslationY();
                    final float startX = startTranslationX;
                    final float startY = 0;
                    view.setTranslationX(startX);
                    view.setTranslationY(startY);

                    // If the view already rests at the start offset there is no movement to
                    // animate and null is returned.
                    if (startX != endX || startY != endY) {
                        PropertyValuesHolder valuesHolder1 = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, startX, endX);
                        PropertyValuesHolder valuesHolder2 = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, startY, endY);
                        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(view, valuesHolder1, valuesHolder2);
                        anim.setInterpolator(interpolator);
                        return anim;
                    }
                } catch (Throwable t) {
                    ErrorReporter.reportThrowableIfNotNull(t);
                }
                return null;
            }
        }.setDuration(500).addTarget(R.id.et_account));
    }

    private void addAccountDividerFade() {
        addTransition(new Fade(Fade.IN).setDuration(100).addTarget(R.id.v_account_divider));
        addTransition(new Fade(Fade.OUT).setDuration(100).addTarget(R.id.v_account_divider));
    }

    private void addPasswordSlide() {
        addTransition(new Slide(Gravity.TOP) {
            // Used as the upward start offset, so the field begins one minimum edit-text height
            // above its resting place.
            private float minHeight = ResourceUtil.getDimen(R.dimen.login_register_edittext_min_height);

            @Override
            public Animator onAppear(ViewGroup sceneRoot, View view, TransitionValues startValues, TransitionValues endValues) {
                if (null == endValues) {
                    return null;
                }
                try {
                    final float endX = view.getTranslationX();
                    final float endY = view.getTranslationY();
                    final float startX = 0;
                    // Negative Y lifts the view; with a minimum height of 48 px, Y animates from
                    // -48 back to its resting translation.
                    final float startY = -minHeight;
                    view.setTranslationX(startX);
                    view.setTranslationY(startY);

                    if (startX != endX || startY != endY) {
                        PropertyValuesHolder valuesHolder1 = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, startX, endX);
                        PropertyValuesHolder valuesHolder2 = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, startY, endY);
                        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(view, valuesHolder1, valuesHolder2);
                        anim.setInterpolator(interpolator);
                        return anim;
                    }
                } catch (Throwable t) {
                    ErrorReporter.reportThrowableIfNotNull(t);
                }
                return null;
            }
        }.setDuration(300).setStartDelay(100).addTarget(R.id.et_password).addTarget(R.id.v_password_divider));
    }

    private void addSeePasswordFade() {
        // Fading in both directions with the same 400 ms delay shows or hides the icon only after
        // the password slide has finished.
        addTransition(new Fade(Fade.IN).setStartDelay(400).setDuration(300).addTarget(R.id.iv_see_password));
        addTransition(new Fade(Fade.OUT).setStartDelay(400).setDuration(300).addTarget(R.id.iv_see_password));
    }

}
