// Stand-in for the ad SDK's AdListener (a.f.b.a.a.c_2 in the decompiled code): every event is a no-op
// that subclasses override. a() = closed, f() = loaded, onAdFailedToLoad(int) = failed.
package a.f.b.a.a;

public abstract class AdListener {
    public void a() {
    }

    public void f() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
