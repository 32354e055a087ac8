// Stand-in for the ad SDK's AdSize; the static field f is the banner size the app asks for.
package a.f.b.a.a;

public class f {
    public static final f f = new f();
}
