// Stand-in for the ad SDK's RewardItem handed to the rewarded listener. Carries nothing.
package a.f.b.a.e.a;

public class qg {
}
