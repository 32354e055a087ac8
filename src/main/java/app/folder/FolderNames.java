/*
 * Listing indexes count from zero: animals' ".2." marks animals_3.lock and cartoon's ".1." marks
 * cartoon_2.lock, as the catalog tests expect.
 */
package app.folder;

/**
 * Per category folder (the order WallpaperLoader.loadAll loads them in), the listing indexes of
 * the pictures that open only through a rewarded ad, each written as ".i.".
 */
public final class FolderNames {
    public static final String[] names = {
            ".2.", // animals
            ".1.", // cartoon
            "", // fashion
            ".2.", // food
            "", // city
            ".0.", // flowers
            "", // love
            ".2.", // landscape
            "" // music
    };
}
