/*
 * Shows a grid of the mosaics from the application's wallpaperLoader whose computeScore() is
 * exactly 100, or an empty-state text when none match. setupViews sizes the grid, puts a new
 * PixelImageAdapter in the inherited pathStore field and calls refreshItems, which rebuilds the
 * adapter's item list from scratch. The fragment stays registered on the default EventBus from
 * onCreateView until onDestroyView. On the main thread, a NewArtworkEvent reruns refreshItems and
 * a LabelHolder event passes its value to the adapter's removeByPath. View lookups go through a
 * per-fragment cache from id to view, which is emptied once the view is destroyed.
 */
package app.ui.artwork;

import app.fragments.PathFragment;
import app.grid.Mosaic;
import app.model.LabelHolder;
import app.model.NewArtworkEvent;
import app.screen.ScreenConfig;
import app.ui.imagelist.PixelImageAdapter;

import kotlin.collections.CollectionsKt;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortenex.color.by.number.pixelart.coloringbook.R;

import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Lists artworks whose score is exactly 100, in mosaic store order. Rebuilds on new-artwork events
 * and refreshes its entry of a picture on image updates.
 */
public final class DoneArtworkFragment extends PathFragment {
    /**
     * Maps a view id to the view found for it in the current root. It is created lazily and
     * emptied by onClearViews, so cached views do not outlive the layout they came from.
     */
    public HashMap viewCache;


