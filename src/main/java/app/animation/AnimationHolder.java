/*
 * Pairs an Animation with the View it targets; both fields are public, mutable and stored without
 * checks.
 */
package app.animation;

import android.view.View;

public final class AnimationHolder {
  public View view;
  public Animation listener;

  public AnimationHolder(Animation listener, View view, kotlin.jvm.internal.DefaultConstructorMarker animationTag) {
    this.view = view;
    this.listener = listener;
  }
}
