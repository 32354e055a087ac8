/*
 * Runs the catalog, the Home tabs, My artwork and ad unlocking end to end on a fixed phone-sized
 * screen, then checks the grouping, loading, scoring and badge rules those screens rest on.
 * Screens start through startMain, which loads the catalog first. Pictures are painted by driving
 * PixelView directly in colourFirstColour and colourAll. That progress reaches shared preferences
 * and the loader's Mosaic objects, which the list checks read back through PixelImageAdapter
 * badges. Every MainActivity that startMain starts is recorded so the @After hook can take it
 * down.
 */
package com.nortenex.color.by.number.pixelart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.nortenex.color.by.number.pixelart.coloringbook.R;
import com.nortenex.color.by.number.pixelart.music.PixelView;
import com.nortenex.color.by.number.pixelart.screens.drawing.FullScreenActivity;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

import app.grid.ColorGroup;
import app.grid.ColorMap;
import app.grid.Mosaic;
import app.grid.Pixel;
import app.model.LoadedEvent;
import app.ui.imagelist.PixelImageAdapter;
import app.wallpaper.PixelGrouper;
import app.wallpaper.WallpaperLoader;

import java.io.InputStream;
import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Issue 4: the picture catalog, the Home lists, My artwork and unlocking pictures. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class CatalogTest {

    /**
     * Each index is the category's level, and the index plus one is its Home tab; tab 0 holds the
     * shuffled list of every picture.
     */
    private static final String[] CATEGORIES =
            {"animals", "cartoon", "fashion", "food", "city", "flowers", "love", "landscape", "music"};

    private final List<ActivityController<?>> started = new ArrayList<>();

    @After
    public void closeActivities() {
        // Destroyed screens leave EventBus, so later tests' events do not reach them.
        for (ActivityController<?> controller : started) {
            // Skips any screen a test has already destroyed itself, so no controller is driven
            // through destroy twice.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }

    // ---- the jobs ----

    @Test
    public void catalogLoadsEveryCategoryOnceWithStoredCountsAndPostsLoaded() throws Exception {
        Context app = TestSupport.app();
        // Stored counts for animals_2: 3 of 10 cells, which the loader must turn into a score of
        // 30.
        app.getSharedPreferences("ads", Context.MODE_PRIVATE).edit()
                .putInt("p_animals_2", 3).putInt("pt_animals_2", 10).apply();
        LoadedListener listener = new LoadedListener();
        EventBus.getDefault().register(listener);
        try {
            // Loaded twice on purpose: the second call must neither load again nor post a second
            // LoadedEvent.
            TestSupport.loadCatalog();
            TestSupport.loadCatalog();
        } finally {
            EventBus.getDefault().unregister(listener);
        }
        WallpaperLoader loader = TestSupport.app().wallpaperLoader;
        assertEquals(1, listener.count);
        // sawLoaded is read inside the handler, so this check proves the loaded flag was already
        // set when the event arrived.
        assertTrue(listener.sawLoaded);

        int expected = 0;
        Set<String> names = new HashSet<>();
        for (int level = 0; level < CATEGORIES.length; level++) {
            // Every file under each category folder must be findable, must carry that folder's
            // index as its level, and must have a name no other picture shares.
            String[] files = app.getAssets().list("lock/" + CATEGORIES[level]);
            assertTrue(CATEGORIES[level], files.length >= 3);
            expected += files.length;
            for (String file : files) {
                Mosaic mosaic = loader.findItem("lock/" + CATEGORIES[level] + "/" + file);
                assertEquals(level, mosaic.level);
                names.add(mosaic.name);
            }
        }
        assertEquals(expected, loader.allItems.size());
        assertEquals(expected, names.size());
        // Equal sets and equal sizes mean shuffledItems is a reordering of allItems, with nothing
        // dropped or repeated.
        assertEquals(new HashSet<>(loader.allItems), new HashSet<>(loader.shuffledItems));
        assertEquals(loader.allItems.size(), loader.shuffledItems.size());

        assertEquals(30, loader.findItem("lock/animals/animals_2.lock").score);
        // A picture with no stored counts scores 0.
        assertEquals(0, loader.findItem("lock/animals/animals_1.lock").score);
        // Listing index 2 of animals is a locked picture (FolderNames ".2.").
        assertTrue(loader.findItem("lock/animals/animals_3.lock").ready);
        // Listing index 0 of animals is not marked by ".2.", so it stays open.
        assertFalse(loader.findItem("lock/animals/animals_1.lock").ready);
    }

    @Test
    public void homeTabsListTheirCategoryWithLevelAndLockBadges() throws Exception {
        MainActivity main = startMain();
        ViewPager pager = main.findViewById(R.id.frame_home).findViewById(R.id.view_pager);
        FragmentPagerItemAdapter adapter = (FragmentPagerItemAdapter) pager.getAdapter();
        WallpaperLoader loader = TestSupport.app().wallpaperLoader;
        // Each category tab must show exactly the loader's pictures under that folder, in allItems
        // order, because List equality compares position by position.
        for (int tab = 1; tab <= CATEGORIES.length; tab++) {
            pager.setCurrentItem(tab, false);
            layout(main);
            RecyclerView list = adapter.getPage(tab).requireView().findViewById(R.id.rv_images);
            List<Mosaic> shown = ((PixelImageAdapter) list.getAdapter()).items;
            List<Mosaic> expected = new ArrayList<>();
            for (Mosaic mosaic : loader.allItems) {
                if (mosaic.path.startsWith("lock/" + CATEGORIES[tab - 1] + "/")) {
                    expected.add(mosaic);
                }
            }
            assertEquals(CATEGORIES[tab - 1], expected, shown);
        }

        pager.setCurrentItem(1, false);
        RecyclerView animals = adapter.getPage(1).requireView().findViewById(R.id.rv_images);
        waitForPictures(main, animals);
        String[] levels = {"Easy", "Medium", "Hard", "Expert"};
        // Files 1 to 4 of animals cover the four level labels in order. Only the locked animals_3
        // shows its badge, together with the lock; the others have no progress and keep the badge
        // invisible.
        for (int i = 0; i < 4; i++) {
            View item = holderFor(animals, "lock/animals/animals_" + (i + 1) + ".lock");
            assertEquals(levels[i], ((TextView) item.findViewById(R.id.tv_level)).getText().toString());
            int badge = item.findViewById(R.id.layout_progress).getVisibility();
            if (i == 2) {
                assertEquals(View.VISIBLE, badge);
                assertEquals(View.VISIBLE, item.findViewById(R.id.iv_lock).getVisibility());
            } else {
                assertEquals(View.INVISIBLE, badge);
            }
        }
    }

    @Test
    public void comingBackFromDrawingRefreshesThePictureInEveryList() throws Exception {
        MainActivity main = startMain();
        ActivityController<?> mainController = started.get(0);
        ViewGroup bottom = main.findViewById(R.id.bottom_navigation);
        // Child 1 of the bottom bar is My artwork and child 0 is Home; the in-progress page must
        // start empty.
        bottom.getChildAt(1).performClick();
        layout(main);
        View inProgress = artworkPage(main, 0);
        assertEquals(View.VISIBLE, inProgress.findViewById(R.id.layout_empty).getVisibility());
        bottom.getChildAt(0).performClick();
        ViewPager pager = main.findViewById(R.id.frame_home).findViewById(R.id.view_pager);
        pager.setCurrentItem(1, false);
        RecyclerView animals = ((FragmentPagerItemAdapter) pager.getAdapter()).getPage(1).requireView()
                .findViewById(R.id.rv_images);
        waitForPictures(main, animals);

        String path = "lock/animals/animals_1.lock";
        holderFor(animals, path).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent drawing = shadowOf(main).getNextStartedActivity();
        assertEquals(FullScreenActivity.class.getName(), drawing.getComponent().getClassName());
        // Main is paused and stopped as if the drawing screen covered it, then restarted
        // afterwards so it can refresh its lists on return.
        mainController.pause().stop();
        int score = colourFirstColour(drawing);
        // The first colour alone must give a partial score, so the badge shows a percentage rather
        // than 0 or Done.
        assertTrue(score > 0 && score < 100);
        mainController.restart().start().resume();
        waitForPictures(main, animals);

        TextView badge = holderFor(animals, path).findViewById(R.id.tv_progress);
        assertEquals(score + "%", badge.getText().toString());
        RecyclerView shuffle = ((FragmentPagerItemAdapter) pager.getAdapter()).getPage(0).requireView()
                .findViewById(R.id.rv_images);
        // The shuffled tab may place the picture anywhere, so the list is scrolled to its index
        // before its holder is looked up.
        int index = ((PixelImageAdapter) shuffle.getAdapter()).items.indexOf(TestSupport.app().wallpaperLoader.findItem(path));
        shuffle.getLayoutManager().scrollToPosition(index);
        waitForPictures(main, shuffle);
        assertEquals(score + "%", ((TextView) holderFor(shuffle, path).findViewById(R.id.tv_progress)).getText().toString());

        // My artwork, already open, gets the newly started picture.
        bottom.getChildAt(1).performClick();
        layout(main);
        assertEquals(View.GONE, inProgress.findViewById(R.id.layout_empty).getVisibility());
        RecyclerView startedList = inProgress.findViewById(R.id.rv_images);
        // Only the one picture painted in this test counts as started.
        assertEquals(1, startedList.getAdapter().getItemCount());
        waitForPictures(main, startedList);
        assertEquals(score + "%", ((TextView) holderFor(startedList, path).findViewById(R.id.tv_progress)).getText().toString());
    }

    @Test
    public void myArtworkListsStartedAndFinishedPictures() throws Exception {
        // Progress is made before MainActivity starts: one partly painted picture and one finished
        // picture.
        TestSupport.loadCatalog();
        int partly = colourFirstColour(FullScreenActivity.createIntent(TestSupport.app(), "lock/animals/animals_1.lock"));
        colourAll(FullScreenActivity.createIntent(TestSupport.app(), "lock/cartoon/cartoon_1.lock"));
        MainActivity main = startMain();
        ((ViewGroup) main.findViewById(R.id.bottom_navigation)).getChildAt(1).performClick();
        layout(main);
        assertEquals(View.VISIBLE, main.findViewById(R.id.frame_user_work).getVisibility());

        View inProgress = artworkPage(main, 0);
        RecyclerView list = inProgress.findViewById(R.id.rv_images);
        assertEquals(View.GONE, inProgress.findViewById(R.id.layout_empty).getVisibility());
        // The in-progress page holds only animals_1, and the finished page, tab 1, holds only
        // cartoon_1, whose badge reads Done.
        assertEquals(Arrays.asList(TestSupport.app().wallpaperLoader.findItem("lock/animals/animals_1.lock")),
                ((PixelImageAdapter) list.getAdapter()).items);
        waitForPictures(main, list);
        assertEquals(partly + "%", ((TextView) holderFor(list, "lock/animals/animals_1.lock").findViewById(R.id.tv_progress)).getText().toString());

        ((ViewPager) main.findViewById(R.id.frame_user_work).findViewById(R.id.view_pager)).setCurrentItem(1, false);
        View done = artworkPage(main, 1);
        list = done.findViewById(R.id.rv_images);
        assertEquals(View.GONE, done.findViewById(R.id.layout_empty).getVisibility());
        assertEquals(Arrays.asList(TestSupport.app().wallpaperLoader.findItem("lock/cartoon/cartoon_1.lock")),
                ((PixelImageAdapter) list.getAdapter()).items);
        waitForPictures(main, list);
        assertEquals("Done", ((TextView) holderFor(list, "lock/cartoon/cartoon_1.lock").findViewById(R.id.tv_progress)).getText().toString());
    }

    @Test
    public void lockedPictureUnlocksForGoodThroughRewardedAdThenOpens() throws Exception {
        MainActivity main = startMain();
        RecyclerView animals = homeList(main, 1);
        waitForPictures(main, animals);
        String path = "lock/animals/animals_3.lock";
        Mosaic locked = TestSupport.app().wallpaperLoader.findItem(path);
        // animals_3 begins locked because of FolderNames' ".2." entry for animals.
        assertTrue(locked.ready);

        holderFor(animals, path).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent drawing = shadowOf(main).getNextStartedActivity();
        assertEquals(FullScreenActivity.class.getName(), drawing.getComponent().getClassName());
        assertEquals(path, drawing.getStringExtra("path"));
        assertFalse(locked.ready);
        // The default passed here is true, so the check passes only if false was explicitly stored
        // under "ads_"+name.
        assertFalse(main.getSharedPreferences("ads", Context.MODE_PRIVATE).getBoolean("ads_" + locked.name, true));
        layout(main);
        // Once unlocked and with no progress, the picture's badge is invisible again.
        assertEquals(View.INVISIBLE, holderFor(animals, path).findViewById(R.id.layout_progress).getVisibility());

        // Still unlocked when the catalog is loaded again.
        WallpaperLoader reloaded = new WallpaperLoader();
        reloaded.loadAll(main);
        assertFalse(reloaded.findItem(path).ready);
    }

    @Test
    public void lockedPictureTappedWhileAdLoadsWaitsBehindProgressDialog() throws Exception {
        MainActivity main = startMain();
        RecyclerView animals = homeList(main, 1);
        waitForPictures(main, animals);
        // A fresh rewarded ad is requested, as after the previous one closed.
        main.setupRewardedAd();
        main.loadRewardedAd();
        holderFor(animals, "lock/animals/animals_3.lock").performClick();
        assertTrue(main.progressDialog.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.progressDialog.isShowing());
        Intent drawing = shadowOf(main).getNextStartedActivity();
        assertEquals("lock/animals/animals_3.lock", drawing.getStringExtra("path"));
        assertFalse(TestSupport.app().wallpaperLoader.findItem("lock/animals/animals_3.lock").ready);
    }

    // ---- the rules the jobs rest on ----

    @Test
    public void pixelGrouperGroupsCellsByColourInDescendingOrder() {
        // In grid {{2, 0, 5}, {opaque, 2, 5}}, the 0 cell is left out, and groups run in
        // descending signed order: 5, then 2, then 0xFF102030, which is negative as an int.
        int opaque = 0xFF102030;
        ColorMap map = new ColorMap(new int[][]{{2, 0, 5}, {opaque, 2, 5}}, 2, 3);
        List<ColorGroup> groups = PixelGrouper.groupPixels(map);
        assertEquals(3, groups.size());
        assertEquals(5, groups.get(0).color);
        assertEquals(2, groups.get(1).color);
        assertEquals(opaque, groups.get(2).color);
        // Pixels are listed in scan order, each given as its colour followed by its two grid
        // indexes: colour 2 sits at [0][0] and [1][1].
        assertEquals(Arrays.asList(new Pixel(2, 0, 0), new Pixel(2, 1, 1)), groups.get(1).pixels);
        assertEquals(Arrays.asList(new Pixel(5, 0, 2), new Pixel(5, 1, 2)), groups.get(0).pixels);
    }

    @Test
    public void colorMapVectorConstructorReadsColumnMajor() {
        // Six values with 2 rows fill columns first, so value k lands at grid[k % 2][k / 2]: 1 and
        // 2 make column 0, and 3 and 4 make column 1.
        ColorMap map = new ColorMap(new int[]{1, 2, 3, 4, 5, 6}, 2, 3);
        assertEquals(2, map.rows);
        assertEquals(3, map.columns);
        assertEquals(Arrays.toString(new int[]{1, 3, 5}), Arrays.toString(map.grid[0]));
        assertEquals(Arrays.toString(new int[]{2, 4, 6}), Arrays.toString(map.grid[1]));
    }

    @Test
    public void mosaicLoadCountsOnlyPaintableCellsAndCorrectSavedOnes() throws Exception {
        Context app = TestSupport.app();
        String path = "lock/animals/animals_1.lock";
        Bitmap source;
        try (InputStream in = app.getAssets().open(path)) {
            source = BitmapFactory.decodeStream(in);
        }
        // Counts non-zero pixels as paintable and records the first two in scan order, x outer and
        // y inner, to use as the saved right cell and the saved wrong cell.
        int paintable = 0;
        int fx = -1;
        int fy = -1;
        int wx = -1;
        int wy = -1;
        for (int x = 0; x < source.getWidth(); x++) {
            for (int y = 0; y < source.getHeight(); y++) {
                if (source.getPixel(x, y) != 0) {
                    paintable++;
                    if (fx < 0) {
                        fx = x;
                        fy = y;
                    } else if (wx < 0) {
                        wx = x;
                        wy = y;
                    }
                }
            }
        }
        // The asset must contain transparent cells, so a count that included them would fail.
        assertTrue(paintable < source.getWidth() * source.getHeight());
        // Saved progress: one right cell and one wrong mark, as the drawing screen stores them.
        app.getSharedPreferences("animals_1", Context.MODE_PRIVATE).edit()
                .putInt("width", source.getWidth()).putInt("height", source.getHeight())
                .putInt(fx + "_" + fy, source.getPixel(fx, fy))
                .putInt(wx + "_" + wy, 0x32FF0000)
                .apply();

        // A fresh Mosaic reads the asset and the "animals_1" progress file; the progress file is
        // named after the file name without folder or extension.
        Mosaic mosaic = new Mosaic(path, 0);
        mosaic.load(app);
        assertEquals(paintable, mosaic.totalCount);
        // Only the exact match counts: the 0x32FF0000 mark is kept in mosaicGrid but is not
        // counted in matchCount.
        assertEquals(1, mosaic.matchCount);
        assertEquals(mosaic.computeScore(), mosaic.score);
        assertEquals(source.getPixel(fx, fy), mosaic.mosaicGrid.get(fx, fy));
        assertEquals(0x32FF0000, mosaic.mosaicGrid.get(wx, wy));
        // Tile size 8 goes with the Easy label that animals_1 shows in the badge test.
        assertEquals(8, mosaic.getTileSize());
    }

    @Test
    public void computeScoreTruncatesButShowsAnyProgressAsAtLeastOne() {
        // 0 of 0 gives 0; 7 of 9 is 77.7, cut to 77; 1 of 200 is 0.5, raised to 1; 200 of 200
        // gives 100.
        Mosaic mosaic = new Mosaic("lock/animals/animals_1.lock", 0);
        assertEquals(0, mosaic.computeScore());
        mosaic.matchCount = 7;
        mosaic.totalCount = 9;
        assertEquals(77, mosaic.computeScore());
        mosaic.matchCount = 1;
        mosaic.totalCount = 200;
        assertEquals(1, mosaic.computeScore());
        mosaic.matchCount = 200;
        assertEquals(100, mosaic.computeScore());
    }

    @Test
    public void levelLabelAndBadgeFollowTileSizeLockAndScore() {
        // Items are bound outside any activity, under the app theme.
        Context context = new ContextThemeWrapper(TestSupport.app(), R.style.AppTheme);
        PixelImageAdapter adapter = new PixelImageAdapter(null);
        // keep holds each picture's bitmap strongly until the fence below, so no bitmap is
        // collected before binding.
        List<Bitmap> keep = new ArrayList<>();
        for (int i = 1; i <= 4; i++) {
            Mosaic mosaic = new Mosaic("lock/animals/animals_" + i + ".lock", 0);
            mosaic.load(context);
            keep.add(mosaic.getCachedBitmap().get());
            adapter.items.add(mosaic);
        }
        // Item 0 is forced locked, item 1 is 42 of 100, item 2 is fully matched and item 3 is
        // untouched.
        adapter.items.get(0).ready = true;
        adapter.items.get(0).matchCount = 5; // a locked picture shows the lock whatever its score
        adapter.items.get(1).matchCount = 42;
        adapter.items.get(1).totalCount = 100;
        adapter.items.get(2).matchCount = adapter.items.get(2).totalCount;

        String[] labels = {"Easy", "Medium", "Hard", "Expert"};
        int[] labelColours = {R.color.md_green_500, R.color.md_blue_500, R.color.md_orange_500, R.color.md_red_500};
        // 0 means item 3's badge colour is not checked, since its badge is invisible.
        int[] badgeColours = {R.color.md_blue_500, R.color.md_pink_300, R.color.md_green_500, 0};
        String[] texts = {"", "42%", "Done", ""};
        int[] badges = {View.VISIBLE, View.VISIBLE, View.VISIBLE, View.INVISIBLE};
        int[] locks = {View.VISIBLE, View.GONE, View.GONE, View.GONE};
        FrameLayout parent = new FrameLayout(context);
        for (int i = 0; i < 4; i++) {
            PixelImageAdapter.PixelImageViewHolder holder = adapter.onCreateViewHolder(parent, 0);
            adapter.onBindViewHolder(holder, i);
            TextView level = holder.itemView.findViewById(R.id.tv_level);
            assertEquals(labels[i], level.getText().toString());
            assertEquals(ContextCompat.getColor(context, labelColours[i]), level.getCurrentTextColor());
            assertEquals(labels[i], badges[i], holder.getLayoutProgress().getVisibility());
            assertEquals(labels[i], locks[i], holder.getIvLock().getVisibility());
            assertEquals(labels[i], texts[i], holder.getTvProgress().getText().toString());
            if (badgeColours[i] != 0) {
                CardView card = holder.getLayoutProgress();
                assertEquals(ContextCompat.getColor(context, badgeColours[i]), card.getCardBackgroundColor().getDefaultColor());
            }
        }
        Reference.reachabilityFence(keep); // the pictures' bitmaps are only weakly held
    }

    @Test
    public void storedUnlockFlagOnlyClearsTheLock() throws Exception {
        // false for the locked animals_3 unlocks it, true for the open animals_1 does not lock it,
        // and cartoon_2, with no flag stored, stays locked by ".1.".
        TestSupport.app().getSharedPreferences("ads", Context.MODE_PRIVATE).edit()
                .putBoolean("ads_animals_3", false)
                .putBoolean("ads_animals_1", true)
                .apply();
        TestSupport.loadCatalog();
        WallpaperLoader loader = TestSupport.app().wallpaperLoader;
        assertFalse(loader.findItem("lock/animals/animals_3.lock").ready);
        assertFalse(loader.findItem("lock/animals/animals_1.lock").ready);
        assertTrue(loader.findItem("lock/cartoon/cartoon_2.lock").ready);
    }

    // ---- helpers ----

    public static class LoadedListener {
        int count;
        boolean sawLoaded;

        @Subscribe
        public void onLoaded(LoadedEvent event) {
            count++;
            sawLoaded = TestSupport.app().wallpaperLoader.loaded;
        }
    }

    /**
     * Loads the catalog before MainActivity is set up, and records the controller for
     * closeActivities.
     */
    private MainActivity startMain() throws Exception {
        TestSupport.loadCatalog();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        started.add(controller);
        layout(controller.get());
        return controller.get();
    }

    /** Lays the screen out at the phone's size, so lists bind the items they show. */
    private static void layout(Activity activity) {
        // Idles first so pending work lands, then measures and lays out the whole window at the
        // display's pixel size with EXACTLY specs, then idles again so work posted by the layout
        // runs.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        int width = root.getResources().getDisplayMetrics().widthPixels;
        int height = root.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecyclerView homeList(MainActivity main, int tab) {
        ViewPager pager = main.findViewById(R.id.frame_home).findViewById(R.id.view_pager);
        pager.setCurrentItem(tab, false);
        layout(main);
        return ((FragmentPagerItemAdapter) pager.getAdapter()).getPage(tab).requireView().findViewById(R.id.rv_images);
    }

    /**
     * Uses whichever My artwork page is current; callers switch pages themselves.
     */
    private static View artworkPage(MainActivity main, int tab) {
        ViewPager pager = main.findViewById(R.id.frame_user_work).findViewById(R.id.view_pager);
        layout(main);
        return ((FragmentPagerItemAdapter) pager.getAdapter()).getPage(tab).requireView();
    }

    /**
     * Fails with "not listed" if the adapter lacks the path, and with "not shown" if the path is
     * listed but has no holder, as when it is scrolled off screen.
     */
    private static View holderFor(RecyclerView list, String path) {
        List<Mosaic> items = ((PixelImageAdapter) list.getAdapter()).items;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).path.equals(path)) {
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
                assertNotNull(path + " not shown", holder);
                return holder.itemView;
            }
        }
        throw new AssertionError(path + " not listed");
    }

    /** Waits until LoadImageTask has loaded every picture the list shows. */
    private static void waitForPictures(Activity activity, RecyclerView list) throws Exception {
        layout(activity);
        // Done only when at least one child exists and every child's iv_item is visible, so an
        // empty list never passes.
        TestSupport.waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (list.getChildAt(i).findViewById(R.id.iv_item).getVisibility() != View.VISIBLE) {
                    return false;
                }
            }
            return list.getChildCount() > 0;
        });
    }

    /** Opens the drawing screen and fills every cell of its first colour; returns the score. */
    private int colourFirstColour(Intent intent) {
        // Selects colour 0, the highest colour in the grouper's order, and fills each of its
        // cells. It then idles so queued work finishes, destroys the screen and reads the score
        // from the catalog's Mosaic.
        ActivityController<FullScreenActivity> drawing = Robolectric.buildActivity(FullScreenActivity.class, intent).setup();
        PixelView view = drawing.get().findViewById(R.id.pixel_view);
        view.selectColor(0);
        for (Pixel pixel : view.colors.get(0).pixels) {
            view.fillCell(pixel.x, pixel.y);
        }
        shadowOf(Looper.getMainLooper()).idle();
        drawing.pause().stop().destroy();
        return TestSupport.app().wallpaperLoader.findItem(intent.getStringExtra("path")).computeScore();
    }

    /**
     * Fills every colour in palette order, then requires the catalog's score for the picture to be
     * 100.
     */
    private void colourAll(Intent intent) {
        ActivityController<FullScreenActivity> drawing = Robolectric.buildActivity(FullScreenActivity.class, intent).setup();
        PixelView view = drawing.get().findViewById(R.id.pixel_view);
        for (int c = 0; c < view.colors.size(); c++) {
            view.selectColor(c);
            for (Pixel pixel : view.colors.get(c).pixels) {
                view.fillCell(pixel.x, pixel.y);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        drawing.pause().stop().destroy();
        assertEquals(100, TestSupport.app().wallpaperLoader.findItem(intent.getStringExtra("path")).computeScore());
    }
}
