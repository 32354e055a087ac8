/*
 * Supplies a fixed list of three tutorial pages to a ViewPager. Each page is inflated from
 * fragment_tutorial with a white content area, a title string and an image that Glide loads from
 * the app's assets. The page object is the inflated view itself: instantiateItem adds it to the
 * container, destroyItem removes it, and isViewFromObject compares by identity.
 */
package tutorial;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortenex.color.by.number.pixelart.coloringbook.R;
import kotlin.jvm.internal.DefaultConstructorMarker;

import com.bumptech.glide.Glide;

public class TutorialPagerAdapter extends androidx.viewpager.widget.PagerAdapter {

    /**
     * Used for Glide requests; the page layout is inflated from the container's own context.
     */
    public Context context;

    /**
     * Array order sets page order, and TutorialDialogFragment treats index 2 as the last page.
     */
    public static final TutorialItem[] ITEMS = new TutorialItem[] {
            new TutorialItem("image/t1.lock", R.string.tutorial_1, null),
            new TutorialItem("image/t2.lock", R.string.tutorial_2, null),
            new TutorialItem("image/t3.lock", R.string.tutorial_3, null)
    };

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.fragment_tutorial, container, false);
        view.findViewById(R.id.layout_content).setBackgroundColor(Color.WHITE);
        ((TextView) view.findViewById(R.id.tv_title)).setText(ITEMS[position].titleResId);
        Glide.with(context).load(new StringBuilder("file:///android_asset/").append(ITEMS[position].assetPath).toString()).into((ImageView) view.findViewById(R.id.iv_tutorial));
        container.addView(view);
        return view;
    }

    @Override
    public int getCount() {
        return ITEMS.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Holds because instantiateItem returns the very view it added.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public TutorialPagerAdapter(Context context) {
        this.context = context;
    }

    public static class TutorialItem {
        public final String assetPath;
        public final int titleResId;

        /**
         * The last parameter is not stored; only the path and title id are kept.
         */
        public TutorialItem(String assetPath, int titleResId, DefaultConstructorMarker marker) {
            this.titleResId = titleResId;
            this.assetPath = assetPath;
        }
    }
}
