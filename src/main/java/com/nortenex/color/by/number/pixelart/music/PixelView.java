/*
 * Shows a color-by-number pixel grid as an Android View that can be panned, pinch-zoomed and
 * painted cell by cell. One Matrix maps grid coordinates to the screen, and the separate zoom
 * field tracks its scale. onTouchEvent turns each screen point into a cell index from the matrix
 * translation and zoom, then either pans, leaves pinches to onScale, or calls fillCell. fillCell
 * updates the painted bitmap, the progress mosaic, two SharedPreferences stores and the per-group
 * remaining counts. When a group runs out of cells, onCellFinished selects the next unfinished
 * group, or refits the view and reports completion. Fields such as gridModel, bitmap, overlay, the
 * paints, both detectors, prefs, saved, gridRect, cellColorIndex and cellsRemaining have no
 * initializer here and must be set before layout, touch or drawing.
 */
package com.nortenex.color.by.number.pixelart.music;

import app.drawing.ui.CanvasActionListener;
import app.grid.ColorGroup;
import app.grid.ColorMap;
import app.grid.Mosaic;
import app.grid.Pixel;
import app.sound.SoundState;
import androidx.core.content.ContextCompat;
import com.nortenex.color.by.number.pixelart.coloringbook.R;
import kotlin.jvm.internal.Intrinsics;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as listener for the scale detector, whose events reach onScale, and for the gesture
 * detector, of which only onLongPress does any work.
 */
