// Stand-in for the ad SDK's RewardedVideoAd. A load reports "loaded" asynchronously; show() reports
// opened, started, rewarded, completed and closed in that order and clears the loaded state.
// No network, nothing is displayed.
package a.f.b.a.a.b0;

import a.f.b.a.a.e_2;
import a.f.b.a.e.a.qg;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class b_2 {
    private c_2 listener;
    private boolean loaded;

    /** setRewardedVideoAdListener */
    public void C(c_2 listener) {
        this.listener = listener;
    }

    /** isLoaded */
    public boolean x() {
        return loaded;
    }

    /** show */
    public void B() {
        if (!loaded) {
            return;
        }
        loaded = false;
        c_2 l = listener;
        if (l == null) {
            return;
        }
        l.I();
        l.t0();
        l.E0(new qg());
        l.L();
        l.r0();
    }

    /** loadAd */
    public void y(String adUnitId, e_2 request) {
        // Ignores the ad unit id and request and always reports a load on the next main-looper
        // turn. The SDK's real load goes over the network and can fail.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (listener != null) {
                    listener.D0();
                }
            }
        });
    }

    /** resume */
    public void z(Context context) {
    }

    /** pause */
    public void D(Context context) {
    }

    /** destroy */
    public void A(Context context) {
        listener = null;
    }
}
