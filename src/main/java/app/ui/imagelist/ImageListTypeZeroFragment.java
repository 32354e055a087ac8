/*
 * Lists, in a grid, the wallpaper loader's items whose level is 0, and keeps that list in step
 * with update events. onCreateView registers the fragment on the EventBus. setupViews sizes the
 * grid to the screen and fills a new PixelImageAdapter held in the inherited pathStore field.
 * onUpdateImage passes each LabelHolder value to that adapter's removeByPath. onDestroyView undoes
 * these steps: it unregisters, detaches and drops the adapter, then empties the view cache.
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

import com.nortenex.color.by.number.pixelart.coloringbook.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.grid.Mosaic;
import app.model.LabelHolder;
import app.screen.ScreenConfig;
import app.fragments.PathFragment;

public final class ImageListTypeZeroFragment extends PathFragment {
    public HashMap viewCache;

    // Finds a view in the fragment's root view and caches it by id.
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        // A missing id caches null, and get also returns null for it, so the lookup simply runs
        // again on the next call. Before the root view exists nothing is cached, so a call made
        // after inflation still finds the view.
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }

            view = root.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // EventBus rejects a second register of the same subscriber, so this call must stay paired
        // with the unregister in onDestroyView.
        EventBus.getDefault().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        ((RecyclerView) this.findViewCached(R.id.rv_images)).setAdapter(null);

        if (this.pathStore != null) {
            this.pathStore.listener = null;
        }
        this.pathStore = null;
        super.onDestroyView();
        // Cached views belong to the hierarchy just destroyed, so they are dropped here and the
        // next view refills the cache.
        this.onClearViews();
    }

    /**
     * MAIN mode delivers on the UI thread, as RecyclerView adapters require. The null check covers
     * events that arrive before setupViews or after onDestroyView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onUpdateImage(LabelHolder event) {
        if (this.pathStore != null) {
            this.pathStore.removeByPath(event.value);
        }
    }

    @Override
    public void setupViews() {
        int imgWidth = this.getResources().getDimensionPixelSize(R.dimen.medium_item_width);
        Resources res = Resources.getSystem();
        int w = res.getDisplayMetrics().widthPixels;
        RecyclerView rvImages = (RecyclerView) this.findViewCached(R.id.rv_images);
        Context context = this.getContext();
        if (context == null) {
            throw new NullPointerException();
        }
        // Integer division drops the remainder: a 1080-pixel screen with 300-pixel items gives 3
        // columns. GridLayoutManager rejects a span count below 1, so an item must not be wider
        // than the screen.
        int numberColumns = w / imgWidth;
        rvImages.setLayoutManager(new GridLayoutManager(context, numberColumns));
        this.pathStore = new PixelImageAdapter(this);
        RecyclerView rvImagesForAdapter = (RecyclerView) this.findViewCached(R.id.rv_images);
        rvImagesForAdapter.setAdapter(this.pathStore);
        Iterable allImages = this.getMyApplication().wallpaperLoader.allItems;
        // Only images of level 0 belong in this list.
        for (Object item : allImages) {
            // Every element must be a Mosaic, or the cast throws and setup stops.
            Mosaic it = (Mosaic) item;
            if (it.level == 0) {
                if (this.pathStore != null) {
                    ArrayList<Mosaic> items = this.pathStore.items;
                    if (items != null) {
                        items.add(it);
                    }
                }
            }
        }
        // A single notification after all additions redraws the grid once rather than per item.
        if (this.pathStore != null) {
            this.pathStore.notifyDataSetChanged();
        }
    }

    @Override
    public void onReleaseResources() {
    }

    @Override
    public void onClearViews() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    @Override
    public ScreenConfig createConfig() {
        return new ScreenConfig(() -> R.layout.fragment_image_list, () -> Boolean.TRUE);
    }
}
