/*
 * Fills the inherited animatorSet with a shrinking side-to-side shake and a matching small
 * rotation.
 */
package app.animation.effect;

import android.animation.ObjectAnimator;
import android.view.View;

import app.animation.Animation;

public class ShakeAnimation extends Animation {
    @Override
    public void play(View view) {
        // d is one percent of the width: 400 px gives d 4 and offsets of -100, 80, -60, 40 and -20
        // px.
        float d = (float) ((float) view.getWidth() / 100.0);
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "translationX", 0, 0f - 25 * d, 20 * d, d * -15, 10 * d, d * -5, 0f, 0),
                ObjectAnimator.ofFloat(view, "rotation", 0, -5, 3, -3, 2, -1, 0)
        );
    }
}
