/*
 * Builds the list of Mosaic wallpapers from asset folders, then serves lookups and unlocks by
 * path. loadAll does a one-time load: it lists nine folders through loadFolder, overlays per-item
 * values from the "ads" SharedPreferences, copies everything into a shuffled list and posts
 * LoadedEvent. findItem and unlock search allItems, so they find nothing before loadAll has filled
 * it.
 */
package app.wallpaper;

import app.folder.FolderNames;
import app.grid.Mosaic;
import app.model.LabelHolder;
import app.model.LoadedEvent;
import app.model.NewArtworkEvent;

import org.greenrobot.eventbus.EventBus;
import kotlin.collections.CollectionsKt;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class WallpaperLoader {
    /**
     * Mosaics in folder call order, then in asset listing order; findItem and unlock scan it
     * linearly.
     */
    public List<Mosaic> allItems;
    /**
     * Holds the same Mosaic objects as allItems in random order; this class never clears it and
     * relies on loadAll filling it only once.
     */
    public List<Mosaic> shuffledItems;
    /**
     * loading is true only while loadAll runs; loaded becomes true when it ends, and nothing in
     * this class resets it.
     */
    public boolean loading;
    public boolean loaded;

    /**
     * Returns the first Mosaic whose path equals the argument, or null if none does; a null path
     * throws.
     */
    public final Mosaic findItem(String path) {
        if (path == null) {
            Intrinsics.throwNpe("path");
            throw null;
        }

        for (Mosaic mosaic : allItems) {
            if (Intrinsics.areEqual(mosaic.path, path))
                return mosaic;
        }
        return null;
    }

    /**
     * Turns each asset file in folderPath into a Mosaic with the path folderPath/fileName and this
     * folderId; folderId must be a valid index into FolderNames.names.
     */
    public final void loadFolder(Context context, String folderPath, int folderId) {
        String fileName;
        try {
            String[] list = context.getAssets().list(folderPath);
            if (list != null) {
                int length = list.length;

                for (int i = 0; i < length; ++i) {
                    fileName = list[i];
                    String amg = folderPath + "/" + fileName;
                    Mosaic mosaic = new Mosaic(amg, folderId);
                    String folderName = FolderNames.names[folderId];

                    // The dots around the index keep matches exact: ".3." does not occur inside
                    // ".13.", so entry 13 never marks item 3.
                    String indexTag = "." + i + ".";

                    if (folderName != null) {
                        if (indexTag != null) {
                            // The listing index is looked up in the folder's locked indexes
                            boolean isReady = folderName.indexOf(indexTag) >= 0;
                            if (isReady)
                                mosaic.ready = true;
                            allItems.add(mosaic);
                        } else {
                            Intrinsics.throwNpe("other");
                            throw null;
                        }
                    } else {
                        Intrinsics.throwNpe("$this$contains");
                        throw null;
                    }
                }
            } else {
                Intrinsics.throwNpe();
                throw null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void loadAll(Context context) {
        if (context == null) {
            Intrinsics.throwNpe("context");
            throw null;
        }
        if (this.loading)
            return;
        if (this.loaded)
            return;

        // Set before any work, so a call made during this load stops at the guard above.
        this.loading = true;
        allItems.clear();

        // Per-item values are keyed by mosaic.name with the prefixes ads_, p_ and pt_.
        SharedPreferences shPref = context.getSharedPreferences("ads", Context.MODE_PRIVATE);

        // Folder ids follow this call order and index FolderNames.names, so reordering these calls
        // changes which entry each folder reads.
        loadFolder(context, "lock/animals", 0);
        loadFolder(context, "lock/cartoon", 1);
        loadFolder(context, "lock/fashion", 2);
        loadFolder(context, "lock/food", 3);
        loadFolder(context, "lock/city", 4);
        loadFolder(context, "lock/flowers", 5);
        loadFolder(context, "lock/love", 6);
        loadFolder(context, "lock/landscape", 7);
        loadFolder(context, "lock/music", 8);

        Iterator<Mosaic> iterator = allItems.iterator();
        int i = 0;

        while (iterator.hasNext()) {
            Object obj = iterator.next();
            int j = i + 1;
            if (i < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            Mosaic mosaic = (Mosaic) obj;

            // A saved flag can only clear ready: items that loadFolder left unready stay unready,
            // and ready ones stay true when nothing is stored.
            if (mosaic.ready)
                mosaic.ready = shPref.getBoolean("ads_" + mosaic.name, true);

                // When nothing is saved, the counts default to 0 matches out of 1 total; score is
                // refreshed only after both are set.
                mosaic.matchCount = shPref.getInt(new StringBuilder("p_").append(mosaic.name).toString(), 0);
                mosaic.totalCount = shPref.getInt(new StringBuilder("pt_").append(mosaic.name).toString(), 1);
                mosaic.score = mosaic.computeScore();

            i = j;
        }

        // Both lists hold the same Mosaic objects, so a change to an item shows in either list.
        shuffledItems.addAll(allItems);
        Collections.shuffle(shuffledItems);
        this.loaded = true;
        this.loading = false;
        EventBus.getDefault().post(new LoadedEvent());

    }

    /**
     * An unknown path changes nothing and posts no event.
     */
    public final void unlock(Context context, String path) {
        if (path == null) {
            Intrinsics.throwNpe("path");
            throw null;
        }
        Iterator<Mosaic> iterator = allItems.iterator();
        Object match = null;

        while (iterator.hasNext()) {
            Object item = iterator.next();
            boolean isMatch = Intrinsics.areEqual(((Mosaic) item).path, path);
            if (isMatch) {
                match = item;
                break;
            }
        }
        Mosaic mosaic = (Mosaic) match;


        if (mosaic != null) {
            boolean load = false;

            // load is set only when the stored score is 0 and computeScore, run before
            // mosaic.load, already returns a nonzero value; an item with a nonzero stored score
            // never yields NewArtworkEvent.
            if (mosaic.score == 0) {
                int computeScore = mosaic.computeScore();

                if (computeScore != 0) {
                    load = true;
                }
            }

            mosaic.load(context);
            mosaic.score = mosaic.computeScore();
            // LabelHolder is posted on every unlock of a known path; NewArtworkEvent is posted only
            // when load is set.
            EventBus.getDefault().post(new LabelHolder(path));
            if (load) {
                EventBus.getDefault().post(new NewArtworkEvent());
            }
        }

    }

    /**
     * True only before the first loadAll starts; false while it runs and after it finishes.
     */
    public final boolean isIdle() {
        return !loading && !loaded;
    }

    public WallpaperLoader() {
        this.allItems = (List) (new ArrayList<Mosaic>());
        this.shuffledItems = (List) (new ArrayList<Mosaic>());
    }
}
