/*
 * Holds two settings as functions, a layout resource supplier and an event-bus flag supplier; the
 * constructor stores them without calling them and throws if either is null.
 */
package app.screen;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ScreenConfig {
  public final Function0<Integer> layoutRes;
  public final Function0<Boolean> hasEventBus;

  public ScreenConfig(Function0<Integer> layoutRes, Function0<Boolean> hasEventBus) {
    if (layoutRes == null) {
      Intrinsics.throwNpe("layoutRes");
      throw null;
    }
    if (hasEventBus == null) {
      Intrinsics.throwNpe("hasEventBus");
      throw null;
    }
    this.layoutRes = layoutRes;
    this.hasEventBus = hasEventBus;
  }

  /**
   * Shared default for hasEventBus whose invoke always returns FALSE; its one instance is built in
   * the static initializer.
   */
  public static final class DefaultHasEventBus extends Lambda<Boolean> implements Function0< Boolean> {
    public static final DefaultHasEventBus instance;

    public DefaultHasEventBus() {
      super(0);
    }

    @Override
    public Boolean invoke() {
      return Boolean.FALSE;
    }

    static {
    instance = new ScreenConfig.DefaultHasEventBus();
   }
 }
}
