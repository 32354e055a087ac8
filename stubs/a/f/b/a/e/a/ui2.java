// Stand-in for the ad SDK's MobileAds entry point: ui2.d() is the shared instance and a(context)
// gives a new rewarded ad (MobileAds.getRewardedVideoAdInstance).
package a.f.b.a.e.a;

import a.f.b.a.a.b0.b_2;
import android.content.Context;

public class ui2 {
    private static final ui2 INSTANCE = new ui2();

    public static ui2 d() {
        return INSTANCE;
    }

    public b_2 a(Context context) {
        return new b_2();
    }
}
