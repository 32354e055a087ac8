package app.drawing.ui;

import com.nortenex.color.by.number.pixelart.screens.drawing.FullScreenActivity;

public final class ProgressCallback extends a.f.b.a.a.AdListener {
    public final FullScreenActivity activity;

    @Override
    public void a() {
      activity.loadInterstitial();
    }

    @Override
    public void onAdFailedToLoad(int index) {
        // Only marks an ad as pending; the index is ignored.
        activity.adPending = true;
    }

    public ProgressCallback(FullScreenActivity $outer) {
        this.activity = $outer;
    }
}