public class PixelView extends View
    implements ScaleGestureDetector.OnScaleGestureListener, android.view.GestureDetector.OnGestureListener
{

    public ValueAnimator zoomAnimator;
    public ScaleGestureDetector scaleDetector;

    public Bitmap backgroundBitmap;
    /**
     * Holds the target color of each cell, read as get(x, y) or grid[x][y]. A value of 0 marks a
     * cell that fillCell never paints.
     */
    public ColorMap gridModel;
    /**
     * bitmap and overlay both hold one pixel per cell and are stretched over gridRect when drawn.
     * bitmap records what the player painted, and overlay marks the cells of the selected group.
     */
    public Bitmap bitmap, overlay = null, font;
    /**
     * Side of one cell in unscaled grid units. onLayout sets it to 22, and the matrix and zoom
     * scale it on screen.
     */
    public float cellSize;
    public Paint paintBackground, paintFont, paintFont2, paintWhite, paintGrey;
    /**
     * score caches the last computeScore result so onReset fires only when it changes.
     * selectedColor is an index into colors, with -1 meaning none.
     */
    public int score = 0, selectedColor = -1;
    public CanvasActionListener colorListener;
    /**
     * Only the translation entries values[2] and values[5] are ever read back; the scale is taken
     * from zoom, so every change to the matrix scale must also update zoom.
     */
    public Matrix matrix = new Matrix();

    public long touchDownTime = 0;
    public List<ColorGroup> colors = new ArrayList();
    /**
     * Both are replaced by fiToView, which also derives midZoom from them.
     */
    public float maxZoom = 15, minZoom = 1;

    public Mosaic progress = null;
    // color group index of each cell, -1 once the cell is filled correctly
    public int[][] cellColorIndex;
    /**
     * Cell counts. Every per-cell array and bitmap is indexed [x][y] with x < gridW and y < gridH.
     */
    public int gridW, gridH;
    public float zoom = 1;

    /**
     * Per color group, the number of cells not yet painted correctly. fillCell decrements it, and
     * zero triggers onCellFinished.
     */
    public int[] cellsRemaining;
    /**
     * Set to pulsateStart after a fill once above pulsationThreshold, and damped by 0.7 each frame
     * in onDraw while above it.
     */
    public float pulse = 0;
    /**
     * Grid bounds in unscaled units, from the origin to gridW*cellSize by gridH*cellSize. onLayout
     * calls set on it, so it must exist before the first layout.
     */
    public RectF gridRect;
    /**
     * Zoom at which the background has fully faded. onDraw uses it as the upper end of the fade
     * range.
     */
    public float midZoom;
    /**
     * Offsets in cells that zoomUpdateListener subtracts from its translation.
     */
    public float ox = -1, oy = -1;
    /**
     * Inclusive range of cell indices on screen, recomputed by onDraw while numbers are shown.
     */
    public Rect visibleCells = new Rect(0, 0, 0, 0);
    /**
     * Stores the match count under "p_" plus the mosaic name; saved stores each cell's painted
     * color under the key "x_y".
     */
    public SharedPreferences prefs;
    public SharedPreferences saved;

    public float touchX = 0, touchY = 0;
    /**
     * Minimum finger travel in pixels before a move pans. onLayout resets it to 1% of the view
     * size.
     */
    public float slopX = 4, slopY = 4;
    public GestureDetector gestureScanner;

    public PixelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    /**
     * Runs on every animation frame. It takes the animated value as zoom, resets the matrix and
     * builds a new one from a fresh identity matrix. Because temp is still identity when read,
     * values[2] is 0, so w is -margin and h2 is x0 + margin. The translation comes from those
     * extents at maxZoom-3 minus the ox/oy offsets, and the scale is applied after the
     * translation.
     */
    public ValueAnimator.AnimatorUpdateListener zoomUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(final ValueAnimator animation) {
            Log.d("buggnn","onupdate"+animation);
            zoom = (float) animation.getAnimatedValue();
            matrix.reset();
            Matrix temp=new Matrix();
            float[] values = new float[9];
            float x0 = (maxZoom-3) * gridRect.width();
            float h = (maxZoom-3) * gridRect.height();
            float margin = getWidth() * (maxZoom-3);
            temp.getValues(values);
            float w = values[2] - margin;
            float h2 = values[2] + x0 + margin;

            float px = (0.f - w) / x0 * gridW;
            float newPx = (int) ((getWidth() - w) / x0 * gridW);
            float py = (int) ((0.f - h2) / h * gridH);
            float newPy = (int) ((getHeight() - h2) / h * gridH);
            float vx = (newPx - px) * cellSize / 2, vy = (newPy - py) * cellSize
                    / 2;
            vx = vx -  ox * cellSize;
            vy = vy - oy * cellSize;
            temp.postTranslate(vx, vy);
            temp.postScale(zoom,zoom);
            matrix.postConcat(temp);
            invalidate();
        }
    };

    /**
     * Recomputes view-size dependent values on each layout. A view 1080 px wide gives slopX 10.8,
     * pulsateStart 324, pulsationThreshold 162 and white text size 43.2.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        slopX = this.getWidth() / (float) 100;
        slopY = this.getHeight() / (float) 100;
        Log.d("buggs", "onLayout" + slopX + " " + slopY);

        pulsateStart = getWidth() * .3f;
        pulsationThreshold= getWidth() * .15f;

        cellSize = 22;
            // gridRect must be sized before fiToView, which centers the grid using gridRect's
            // width and height.
            gridRect.set(0,0,gridW*cellSize,gridH*cellSize);
        if (needUpdateLayout) {
            fiToView();
        }
        // Text sizes are in grid units and grow with the matrix: 22/2.6 is about 8.5 and 22/2.4
        // about 9.2.
        paintFont.setTextSize(cellSize / 2.6f);
        paintFont2.setTextSize(cellSize /2.4f);
        paintFont.setAlpha(225);
        float x = getWidth() / 25f;
        paintWhite.setTextSize(x);
        needUpdateLayout = false;
    }
    /**
     * True only until the first layout, so later layouts keep the player's pan and zoom instead of
     * refitting.
     */
    public boolean needUpdateLayout = true;

/**
 * Builds a "done/total" string for the selected group; a group of 30 pixels with 12 remaining
 * gives "18/30". Returns an empty string when nothing is selected.
 */
