/*
 * Fills the inherited animatorSet with a damped tilt around the X axis (55, -30, 15, -15, then 0
 * degrees), pivoting on the bottom-center of the content area.
 */
package app.animation.effect;

import android.animation.ObjectAnimator;
import android.view.View;

import app.animation.Animation;

public class TiltAnimation extends Animation {

    @Override
    public void play(View view) {
        // Height 100 with bottom padding 10 puts pivotY at 90; the pivot animators below keep that
        // value for the whole run.
        int xV = (view.getWidth() - view.getPaddingLeft() - view.getPaddingRight()) / 2;
        float pivotX = view.getPaddingLeft() + xV;
        float pivotY = view.getHeight() - view.getPaddingBottom();

        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "pivotX", pivotX, pivotX, pivotX, pivotX, pivotX),//Animating with pivotX and pivotY.
                ObjectAnimator.ofFloat(view, "pivotY", pivotY, pivotY, pivotY, pivotY, pivotY),
                ObjectAnimator.ofFloat(view, "rotationX", 55f, -30f, 15f, -15f, 0f)
        );
    }

}
