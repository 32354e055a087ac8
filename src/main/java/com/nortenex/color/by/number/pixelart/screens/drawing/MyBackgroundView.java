/*
 * Animates up to 45 filled squares on a transparent surface drawn above the window. Each square
 * travels a cubic Bezier path and grows, then shrinks, along the way. Each slot in particleStates
 * keeps one square's progress and path between frames. drawFrame clears the canvas, passes every
 * slot through updateParticle, and then posts frameTask to run itself again 25 ms later.
 * surfaceCreated starts this loop and surfaceDestroyed removes the pending post. New paths begin
 * only while active is true.
 */
package com.nortenex.color.by.number.pixelart.screens.drawing;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.Random;

/**
 * Transparent surface view that animates fading squares moving along random Bezier curves.
 */

public class MyBackgroundView extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Static tunables shared by every instance: the colour channels feed setPaintColor, maxRadius
     * is the largest half side of a square in pixels, and speed is added to a square's progress on
     * every frame.
     */
    public static class Settings {
        public static int red = 0xFF;
        public static int green = 0;
        public static int blue = 0;
        public static float maxRadius = 15;
        public static float speed = 6;
        public static Boolean flag;

        static {
            Boolean defaultFlag = Flags.INSTANCE;
        }
    }

    public interface Flags {
        Boolean INSTANCE = Boolean.TRUE;
    }

    public static int screenWidth;
    public SurfaceHolder holder;
    public Paint paint;
    public Handler handler;
    public boolean active;
    public Canvas canvas;
    public boolean running;
    public int originX;
    public int originY;
    public int lastX;
    public int lastY;
    public float duration = 0;
    public float elapsed = 0;
    public float radius = 0;
    /**
     * One int[10] per square, laid out as elapsed, duration, then the x and y of the start point,
     * end point, first control point and second control point.
     */
    public final int[][] particleStates;
    public Point startPoint = new Point(0, 0);
    public Point endPoint = new Point(0, 0);
    public Point controlPoint1 = new Point(0, 0);
    public Point controlPoint2 = new Point(0, 0);
    /**
     * Number of square slots, which is also the number of squares that can be drawn in one frame.
     */
    private final int md = 45;
    public final Random random = new Random();
    public MyBackgroundView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        handler = new Handler();
        running = false;
        active = false;
        particleStates = new int[md][10];
        // Together with the TRANSPARENT format, this lets the cleared parts of the surface show
        // the window beneath it.
        setZOrderOnTop(true);
        SurfaceHolder holder2 = getHolder();
        holder2.setFormat(PixelFormat.TRANSPARENT);

        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setDither(true);
        this.paint.setStyle(Paint.Style.FILL);

        final DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;

        this.holder = getHolder();
        this.holder.addCallback(this);
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        drawFrame();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        handler.removeCallbacks(frameTask);
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public final int[] updateParticle(Canvas canvas, int[] particle) {
        lastX = originX;
        lastY = originY;
        elapsed = particle[0];
        duration = particle[1];
        // A slot is at rest when elapsed equals duration, as in a freshly allocated slot where
        // both are 0; only then, and only while active, does it get a new path.
        if (elapsed == duration && active) {

            int halfWidth = screenWidth / 2;
            // Fourteen times in fifteen the path is short. With screenWidth 1080 and halfWidth
            // 540, a short duration falls in 1..135 and a long one in 1..540.
            if (random.nextInt(15) != 0) {
                duration = random.nextInt(halfWidth / 4) + 1;
            } else {
                duration = random.nextInt(halfWidth) + 1;
            }
            elapsed = 0;
            startPoint = new Point(lastX, lastY);
            // The duration doubles as the path length, so the end point lies about that many
            // pixels from the start.
            endPoint = randomPointAround(startPoint.x, startPoint.y, (int) duration);
            controlPoint1 = randomPointAround(startPoint.x, startPoint.y, random.nextInt(screenWidth / 16));
            controlPoint2 = randomPointAround(endPoint.x, endPoint.y, random.nextInt(screenWidth / 16));
        } else {
            startPoint.set(particle[2], particle[3]);
            endPoint.set(particle[4], particle[5]);
            controlPoint1.set(particle[6], particle[7]);
            controlPoint2.set(particle[8], particle[9]);
        }

        elapsed = elapsed + Settings.speed;

        // The radius rises linearly to maxRadius at half the duration and then falls back. With
        // speed 6 and duration 120, elapsed 30 gives 7.5, and elapsed 90 gives 15 - 15 * (1.5 - 1)
        // = 7.5.
        float halfDuration = this.duration / 2;
        if (elapsed < halfDuration && elapsed != 0) {
            radius = (elapsed / halfDuration) * Settings.maxRadius;
        } else if (elapsed > halfDuration && elapsed < duration) {
            radius = Settings.maxRadius - Settings.maxRadius * ((elapsed / halfDuration) - 1);
        } else if (elapsed >= duration) {
            elapsed = 0;
            duration = 0;
            radius = 0;
        }

        float t = elapsed / duration;
        float one_minus_t = 1 - t;
        Point p0 = startPoint;
        Point p1 = controlPoint1;
        Point p2 = controlPoint2;
        Point p3 = endPoint;
        // This is the cubic Bezier formula (1-t)^3 P0 + 3(1-t)^2 t P1 + 3(1-t) t^2 P2 + t^3 P3,
        // summed term by term, with the result truncated to int after each term.
        Point bezierPoint = new Point((int) (p0.x * (one_minus_t * one_minus_t * one_minus_t)), (int) (p0.y * (one_minus_t * one_minus_t * one_minus_t)));
        bezierPoint.x = (int) (p1.x * (one_minus_t * one_minus_t * 3 * t) + bezierPoint.x);
        bezierPoint.y = (int) (p1.y * (one_minus_t * one_minus_t * 3 * t) + bezierPoint.y);
        bezierPoint.x = (int) (p2.x * (one_minus_t * 3 * (t * t)) + bezierPoint.x);
        bezierPoint.y = (int) (p2.y * (one_minus_t * 3 * (t * t)) + bezierPoint.y);
        bezierPoint.x = (int) (p3.x * (t * t * t) + bezierPoint.x);
        bezierPoint.y = (int) (p3.y * (t * t * t) + bezierPoint.y);
        setPaintColor(paint);
        float f = radius;
        canvas.drawRect(bezierPoint.x - f, bezierPoint.y - f, f + bezierPoint.x, f + bezierPoint.y, paint);

        // After the reset above, both values are 0, so writing 0 and 0 puts the slot back at rest
        // for the next frame. Otherwise the progress and the path are stored as ints.
        if (elapsed == duration) {
            particle[0] = 0;
            particle[1] = 0;
        } else {
            particle[0] = (int) elapsed;
            particle[1] = (int) duration;
            particle[2] = startPoint.x;
            particle[3] = startPoint.y;
            particle[4] = endPoint.x;
            particle[5] = endPoint.y;
            particle[6] = controlPoint1.x;
            particle[7] = controlPoint1.y;
            particle[8] = controlPoint2.x;
            particle[9] = controlPoint2.y;
        }
        return particle;
    }

    /**
     * Picks dx in [0, radius) and sets dy = sqrt(radius² - dx²), so the result lies about radius
     * away, with each sign chosen at random. For radius 5 and dx 3, dy is 4, giving an offset such
     * as (-3, 4). A radius of 0 or less is treated as 1.
     */
    public final Point randomPointAround(int x, int y, int radius) {
        if (radius <= 0) {
            radius = 1;
        }
        int dx = this.random.nextInt(radius);
        int dy = (int) Math.sqrt((radius * radius) - (dx * dx));
        int offsetX = !this.random.nextBoolean() ? 0 - dx : dx;
        int offsetY = !this.random.nextBoolean() ? 0 - dy : dy;
        return new Point(x + offsetX, y + offsetY);
    }

    private void setPaintColor(Paint paint) {
        // The alpha is drawn from 200..254, so each square flickers slightly while keeping the
        // Settings colour.
        paint.setColor(Color.argb(random.nextInt(55) + 200, Settings.red, Settings.green, Settings.blue));
    }

    public final Runnable frameTask = new Runnable() {
        @Override
        public void run() {
            drawFrame();
        }
    };

    public final void drawFrame() {
        if (this.running) {
            try {
                try {
                    this.canvas = this.holder.lockCanvas(null);
                    if (this.canvas != null) {
                        synchronized (this.holder) {
                            // Clears the previous frame to fully transparent before the squares
                            // are redrawn.
                            this.canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                            for (int[] particle : this.particleStates) {
                                if (this.running) {
                                    updateParticle(this.canvas, particle);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } finally {
                // Posting happens only when a canvas was locked; lockCanvas returns null when the
                // surface is not ready.
                if (this.canvas != null) {
                    this.holder.unlockCanvasAndPost(this.canvas);
                }
            }
        }
        if (this.handler != null) {
            // Removing before posting keeps at most one frame pending, so repeated surfaceCreated
            // calls do not start parallel loops.
            this.handler.removeCallbacks(frameTask);
            this.handler.postDelayed(frameTask, 25);
        }
    }
}
