/*
 * Fills the inherited animatorSet with two animators that together scale both axes to 1.4 and back
 * to 1.
 */
package app.animation.effect;

import android.animation.ObjectAnimator;
import android.view.View;

import app.animation.Animation;

public class ScaleAnimation extends Animation {
    @Override
    public void play(View view) {

        animatorSet.playTogether(

                ObjectAnimator.ofFloat(view, "scaleY",  1f, 1.4f, 1f),
                ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.4f, 1f)
        );    }
}