private String getPixelStateString(){
    if (selectedColor == -1)
        return "";
    else {
        int num = colors.get(selectedColor).pixels.size();
        return (num - cellsRemaining[selectedColor]) + "/" + num;
    }
}
    /**
     * May be left null; every callback site checks for null first.
     */
    public void setColorListener(CanvasActionListener colorListener) {
        this.colorListener = colorListener;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {

        return false;
    }

    /**
     * Consumes scrolls without acting; panning is done in onTouchEvent.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return true;
    }

    /**
     * Ignored while panning or zooming, or once ACTION_UP has disabled long press. Otherwise it
     * switches to drawing mode 3, so later ACTION_MOVE events paint.
     */
    @Override
    public void onLongPress(MotionEvent e1) {
        if(touchMode == 2||touchMode == 1) {
            return;
        }
        if(!gestureScanner.isLongpressEnabled()){
           return;
        }
        touchMode = 3;
        float posX = e1.getX();
        float posY = e1.getY();
        // Same screen-to-cell mapping as onTouchEvent, using the post rectangle from whichever of
        // onTouchEvent, onDraw or clampTranslation last wrote it.
        int x = (int) Math.floor((posX - post.left) / (gridRect.width() * zoom) * gridW);
        int y = (int) Math.floor((posY - post.top) / (gridRect.height() * zoom) * gridH);

        // The touch sound plays only if the latest action was ACTION_DOWN (0), the cell is inside
        // the grid, its target matches the selected color and it is not yet painted that color.
        if (lastAction==0 && isInside(x, y) && getColorSelectedValue()==gridModel.get( x, y) && bitmap.getPixel( x, y) != gridModel.get( x, y)) {
            Context cnt = getContext();
            if (cnt == null) {
                Intrinsics.throwNpe("context");
                throw null;
            }
            if (SoundState.soundEnabled) {
                if (SoundState.playerThree == null) {
                    SoundState.playerThree = MediaPlayer.create(cnt, R.raw.touch);
                    MediaPlayer mediaPlayer = SoundState.playerThree;
                    if (mediaPlayer != null) {
                        mediaPlayer.setAudioStreamType(3);
                    }
                }
                MediaPlayer mediaPlayer2 = SoundState.playerThree;
                if (mediaPlayer2 != null) {
                    mediaPlayer2.seekTo(0);
                }
                MediaPlayer m = SoundState.playerThree;
                if (m != null) {
                    m.start();
                }
            }
        }
        float[] values = new float[9];
        matrix.getValues(values);

        // fillCell runs even when no sound played; it does its own bounds and state checks.
        fillCell(x, y);
        if (pulse > pulsationThreshold) {
            pulse = pulsateStart;
        }
        invalidate();
    }

    /**
     * Bounds are inclusive, from 0 to gridW-1 and 0 to gridH-1, so negative indices from flooring
     * are rejected.
     */
    public final boolean isInside(int x,int y) {
        return x >= 0 && x <= gridW - 1 && y >= 0 && y <= gridH - 1;
    }
    /**
     * Out-of-range indices are ignored. Otherwise the overlay is cleared and each pixel of the
     * group is marked in blue grey; pixels at or past gridW or gridH are skipped. overlay must be
     * non-null here.
     */
    public void selectColor(int colorS) {

        if (colors == null || colorS < 0 || colorS >= colors.size()) {
            return;
        }
        selectedColor = colorS;
        overlay.eraseColor(Color.TRANSPARENT);
        ColorGroup group = colors.get(selectedColor);
        int color = ContextCompat.getColor(this.getContext(), R.color.md_blue_grey_500);

        int i2 = 0;
        while (i2 < group.pixels.size()) {
            Pixel point = group.pixels.get(i2);
            if (point.x < gridW && point.y < gridH) {
                overlay.setPixel(point.x, point.y, color);
            }
            i2++;
        }
        invalidate();
    }
    public int pulseAlpha=0;
    /**
     * Raw action code of the most recent touch event; onLongPress checks it against ACTION_DOWN.
     */
    public int lastAction=0;
    /**
     * Called when group cellIndex has no cells left. Groups are scanned in order, and the first
     * with cells remaining is selected. With counts [0, 0, 5], group 2 is selected and, unless
     * silent, the success sound and onProgressChanged follow.
     */
    public void onCellFinished(int cellIndex,boolean silent) {
        if(colorListener != null)
            colorListener.onBrushSizeChanged(cellIndex);
        for (int i = 0; i < colors.size(); i++) {
            if (cellsRemaining[i] > 0) {
                selectColor(i);
                if (!silent) {
                    Context cnt = getContext();
                    if (cnt == null) {
                        Intrinsics.throwNpe("context");
                        throw null;
                    }
                    if (SoundState.soundEnabled) {
                        if (SoundState.playerOne == null) {
                            SoundState.playerOne = MediaPlayer.create(cnt, R.raw.success);
                            MediaPlayer mediaPlayer = SoundState.playerOne;
                            if (mediaPlayer != null) {
                                mediaPlayer.setAudioStreamType(3);
                            }
                        }
                        MediaPlayer mediaPlayer2 = SoundState.playerOne;
                        if (mediaPlayer2 != null) {
                            mediaPlayer2.start();
                        }
                    }
                    if(colorListener != null)
                        colorListener.onProgressChanged(i);
                }
                return;
            }
        }
        // Reached only when every group has zero cells left. The view is refitted and the
        // completion sound plays even when silent is true.
        fiToView();
        Context cnt = getContext();
        if (cnt == null) {
            Intrinsics.throwNpe("context");
            throw null;
        }
        if (SoundState.soundEnabled) {
            if (SoundState.playerTwo == null) {
                SoundState.playerTwo = MediaPlayer.create(cnt, R.raw.complete);
                MediaPlayer mediaPlayer = SoundState.playerTwo;
                if (mediaPlayer != null) {
                    mediaPlayer.setAudioStreamType(3);
                }
            }
            MediaPlayer mediaPlayer2 = SoundState.playerTwo;
            if (mediaPlayer2 != null) {
                mediaPlayer2.start();
            }
        }
        if (colorListener != null)
            colorListener.onPaletteToggled(silent);
    }


    /**
     * Returns 0 when nothing is selected. Cells whose target is 0 are skipped by fillCell, so 0
     * never counts as a correct paint.
     */
    public int getColorSelectedValue(){
        if (selectedColor == -1) {
            return 0;
        }
        return colors.get(selectedColor).color;
    }
    /**
     * Every path returns false, and callers ignore the result. Nothing happens outside the grid,
     * on a cell with target 0, or on a cell already marked -1. Otherwise the new color is written
     * to the bitmap, savedGrid, mosaicGrid and the saved preferences.
     */
    public final synchronized boolean fillCell(int x, int y) {
        int color ,colorN;
        if (isInside(x, y)) {
            color = getColorSelectedValue();
            colorN = gridModel.grid[x][y];
            int color2 = bitmap.getPixel(x, y);
            if (colorN == 0) {
                return false;
            }
            if (cellColorIndex[x][y] == -1) {
                return false;
            }
            // On an unpainted cell, the right color paints it fully and a wrong one leaves a faint
            // mark. A wrong 0xFF3366CC, for example, is stored as 0x323366CC, because alpha 50 is
            // 0x32.
            if (color2 == 0) {
                if (colorN == color) {
                    bitmap.setPixel(x, y, color);
                    progress.matchCount++;
                    if (progress.computeScore() != score) {
                        score = progress.computeScore();
                        if (colorListener != null) {
                            colorListener.onReset();
                        }
                    }
                    prefs.edit().putInt("p_" + progress.name, progress.matchCount).apply();
                    // The count is decremented before the zero check so onCellFinished sees the
                    // finished group. The group index is read before being cleared to -1, which
                    // blocks later fills and removes the cell's number in onDraw.
                    cellsRemaining[cellColorIndex[x][y]] = cellsRemaining[cellColorIndex[x][y]] - 1;
                    if (cellsRemaining[cellColorIndex[x][y]] == 0) {
                        onCellFinished(cellColorIndex[x][y],false);
                    }
                    cellColorIndex[x][y] = -1;
                } else {
                    bitmap.setPixel(x, y, Color.argb(50, Color.red(color),
                            Color.green(color), Color.blue(color)));
                    color = Color.argb(50, Color.red(color),
                            Color.green(color), Color.blue(color));
                }
                progress.savedGrid.set(color, x, y);
                progress.mosaicGrid.set(color, x, y);
                saved.edit().putInt(x + "_" + y, color).apply();
            } else {
                // A cell already painted its target color is left alone. A correct color over a
                // faint mark replaces it.
                if (color2 == colorN) {
                    return false;
                }
                if (colorN == color) {
                    bitmap.setPixel(x, y, color);
                    progress.matchCount++;
                    if (progress.computeScore() != score) {
                        score = progress.computeScore();
                        if (colorListener != null) {
                            colorListener.onReset();
                        }
                    }
                    prefs.edit().putInt("p_" + progress.name, progress.matchCount).apply();
                    cellsRemaining[cellColorIndex[x][y]] = cellsRemaining[cellColorIndex[x][y]] - 1;
                    if (cellsRemaining[cellColorIndex[x][y]] == 0) {
                        onCellFinished(cellColorIndex[x][y],false);
                    }
                    cellColorIndex[x][y] = -1;
                } else {
                    // A second wrong tap on a faint mark erases it, and 0 is persisted.
                    bitmap.setPixel(x, y, 0);
                    color=0;
                }
                progress.savedGrid.set(color, x, y);
                progress.mosaicGrid.set(color, x, y);
                saved.edit().putInt(x + "_" + y, color).apply();
            }
        }
        return false;
    }

    public float pulsateStart=1;
    public float pulsationThreshold=1;

    // 0 idle, 1 panning, 2 zooming, 3 drawing
    public int touchMode = 0;
    /**
     * Screen rectangle of the scaled grid. clampTranslation overwrites it with a margin-expanded
     * version, so its meaning depends on which method wrote it last.
     */
    public RectF post=new RectF();

    /**
     * Anchor of the current pan, moved to the finger position after each pan step so each step
     * uses only the latest delta.
     */
    public float downX, downY;
    @Override
    public boolean onTouchEvent(MotionEvent e) {

        // Every event goes to the scale detector first so pinches are tracked whatever touchMode
        // is.
        scaleDetector.onTouchEvent(e);

        lastAction = e.getAction();
        if(e.getAction() == MotionEvent.ACTION_DOWN) {
            Log.d("bugg","ACTION_DOWN");
            touchDownTime = System.currentTimeMillis();
            downX = e.getX();
            downY = e.getY();
            // Only ACTION_DOWN is passed to the gesture detector, which is enough to start its
            // long-press timer. ACTION_UP later disables long press so a pending one is dropped.
            gestureScanner.setIsLongpressEnabled(true);
            gestureScanner.onTouchEvent(e);
        }
        //MultiTouchHandler
        if (e.getPointerCount() > 1) {
            // Any event with two or more pointers enters zoom mode and skips drawing and panning.
            touchMode = 2;
            return true;
        }
        touchX = e.getX();
        touchY = e.getY();
        float[] factor = new float[9];
        float scaledW = gridRect.width() * zoom;
        float scaledH = gridRect.height()* zoom;
        matrix.getValues(factor);
        post.set(factor[2], factor[5], factor[2] + scaledW, factor[5] + scaledH);
        // Screen to cell example: gridW 40 and cellSize 22 give an 880 px grid. At zoom 2 that is
        // 1760 px, so with post.left 100, touchX 540 maps to (440/1760)*40 = column 10. Flooring
        // maps a point left of or above the grid to a negative index, which isInside rejects.
        int x = (int) Math.floor((touchX - post.left) / (gridRect.width() * zoom) * gridW);
        int y = (int) Math.floor((touchY - post.top) / (gridRect.height() * zoom) * gridH);
        int color = getColorSelectedValue();
        // A fresh touch on a cell that matches the selected color is reported to the listener.
        if (e.getAction() == MotionEvent.ACTION_DOWN && e.getPointerCount() == 1 && colorListener != null && isInside(x, y) && color==gridModel.get(x,y)) {
            colorListener.onCanvasTouch(e,color,true);
        }
        if (e.getAction() == MotionEvent.ACTION_MOVE) {
            Log.d("bugg", "ACTION_MOVE");
            // From idle, drawing starts once the finger has been down 220 ms, or 100 ms over a
            // matching cell. A move before then restarts the timer, so a quick swipe never draws.
            if (touchMode == 0 && isInside(x, y)) {

                long t = 220;
                if (color==gridModel.get(x,y)) t=100;
                if (System.currentTimeMillis() - touchDownTime >= t) {
                    touchMode = 3;
                    Log.d("bugg", "move draw");
                    Context cnt = getContext();
                    if (cnt == null) {
                        Intrinsics.throwNpe("context");
                        throw null;
                    }
                    if (SoundState.soundEnabled) {
                        if (SoundState.playerThree == null) {
                            SoundState.playerThree = MediaPlayer.create(cnt, R.raw.touch);
                            MediaPlayer mediaPlayer = SoundState.playerThree;
                            if (mediaPlayer != null) {
                                mediaPlayer.setAudioStreamType(3);
                            }
                        }
                        MediaPlayer mediaPlayer2 = SoundState.playerThree;
                        if (mediaPlayer2 != null) {
                            mediaPlayer2.seekTo(0);
                        }
                        MediaPlayer m = SoundState.playerThree;
                        if (m != null) {
                            m.start();
                        }
                    }
                } else {
                    touchDownTime = System.currentTimeMillis();
                }
            }
            // In drawing mode each move reports the touch and fills the cell under the finger.
            if (touchMode == 3) {
                if(e.getAction() == MotionEvent.ACTION_MOVE){
                    if(colorListener != null && isInside(x,y)){
                        colorListener.onCanvasTouch(e,color,color==gridModel.get(x,y));
                    }
                }
                fillCell(x, y);
                if (pulse > pulsationThreshold) {
                    pulse =pulsateStart;
                }
                invalidate();
                return true;
            }
            // Pans by the delta since the anchor once it exceeds the slop, then clamps. The switch
            // to mode 1 stops a later move from starting drawing.
            if (touchMode != 2) {

            boolean moved = false;
            float dx = (downX - touchX);
            float dy = (downY - touchY);
            if (Math.abs(dx) > slopX || Math.abs(dy) > slopY) {
                moved = true;
            }
            if (moved) {
                float x2 = -dx;
                float y2 = -dy;

                matrix.postTranslate(x2, y2);
                clampTranslation();
                invalidate();

                downX = touchX;
                downY = touchY;
                touchMode = 1;
            }
        }
            return true;
        }
        // A non-up event inside the grid zeroes pulse. An ACTION_UP still in idle mode is a tap:
        // the sound plays on a correct, unpainted cell, then fillCell runs.
        if(isInside(x,y)) {
            if(e.getAction()!= MotionEvent.ACTION_UP ){
                pulse=0;
            }
            if (touchMode == 0 && e.getAction() == MotionEvent.ACTION_UP) {
                Log.d("bugg", "drawPixel");
                int color2 = bitmap.getPixel(x, y);
                int color3 = gridModel.get( x,  y);
                if (color==color3 && color3 != color2) {
                    Context cnt = getContext();
                    if (cnt == null) {
                        Intrinsics.throwNpe("context");
                        throw null;
                    }
                    if (SoundState.soundEnabled) {
                        if (SoundState.playerThree == null) {
                            SoundState.playerThree = MediaPlayer.create(cnt, R.raw.touch);
                            MediaPlayer mediaPlayer = SoundState.playerThree;
                            if (mediaPlayer != null) {
                                mediaPlayer.setAudioStreamType(3);
                            }
                        }
                        MediaPlayer mediaPlayer2 = SoundState.playerThree;
                        if (mediaPlayer2 != null) {
                            mediaPlayer2.seekTo(0);
                        }
                        MediaPlayer m = SoundState.playerThree;
                        if (m != null) {
                            m.start();
                        }
                    }
                }

                fillCell(x, y);
            }
        }


        // Leaves zoom mode once only one pointer is left.
        if (e.getPointerCount()<=1 && touchMode == 2) {
            touchMode = 0;
        }

        // Ends the gesture: tells the listener, returns to idle and cancels any pending long
        // press.
        if(e.getAction() == MotionEvent.ACTION_UP ){
            Log.d("bugg","ACTION_UP");
            if(colorListener != null){
                colorListener.onCanvasTouch(e,color,true);
            }
            touchMode = 0;
            gestureScanner.setIsLongpressEnabled(false);
        }
        invalidate();
        return true;
    }
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float factor = detector.getScaleFactor();
        if(touchMode != 2){
            return true;
        }
        if (zoom * factor < minZoom || zoom * factor > maxZoom) {
            zoom = Math.max(minZoom, Math.min(zoom, maxZoom));
            return true;
        }

        zoom *= factor;
        Matrix transform = new Matrix();

        float transX = detector.getFocusX();
        float transY = detector.getFocusY();
        transform.postTranslate(-transX, -transY);
        transform.postScale(factor, factor);
        transform.postTranslate(transX, transY);

        matrix.postConcat(transform);
        clampTranslation();
        invalidate();
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {

        touchMode = 0;
    }


    /**
     * Phase of the overlay pulse, advanced by 0.02 per frame while numbers are hidden.
     */
    public float pulsePhase=0;
    /**
     * On Draw
     */
    @Override
    public void onDraw(Canvas canvas) {
        // -1 as an ARGB int is opaque white.
        canvas.drawColor(-1);
        canvas.save();
        canvas.concat(matrix);
        boolean isZomming = false;
        int alpha;
        if (zoom > midZoom) {
            alpha = 0;
        } else {
            alpha = 255 - (int) ((zoom - minZoom) / (midZoom - minZoom) * 255);

        }
        if (alpha < 140) {
            isZomming = true;
        }
        //*******background
        paintBackground.setAlpha((int) (alpha / 1.4f));
        canvas.drawBitmap(backgroundBitmap, null, gridRect, paintBackground);
        // While numbers are hidden the overlay's alpha follows |cos| of the phase, and invalidate
        // requests the next frame to keep the pulse running.
        if(overlay != null) {
            if(!isZomming) {
                pulsePhase += 0.02f;
                pulseAlpha = (int) (Math.abs(Math.cos(pulsePhase) * 255));
                paintFont.setAlpha(pulseAlpha);
                invalidate();
            }
            canvas.drawBitmap(overlay, null, gridRect, paintFont);
        }

        int alphaF= (int) (255-alpha*1.5);
        paintFont2.setAlpha(alphaF);
        paintGrey.setAlpha(alphaF);
        paintFont.setAlpha(alphaF);
        // The view edges become fractions of the scaled grid, then cell indices. The loops are
        // inclusive, and isInside drops indices off the grid.
        if (isZomming) {

            float[] values = new float[9];
            float scaledW = gridRect.width() * zoom, scaledH = gridRect.height() * zoom;
            matrix.getValues(values);
            post.set(values[2], values[5], values[2] + scaledW, values[5] + scaledH);

            float vX = 0 - post.left, vY = 0 - post.top, vW = getWidth()
                    - post.left, vH = getHeight() - post.top;
            float fX = vX / scaledW, fY = vY / scaledH;
            float fW = vW / scaledW, fH = vH / scaledH;
            visibleCells.left = (int) (fX * gridW);
            visibleCells.right = (int) (fW * gridW);
            visibleCells.top = (int) (fY * gridH);
            visibleCells.bottom = (int) (fH * gridH);

            for (int col = visibleCells.left; col <= visibleCells.right; col++) {

                for (int row = visibleCells.top; row <= visibleCells.bottom; row++) {
                    if (isInside(col,row)) {

                        // Only unfinished cells get a grey box and a 1-based group number. Cells
                        // marked in the overlay, the selected group, use paintFont2.
                        if (cellColorIndex[col][row] > -1) {

                            float left = gridRect.left + (col * (cellSize)),
                                    top = gridRect.top + (row * (cellSize)), right = left
                                    + cellSize, bottom = top + cellSize;

                            canvas.drawRect(left, top, right, bottom, paintGrey);

                            if (overlay.getPixel(col, row) == Color.TRANSPARENT) {
                                canvas.drawText((cellColorIndex[col][row] + 1) + "", left
                                                + (cellSize / 2), top + (cellSize / 2)
                                                + (paintFont.getTextSize() / 2),
                                        paintFont);
                            } else {
                                canvas.drawText((cellColorIndex[col][row] + 1) + "", left
                                                + (cellSize / 2), top + (cellSize / 2)
                                                + (paintFont2.getTextSize() / 2),
                                        paintFont2);
                            }
                        }

                    }

                }
            }
        }

        // The painted bitmap is drawn last so paint covers the numbers and background.
        canvas.drawBitmap(bitmap, null, gridRect, paintWhite);
        canvas.restore();


        // The listener gets the progress string and whether the selected group is finished on
        // every frame.
        if (colorListener != null) {
            colorListener.onPathSaved(getPixelStateString(),selectedColor != -1 ? cellsRemaining[selectedColor]==0 : false  );
        }

        if (pulse > pulsationThreshold) {
            pulse *=.7f;
        }

    }
    public List<ColorGroup> getListPixel(){
        return colors;
    }
    /**
     * Fit the image to view
     */
    public void fiToView() {

        // View 1080x1920 with a 40x40 grid of 22 gives 880 units. minZoom is min(756/880,
        // 1344/880), about 0.86. maxZoom is 1080/7/22, about 7.0, so one cell spans a seventh of
        // the width. midZoom is about 3.9.
        zoom = 1;
        matrix.reset();
        float x = (getWidth() * .7f) / (gridW * cellSize);
        float y = (getHeight() * .7f) / (gridH * cellSize);
        minZoom = Math.min(x, y);

        maxZoom = getWidth() / 7f / cellSize;//7 pixels by default

        midZoom = minZoom + (maxZoom - minZoom) / 2.f;
        zoom = minZoom;
        Matrix temp=new Matrix();
        // The unscaled grid is centered first, then scaled about the view center so it stays
        // centered at minZoom.
        temp.postTranslate((getWidth() - gridRect.width()) / 2f,
                (getHeight() - gridRect.height()) / 2f);

        temp.postTranslate(-getWidth() / 2, -getHeight() / 2);
        temp.postScale(zoom,zoom);
        temp.postTranslate(getWidth() / 2, getHeight() / 2);
        matrix.postConcat(temp);
        invalidate();
    }

    /**
     * Keep the grid, plus a margin, inside the view
     */
    public final void clampTranslation() {
        float[] values = new float[9];
        float w = gridRect.width() * zoom;
        float h = gridRect.height()* zoom;
        float scale = zoom+.2f;

        if (scale > 1) {
            scale = 1 / scale;
        }
        scale = Math.min(.7f, scale);

        float marginX = getWidth() * scale;
        float marginY = getHeight() * scale;

        matrix.getValues(values);
        post.set(
                (values[2] - marginX),
                (values[5] - marginY), (values[2]
                        + w + marginX)
                ,
                (values[5] + h) + marginY);

        float x0 = 0;
        float y0 = 0;
        // The right and bottom edges are checked first; if the expanded grid is smaller than the
        // view, they decide the shift.
        if (post.right < getWidth()) {
            x0 = getWidth() - post.right;
        } else if (post.left > 0) {
            x0 = -post.left;
        }

        if (post.bottom < getHeight()) {
            y0 = getHeight() - post.bottom;
        } else if (post.top > 0) {
            y0 = -post.top;
        }
        Log.d("buggnnn","*******");
        matrix.postTranslate(x0, y0);

    }

    @Override
    public void invalidate() {
        super.invalidate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
