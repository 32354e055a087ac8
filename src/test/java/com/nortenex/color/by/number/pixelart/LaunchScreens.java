/*
 * Launches the app from its launcher intent with Robolectric's native graphics, so views actually
 * draw, and saves PNG snapshots of the splash and of the home screen it leads to. The splash is
 * captured at once. The test then waits for the catalog loader to report loaded and idles three
 * virtual seconds so the splash has started its next activity, then builds MainActivity from that
 * recorded intent. snapshot measures and lays out the decor view at the display size before
 * drawing, since a Robolectric window is never laid out by a real screen.
 */
package com.nortenex.color.by.number.pixelart;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.nortenex.color.by.number.pixelart.screens.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app from its launcher activity and writes a PNG of each screen it reaches to
 * target/screens/ (run on its own, see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class LaunchScreens {

    @Test
    public void startFromLauncher() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(TestSupport.app(), SplashActivity.class.getName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        snapshot(splash, "splash");
        // waitFor polls until the shared loader reports loaded, because the splash moves on only
        // after the catalog is ready.
        TestSupport.waitFor(() -> TestSupport.app().wallpaperLoader.loaded);
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Let the pictures of the first tab load.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
        snapshot(main, "home");
    }

    static void snapshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Exact measure specs at the display size give the decor view a full-screen size, even if
        // it was never attached to a sized window.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getResources().getDisplayMetrics().heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // The result of mkdirs is ignored, and an existing PNG with the same name is overwritten.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // The quality value of 100 does not matter for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
