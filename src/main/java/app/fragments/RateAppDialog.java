/*
 * Dialog fragment that asks the user to rate the app, built from the dialog_rate_app layout.
 * onViewCreated wires the close, five-stars, no and later buttons to RateAppClickListener with
 * action codes 0 to 3 and shows or hides an animated greeting image. onStart, which runs after it,
 * sizes the window to the screen and re-applies the greeting's visibility from the screen height.
 * isTall and helloView carry that state between the two callbacks.
 */
package app.fragments;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;


import androidx.fragment.app.DialogFragment;

import com.nortenex.color.by.number.pixelart.coloringbook.R;

import kotlin.jvm.internal.Intrinsics;

public final class RateAppDialog extends DialogFragment {
    public View helloView;
    /**
     * Starts true, so the first onViewCreated, which runs before onStart has measured the screen,
     * shows and loads the greeting.
     */
    public boolean isTall = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (inflater != null)
            return inflater.inflate(R.layout.dialog_rate_app, container, false);
        Intrinsics.throwNpe("inflater");
        throw null;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = this.getDialog();
        Display dd;
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager windowManager = window.getWindowManager();
                if (windowManager != null) {
                    // A missing dialog, window or window manager leaves dd null, and the point
                    // below then stays at 0 by 0.
                    dd = windowManager.getDefaultDisplay();
                } else {
                    dd = null;
                }
            } else {
                dd = null;
            }
        } else {
            dd = null;
        }


        Point point = new Point();
        if (dd != null) {
            dd.getSize(point);
        }
        int width = point.x;
        int height = point.y;
        int dialog_max_width = getResources().getDimensionPixelSize(R.dimen.dialog_max_width);
        // Tall only when the screen height strictly exceeds dialog_min_height; a 0 height from a
        // missing display counts as short for any non-negative minimum.
        this.isTall = height > getResources().getDimensionPixelSize(R.dimen.dialog_min_height);
        Dialog dd2 = this.getDialog();
        if (dd2 != null) {
            Window dw = dd2.getWindow();
            if (dw != null) {
                // Width is the screen width capped at dialog_max_width, e.g. a 1080 px screen with
                // a 900 px cap gives 900 and a 720 px screen gives 720; -2 is WRAP_CONTENT, so the
                // height follows the content.
                dw.setLayout(Math.min(width, dialog_max_width), -2);
            }
        }
        Dialog dd3 = this.getDialog();
        if (dd3 != null) {
            Window dw = dd3.getWindow();
            if (dw != null) {
                // ColorDrawable(0) is fully transparent, replacing the default dialog window
                // background.
                dw.setBackgroundDrawable(new ColorDrawable(0));
            }
        }
        // Corrects the image set up in onViewCreated, hiding it when the screen turned out to be
        // short; helloView is null if the view was never created.
        if (this.isTall) {
            View helloView = this.helloView;
            if (helloView != null) {
                helloView.setVisibility(View.VISIBLE);
            }
        } else {
            View helloView = this.helloView;
            if (helloView != null) {
                helloView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (view != null) {
            view.findViewById(R.id.btn_close).setOnClickListener(new RateAppClickListener(0, this));
            view.findViewById(R.id.btn_five_stars).setOnClickListener(new RateAppClickListener(1, this));
            view.findViewById(R.id.btn_no).setOnClickListener(new RateAppClickListener(2, this));
            view.findViewById(R.id.btn_later).setOnClickListener(new RateAppClickListener(3, this));
            boolean parentVisible;
            if (this.isTall) {
                Intrinsics.checkExpressionValueIsNotNull(view.findViewById(R.id.iv_hello), "view.iv_hello");
                view.findViewById(R.id.iv_hello).setVisibility(View.VISIBLE);
                // Glide.with(this) ties the GIF request to this fragment's lifecycle, so loading
                // stops with the fragment.
                RequestManager requestManager = Glide.with(this);
                Intrinsics.checkExpressionValueIsNotNull(requestManager.load("file:///android_asset/hello.gif").into((ImageView) view.findViewById(R.id.iv_hello)), "Glide.with(this).load(\"f…gif\").into(view.iv_hello)");
            } else {
                Intrinsics.checkExpressionValueIsNotNull(view.findViewById(R.id.iv_hello), "view.iv_hello");
                view.findViewById(R.id.iv_hello).setVisibility(View.GONE);
            }
            // Kept for onStart, which toggles this image without access to the root view.
            this.helloView = view.findViewById(R.id.iv_hello);
            return;
        }
        Intrinsics.throwNpe("view");
        throw null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
