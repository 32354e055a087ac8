/*
 * Fills the inherited animatorSet with three animators that run together: alpha dips to 0.5 and
 * recovers while both scales shrink to 0.8, overshoot to 1.45 and settle at 1.
 */
package app.animation.effect;

import android.animation.ObjectAnimator;
import android.view.View;

import app.animation.Animation;

public  class PulseAnimation extends Animation {

    @Override
    public void play(View view) {
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "alpha", 1f, 0.5f, 1f, 1f, 1f),
                ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.8f, 1.45f, 0.9f, 1f),
                ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.8f, 1.45f, 0.9f, 1f)
        );
    }
}
