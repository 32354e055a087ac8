// Stand-in for the app-open ad manager that MyApplication holds (an ad service, not rebuilt). It
// reports an ad as available once its load has finished (asynchronously, as a real load would);
// showing it marks it shown and no longer available. No network, nothing is displayed.
package app.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

public class AppOpenAdManager {
    private boolean adAvailable;
    private boolean showing;

    public AppOpenAdManager(Application application) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                adAvailable = true;
            }
        });
    }

    public boolean isAdAvailable() {
        return adAvailable;
    }

    public boolean isShowing() {
        return showing;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    public void showAdIfAvailable(Activity activity) {
        if (!showing && adAvailable) {
            adAvailable = false;
            showing = true;
        }
    }
}
