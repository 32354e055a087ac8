// Stand-in for the ad SDK's AdRequest (e_2) and its Builder (e_2.a_2, a() = build). Carries nothing.
package a.f.b.a.a;

public class e_2 {
    public static class a_2 {
        public e_2 a() {
            return new e_2();
        }
    }
}
