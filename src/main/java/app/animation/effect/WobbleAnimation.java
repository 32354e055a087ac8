/*
 * Fills the inherited animatorSet with one rotation animator swinging 10, -10, 6, -6, 3 and -3
 * degrees, then back to 0.
 */
package app.animation.effect;

import android.animation.ObjectAnimator;
import android.view.View;

import app.animation.Animation;

public class WobbleAnimation extends Animation{
    @Override
    public void play(View view) {
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "rotation",
                 0f, 10f, -10f, 6f, -6f, 3f, -3f, 0f)
        );
    }
}
