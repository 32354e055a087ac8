// Stand-in for the ad SDK's banner view (AdView). An empty FrameLayout that reports "loaded" to its
// listener after a load request; it does no network work and shows nothing.
package a.f.b.a.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class h extends FrameLayout {
    private AdListener listener;
    private String adUnitId;
    private f adSize;

    public h(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(f adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** load: reports loaded asynchronously on the main thread. */
    public void b(e_2 request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.f();
                }
            }
        });
    }

    /** destroy */
    public void a() {
        listener = null;
    }

    /** pause */
    public void c() {
    }

    /** resume */
    public void d() {
    }
}
