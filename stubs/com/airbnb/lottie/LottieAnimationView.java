package com.airbnb.lottie;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Plain stand-in for Lottie's LottieAnimationView (no registry here serves one that runs without
 * appcompat): an ImageView whose animation is a two-second animator that calls the added
 * listeners; it plays no Lottie file.
 */
public class LottieAnimationView extends ImageView {
    /**
     * A fixed length, where Lottie takes the duration from the loaded composition.
     */
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(2000);

    public LottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addAnimatorListener(Animator.AnimatorListener listener) {
        animator.addListener(listener);
    }

    public void removeAnimatorListener(Animator.AnimatorListener listener) {
        animator.removeListener(listener);
    }

    public void playAnimation() {
        animator.start();
    }

    public void cancelAnimation() {
        animator.cancel();
    }
}
