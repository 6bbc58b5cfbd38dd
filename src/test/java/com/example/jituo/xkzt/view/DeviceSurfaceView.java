/*
 * Replaces SurfaceView's holder with a Screen that behaves like a device surface. lockCanvas
 * blocks on a semaphore with no starting permits, so a drawing thread can draw only the frames a
 * test allows through show. unlockCanvasAndPost counts frames, which show uses to confirm they
 * were drawn. create and destroy flip the gone flag and run the registered callbacks. After
 * destroy, lockCanvas returns null instead of blocking.
 */
package com.example.jituo.xkzt.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.concurrent.Semaphore;

/**
 * A SurfaceView with what a device gives and Robolectric's does not: a valid Surface, and a
 * screen-sized canvas from lockCanvas, which waits, as on a device, until the display takes a
 * frame ({@link Screen#show}). {@link #create} and {@link #destroy} call the callbacks as a device
 * does when the surface appears and goes.
 */
@Implements(SurfaceView.class)
public class DeviceSurfaceView extends ShadowSurfaceView {
    private final Screen screen = new Screen();

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        // Each shadowed view has its own Screen, so frame counts and permits are never shared
        // between views.
        return screen;
    }

    public static Screen create(SurfaceView view) {
        Screen holder = (Screen) view.getHolder();
        // gone is cleared before the callbacks run, so a draw loop they start gets real canvases.
        holder.gone = false;
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        return holder;
    }

    public static void destroy(SurfaceView view) {
        Screen holder = (Screen) view.getHolder();
        // gone is set before the permit is released, so a thread blocked in lockCanvas wakes, sees
        // gone, and gets null.
        holder.gone = true;
        holder.display.release();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceDestroyed(holder);
        }
    }

    /** The surface's holder; frames counts the canvases posted. */
    public static class Screen extends FakeSurfaceHolder {
        private final DisplayMetrics size = Resources.getSystem().getDisplayMetrics();
        /**
         * Canvases draw into one bitmap the size of the system display; each frame reuses it, and
         * posting discards nothing.
         */
        private final Bitmap pixels = Bitmap.createBitmap(size.widthPixels, size.heightPixels, Bitmap.Config.ARGB_8888);
        private final Surface surface = new Surface(new SurfaceTexture(0));
        private final Semaphore display = new Semaphore(0);
        private volatile boolean gone;
        /**
         * Written by the drawing thread and read by the test thread in show, hence volatile.
         */
        public volatile int frames;

        /** Lets the display take n more frames; returns once they are posted and the next is waited for. */
        public void show(int n) throws InterruptedException {
            // Worked example: with frames at 3, show(2) sets target 5 and releases two permits.
            // The loop then waits, up to 2000 sleeps of 5 ms each, until frames reaches 5 and the
            // drawer is again blocked waiting for a third permit.
            int target = frames + n;
            display.release(n);
            for (int i = 0; i < 2000 && (frames < target || !display.hasQueuedThreads()); i++) {
                Thread.sleep(5);
            }
            // Running out of time without reaching the target fails the test. Reaching the target
            // with no thread waiting, for example after the draw loop ended, just returns after
            // the full wait.
            if (frames < target) {
                throw new AssertionError("the surface posted " + frames + " of " + target + " frames");
            }
        }

        @Override
        public Canvas lockCanvas() {
            if (!gone) {
                display.acquireUninterruptibly();
            }
            // gone is checked again after waking, so the permit released by destroy yields null
            // and not a canvas.
            return gone ? null : new Canvas(pixels);
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            frames++;
        }

        @Override
        public Surface getSurface() {
            return surface;
        }
    }
}
