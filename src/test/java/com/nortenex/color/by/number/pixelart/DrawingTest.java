/*
 * Robolectric tests that drive the full-screen colouring screen for one catalog picture by sending
 * synthetic taps and drags to its pixel view, then check the view's grid arrays, bitmap and
 * matrix, the palette adapter, saved SharedPreferences and the dialogs the activity shows. setUp
 * loads the catalog, and each test calls open before anything else, since every helper reads the
 * activity and view fields that open assigns. screenOf turns a grid cell into screen coordinates
 * from the view's current matrix, so taps are computed fresh after any pan or zoom. Progress is
 * written to preferences as cells change, so a second open in the same test sees what the first
 * one coloured.
 */
package com.nortenex.color.by.number.pixelart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.drawing.ui.ColorPickerAdapter;
import app.fragments.CompletedDialogFragment;
import app.grid.Mosaic;
import app.grid.Pixel;
import app.util.ThreadHelper;
import app.wallpaper.WallpaperLoader;

import com.nortenex.color.by.number.pixelart.coloringbook.R;
import com.nortenex.color.by.number.pixelart.music.PixelView;
import com.nortenex.color.by.number.pixelart.screens.drawing.FullScreenActivity;
import com.nortenex.color.by.number.pixelart.screens.share.ShareActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class DrawingTest {
    /**
     * Asset path of the picture every test opens. It is also the key for the catalog lookups and
     * the value the dialog and share checks expect.
     */
    static final String PATH = "lock/fashion/fashion_1.lock";

    /**
     * Both fields stay null until open runs, and open replaces them, so a test that reopens the
     * screen must re-read anything it took from the old view.
     */
    FullScreenActivity activity;
    PixelView view;

    @Before
    public void setUp() throws Exception {
        // The catalog must be loaded before the activity is built, or findItem(PATH) and the
        // screen itself have no picture to show.
        TestSupport.loadCatalog();
    }

    void open() {
        // setup() takes the activity through create, start, resume and visible, so the pixel view
        // is attached before the looper is idled.
        activity = Robolectric.buildActivity(FullScreenActivity.class,
                FullScreenActivity.createIntent(TestSupport.app(), PATH)).setup().get();
        // Runs main-looper tasks due within 100 ms of virtual time, so posted layout and loading
        // work finishes before the view is read. The first test relies on this when it asserts a
        // non-zero width.
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        view = activity.findViewById(R.id.pixel_view);
    }

    /** Where cell (x, y) is on screen, from the view's matrix and zoom. */
    float[] screenOf(int x, int y) {
        // Android Matrix values are row-major, so index 2 is the X translation and index 5 is the
        // Y translation. The scale entries are not read; the cell scale comes from cellSize times
        // zoom instead.
        float[] m = new float[9];
        view.matrix.getValues(m);
        // Returns the centre of the cell. For example, with translation (30, 40), cellSize 10,
        // zoom 2 and cell (3, 1), the result is (30 + 3.5 × 20, 40 + 1.5 × 20) = (100, 70).
        return new float[] {m[2] + (x + 0.5f) * view.cellSize * view.zoom, m[5] + (y + 0.5f) * view.cellSize * view.zoom};
    }

    void touch(int action, float sx, float sy) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same and meta state is 0. dispatchTouchEvent sends the
        // event through the view's normal touch handling, as real input would.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, sx, sy, 0));
    }

    void tap(int x, int y) {
        float[] p = screenOf(x, y);
        touch(MotionEvent.ACTION_DOWN, p[0], p[1]);
        // A down and an up at the same point with no move in between, so the view sees a tap
        // rather than a drag. The looper is not idled here, so work the tap posts waits for the
        // caller's next idle.
        touch(MotionEvent.ACTION_UP, p[0], p[1]);
    }

    /** Taps every cell of palette colour i with that colour selected in the palette. */
    void colourAll(int i) {
        RecyclerView palette = activity.findViewById(R.id.rv_colors);
        // Clicking the holder at adapter position i selects that colour.
        // findViewHolderForAdapterPosition returns null for an entry that is not laid out, so a
        // colour outside the visible palette would fail here with NullPointerException.
        palette.findViewHolderForAdapterPosition(i).itemView.performClick();
        // The cells come from the view's own colour list, so every cell of colour i is tapped
        // exactly once with the matching colour selected.
        for (Pixel p : view.colors.get(i).pixels) {
            tap(p.x, p.y);
        }
        // Lets work posted by the last fill run: palette ticks, moving the selection on, and the
        // completed and rate dialogs once the picture is done.
        shadowOf(Looper.getMainLooper()).idle();
    }

    ColorPickerAdapter palette() {
        // The cast assumes rv_colors is backed by ColorPickerAdapter; the tests read its
        // completedPositions and selectedPosition.
        return (ColorPickerAdapter) ((RecyclerView) activity.findViewById(R.id.rv_colors)).getAdapter();
    }

    @Test
    public void colouringAPictureSavesProgressAndShowsTheCompletedDialog() throws Exception {
        open();
        assertTrue(view.getWidth() > 0);
        // The banner must already be the first child of layout_ads once open has idled.
        assertEquals(activity.bannerAd, ((ViewGroup) activity.findViewById(R.id.layout_ads)).getChildAt(0));
        Mosaic mosaic = TestSupport.app().wallpaperLoader.findItem(PATH);
        // Colours are filled in palette order. After each one the selection moves on
        // automatically, but colourAll clicks the palette entry anyway, so the order does not
        // depend on that.
        for (int i = 0; i < view.colors.size(); i++) {
            colourAll(i);
        }
        assertEquals(100, mosaic.computeScore());
        SharedPreferences ads = activity.getSharedPreferences("ads", Context.MODE_PRIVATE);
        // The "ads" preferences hold the filled-cell count under "p_" plus the picture name, equal
        // to totalCount once every cell is filled.
        assertEquals(mosaic.totalCount, ads.getInt("p_" + mosaic.name, 0));
        Pixel first = view.colors.get(0).pixels.get(0);
        // Each picture has its own preferences file named after it, with one int per cell under
        // the key "x_y" holding the colour drawn there.
        assertEquals(first.color, activity.getSharedPreferences(mosaic.name, Context.MODE_PRIVATE)
                .getInt(first.x + "_" + first.y, 0));
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("completed"));
        // The rate dialog appears together with the completed one because rate_rated is not set in
        // this test; the later bonus test sets it and expects no rate dialog.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("rate"));

        // After a restart the catalog reads the progress back, and the picture opens finished.
        WallpaperLoader restarted = new WallpaperLoader();
        // A fresh loader reads the score back from storage, not from the in-memory Mosaic that the
        // coloring updated.
        restarted.loadAll(activity);
        assertEquals(100, restarted.findItem(PATH).score);
        Mosaic reloaded = restarted.findItem(PATH);
        // matchCount is checked only after load, which rebuilds it from the saved cells.
        reloaded.load(activity);
        assertEquals(mosaic.totalCount, reloaded.matchCount);
    }

    @Test
    public void reopeningRestoresFilledCellsAndTicks() throws Exception {
        open();
        colourAll(0);
        // finish followed by a second open builds a new activity and view; only the preferences
        // carry the coloured cells across.
        activity.finish();
        open();
        Pixel first = view.colors.get(0).pixels.get(0);
        // -1 in cellColorIndex marks a filled cell; unfilled cells hold their palette index.
        assertEquals(-1, view.cellColorIndex[first.x][first.y]);
        assertEquals(0, view.cellsRemaining[0]);
        assertEquals(first.color, view.bitmap.getPixel(first.x, first.y));
        assertTrue(palette().completedPositions.contains(0));
        // With colour 0 done, the selection starts on colour 1, the lowest index that still has
        // cells left, by the same rule the next test checks.
        assertEquals(1, view.selectedColor);
    }

    @Test
    public void wrongColourLeavesAFaintMarkThatASecondWrongTapErases() throws Exception {
        open();
        // The cell belongs to colour 1 while colour 0 is selected, so the tap is a wrong colour.
        Pixel cell = view.colors.get(1).pixels.get(0);
        view.selectColor(0);
        int wrong = view.colors.get(0).color;
        tap(cell.x, cell.y);
        // The mark is the wrong colour at alpha 50. For example, a wrong colour of 0xFF112233
        // gives a mark of 0x32112233.
        int mark = Color.argb(50, Color.red(wrong), Color.green(wrong), Color.blue(wrong));
        SharedPreferences saved = activity.getSharedPreferences(
                TestSupport.app().wallpaperLoader.findItem(PATH).name, Context.MODE_PRIVATE);
        assertEquals(mark, saved.getInt(cell.x + "_" + cell.y, 0));
        assertEquals(50, Color.alpha(view.bitmap.getPixel(cell.x, cell.y)));
        // A marked cell is still unfilled, so it keeps index 1.
        assertEquals(1, view.cellColorIndex[cell.x][cell.y]);

        tap(cell.x, cell.y);
        // A second wrong tap on the mark clears it to transparent 0 in the bitmap.
        assertEquals(0, view.bitmap.getPixel(cell.x, cell.y));
        // The default is -1, so this passes only if 0 was actually stored for the cell, not if the
        // key was removed.
        assertEquals(0, saved.getInt(cell.x + "_" + cell.y, -1));

        // The right colour over a mark fills the cell.
        tap(cell.x, cell.y);
        view.selectColor(1);
        tap(cell.x, cell.y);
        assertEquals(cell.color, view.bitmap.getPixel(cell.x, cell.y));
        assertEquals(-1, view.cellColorIndex[cell.x][cell.y]);
    }

    @Test
    public void finishingAColourTicksItAndSelectsTheNextWithCellsLeft() throws Exception {
        open();
        // Colour 1 is finished first so that colour 0, below it, still has cells. That shows the
        // next selection is the lowest remaining colour, not simply the next one up.
        colourAll(1);
        assertTrue(palette().completedPositions.contains(1));
        // The lowest colour with cells left is chosen, in the view and in the palette.
        assertEquals(0, view.selectedColor);
        assertEquals(0, palette().selectedPosition);
        colourAll(0);
        // With colours 0 and 1 done, the lowest colour with cells left is 2. The palette therefore
        // needs at least three colours for this test.
        assertEquals(2, view.selectedColor);
        assertEquals(2, palette().selectedPosition);
        // The picture is not finished, so no completed dialog may appear.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("completed"));
    }

    @Test
    public void dragPansThePicture() throws Exception {
        open();
        float[] before = new float[9];
        view.matrix.getValues(before);
        touch(MotionEvent.ACTION_DOWN, 100, 300);
        touch(MotionEvent.ACTION_MOVE, 160, 380);
        // A move of (60, 80) pixels between down and up. Only a change in X or Y translation is
        // asserted, not the exact distance.
        touch(MotionEvent.ACTION_UP, 160, 380);
        float[] after = new float[9];
        view.matrix.getValues(after);
        assertTrue(after[2] != before[2] || after[5] != before[5]);
    }

    @Test
    public void aHintUsesOneAndBringsAnUnfilledCellOfTheSelectedColourIntoView() throws Exception {
        open();
        TextView count = activity.findViewById(R.id.tv_hint_count);
        // Eight is the starting hint count when hint_count has not been stored, as in a fresh
        // test.
        assertEquals("8", count.getText().toString());
        Pixel done = view.colors.get(view.selectedColor).pixels.get(0);
        // Filling the first cell of the selected colour means the hint has to find a different
        // unfilled cell of that colour.
        tap(done.x, done.y);

        activity.findViewById(R.id.btn_hint).performClick();
        // A full second of virtual time lets the hint's move of the picture complete before the
        // view's position is read.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals("7", count.getText().toString());
        assertEquals(7, PreferenceManager.getDefaultSharedPreferences(activity).getInt("hint_count", 0));
        // ox and oy are truncated to grid indices before they index cellColorIndex.
        int ox = (int) view.ox;
        int oy = (int) view.oy;
        // The hinted cell still holds the selected colour's index, so it is unfilled and of the
        // right colour.
        assertEquals(view.selectedColor, view.cellColorIndex[ox][oy]);
        float[] p = screenOf(ox, oy);
        float cell = view.cellSize * view.zoom;
        // The hinted cell must end within one on-screen cell of the view's centre on each axis.
        assertEquals(view.getWidth() / 2f, p[0], cell);
        assertEquals(view.getHeight() / 2f, p[1], cell);
    }

    @Test
    public void withNoHintsLeftTheRewardedAdGivesMore() throws Exception {
        // Zero hints are stored before open, so the hint button offers the rewarded-ad dialog
        // instead of using a hint.
        PreferenceManager.getDefaultSharedPreferences(TestSupport.app()).edit().putInt("hint_count", 0).apply();
        open();
        activity.findViewById(R.id.btn_hint).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the dialog is expected to grant six hints on top of zero.
        assertEquals("6", ((TextView) activity.findViewById(R.id.tv_hint_count)).getText().toString());
    }

    @Test
    public void completedDialogSharesAndGivesBonusHintsForAnAd() throws Exception {
        // rate_rated set in advance keeps the rate dialog away, as checked just below.
        PreferenceManager.getDefaultSharedPreferences(TestSupport.app()).edit().putBoolean("rate_rated", true).apply();
        open();
        for (int i = 0; i < view.colors.size(); i++) {
            colourAll(i);
        }
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("rate"));
        DialogFragment completed = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("completed");
        // A picture of 8 px tiles gives 3 bonus hints on finishing, 12 with the ad.
        assertEquals("3", ((TextView) completed.requireView().findViewById(R.id.tv_bonus_count)).getText().toString());
        assertEquals("12", ((TextView) completed.requireView().findViewById(R.id.tv_bonus_count_ads)).getText().toString());
        TextView hints = activity.findViewById(R.id.tv_hint_count);
        // 11 is the starting 8 plus the 3 bonus hints given on finishing.
        assertEquals("11", hints.getText().toString());
        ImageView preview = completed.requireView().findViewById(R.id.iv1);
        // The preview image is set asynchronously, so the test waits for it before using the
        // dialog's buttons.
        TestSupport.waitFor(() -> preview.getDrawable() != null);

        completed.requireView().findViewById(R.id.btn_watch_ads).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("20", hints.getText().toString());
        // The stored total is 8 + 12 = 20, not 11 + 12 = 23, so the ad's 12 hints replace the 3
        // already given rather than adding to them.
        assertEquals(8 + 12, PreferenceManager.getDefaultSharedPreferences(activity).getInt("hint_count", 0));

        completed = new CompletedDialogFragment();
        Bundle args = new Bundle();
        args.putString("path", PATH);
        completed.setArguments(args);
        // A second instance with the same path argument is shown under a new tag, which checks
        // that bonus hints are tied to the picture rather than to one dialog instance.
        completed.show(activity.getSupportFragmentManager(), "again");
        shadowOf(Looper.getMainLooper()).idle();
        // Reopening the dialog gives no bonus again.
        assertEquals("20", hints.getText().toString());
        completed.requireView().findViewById(R.id.btn_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The share button starts ShareActivity, and the test reads the recorded intent from the
        // activity's shadow.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The share screen receives the picture path in the "pos" extra.
        assertEquals(PATH, share.getStringExtra("pos"));
    }

    @Test
    public void closingTheCompletedDialogBeforeItsPreviewIsShownKeepsTheScreen() throws Exception {
        open();
        CompletedDialogFragment completed = new CompletedDialogFragment();
        Bundle args = new Bundle();
        args.putString("path", PATH);
        completed.setArguments(args);
        // showNow commits the fragment at once, so the dialog exists before the background step
        // below.
        completed.showNow(activity.getSupportFragmentManager(), "completed");
        // The preview is drawn off the main thread and handed back; the dialog closes first.
        ThreadHelper.background.submit(() -> { }).get();
        completed.dismiss();
        activity.getSupportFragmentManager().executePendingTransactions();
        // After the dismissal is committed, idling runs whatever the background work handed back
        // to the main thread, now against a closed dialog.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("completed"));
        // Getting the preview back after the dialog has closed must not end the activity.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backLeavesTheScreen() throws Exception {
        open();
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Back finishes the drawing screen; idle is needed because finishing can be posted.
        assertTrue(activity.isFinishing());
    }
}
