/*
 * Shows in a grid every image from the application's wallpaperLoader whose level is 8, and passes
 * each LabelHolder event's value to the grid adapter's removeByPath. onCreateView subscribes to
 * the default EventBus. setupViews computes the column count, creates a PixelImageAdapter in the
 * inherited pathStore field and fills it with the level 8 images. onDestroyView unsubscribes,
 * detaches and drops that adapter, then clears viewCache through onClearViews. Every view lookup
 * goes through findCachedView and its viewCache. ScreenConfig takes its layout and flag from this
 * list's two provider singletons.
 */
package app.ui.imagelist;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.ThreadMode;

import com.nortenex.color.by.number.pixelart.coloringbook.R;

import kotlin.collections.CollectionsKt;
import app.grid.Mosaic;
import app.model.LabelHolder;
import app.screen.ScreenConfig;
import app.fragments.PathFragment;
import kotlin.jvm.internal.Intrinsics;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public final class ImageFilterFragment8 extends PathFragment {

    /**
     * Keeps the View found for each view id in the current root view; built lazily on first lookup
     * and cleared by onClearViews.
     */
    public HashMap viewCache;

    public View findCachedView(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        // A null entry is treated as a miss, so an id not found before is searched for again on
        // the next call.
        View view = (View) this.viewCache.get(Integer.valueOf(viewId));
        if (view == null) {
            View rootView = this.getView();
            // If there is no root view, before creation or after destruction, the method returns
            // null and caches nothing.
            if (rootView == null) {
                return null;
            }
            view = rootView.findViewById(viewId);
            this.viewCache.put(Integer.valueOf(viewId), view);
        }
        return view;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        if (layoutInflater != null) {
            // Balanced by the unsubscribe at the start of onDestroyView, so events reach the
            // fragment while its view exists.
            EventBus.getDefault().register(this);
            return super.onCreateView(layoutInflater, viewGroup, bundle);
        }
        Intrinsics.throwNpe("inflater");
        throw null;
    }

    /**
     * The RecyclerView lookup below relies on the cache, so the cache is emptied only after
     * super.onDestroyView().
     */
    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        RecyclerView recyclerView = (RecyclerView) findCachedView(R.id.rv_images);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "rv_images");
        // Removing the adapter from the RecyclerView and clearing its listener field drops the
        // references between grid, adapter and fragment before the view is torn down.
        recyclerView.setAdapter(null);
        PixelImageAdapter pixelImageAdapter = this.pathStore;
        if (pixelImageAdapter != null) {
            pixelImageAdapter.listener = null;
        }
        // A null pathStore turns later onUpdateImage calls into no-ops and lets the next
        // setupViews build a new adapter.
        this.pathStore = null;
        super.onDestroyView();
        onClearViews();
    }

    /**
     * Main-thread delivery keeps changes to the adapter's list on the thread that renders the
     * grid.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onUpdateImage(LabelHolder labelHolder) {
        if (labelHolder != null) {
            PixelImageAdapter pixelImageAdapter = this.pathStore;
            // Before setupViews or after onDestroyView there is no adapter, so the event is
            // ignored, not held.
            if (pixelImageAdapter != null) {
                pixelImageAdapter.removeByPath(labelHolder.value);
                return;
            }
            return;
        }
        Intrinsics.throwNpe("event");
        throw null;
    }

    @Override
    public void setupViews() {
        // The column count is screen width over item width, truncated: 1200 px with a 300 px item
        // gives 4 columns, 1190 px gives 3. The item width must be nonzero and the screen at least
        // one item wide, or there is no valid column count.
        int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.medium_item_width);
        // This takes the whole display's width from the system resources, not the width of this
        // fragment's container.
        Resources system = Resources.getSystem();
        Intrinsics.checkExpressionValueIsNotNull(system, "Resources.getSystem()");
        int widthPixels = system.getDisplayMetrics().widthPixels;
        RecyclerView recyclerView = (RecyclerView) findCachedView(R.id.rv_images);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "rv_images");
        // A fragment with no host has no context, and setup then throws rather than showing an
        // empty grid.
        Context context = getContext();
        if (context != null) {
            recyclerView.setLayoutManager(new GridLayoutManager(context, widthPixels / dimensionPixelSize));
            this.pathStore = new PixelImageAdapter(this);
            RecyclerView imagesView = (RecyclerView) findCachedView(R.id.rv_images);
            Intrinsics.checkExpressionValueIsNotNull(imagesView, "rv_images");
            imagesView.setAdapter(this.pathStore);
            // Each entry is cast to Mosaic, so the loader's list must hold only Mosaic objects;
            // matching images keep the loader's order.
            Iterable iterable = getMyApplication().wallpaperLoader.allItems;
            int index = 0;
            for (Object item : iterable) {
                int nextIndex = index + 1;
                // index only counts iterations; once it passes Integer.MAX_VALUE it turns negative
                // and the loop throws.
                if (index >= 0) {
                    Mosaic mosaic = (Mosaic) item;
                    // only images of this list's level are shown
                    if (mosaic.level == 8) {
                        PixelImageAdapter pixelImageAdapter = this.pathStore;
                        if (pixelImageAdapter != null) {
                            ArrayList<Mosaic> items = pixelImageAdapter.items;
                            if (items != null) {
                                items.add(mosaic);
                            }
                        }
                    }
                    index = nextIndex;
                } else {
                    CollectionsKt.throwIndexOverflow();
                    throw null;
                }
            }
            PixelImageAdapter adapter = this.pathStore;
            if (adapter != null) {
                // The items went straight into the adapter's list after setAdapter, so this single
                // call is what displays them.
                adapter.notifyDataSetChanged();
                return;
            }
            return;
        }
        Intrinsics.throwNpe();
        throw null;
    }

    /**
     * There is nothing to release here; the adapter is let go in onDestroyView.
     */
    @Override
    public void onReleaseResources() {
    }

    /**
     * Clearing the cache keeps views from a destroyed layout from being returned once a new view
     * exists.
     */
    @Override
    public void onClearViews() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Both providers are shared singletons, so every ScreenConfig made here gets the same layout
     * and flag functions.
     */
    @Override
    public ScreenConfig createConfig() {
        return new ScreenConfig(ImageFilterFragment8LayoutProvider.instance, ImageFilterFragment8FlagProvider.instance);
    }
}
