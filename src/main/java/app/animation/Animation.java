/*
 * Each instance owns the one AnimatorSet it was built with, so the drawing screen makes a new
 * effect object for each finished colour.
 */
package app.animation;

import android.animation.AnimatorSet;
import android.view.View;

/**
 * Base of the view effects in app.animation.effect: play(view) puts the effect's animators into
 * animatorSet, which the caller then times and starts.
 */
public abstract class Animation {
    public AnimatorSet animatorSet = new AnimatorSet();

    public abstract void play(View view);
}
