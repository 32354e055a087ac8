// Stand-in for the ad SDK's RewardedVideoAdListener. D0 = loaded, L = video completed,
// j0(int) = failed to load, E0(reward) = rewarded, r0 = closed, I = opened, t0 = started,
// u0 = left the application.
package a.f.b.a.a.b0;

import a.f.b.a.e.a.qg;

public interface c_2 {
    void D0();

    void L();

    void j0(int errorCode);

    void E0(qg reward);

    void r0();

    void I();

    void t0();

    void u0();
}
