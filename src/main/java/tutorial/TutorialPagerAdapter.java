package tutorial;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortenex.color.by.number.pixelart.coloringbook.R;

import util.LogMessage;

/**
 * Pager adapter with one page per entry of ITEMS, so adding an entry adds a page.
 */
public class TutorialPagerAdapter extends c.y.a.a_2 {

    public Context context;

    /**
     * Array order is page order. The dialog hard-codes index 2 as the last page, so changing the
     * count means changing it there too.
     */
    public static final TutorialItem[] ITEMS = new TutorialItem[] {
            new TutorialItem("image/t1.lock", R.string.tutorial_1, null),
            new TutorialItem("image/t2.lock", R.string.tutorial_2, null),
            new TutorialItem("image/t3.lock", R.string.tutorial_3, null)
    };

    @Override
    public Object f(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.fragment_tutorial, container, false);
        view.findViewById(R.id.layout_content).setBackgroundColor(Color.WHITE);
        ((TextView) view.findViewById(R.id.tv_title)).setText(ITEMS[position].titleResId);
        a.d.a.b_2.e(context).j(LogMessage.builderOf("file:///android_asset/").append(ITEMS[position].assetPath).toString()).u((ImageView) view.findViewById(R.id.iv_tutorial));
        container.addView(view);
        return view;
    }

    @Override
    public int c() {
        return ITEMS.length;
    }

    @Override
    public boolean g(View view, Object object) {
        // The object returned for a page is the view itself, so identity is the match.
        return view == object;
    }

    @Override
    public void a(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public TutorialPagerAdapter(Context context) {
        this.context = context;
    }

    public static class TutorialItem {
        public final String assetPath;
        public final int titleResId;

        /**
         * The marker argument is ignored.
         */
        public TutorialItem(String assetPath, int titleResId, TutorialItemMarker marker) {
            this.titleResId = titleResId;
            this.assetPath = assetPath;
        }
    }
}
