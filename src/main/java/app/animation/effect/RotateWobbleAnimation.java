/*
 * Fills the inherited animatorSet with a damped rotation (12, -12, 3, -3, then 0 degrees) around
 * the bottom-center of the view's content area, which the constant pivot animators hold in place.
 */
package app.animation.effect;

import android.animation.ObjectAnimator;
import android.view.View;

import app.animation.Animation;

public class RotateWobbleAnimation extends Animation {
    @Override
    public void play(View view) {
        // Width 200 with left padding 20 and right padding 0 gives xV 90 and pivotX 110; integer
        // division drops the half pixel for odd widths.
        int xV = (view.getWidth() - view.getPaddingLeft() - view.getPaddingRight()) / 2;
        float pivotX = view.getPaddingLeft() + xV;
        float pivotY = view.getHeight() - view.getPaddingBottom();

        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "rotation", 12f, -12f, 3f, -3f, 0.0f),
                ObjectAnimator.ofFloat(view, "pivotX", pivotX, pivotX, pivotX, pivotX, pivotX),//Animating with pivotX and pivotY.
                ObjectAnimator.ofFloat(view, "pivotY", pivotY, pivotY, pivotY, pivotY, pivotY)
        );
    }
}
