/*
 * Checks start-up end to end. The splash must load the catalog into the app's wallpaperLoader,
 * then start MainActivity and finish. Main must show the home frame with ten pager pages, ten tabs
 * and a grid listing every loaded item.
 */
package com.nortenex.color.by.number.pixelart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.nortenex.color.by.number.pixelart.coloringbook.R;
import com.nortenex.color.by.number.pixelart.screens.SplashActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashLoadsCatalogThenOpensHomeWithCategoryTabs() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Loading runs off the main thread, so the test polls the loaded flag before advancing the
        // clock.
        TestSupport.waitFor(() -> TestSupport.app().wallpaperLoader.loaded);
        // The splash stays up for at least 3 s from its start (wall clock).
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View home = main.findViewById(R.id.frame_home);
        assertEquals(View.VISIBLE, home.getVisibility());
        ViewPager pager = home.findViewById(R.id.view_pager);
        assertEquals(10, pager.getAdapter().getCount());
        // The tabs are the children of layout_tab's first child, not of layout_tab itself.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.layout_tab)).getChildAt(0);
        assertEquals(10, tabs.getChildCount());
        // findViewById returns the first rv_images in the pager, and it must list all loaded
        // items.
        RecyclerView grid = pager.findViewById(R.id.rv_images);
        assertEquals(TestSupport.app().wallpaperLoader.allItems.size(), grid.getAdapter().getItemCount());
    }
}
