package app.screen;

import d.h.a.Function0;
import d.h.b.Intrinsics;
import d.h.b.Lambda;

public final class ScreenConfig {
  public final Function0<Integer> layoutRes;
  public final Function0<Boolean> hasEventBus;

  /**
   * Both suppliers are required. A null argument calls Intrinsics.e with its name, and throw null
   * ends the call if that returns.
   */
  public ScreenConfig(Function0<Integer> layoutRes, Function0<Boolean> hasEventBus) {
    if (layoutRes == null) {
      Intrinsics.e("layoutRes");
      throw null;
    }
    if (hasEventBus == null) {
      Intrinsics.e("hasEventBus");
      throw null;
    }
    this.layoutRes = layoutRes;
    this.hasEventBus = hasEventBus;
  }

  /**
   * Stateless supplier that always answers false; reuse instance rather than creating new ones.
   */
  public static final class DefaultHasEventBus extends Lambda implements Function0< Boolean> {
    public static final DefaultHasEventBus instance;

    public DefaultHasEventBus() {
      super(0);
    }

    @Override
    public Object invoke() {
      return Boolean.FALSE;
    }

    static {
    instance = new ScreenConfig.DefaultHasEventBus();
   }
 }
}
