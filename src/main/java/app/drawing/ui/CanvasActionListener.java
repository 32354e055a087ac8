/*
 * Declares the callbacks a drawing canvas raises: brush size, touches with a position, palette
 * toggling, saved paths, progress and reset.
 */
package app.drawing.ui;

import android.view.MotionEvent;

public interface CanvasActionListener {
    void onBrushSizeChanged(int brushSize);
    void onCanvasTouch(MotionEvent event, int position, boolean isCompleted);
    void onPaletteToggled(boolean isExpanded);
    void onPathSaved(String path, boolean isCompleted);
    void onProgressChanged(int progress);
    void onReset();
}
