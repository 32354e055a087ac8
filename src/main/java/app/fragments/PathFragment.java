/*
 * Base fragment that keeps one path across instance-state saves under the key "last_path". On
 * resume it hands any stored path to the application's WallpaperLoader to unlock, then clears the
 * path and re-enables saving. Subclasses supply onClearViews, which runs each time the view is
 * destroyed.
 */
package app.fragments;

import app.ui.imagelist.PixelImageAdapter;
import app.screen.BaseFragment;
import app.wallpaper.WallpaperLoader;

import android.content.Context;
import android.os.Bundle;

import kotlin.jvm.internal.Intrinsics;

public abstract class PathFragment extends BaseFragment {
    public boolean canSave;
    public PixelImageAdapter pathStore;
    /**
     * Never null: it starts empty and onCreate replaces a missing saved value with an empty
     * string, so the length check in onResume cannot hit null.
     */
    public String lastPath;

    public PathFragment() {
        this.canSave = true;
        this.lastPath = "";
    }

    @Override
    public abstract void onClearViews();

    @Override
    public void onResume() {
        super.onResume();
        if (this.lastPath.length() > 0) {
            WallpaperLoader wallpaperLoader = this.getMyApplication().wallpaperLoader;
            Context context = this.getContext();
            if (context == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            Intrinsics.checkExpressionValueIsNotNull(context, "context!!");
            wallpaperLoader.unlock(context, this.lastPath);
        }
        // Cleared after the unlock so a second resume does not unlock the same path again.
        this.lastPath = "";
        this.canSave = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            outState.putString("last_path", this.lastPath);
        } else {
            Intrinsics.throwNpe("outState");
            throw null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String string = null;
        if (savedInstanceState != null) {
            string = savedInstanceState.getString("last_path");
        }
        if (string == null) {
            string = "";
        }
        this.lastPath = string;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.onClearViews();
    }
}
