/*
 * Shows the tutorial as a dialog holding a ViewPager of TutorialPagerAdapter pages, a dots
 * indicator bound to the same pager, and one button. The button moves forward one page until page
 * index 2, then dismisses the dialog. pageChangeListener relabels the button as next or done
 * whenever a page is selected, whether by the button or by swiping. onStart limits the window to
 * the smaller of the screen size and the dimension limits and gives it a transparent background.
 * Views are found through an id cache that onDestroyView clears after it removes the page
 * listener.
 */
package tutorial;


import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.ViewPager;

import com.nortenex.color.by.number.pixelart.coloringbook.R;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class TutorialDialogFragment extends androidx.fragment.app.DialogFragment {
    /**
     * Maps a view id to the view found in the current root. It is filled by findCachedView and
     * cleared in onDestroyView.
     */
    public HashMap viewCache;

    /**
     * Inflates with attachToRoot false; the fragment machinery places the returned view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (inflater == null) {
            Intrinsics.throwNpe("inflater");
            throw null;
        } else {
            return inflater.inflate(R.layout.dialog_tutorial, container, false);
        }
    }

    /**
     * Removes the page listener while getView() still returns the root, because a cache miss in
     * findCachedView needs it. The cache is cleared only after super.onDestroyView.
     */
    @Override
    public void onDestroyView() {
        ((ViewPager) this.findCachedView(R.id.view_pager)).removeOnPageChangeListener(pageChangeListener);
        super.onDestroyView();
        HashMap cache = this.viewCache;
        if(cache != null) {
            cache.clear();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = this.getDialog();
        // Stays null if any of the dialog, its window or its window manager is missing.
        Display display;
        if(dialog != null) {
            Window window = dialog.getWindow();
            if(window != null) {
                WindowManager windowManager = window.getWindowManager();
                if(windowManager != null) {
                    display = windowManager.getDefaultDisplay();
                } else {
                    display = null;
                }
            } else {
                display = null;
            }
        } else {
            display = null;
        }

        // With no display, size stays 0 by 0, so each Math.min below is capped at 0.
        Point size = new Point();
        if(display != null) {
            display.getSize(size);
        }

        int width = size.x;
        int height = size.y;
        Resources res = this.getResources();
        int maxWidth = res.getDimensionPixelSize(R.dimen.t_dialog_max_width);
        res = this.getResources();
        // The height limit is t_dialog_max_height minus margin_dialog.
        int maxHeight = res.getDimensionPixelSize(R.dimen.t_dialog_max_height) - this.getResources().getDimensionPixelSize(R.dimen.margin_dialog);
        Dialog layoutDialog = this.getDialog();
        if(layoutDialog != null) {
            Window layoutWindow = layoutDialog.getWindow();
            if(layoutWindow != null) {
                // Each side takes the smaller of screen and limit. On a 1080 by 1920 screen with a
                // 900 px width limit and a 1400 px height limit, the window becomes 900 by 1400.
                layoutWindow.setLayout(Math.min(width, maxWidth), Math.min(height, maxHeight));
            }
        }

        dialog = this.getDialog();
        if(dialog != null) {
            Window backgroundWindow = dialog.getWindow();
            if(backgroundWindow != null) {
                // Transparent background so the layout's own shape shows
                backgroundWindow.setBackgroundDrawable(new ColorDrawable(0));
            }
        }

    }

    /**
     * Wires the pager adapter, the page listener, the dots and the button, in that order. It
     * throws NullPointerException through Intrinsics when view or context is null.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (view != null) {
            ViewPager viewPager = (ViewPager)this.findCachedView(R.id.view_pager);
            Intrinsics.checkExpressionValueIsNotNull(viewPager, "view_pager");

            Context context = this.getContext();
            if(context != null) {
                TutorialPagerAdapter adapter = new TutorialPagerAdapter(context);
                viewPager.setAdapter(adapter);
                ((ViewPager)TutorialDialogFragment.this.findCachedView(R.id.view_pager)).addOnPageChangeListener(pageChangeListener);
                DotsIndicator dotsIndicator = (DotsIndicator)this.findCachedView(R.id.dots_indicator);
                ViewPager indicatorPager = (ViewPager)this.findCachedView(R.id.view_pager);
                Intrinsics.checkExpressionValueIsNotNull(indicatorPager, "view_pager");
                dotsIndicator.setViewPager(indicatorPager);
                ((AppCompatTextView)this.findCachedView(R.id.btn_done)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        ViewPager currentPager = (ViewPager)TutorialDialogFragment.this.findCachedView(R.id.view_pager);
                        Intrinsics.checkExpressionValueIsNotNull(currentPager, "view_pager");
                        // Index 2 is the last of the three ITEMS, so there the button dismisses
                        // and elsewhere it advances one page. If the page count changes, this
                        // check and onPageSelected must change together.
                        if(currentPager.getCurrentItem() >= 2) {
                            TutorialDialogFragment.this.dismiss();
                        } else {
                            ViewPager targetPager = (ViewPager)TutorialDialogFragment.this.findCachedView(R.id.view_pager);
                            Intrinsics.checkExpressionValueIsNotNull(targetPager, "view_pager");
                            currentPager = (ViewPager)TutorialDialogFragment.this.findCachedView(R.id.view_pager);
                            Intrinsics.checkExpressionValueIsNotNull(currentPager, "view_pager");
                            // Changing the page makes ViewPager call onPageSelected, which updates
                            // the button text.
                            targetPager.setCurrentItem(currentPager.getCurrentItem() + 1);
                        }

                    }
                });
            } else {
                Intrinsics.throwNpe();
                throw null;
            }



        } else {
            Intrinsics.throwNpe("view");
            throw null;
        }
    }

    /**
     * Searches the root only on a miss and returns null without caching while getView() is null. A
     * cached null is looked up again.
     */
    public View findCachedView(int id) {
        if(this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(id);
        if(view == null) {
            View root = this.getView();
            if(root != null) {
                view = root.findViewById(id);
                this.viewCache.put(id, view);
            } else {
                view = null;
            }
        }

        return view;
    }

    /**
     * Built with the fragment, so the same instance is added in onViewCreated and removed in
     * onDestroyView.
     */
    public final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float offset, int offsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int value) {
        }

        // Receives the newly selected page index and picks the button's text resource from it.
        @Override
        public void onPageSelected(int it) {
            AppCompatTextView button;
            int textResId;
            // The third page is the last one
            if(it != 2) {
                button = (AppCompatTextView)TutorialDialogFragment.this.findCachedView(R.id.btn_done);
                textResId = R.string.next;
            } else {
                button = (AppCompatTextView)TutorialDialogFragment.this.findCachedView(R.id.btn_done);
                textResId = R.string.done;
            }

            button.setText(textResId);
        }
    };

}