    /**
     * Returns the view with this id, searching the fragment's root only on a cache miss. While
     * getView() is null, before the view exists or after it is gone, the result is null and
     * nothing is cached. A stored null counts as a miss, so a lookup that found nothing is
     * repeated on the next call.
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
     * Registers on the default EventBus before the base class builds the view. onDestroyView
     * unregisters, so each registration is matched by one unregister each time the view is
     * rebuilt.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(inflater == null) {
            Intrinsics.throwNpe("inflater");
            throw null;
        } else {
            EventBus.getDefault().register(this);
            return super.onCreateView(inflater, container, savedInstanceState);
        }
    }

    /**
     * Order matters here. Unregistering first stops events from reaching the list. The grid lookup
     * runs while getView() still returns the root. The grid drops the adapter and the adapter
     * drops its listener. The view cache is cleared only after super.onDestroyView.
     */
    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        RecyclerView recyclerView = (RecyclerView)this.findCachedView(R.id.rv_images);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "rv_images");
        recyclerView.setAdapter(null);
        PixelImageAdapter adapter = pathStore;
        if(adapter != null) {
            adapter.listener = null;
        }

        pathStore = null;
        super.onDestroyView();
        this.onClearViews();
    }

    @Override
    public void onReleaseResources() {
    }

    @Override
    public void onClearViews() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    /**
     * Rebuilds the list when a new artwork is announced. It is skipped while getContext() is null,
     * that is, while the fragment is not attached.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onNewArtworkEvent(NewArtworkEvent event) {
        if (event != null) {
            if (this.getContext() != null) {
                this.refreshItems();
            }

        } else {
            Intrinsics.throwNpe("event");
            throw null;
        }
    }

    /**
     * Hands the event's value to the current adapter's removeByPath. It does nothing before
     * setupViews has made an adapter or after onDestroyView has cleared pathStore.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onUpdateImage(LabelHolder event) {
        if (event != null) {
            PixelImageAdapter adapter = pathStore;
            if (adapter != null) {
                adapter.removeByPath(event.value);
            }

        } else {
            Intrinsics.throwNpe("event");
            throw null;
        }
    }

    /**
     * Pairs the supplier of the fragment_my_artwork_done layout with a visibility supplier whose
     * invoke returns true.
     */
    @Override
    public ScreenConfig createConfig() {
        return new ScreenConfig(DoneLayoutSupplier.INSTANCE, DoneVisibleSupplier.INSTANCE);
    }

    @Override
    public void setupViews() {
        if (this.getContext() != null) {
            int itemWidth = this.getResources().getDimensionPixelSize(R.dimen.medium_item_width);
            Resources system = Resources.getSystem();
            Intrinsics.checkExpressionValueIsNotNull(system, "Resources.getSystem()");
            int screenWidth = system.getDisplayMetrics().widthPixels;
            RecyclerView recyclerView = (RecyclerView)this.findCachedView(R.id.rv_images);
            Intrinsics.checkExpressionValueIsNotNull(recyclerView, "rv_images");
            Context context = this.getContext();
            if(context == null) {
                Intrinsics.throwNpe();
                throw null;
            } else {
                // Integer division gives the column count: a 1080 px wide screen and a 320 px item
                // width give 3 columns. The width comes from the system display metrics, not from
                // the container. GridLayoutManager rejects a span count below 1, so the item width
                // must not exceed the screen width.
                int spanCount = screenWidth / itemWidth;
                recyclerView.setLayoutManager(new GridLayoutManager(context, spanCount));
                // Each call to setupViews makes a fresh adapter in pathStore, which refreshItems
                // then fills.
                pathStore = new PixelImageAdapter(this);
                recyclerView = (RecyclerView)this.findCachedView(R.id.rv_images);
                Intrinsics.checkExpressionValueIsNotNull(recyclerView, "rv_images");
                recyclerView.setAdapter(pathStore);
                this.refreshItems();
            }
        }
    }

    /**
     * Rebuilds the adapter's list in place. It clears the list, then walks allItems in order and
     * appends each mosaic whose computeScore() is 100. For scores 100, 40, 0 and 100, the list
     * ends up with the first and the last mosaic. The lookups of layout_empty and rv_images must
     * find views, because the Intrinsics checks throw on null.
     */
    public final void refreshItems() {
        Iterable mosaics = this.getMyApplication().wallpaperLoader.allItems;
        PixelImageAdapter adapter = pathStore;
        if(adapter != null) {
            ArrayList<Mosaic> items = adapter.items;
            if(items != null) {
                items.clear();
            }
        }

        // Set on any match, even when there is no adapter, so the choice between empty text and
        // grid follows the data.
        boolean hasItems = false;
        int index = 0;

        // Only fully completed artworks are listed
        for(Iterator iterator = mosaics.iterator(); iterator.hasNext(); ++index) {
            Object item = iterator.next();
            if(index < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }

            Mosaic mosaic = (Mosaic)item;
            if(mosaic.computeScore() == 100) {
                adapter = pathStore;
                if(adapter != null) {
                    ArrayList<Mosaic> items = adapter.items;
                    if(items != null) {
                        items.add(mosaic);
                    }
                }

                hasItems = true;

            }
        }

        TextView emptyView;
        RecyclerView rv_images;
        // Afterwards exactly one of the empty text and the grid is visible.
        if(hasItems) {
            emptyView = (TextView)findCachedView(R.id.layout_empty);
            Intrinsics.checkExpressionValueIsNotNull(emptyView, "layout_empty");
            emptyView.setVisibility(View.GONE);
            rv_images = (RecyclerView)findCachedView(R.id.rv_images);
            Intrinsics.checkExpressionValueIsNotNull(rv_images, "rv_images");
            rv_images.setVisibility(View.VISIBLE);
        } else {
            emptyView = (TextView)findCachedView(R.id.layout_empty);
            Intrinsics.checkExpressionValueIsNotNull(emptyView, "layout_empty");
            emptyView.setVisibility(View.VISIBLE);
            rv_images = (RecyclerView)findCachedView(R.id.rv_images);
            Intrinsics.checkExpressionValueIsNotNull(rv_images, "rv_images");
            rv_images.setVisibility(View.GONE);
        }

        // A single full refresh, because items was changed directly rather than through per-item
        // notify calls.
        adapter = pathStore;
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }
}
