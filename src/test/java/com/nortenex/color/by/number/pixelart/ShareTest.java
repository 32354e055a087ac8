/*
 * These tests open ShareActivity through open(), which builds it from an intent carrying the
 * picture's asset path under "pos" and drains the main looper. Rendering finishes on a background
 * thread, so renderedImage() polls through TestSupport.waitFor until the ImageView has a drawable.
 * A rendering is checked cell by cell by sampling the centre of each tile, where the tile size is
 * the rendered width divided by the picture's pixel width. Settings are read back from the "app"
 * preferences and by reopening the screen, and shared or saved files are checked as JPEG captures
 * of layout_share. FileProvider's static root cache is cleared before each test.
 */
package com.nortenex.color.by.number.pixelart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import app.grid.Pixel;
import app.util.StoragePermissions;
import app.util.ThreadHelper;

import com.nortenex.color.by.number.pixelart.coloringbook.R;
import com.nortenex.color.by.number.pixelart.music.PixelView;
import com.nortenex.color.by.number.pixelart.screens.drawing.FullScreenActivity;
import com.nortenex.color.by.number.pixelart.screens.share.ShareActivity;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The share screen: rendering, settings, share intents, saving and leaving (issue 6). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class ShareTest {
    /**
     * Asset path of the test picture. Other tests also assume its base name, animals_1, as the
     * name of the per-picture progress preferences and of the saved file.
     */
    private static final String PATH = "lock/animals/animals_1.lock";
    /**
     * Must equal the authority the app's FileProvider hands out, because every shared URI is
     * checked against it.
     */
    private static final String AUTHORITY = "com.nortenex.color.by.number.pixelart.fileprovider";

    /**
     * FileProvider keeps its roots in a static map, so under Robolectric the first test's cache
     * folder would stay its root for the next tests (robolectric/robolectric#8773).
     */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // Reflection on FileProvider's private static field. If the field is renamed,
        // getDeclaredField throws NoSuchFieldException and every test fails in setup.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void completedDialogOpensShareScreenWithFinishedArtwork() throws Exception {
        TestSupport.loadCatalog();
        FullScreenActivity drawing = Robolectric.buildActivity(FullScreenActivity.class,
                FullScreenActivity.createIntent(TestSupport.app(), PATH)).setup().get();
        PixelView pixelView = drawing.findViewById(R.id.pixel_view);
        // Each palette entry is selected before exactly its own cells are filled, so every cell
        // ends up filled with its own colour.
        for (int i = 0; i < pixelView.colors.size(); i++) {
            pixelView.selectColor(i);
            for (Pixel p : pixelView.colors.get(i).pixels) {
                pixelView.fillCell(p.x, p.y);
            }
        }
        // The dialog is added through a fragment transaction run on the main looper, so it can
        // only be found by tag after idling.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment completed = (DialogFragment) drawing.getSupportFragmentManager().findFragmentByTag("completed");
        completed.requireView().findViewById(R.id.btn_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(drawing).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(PATH, next.getStringExtra("pos"));

        ShareActivity share = open(next);
        Bitmap shown = renderedImage(share);
        Bitmap picture = picture();
        // Integer division. For example, an 800 px wide rendering of a 40 px picture gives tile
        // 20, and cell (3, 2) is sampled at (70, 50), the tile's centre, away from its edges.
        int tile = shown.getWidth() / picture.getWidth();
        // Every cell in the picture's own colour, blank cells left clear.
        for (int x = 0; x < picture.getWidth(); x++) {
            for (int y = 0; y < picture.getHeight(); y++) {
                // A transparent picture pixel must match a transparent rendered cell, which is how
                // blank cells are checked.
                assertEquals(picture.getPixel(x, y), shown.getPixel(x * tile + tile / 2, y * tile + tile / 2));
            }
        }
        // The progress overlay is hidden once the rendering is shown.
        assertEquals(View.GONE, share.findViewById(R.id.layout_progress).getVisibility());
    }

    @Test
    public void backgroundSwitchSwapsRenderingAndIsStored() throws Exception {
        // Progress is stored as width, height and one "x_y" key per filled cell, holding that
        // cell's colour. Every cell that shares the colour of (3, 2) is marked.
        Bitmap picture = picture();
        // Progress as the drawing screen stores it: only the colour of cell (3, 2) is filled.
        int filled = picture.getPixel(3, 2);
        SharedPreferences.Editor saved = TestSupport.app().getSharedPreferences("animals_1", 0).edit()
                .putInt("width", picture.getWidth()).putInt("height", picture.getHeight());
        for (int x = 0; x < picture.getWidth(); x++) {
            for (int y = 0; y < picture.getHeight(); y++) {
                if (picture.getPixel(x, y) == filled) {
                    saved.putInt(x + "_" + y, filled);
                }
            }
        }
        saved.commit();
        // Precondition: (2, 2) must be unfilled yet opaque in the picture. Otherwise the alpha
        // checks below would prove nothing.
        assertTrue(picture.getPixel(2, 2) != filled && Color.alpha(picture.getPixel(2, 2)) != 0);

        // Opened from an intent, before any catalog is loaded.
        ShareActivity share = open(shareIntent(PATH));
        // The background switch is on by default.
        CompoundButton background = share.findViewById(R.id.switch_background);
        assertTrue(background.isChecked());
        Bitmap withBackground = renderedImage(share);
        assertEquals(filled, cell(withBackground, picture, 3, 2));
        // With the background on, an unfilled cell is still drawn with some opaque colour.
        assertTrue(Color.alpha(cell(withBackground, picture, 2, 2)) > 0);

        // Turning the background off must re-render at once, leaving unfilled cells transparent
        // and filled cells unchanged. It also stores false under pref_background.
        background.performClick();
        Bitmap plain = renderedImage(share);
        assertEquals(filled, cell(plain, picture, 3, 2));
        assertEquals(0, Color.alpha(cell(plain, picture, 2, 2)));
        assertFalse(prefs().getBoolean("pref_background", true));

        // A fresh screen must read the stored switch state back and render without the background
        // straight away.
        ShareActivity reopened = open(shareIntent(PATH));
        assertFalse(((CompoundButton) reopened.findViewById(R.id.switch_background)).isChecked());
        assertEquals(0, Color.alpha(cell(renderedImage(reopened), picture, 2, 2)));
    }

    @Test
    public void artistSwitchAndNameAreShownAndStored() throws Exception {
        ShareActivity share = open(shareIntent(PATH));
        CompoundButton artistSwitch = share.findViewById(R.id.switch_artist);
        TextView artist = share.findViewById(R.id.tv_artist);
        EditText edit = share.findViewById(R.id.edt_artist);
        assertFalse(artistSwitch.isChecked());
        assertEquals(View.GONE, artist.getVisibility());
        assertEquals(share.getString(R.string.artist_name), artist.getText().toString());

        artistSwitch.performClick();
        assertEquals(View.VISIBLE, artist.getVisibility());
        assertEquals(View.VISIBLE, edit.getVisibility());
        // Typing updates the label live and stores the name with no further action, as the
        // assertions that follow require.
        edit.setText("Ada");
        assertEquals("Ada", artist.getText().toString());
        assertTrue(prefs().getBoolean("pref_show_artist", false));
        assertEquals("Ada", prefs().getString("pref_artist", null));

        // Reopening must restore both the switch and the stored name.
        ShareActivity reopened = open(shareIntent(PATH));
        assertTrue(((CompoundButton) reopened.findViewById(R.id.switch_artist)).isChecked());
        assertEquals("Ada", ((TextView) reopened.findViewById(R.id.tv_artist)).getText().toString());

        ((CompoundButton) reopened.findViewById(R.id.switch_artist)).performClick();
        assertEquals(View.GONE, reopened.findViewById(R.id.tv_artist).getVisibility());
        assertFalse(prefs().getBoolean("pref_show_artist", true));
    }

    @Test
    public void shareOpensChooserWithCapturedLayoutAsJpeg() throws Exception {
        ShareActivity share = open(shareIntent(PATH));
        // Waiting for the rendering first makes sure layout_share has content when it is captured.
        renderedImage(share);
        share.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an untargeted ACTION_SEND of image/jpeg whose stream is a FileProvider
        // URI. Reading it back through the content resolver must give a capture of the layout.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(AUTHORITY, stream.getAuthority());
        assertCapturedLayout(share, share.getContentResolver().openInputStream(stream));
    }

    @Test
    public void installedAppReceivesTheImage() throws Exception {
        ShareActivity share = open(shareIntent(PATH));
        // Robolectric's package manager starts empty, so the target apps must be installed for
        // their buttons to find them.
        install("com.instagram.android");
        install("com.facebook.katana");
        // Each app button still goes through a chooser, but its wrapped send intent is restricted
        // to that package.
        share.findViewById(R.id.btn_instagram).performClick();
        assertSentTo(shadowOf(share).getNextStartedActivity(), "com.instagram.android");
        share.findViewById(R.id.btn_facebook).performClick();
        assertSentTo(shadowOf(share).getNextStartedActivity(), "com.facebook.katana");
    }

    @Test
    public void missingAppShowsNotInstalled() throws Exception {
        ShareActivity share = open(shareIntent(PATH));
        // Nothing is installed here, so the click must start no activity and only show the
        // msg_not_install toast.
        share.findViewById(R.id.btn_instagram).performClick();
        assertNull(shadowOf(share).getNextStartedActivity());
        assertEquals(share.getString(R.string.msg_not_install), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadAsksForStorageThenSavesJpeg() throws Exception {
        ShareActivity share = open(shareIntent(PATH));
        renderedImage(share);
        // The first click only asks for every permission in StoragePermissions and writes nothing.
        share.findViewById(R.id.btn_download).performClick();
        assertEquals(StoragePermissions.permissions.length,
                shadowOf(share).getLastRequestedPermission().requestedPermissions.length);
        assertFalse(savedFile().exists());

        // The grant is applied to the shadow application as well, so permission checks made during
        // the callback also pass.
        shadowOf(TestSupport.app()).grantPermissions(StoragePermissions.permissions);
        // Grant results of 0 are PERMISSION_GRANTED. Saving must then write ColorArt/animals_1.jpg
        // under external storage and report that relative path in a toast.
        share.onRequestPermissionsResult(1, StoragePermissions.permissions, new int[] {0, 0});
        assertCapturedLayout(share, new java.io.FileInputStream(savedFile()));
        assertEquals(share.getString(R.string.msg_saved_file, "ColorArt/animals_1.jpg"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadWithPermissionAlreadyGrantedSavesAtOnce() throws Exception {
        shadowOf(TestSupport.app()).grantPermissions(StoragePermissions.permissions);
        ShareActivity share = open(shareIntent(PATH));
        share.findViewById(R.id.btn_download).performClick();
        // With the permissions held, no request is made and the file is written on the click
        // itself.
        assertNull(shadowOf(share).getLastRequestedPermission());
        assertTrue(savedFile().length() > 0);
    }

    @Test
    public void downloadOfALayoutWithNoCaptureShowsNoSavedMessage() throws Exception {
        shadowOf(TestSupport.app()).grantPermissions(StoragePermissions.permissions);
        ShareActivity share = open(shareIntent(PATH));
        // Laying layout_share out at 0×0 leaves nothing to capture. The screen must then show no
        // toast and must not finish.
        share.findViewById(R.id.layout_share).layout(0, 0, 0, 0);
        share.findViewById(R.id.btn_download).performClick();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(share.isFinishing());
    }

    @Test
    public void refusedPermissionShowsMessageAndSavesNothing() throws Exception {
        ShareActivity share = open(shareIntent(PATH));
        share.findViewById(R.id.btn_download).performClick();
        // Results of -1 are PERMISSION_DENIED. The screen must show msg_permission_denied and
        // leave external storage untouched.
        share.onRequestPermissionsResult(1, StoragePermissions.permissions, new int[] {-1, -1});
        assertEquals(share.getString(R.string.msg_permission_denied), ShadowToast.getTextOfLatestToast());
        assertFalse(savedFile().exists());
    }

    @Test
    public void backFinishesTheScreen() throws Exception {
        ShareActivity share = open(shareIntent(PATH));
        share.findViewById(R.id.btn_back).performClick();
        // Idling lets any work posted by the click run before finishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(share.isFinishing());
    }

    @Test
    public void missingPosKeepsProgressShown() throws Exception {
        TestSupport.loadCatalog();
        // The intent carries no "pos", so there is nothing to render.
        ShareActivity share = open(new Intent(TestSupport.app(), ShareActivity.class));
        // The rendering task has run once the app's background thread takes the next one.
        ThreadHelper.background.submit(() -> { }).get();
        // Idling then delivers anything the task posted back, so a stray result would surface
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, share.findViewById(R.id.layout_progress).getVisibility());
        assertNull(((ImageView) share.findViewById(R.id.iv_share)).getDrawable());
    }

    private static Intent shareIntent(String path) {
        // ShareActivity reads the picture path from the "pos" extra.
        return new Intent(TestSupport.app(), ShareActivity.class).putExtra("pos", path);
    }

    private static ShareActivity open(Intent intent) {
        // setup() runs the activity through create, start and resume and makes it visible. The
        // idle runs main-looper work those steps posted, but background rendering may still be
        // pending.
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return share;
    }

    /** Waits for the background rendering and returns the image shown. */
    private static Bitmap renderedImage(ShareActivity share) throws Exception {
        ImageView image = share.findViewById(R.id.iv_share);
        // Gives up with an AssertionError after 20 s if no drawable appears.
        TestSupport.waitFor(() -> image.getDrawable() != null);
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    private static Bitmap picture() throws Exception {
        // Decodes the same asset the screen renders. It serves as the reference, with one source
        // pixel per picture cell.
        try (InputStream in = TestSupport.app().getAssets().open(PATH)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /** The colour at the centre of the picture's cell (x, y) in a rendering. */
    private static int cell(Bitmap rendered, Bitmap picture, int x, int y) {
        // Same tile arithmetic as in the first test, worked there.
        int tile = rendered.getWidth() / picture.getWidth();
        return rendered.getPixel(x * tile + tile / 2, y * tile + tile / 2);
    }

    private static SharedPreferences prefs() {
        // Screen settings live in the "app" file, separate from each picture's own progress
        // preferences.
        return TestSupport.app().getSharedPreferences("app", 0);
    }

    private static File savedFile() {
        // Under Robolectric, external storage is a temporary folder, and the test expects the app
        // to save here.
        return new File(Environment.getExternalStorageDirectory(), "ColorArt/animals_1.jpg");
    }

    private static void install(String packageName) {
        // A PackageInfo with only the package name is enough for the shadow package manager to
        // report the app as installed.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(TestSupport.app().getPackageManager()).installPackage(info);
    }

    private static void assertSentTo(Intent chooser, String packageName) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Only the target package and the URI authority are checked. The stream is not opened
        // here.
        assertEquals(packageName, send.getPackage());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(AUTHORITY, stream.getAuthority());
    }

    /** The JPEG is a capture of layout_share: same size, JPEG header. */
    private static void assertCapturedLayout(ShareActivity share, InputStream in) throws Exception {
        byte[] bytes;
        try (InputStream stream = in) {
            bytes = stream.readAllBytes();
        }
        // 0xFF 0xD8 is the JPEG start-of-image marker.
        assertEquals((byte) 0xFF, bytes[0]);
        assertEquals((byte) 0xD8, bytes[1]);
        Bitmap jpeg = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertNotNull(jpeg);
        View layout = share.findViewById(R.id.layout_share);
        // Guards against a zero-width layout, which would let a zero-width image pass the size
        // checks.
        assertTrue(layout.getWidth() > 0);
        // Equal dimensions show the layout was captured at 1:1 scale.
        assertEquals(layout.getWidth(), jpeg.getWidth());
        assertEquals(layout.getHeight(), jpeg.getHeight());
    }
}
