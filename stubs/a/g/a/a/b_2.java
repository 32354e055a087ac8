// Stand-in for the fragment tab controller library's tab (not served; keeps its short name): the
// FrameLayout a tab shows in and the factory that makes the tab's fragment the first time it shows.
package a.g.a.a;

import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;

public class b_2 {
    public FrameLayout a;
    public Function0<? extends Fragment> b;

    public b_2(FrameLayout a, Function0<? extends Fragment> b) {
        this.a = a;
        this.b = b;
    }
}
