// Stand-in for the fragment tab controller library's controller (not served; keeps its short name).
// a(position) shows the chosen tab's FrameLayout and hides the others; the first time a tab shows, its
// fragment is made by the tab's factory and added into that FrameLayout (a fragment the manager
// already holds there, e.g. after a restore, is reused).
package a.g.a.a;

import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class a_2 {
    public FragmentManager a;
    public b_2[] b;
    private final Fragment[] fragments;

    public a_2(FragmentManager a, b_2[] b) {
        this.a = a;
        this.b = b;
        this.fragments = new Fragment[b.length];
    }

    public void a(int position) {
        for (int i = 0; i < b.length; i++) {
            FrameLayout frame = b[i].a;
            if (frame == null) {
                continue;
            }
            if (i != position) {
                frame.setVisibility(View.GONE);
                continue;
            }
            frame.setVisibility(View.VISIBLE);
            if (fragments[i] == null) {
                Fragment fragment = a.findFragmentById(frame.getId());
                if (fragment == null) {
                    fragment = b[i].b.invoke();
                    a.beginTransaction().add(frame.getId(), fragment).commitNow();
                }
                fragments[i] = fragment;
            }
        }
    }
}
