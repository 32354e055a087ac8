// Stand-in for the ad SDK's InterstitialAd. A load reports "loaded" asynchronously; show() reports
// "closed" at once and clears the loaded state. No network, nothing is displayed.
package a.f.b.a.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class k {
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public k(Context context) {
    }

    /** setAdUnitId */
    public void d(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** setAdListener */
    public void c(AdListener listener) {
        this.listener = listener;
    }

    /** load */
    public void b(e_2 request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (listener != null) {
                    listener.f();
                }
            }
        });
    }

    /** isLoaded */
    public boolean a() {
        return loaded;
    }

    /** show */
    public void f() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (listener != null) {
            listener.a();
        }
    }
}
