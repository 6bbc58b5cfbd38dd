/*
 * Renders a live preview in which each character of the static text sits on a picture tile, and
 * exports the same layout as a GIF. A background thread runs renderLoop, which about every 450 ms
 * picks the tile picture for the current mode, restyles the text paints and draws one pass to the
 * surface. Successive passes alternate frame pictures, text paints and a blinking line, and that
 * alternation is the animation. generateGif pauses the loop through the shared running flag,
 * composes two or three frames with the same helpers, saves them as JPEGs and encodes a GIF.
 * Static fields mode, text, name, paintState and currentBitmapId carry the state that both paths
 * and outside callers share.
 */
package com.example.jituo.xkzt.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.example.fy.qwdx.R;
import com.example.jituo.xkzt.gif.GifEncoder;
import com.example.jituo.xkzt.util.DensityUtil;
import com.example.jituo.xkzt.util.DisplayUtil;
import com.gtdev5.geetolsdk.mylibrary.util.DeviceInitializer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Acts as its own SurfaceHolder callback: surfaceCreated starts the render thread and
 * surfaceDestroyed stops and joins it, so preview drawing only runs while a surface exists.
 */
public class MySurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Holder of this view's surface, registered with this callback in the constructor; each draw
     * pass locks a canvas from it and posts it back.
     */
    private SurfaceHolder holder;
    /**
     * Canvas locked from holder for the current draw pass, or null when lockCanvas found no
     * surface; the compose methods also fill it with the background color when it is not null.
     */
    private Canvas surfaceCanvas;
    /**
     * Canvas over composedBitmap, replaced each time a GIF frame is composed.
     */
    private Canvas composeCanvas;
    /**
     * Pauses the inner render loop while false; volatile, so a write from any thread, such as
     * generateGif's, reaches the render thread's next check.
     */
    public static volatile boolean running = true;


    /**
     * Font file read by Typeface.createFromFile in the mode 1001 style; public and static so
     * callers can point it at another file.
     */
    public static String fontPath = "font/xinkai.ttf";
    /**
     * Characters shown on the tiles, one tile per char; static, so every instance and the GIF
     * export read the same string, and each constructor resets it to empty.
     */
    public static String text = null;
    /**
     * Asset font used by most styles; fontAsset2 is used only by the mode 17 style and
     * setupXiaojiStyle.
     */
    private String fontAsset = "font/xinkai.ttf";
    private String fontAsset2 = "font/jingdianquwei.TTF";
    /**
     * Holds 1 or 2; each getLinePaint call flips it, alternating the line between the transparent
     * and the black paint.
     */
    private int linePaintState = 1;
    /**
     * textPaint and altTextPaint are the pair getPaint alternates between; the styles give the alt
     * paint a size at or above textPaint's, so alternating passes make the text pulse.
     */
    private Paint textPaint;
    private Paint altTextPaint;
    private Paint blackLinePaint;
    private Paint transparentLinePaint;
    /**
     * Whichever of the two text paints the next draw uses, chosen by getPaint.
     */
    private Paint currentPaint;
    /**
     * Line paint for the next draw, chosen by getLinePaint.
     */
    private Paint currentLinePaint;
    /**
     * Size of the current tile, updated wherever bitmap changes; getPaint derives the text offsets
     * from it and drawSurface places the line with it.
     */
    private int bitmapWidth;
    private int bitmapHeight;
    /**
     * Offsets of the text anchor from a tile's top-left corner; with center alignment textOffsetX
     * is where the character is centered horizontally.
     */
    private int textOffsetY = 70;
    private int textOffsetX = 21;
    /**
     * Last decoded resource before scaling; every loader overwrites it.
     */
    private Bitmap rawBitmap;
    /**
     * Current tile picture for the active mode, replaced by getBitmap on every pass.
     */
    private Bitmap bitmap;
    /**
     * Output of the latest compose call, added as one GIF frame.
     */
    private Bitmap composedBitmap;
    /**
     * White fill drawn first on every composed frame; assigned only in generateGif, so the compose
     * methods depend on generateGif having set it.
     */
    private ColorDrawable background;
    /**
     * Frames collected by generateGif; cleared at the start of each export.
     */
    private List<Bitmap> frames;
    private File picFile;

    /**
     * Keeps the outer render loop going; cleared in surfaceDestroyed so the render thread returns.
     */
    private volatile boolean alive = true;

    /**
     * Selects the tile set and text style. renderLoop handles 0 to 28 and 1001; any other value
     * draws nothing, since its switch has no branch for it and the pass only sleeps.
     */
    public static int mode = 9;
    /**
     * Shared frame cursor: for the alternating picture pairs it holds the drawable id to decode
     * next, with 0 meaning start from the first, while toggleJiaoyin and toggleZongzi use it as a
     * 0/1 flag.
     */
    public static int currentBitmapId = 0;
    /**
     * Text tested by mode 1001 to pick one of its built-in picture pairs.
     */
    public static String name = "";

    /**
     * Tile lists per style, filled by initBitmaps; the draw and compose methods pick entries by
     * character index.
     */
    private List<Bitmap> zongziBitmaps;
    private List<Bitmap> xiaojiBitmaps;
    private List<Bitmap> jiaoyinBitmaps;
    private List<Bitmap> kapianBitmaps;
    private List<Bitmap> qiqiuBitmaps;
    private List<Bitmap> majiangBitmaps;

    /**
     * Scale factors 0.7, 0.6 and 0.5 applied when a decoded picture is turned into a tile;
     * initBitmaps builds them before any loader runs.
     */
    private Matrix scaleMatrixLarge;
    private Matrix scaleMatrixMid;
    private Matrix scaleMatrixSmall;
    /**
     * Holds 1 or 2 and is flipped by every getPaint call: 2 makes the next call pick textPaint, 1
     * picks altTextPaint. Starting at 2, the first pass uses textPaint.
     */
    public static int paintState = 2;
    /**
     * Calls renderLoop on the thread started in surfaceCreated.
     */
    private Runnable drawRunnable;

    private final int screenWidth;
    private final int screenHeight;
    /**
     * Tiles per row on screen, recomputed each pass from the current tile width.
     */
    private int columns;
    /**
     * Horizontal space left out when computing columns, 30 dp converted to pixels.
     */
    private int margin;
    private int rawHeight;
    private int rawWidth;
    /**
     * Text color chosen by getBitmap for mode 1001 and applied by getPaint.
     */
    private int textColor;

    /**
     * Ratios of the screen to a 1080 by 1920 reference; scale is the smaller one and multiplies
     * every text size. It stays 0 until renderLoop sets it, so styling called earlier yields size
     * 0.
     */
    private float scaleX;
    private float scaleY;
    private float scale;

    /**
     * External storage root, set while saving frames and reused for the GIF folder.
     */
    private String storageDir;

    /**
     * Registers the surface callback, loads every tile list, builds the two text paints and two
     * line paints and reads the screen size; drawing itself waits for surfaceCreated to start the
     * thread.
     */
    public MySurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setKeepScreenOn(true);
        setFocusable(true);
        Log.e("test", "MySurfaceView: --------------进入了MySurfaceView中啦！");
        holder = this.getHolder();
        holder.addCallback(this);

        // text is static, so creating a view clears whatever another instance or caller left in
        // it.
        text = "";

        // Tile lists load here and again in surfaceCreated; initBitmaps clears each list first, so
        // the reload does not duplicate entries.
        initBitmaps();

        // Default style until a mode style is applied: red, centered, 60 px. getPaint overwrites
        // size and color, and in most modes the typeface, on every pass.
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(60f);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), fontAsset));
        textPaint.setColor(Color.RED);

        // The alternate paint starts 10 px larger than textPaint.
        altTextPaint = new Paint();
        altTextPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), fontAsset));
        altTextPaint.setTextAlign(Paint.Align.CENTER);
        altTextPaint.setColor(Color.RED);
        altTextPaint.setTextSize(70f);
        altTextPaint.setAntiAlias(true);

        blackLinePaint = new Paint();
        blackLinePaint.setColor(Color.BLACK);
        blackLinePaint.setStrokeWidth(4f);

        // Alpha 0 makes lines drawn with this paint invisible; switching to it is how the line
        // blinks off.
        transparentLinePaint = new Paint();
        transparentLinePaint.setAlpha(0);
        transparentLinePaint.setStrokeWidth(4f);

        // Start state: text paint and black line; the first getLinePaint call flips the line to
        // transparent.
        currentPaint = textPaint;
        currentLinePaint = blackLinePaint;

        // Screen size in pixels drives both scale and columns.
        screenWidth = DisplayUtil.getScreenWidth(context);
        screenHeight = DisplayUtil.getScreenHeight(context);
        margin = DensityUtil.dpToPx(context, 30);

        // A CopyOnWriteArrayList can be iterated while another thread adds to it without a
        // ConcurrentModificationException.
        frames = new CopyOnWriteArrayList<>();
    }

    /**
     * Body of the render thread. Each pass of the inner loop toggles the line paint, loads the
     * mode's tile, restyles the paints, recomputes columns and draws, then sleeps 450 ms. While
     * running is false and alive true, the outer loop keeps going without drawing; clearing alive
     * ends it. Any exception leaves both loops through the catch and the thread returns.
     */
    public void renderLoop() {
        try {
            // Example: a 720 by 1280 screen gives 0.667 for both ratios, so a base size of 45
            // becomes round(30.0) = 30 pixels.
            scaleX = screenWidth / 1080f;
            scaleY = screenHeight / 1920f;
            scale = Math.min(scaleX, scaleY);

            while (alive) {
                while (running) {
                    // The call order per case matters: getPaint reads bitmapWidth and
                    // bitmapHeight, so where it follows getBitmap it uses this pass's tile, while
                    // in modes 0 and 1, where it comes first, it uses the tile from the previous
                    // pass.
                    switch (mode) {
                        case 0:
                            getPaint();
                            getLinePaint();
                            getBitmap();
                            // Tiles that fit across the screen, truncated. Example: width 1080,
                            // margin 90 px and a 210 px tile give 990 / 210 = 4. The draw methods
                            // take i % columns, so this must come out at least 1.
                            columns = (screenWidth - margin) / bitmap.getWidth();
                            drawSurface();
                            break;
                        case 1:
                            getPaint();
                            getLinePaint();
                            getBitmap();
                            columns = (screenWidth - margin) / bitmap.getWidth();
                            drawSurface();
                            break;
                        case 2:
                            getLinePaint();
                            getBitmap();
                            getPaint();
                            columns = (screenWidth - margin) / bitmap.getWidth();
                            // Mode 2 alternates the two jiaoyin tiles; getBitmap has just swapped
                            // their order in the list, so each position changes picture every
                            // pass.
                            drawTextToSurface(jiaoyinBitmaps);
                            break;
                        case 3:
                            getLinePaint();
                            getBitmap();
                            columns = (screenWidth - margin) / bitmap.getWidth();
                            // Modes 3, 13 and 17 skip getPaint here because drawToSurface calls it
                            // after every character.
                            drawToSurface(kapianBitmaps);
                            break;
                        case 4:
                            getLinePaint();
                            getBitmap();
                            getPaint();
                            columns = (screenWidth - margin) / bitmap.getWidth();
                            drawSurface();
                            break;
                        case 5:
                            getLinePaint();
                            getBitmap();
                            getPaint();
                            columns = (screenWidth - margin) / bitmap.getWidth();
                            // Mode 5 flips the paint here once and again inside drawGridToSurface
                            // after every character.
                            drawGridToSurface(qiqiuBitmaps);
                            break;
                        case 6:
                            // Mode 6 never calls getLinePaint, so the line keeps whichever paint
                            // the previous passes left.
                            getBitmap();
                            getPaint();
                            columns = (screenWidth - margin) / bitmap.getWidth();
                            drawSurface();
                            break;
                        case 7:
                            getLinePaint();
                            getBitmap();
                            getPaint();
                            columns = (screenWidth - margin) / bitmap.getWidth();
                            drawSurface();
                            break;
                        case 8:
                            getLinePaint();
                            getBitmap();
                            getPaint();
                            columns = (screenWidth - margin) / bitmap.getWidth();
                            // Mode 8 alternates the two zongzi tiles along the row; getBitmap
                            // switches the list to the other picture set every pass.
                            drawPairToSurface(zongziBitmaps);
                            break;
                        case 9:
                            getLinePaint();
                            getBitmap();
                            getPaint();
                            columns = (screenWidth - margin) / bitmap.getWidth();
                            drawSurface();
                            break;
                        case 10:
                            getLinePaint();
                            getBitmap();
                            getPaint();
                            columns = (screenWidth - margin) / bitmap.getWidth();
                            drawSurface();
                            break;
                        case 11:
                            getLinePaint();
                            getBitmap();
                            getPaint();
                            columns = (screenWidth - margin) / bitmap.getWidth();
                            drawSurface();
                            break;
                        case 12:
                            getLinePaint();
                            getBitmap();
                            getPaint();
                            columns = (screenWidth - margin) / bitmap.getWidth();
                            drawSurface();
                            break;
                        case 13:
                            getLinePaint();
                            getBitmap();
                            columns = (screenWidth - margin) / bitmap.getWidth();
                            drawToSurface(majiangBitmaps);
                            break;
                        case 14:
                            getLinePaint();
                            getBitmap();
                            getPaint();
                            columns = (screenWidth - margin) / bitmap.getWidth();
                            drawSurface();
                            break;
                        case 15:
                            getLinePaint();
                            getBitmap();
                            getPaint();
                            columns = (screenWidth - margin) / bitmap.getWidth();
                            drawSurface();
                            break;
                        case 16:
                            getLinePaint();
                            getBitmap();
                            getPaint();
                            columns = (screenWidth - margin) / bitmap.getWidth();
                            drawSurface();
                            break;
                        case 17:
                            getLinePaint();
                            getBitmap();
                            columns = (screenWidth - margin) / bitmap.getWidth();
                            drawToSurface(xiaojiBitmaps);
                            break;
                        case 18:
                            getLinePaint();
                            getBitmap();
                            getPaint();
                            columns = (screenWidth - margin) / bitmap.getWidth();
                            drawSurface();
                            break;
                        case 19:
                            getLinePaint();
                            getBitmap();
                            getPaint();
                            columns = (screenWidth - margin) / bitmap.getWidth();
                            drawSurface();
                            break;
                        case 20:
                            getLinePaint();
                            getBitmap();
                            getPaint();
                            columns = (screenWidth - margin) / bitmap.getWidth();
                            drawSurface();
                            break;
                        case 21:
                            getLinePaint();
                            getBitmap();
                            getPaint();
                            columns = (screenWidth - margin) / bitmap.getWidth();
                            drawSurface();
                            break;
                        case 22:
                            getLinePaint();
                            getBitmap();
                            getPaint();
                            columns = (screenWidth - margin) / bitmap.getWidth();
                            drawSurface();
                            break;
                        case 23:
                            getLinePaint();
                            getBitmap();
                            getPaint();
                            columns = (screenWidth - margin) / bitmap.getWidth();
                            drawSurface();
                            break;
                        case 24:
                            getLinePaint();
                            getBitmap();
                            getPaint();
                            columns = (screenWidth - margin) / bitmap.getWidth();
                            drawSurface();
                            break;
                        case 25:
                            getLinePaint();
                            getBitmap();
                            getPaint();
                            columns = (screenWidth - margin) / bitmap.getWidth();
                            drawSurface();
                            break;
                        case 26:
                            getLinePaint();
                            getBitmap();
                            getPaint();
                            columns = (screenWidth - margin) / bitmap.getWidth();
                            drawSurface();
                            break;
                        case 27:
                            getLinePaint();
                            getBitmap();
                            getPaint();
                            columns = (screenWidth - margin) / bitmap.getWidth();
                            drawSurface();
                            break;
                        case 28:
                            getLinePaint();
                            getBitmap();
                            getPaint();
                            columns = (screenWidth - margin) / bitmap.getWidth();
                            drawSurface();
                            break;
                        case 1001:
                            getLinePaint();
                            getBitmap();
                            getPaint();
                            columns = (screenWidth - margin) / bitmap.getWidth();
                            drawSurface();
                            break;
                    }
                    // Sets the animation rate: one pass, and so one paint and picture change,
                    // about every 450 ms.
                    SystemClock.sleep(450);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Rebuilds the three scale matrices and refills every tile list. The view's lock is the one
     * each draw pass holds, so a pass never reads a list halfway through a refill. Lists are
     * cleared rather than replaced, so the list objects the draw code holds are the ones refilled.
     */
    public void initBitmaps() {      //init函数在surfaceCreated()中调用
        Log.e("test", "initBmps: -------------初始化了啊---------------");
        synchronized (this) {
            // The matrices must exist before the loaders run, since each loader scales with one of
            // them.
            scaleMatrixLarge = new Matrix();
            scaleMatrixLarge.postScale(0.7f, 0.7f);

            scaleMatrixSmall = new Matrix();
            scaleMatrixSmall.postScale(0.5f, 0.5f);

            scaleMatrixMid = new Matrix();
            scaleMatrixMid.postScale(0.6f, 0.6f);

            if (kapianBitmaps == null) {
                kapianBitmaps = new ArrayList<>();
            } else {
                kapianBitmaps.clear();
            }
            loadKapianBitmaps(kapianBitmaps);  // 加载卡片的bitmaps

            if (qiqiuBitmaps == null) {
                qiqiuBitmaps = new ArrayList<>();
            } else {
                qiqiuBitmaps.clear();
            }
            loadQiqiuBitmaps(qiqiuBitmaps);   //加载qiqiu的bitmaps

            if (zongziBitmaps == null) {
                zongziBitmaps = new ArrayList<>();
            } else {
                zongziBitmaps.clear();
            }
            loadZongziBitmaps(zongziBitmaps);  //加载粽子的bitmap

            if (majiangBitmaps == null) {
                majiangBitmaps = new ArrayList<>();
            } else {
                majiangBitmaps.clear();
            }
            // Unlike the other loaders, the majiang and xiaoji loaders write into their fields
            // directly instead of a passed list.
            loadMajiangBitmaps();     //加载麻将的bitmap

            if (xiaojiBitmaps == null) {
                xiaojiBitmaps = new ArrayList<>();
            } else {
                xiaojiBitmaps.clear();
            }
            loadXiaojiBitmaps();

            if (jiaoyinBitmaps == null) {
                jiaoyinBitmaps = new ArrayList<>();
            } else {
                jiaoyinBitmaps.clear();
            }
            loadJiaoyinBitmaps(jiaoyinBitmaps);
        }

    }

    /**
     * Points bitmap at the first majiang tile and applies the same offsets and sizes as the mode
     * 13 case of getPaint, without flipping paintState. Example: a 210 by 280 tile gives
     * textOffsetY round(196.0) = 196 and textOffsetX round(115.5) = 116.
     */
    public void setupMajiangStyle() {
        bitmap = majiangBitmaps.get(0);
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();
        textOffsetY = Math.round(0.7f * bitmapHeight);
        textOffsetX = Math.round(0.55f * bitmapWidth);

        textPaint.setTextSize(Math.round(52 * scale));
        textPaint.setColor(getResources().getColor(R.color.majiangTextGreen));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontAsset));
        altTextPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontAsset));
        altTextPaint.setTextSize(Math.round(56 * scale));
        altTextPaint.setColor(getResources().getColor(R.color.majiangTextGreen));
        altTextPaint.setTextAlign(Paint.Align.CENTER);

    }

    /**
     * Same idea for the xiaoji tiles with fontAsset2; its alternate size of 44 differs from the 48
     * that getPaint uses for mode 17, so the two paths do not style the alternate paint
     * identically.
     */
    public void setupXiaojiStyle() {
        bitmap = xiaojiBitmaps.get(0);
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();
        textOffsetY = Math.round(0.7f * bitmapHeight);
        textOffsetX = Math.round(0.5f * bitmapWidth);

        textPaint.setTextSize(Math.round(40 * scale));
        textPaint.setColor(getResources().getColor(R.color.fensexqTextColor));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontAsset2));
        altTextPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontAsset2));
        altTextPaint.setTextSize(Math.round(44 * scale));
        altTextPaint.setColor(getResources().getColor(R.color.fensexqTextColor));
        altTextPaint.setTextAlign(Paint.Align.CENTER);

    }

    /**
     * Points bitmap at the first card tile, then runs getPaint, which restyles for the current
     * mode and flips the active paint.
     */
    public void useKapianBitmap() {

        bitmap = kapianBitmaps.get(0);
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();

        getPaint();
    }

    /**
     * Rebuilds jiaoyinBitmaps in swapped order on each call, using currentBitmapId as a 0/1 flag:
     * 0 loads jiaoyin_0 then jiaoyin_1 and sets 1; 1 loads the reverse and sets 0. Any other
     * value, such as a drawable id left by another mode, changes nothing. An
     * IllegalArgumentException shows a toast and leaves the list partly filled.
     */
    private void toggleJiaoyin() {
        try {
            if (currentBitmapId == 0) {
                int[] jiaoyinIds = new int[]{
                        R.drawable.jiaoyin_0,
                        R.drawable.jiaoyin_1
                };
                jiaoyinBitmaps.clear();
                for (int i = 0; i < 2; i++) {
                    int id = jiaoyinIds[i];
                    rawBitmap = BitmapFactory.decodeResource(getResources(), id);
                    rawHeight = rawBitmap.getHeight();
                    rawWidth = rawBitmap.getWidth();
                    // createBitmap with the 0.7 matrix and filtering produces the scaled tile;
                    // rawBitmap keeps the unscaled decode until the next one.
                    Bitmap bmp = Bitmap.createBitmap(rawBitmap, 0, 0, rawWidth, rawHeight, scaleMatrixLarge, true);
                    jiaoyinBitmaps.add(bmp);
                }
                currentBitmapId = 1;
            } else if (currentBitmapId == 1) {
                int[] jiaoyinIds = new int[]{
                        R.drawable.jiaoyin_1,
                        R.drawable.jiaoyin_0
                };
                jiaoyinBitmaps.clear();
                for (int i = 0; i < 2; i++) {
                    int id = jiaoyinIds[i];
                    rawBitmap = BitmapFactory.decodeResource(getResources(), id);
                    rawHeight = rawBitmap.getHeight();
                    rawWidth = rawBitmap.getWidth();
                    Bitmap bmp = Bitmap.createBitmap(rawBitmap, 0, 0, rawWidth, rawHeight, scaleMatrixLarge, true);
                    jiaoyinBitmaps.add(bmp);
                }
                currentBitmapId = 0;
            }
        } catch (IllegalArgumentException e) {
            DeviceInitializer.showToast("暂不支持此机型");
        }
    }

    /**
     * Appends the two jiaoyin pictures at 0.7 scale to the given list without clearing it, so the
     * caller clears first.
     */
    private void loadJiaoyinBitmaps(List<Bitmap> list) {
        try {
            int[] jiaoyinIds = new int[]{
                    R.drawable.jiaoyin_0,
                    R.drawable.jiaoyin_1
            };
            for (int j = 0; j < 2; j++) {
                int id = jiaoyinIds[j];
                rawBitmap = BitmapFactory.decodeResource(getResources(), id);
                rawHeight = rawBitmap.getHeight();
                rawWidth = rawBitmap.getWidth();
                Bitmap bmp = Bitmap.createBitmap(rawBitmap, 0, 0, rawWidth, rawHeight, scaleMatrixLarge, true);
                list.add(bmp);
            }
        } catch (IllegalArgumentException e) {
            DeviceInitializer.showToast("暂不支持此机型");
        }
    }


    /**
     * Appends the four card pictures at 0.7 scale in order; mode 3 indexes them with i % 4.
     * Example: a 300 by 400 picture becomes a 210 by 280 tile.
     */
    private void loadKapianBitmaps(List<Bitmap> list) {
        try {
            int[] kapianIds = new int[]{
                    R.drawable.kapian_0,
                    R.drawable.kapian_1,
                    R.drawable.kapian_2,
                    R.drawable.kapian_3
            };
            for (int j = 0; j < 4; j++) {
                int id = kapianIds[j];
                rawBitmap = BitmapFactory.decodeResource(getResources(), id);
                rawHeight = rawBitmap.getHeight();
                rawWidth = rawBitmap.getWidth();
                Bitmap bmp = Bitmap.createBitmap(rawBitmap, 0, 0, rawWidth, rawHeight, scaleMatrixLarge, true);
                list.add(bmp);
            }
        } catch (IllegalArgumentException e) {
            DeviceInitializer.showToast("暂不支持此机型");
        }
    }

    /**
     * Decodes one picture of an alternating pair at 0.7 scale into bitmap and leaves
     * currentBitmapId naming the other. Trace for loadFrame(A, B): a cursor of 0 or A decodes A
     * and sets B; the next call decodes B and sets A. A cursor holding neither id nor 0 matches no
     * branch, so bitmap and its sizes keep their earlier values.
     */
    private void loadFrame(int firstId, int secondId) {  //在两帧之间交替加载
        try {
            if (currentBitmapId == firstId || currentBitmapId == 0) {
                currentBitmapId = firstId;
                rawBitmap = BitmapFactory.decodeResource(getResources(), currentBitmapId);
                rawHeight = rawBitmap.getHeight();
                rawWidth = rawBitmap.getWidth();
                // bitmapWidth and bitmapHeight follow the scaled size, which getPaint and the line
                // position then use.
                bitmap = Bitmap.createBitmap(rawBitmap, 0, 0, rawWidth, rawHeight, scaleMatrixLarge, true);
                bitmapWidth = bitmap.getWidth();
                bitmapHeight = bitmap.getHeight();
                currentBitmapId = secondId;
            } else if (currentBitmapId == secondId) {
                rawBitmap = BitmapFactory.decodeResource(getResources(), currentBitmapId);
                rawHeight = rawBitmap.getHeight();
                rawWidth = rawBitmap.getWidth();
                bitmap = Bitmap.createBitmap(rawBitmap, 0, 0, rawWidth, rawHeight, scaleMatrixLarge, true);
                bitmapWidth = bitmap.getWidth();
                bitmapHeight = bitmap.getHeight();
                currentBitmapId = firstId;
            }
        } catch (Exception e) {
            DeviceInitializer.showToast("暂不支持此机型");
        }
    }

    /**
     * Same alternation as loadFrame but with the 0.5 matrix: a 300 by 400 picture becomes 150 by
     * 200.
     */
    private void loadFrameSmall(int firstId, int secondId) {
        try {
            if (currentBitmapId == firstId || currentBitmapId == 0) {
                currentBitmapId = firstId;
                rawBitmap = BitmapFactory.decodeResource(getResources(), currentBitmapId);
                rawHeight = rawBitmap.getHeight();
                rawWidth = rawBitmap.getWidth();
                bitmap = Bitmap.createBitmap(rawBitmap, 0, 0, rawWidth, rawHeight, scaleMatrixSmall, true);
                bitmapWidth = bitmap.getWidth();
                bitmapHeight = bitmap.getHeight();
                currentBitmapId = secondId;
            } else if (currentBitmapId == secondId) {
                rawBitmap = BitmapFactory.decodeResource(getResources(), currentBitmapId);
                rawHeight = rawBitmap.getHeight();
                rawWidth = rawBitmap.getWidth();
                bitmap = Bitmap.createBitmap(rawBitmap, 0, 0, rawWidth, rawHeight, scaleMatrixSmall, true);
                bitmapWidth = bitmap.getWidth();
                bitmapHeight = bitmap.getHeight();
                currentBitmapId = firstId;
            }
        } catch (IllegalArgumentException e) {
            DeviceInitializer.showToast("暂不支持此机型");
        }
    }

    /**
     * Cycles three pictures at 0.5 scale: naiping_0, then naiping_1, then naiping_2, then back to
     * the first. This is why generateGif composes three frames for mode 4.
     */
    private void toggleNaiping() {
        try {
            if (currentBitmapId == R.drawable.naiping_0 || currentBitmapId == 0) {
                currentBitmapId = R.drawable.naiping_0;
                rawBitmap = BitmapFactory.decodeResource(getResources(), currentBitmapId);
                rawHeight = rawBitmap.getHeight();
                rawWidth = rawBitmap.getWidth();
                bitmap = Bitmap.createBitmap(rawBitmap, 0, 0, rawWidth, rawHeight, scaleMatrixSmall, true);
                bitmapWidth = bitmap.getWidth();
                bitmapHeight = bitmap.getHeight();
                currentBitmapId = R.drawable.naiping_1;
            } else if (currentBitmapId == R.drawable.naiping_1) {
                currentBitmapId = R.drawable.naiping_1;
                rawBitmap = BitmapFactory.decodeResource(getResources(), currentBitmapId);
                rawHeight = rawBitmap.getHeight();
                rawWidth = rawBitmap.getWidth();
                bitmap = Bitmap.createBitmap(rawBitmap, 0, 0, rawWidth, rawHeight, scaleMatrixSmall, true);
                bitmapWidth = bitmap.getWidth();
                bitmapHeight = bitmap.getHeight();
                currentBitmapId = R.drawable.naiping_2;
            } else if (currentBitmapId == R.drawable.naiping_2) {
                currentBitmapId = R.drawable.naiping_2;
                rawBitmap = BitmapFactory.decodeResource(getResources(), currentBitmapId);
                rawHeight = rawBitmap.getHeight();
                rawWidth = rawBitmap.getWidth();
                bitmap = Bitmap.createBitmap(rawBitmap, 0, 0, rawWidth, rawHeight, scaleMatrixSmall, true);
                bitmapWidth = bitmap.getWidth();
                bitmapHeight = bitmap.getHeight();
                currentBitmapId = R.drawable.naiping_0;
            }
        } catch (IllegalArgumentException e) {
            DeviceInitializer.showToast("暂不支持此机型");
        }
    }

    /**
     * Appends the three balloon pictures at 0.7 scale; mode 5 indexes them with i % 3, getCount's
     * default.
     */
    private void loadQiqiuBitmaps(List<Bitmap> list) {
        try {
            int[] qiqiuIds = new int[]{
                    R.drawable.qiqiu_0,
                    R.drawable.qiqiu_1,
                    R.drawable.qiqiu_2
            };
            for (int j = 0; j < 3; j++) {
                int id = qiqiuIds[j];
                rawBitmap = BitmapFactory.decodeResource(getResources(), id);
                rawHeight = rawBitmap.getHeight();
                rawWidth = rawBitmap.getWidth();
                Bitmap bmp = Bitmap.createBitmap(rawBitmap, 0, 0, rawWidth, rawHeight, scaleMatrixLarge, true);
                list.add(bmp);
            }
        } catch (IllegalArgumentException e) {
            DeviceInitializer.showToast("暂不支持此机型");
        }
    }

    /**
     * Two-picture alternation like loadFrame, but with the 0.6 matrix: a 300 by 400 picture
     * becomes 180 by 240.
     */
    private void toggleTutu() {
        try {
            if (currentBitmapId == R.drawable.tutu_0 || currentBitmapId == 0) {
                currentBitmapId = R.drawable.tutu_0;
                rawBitmap = BitmapFactory.decodeResource(getResources(), currentBitmapId);
                rawHeight = rawBitmap.getHeight();
                rawWidth = rawBitmap.getWidth();
                bitmap = Bitmap.createBitmap(rawBitmap, 0, 0, rawWidth, rawHeight, scaleMatrixMid, true);
                bitmapWidth = bitmap.getWidth();
                bitmapHeight = bitmap.getHeight();
                currentBitmapId = R.drawable.tutu_1;
            } else if (currentBitmapId == R.drawable.tutu_1) {
                currentBitmapId = R.drawable.tutu_1;
                rawBitmap = BitmapFactory.decodeResource(getResources(), currentBitmapId);
                rawHeight = rawBitmap.getHeight();
                rawWidth = rawBitmap.getWidth();
                bitmap = Bitmap.createBitmap(rawBitmap, 0, 0, rawWidth, rawHeight, scaleMatrixMid, true);
                bitmapWidth = bitmap.getWidth();
                bitmapHeight = bitmap.getHeight();
                currentBitmapId = R.drawable.tutu_0;
            }
        } catch (IllegalArgumentException e) {
            DeviceInitializer.showToast("暂不支持此机型");
        }
    }


    /**
     * Alternates the contents of zongziBitmaps between the set zongzi_0, zongzi_1 and the set
     * zongzi_2, zongzi_3, using currentBitmapId as a 0/1 flag. Each pass shows the other set,
     * while the draw code still alternates the two tiles of a set along the row.
     */
    private void toggleZongzi() {
        try {
            if (currentBitmapId == 0) {
                int[] zongziIds = new int[]{
                        R.drawable.zongzi_0,
                        R.drawable.zongzi_1
                };
                zongziBitmaps.clear();
                for (int i = 0; i < 2; i++) {
                    int id = zongziIds[i];
                    rawBitmap = BitmapFactory.decodeResource(getResources(), id);
                    rawHeight = rawBitmap.getHeight();
                    rawWidth = rawBitmap.getWidth();
                    Bitmap bmp = Bitmap.createBitmap(rawBitmap, 0, 0, rawWidth, rawHeight, scaleMatrixLarge, true);
                    zongziBitmaps.add(bmp);
                }
                currentBitmapId = 1;
            } else if (currentBitmapId == 1) {
                int[] zongziIds = new int[]{
                        R.drawable.zongzi_2,
                        R.drawable.zongzi_3
                };
                zongziBitmaps.clear();
                for (int i = 0; i < 2; i++) {
                    int id = zongziIds[i];
                    rawBitmap = BitmapFactory.decodeResource(getResources(), id);
                    rawHeight = rawBitmap.getHeight();
                    rawWidth = rawBitmap.getWidth();
                    Bitmap bmp = Bitmap.createBitmap(rawBitmap, 0, 0, rawWidth, rawHeight, scaleMatrixLarge, true);
                    zongziBitmaps.add(bmp);
                }
                currentBitmapId = 0;
            }
        } catch (IllegalArgumentException e) {
            DeviceInitializer.showToast("暂不支持此机型");
        }
    }

    /**
     * Appends four majiang pictures at 0.7 scale straight into majiangBitmaps; mode 13 takes tile
     * i % 4 for character i.
     */
    private void loadMajiangBitmaps() {
        try {
            int[] majiangIds = new int[]{
                    R.drawable.majiang1,
                    R.drawable.majiang2,
                    R.drawable.majiang3,
                    R.drawable.majiang4
            };
            for (int j = 0; j < 4; j++) {
                int id = majiangIds[j];
                rawBitmap = BitmapFactory.decodeResource(getResources(), id);
                rawHeight = rawBitmap.getHeight();
                rawWidth = rawBitmap.getWidth();
                Bitmap bmp = Bitmap.createBitmap(rawBitmap, 0, 0, rawWidth, rawHeight, scaleMatrixLarge, true);
                majiangBitmaps.add(bmp);
            }
        } catch (IllegalArgumentException e) {
            DeviceInitializer.showToast("暂不支持此机型");
        }
    }

    /**
     * Appends four xiaoji pictures at 0.7 scale into xiaojiBitmaps; mode 17 takes tile i % 4.
     */
    private void loadXiaojiBitmaps() {
        try {
            int[] xiaojiIds = new int[]{
                    R.drawable.xiaoji1,
                    R.drawable.xiaoji2,
                    R.drawable.xiaoji3,
                    R.drawable.xiaoji4
            };
            for (int j = 0; j < 4; j++) {
                int id = xiaojiIds[j];
                rawBitmap = BitmapFactory.decodeResource(getResources(), id);
                rawHeight = rawBitmap.getHeight();
                rawWidth = rawBitmap.getWidth();
                Bitmap bmp = Bitmap.createBitmap(rawBitmap, 0, 0, rawWidth, rawHeight, scaleMatrixLarge, true);
                xiaojiBitmaps.add(bmp);
            }
        } catch (IllegalArgumentException e) {
            DeviceInitializer.showToast("暂不支持此机型");
        }
    }

    /**
     * Sets bitmap, bitmapWidth and bitmapHeight to the current tile for mode and returns bitmap.
     * Pair modes advance the shared frame cursor, so each call moves the animation one picture on.
     * Modes 13 and 17 take their first list entry, and modes 3 and 5 decode their first picture
     * again on every call. An exception is printed and the previous bitmap returned.
     */
    public Bitmap getBitmap() {
        try {
            switch (mode) {
                case 0:
                    loadFrame(R.drawable.houa_0, R.drawable.houa_1);
                    break;
                case 1:
                    loadFrame(R.drawable.houb_0, R.drawable.houb_1);
                    break;

                case 2:
                    toggleJiaoyin();
                    // After the swap, entry 0 alternates between the two jiaoyin pictures; its
                    // size sets the column count.
                    bitmap = jiaoyinBitmaps.get(0);
                    bitmapWidth = bitmap.getWidth();
                    bitmapHeight = bitmap.getHeight();
                    break;

                case 3:
                    // The freshly decoded first card only sizes the layout; drawToSurface draws
                    // its tiles from kapianBitmaps.
                    rawBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.kapian_0);
                    rawHeight = rawBitmap.getHeight();
                    rawWidth = rawBitmap.getWidth();
                    bitmap = Bitmap.createBitmap(rawBitmap, 0, 0, rawWidth, rawHeight, scaleMatrixLarge, true);
                    bitmapWidth = bitmap.getWidth();
                    bitmapHeight = bitmap.getHeight();
                    break;
                case 4:
                    toggleNaiping();
                    break;
                case 5:
                    rawBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qiqiu_0);
                    rawHeight = rawBitmap.getHeight();
                    rawWidth = rawBitmap.getWidth();
                    bitmap = Bitmap.createBitmap(rawBitmap, 0, 0, rawWidth, rawHeight, scaleMatrixLarge, true);
                    bitmapWidth = bitmap.getWidth();
                    bitmapHeight = bitmap.getHeight();
                    break;
                case 6:
                    toggleTutu();
                    break;
                case 7:
                    toggleXiaoxiong();
                    break;
                case 8:
                    toggleZongzi();
                    // Entry 0 of the set toggleZongzi just loaded; its size sets the column count
                    // while drawPairToSurface draws from the list.
                    bitmap = zongziBitmaps.get(0);
                    bitmapWidth = bitmap.getWidth();
                    bitmapHeight = bitmap.getHeight();
                    break;
                case 9:
                    loadFrame(R.drawable.baozhayun1, R.drawable.baozhayun2);
                    break;
                case 10:
                    loadFrame(R.drawable.xiaolaoshu1, R.drawable.xiaolaoshu2);
                    break;
                case 11:
                    loadFrame(R.drawable.fensexq1, R.drawable.fensexq2);
                    break;
                case 12:
                    loadFrame(R.drawable.langman1, R.drawable.langman2);
                    break;
                case 13:
                    // Modes 13 and 17 take the first list entry without moving any cursor; their
                    // motion comes from tile order and paint alternation.
                    bitmap = majiangBitmaps.get(0);
                    bitmapWidth = bitmap.getWidth();
                    bitmapHeight = bitmap.getHeight();
                    break;
                case 14:
                    loadFrameSmall(R.drawable.miaomiao1, R.drawable.miaomiao2);
                    break;
                case 15:
                    loadFrameSmall(R.drawable.star1, R.drawable.star2);
                    break;
                case 16:
                    loadFrame(R.drawable.taiyanghua1, R.drawable.taiyanghua2);
                    break;
                case 17:
                    bitmap = xiaojiBitmaps.get(0);
                    bitmapWidth = bitmap.getWidth();
                    bitmapHeight = bitmap.getHeight();
                    break;
                case 18:
                    loadFrame(R.drawable.xueren1, R.drawable.xueren2);
                    break;
                case 19:
                    loadFrameSmall(R.drawable.zhongguoxin1, R.drawable.zhongguoxin2);
                    break;

                case 20:
                    loadFrameSmall(R.drawable.bear01, R.drawable.bear02);
                    break;
                case 21:
                    loadFrameSmall(R.drawable.cat01, R.drawable.cat02);
                    break;
                case 22:
                    loadFrameSmall(R.drawable.pangxie01, R.drawable.pangxie02);
                    break;
                case 23:
                    loadFrameSmall(R.drawable.earth01, R.drawable.earth02);
                    break;
                case 24:
                    loadFrameSmall(R.drawable.heart01, R.drawable.heart02);
                    break;
                case 25:
                    loadFrameSmall(R.drawable.wangyibo01, R.drawable.wangyibo02);
                    break;
                case 26:
                    loadFrame(R.drawable.heye01, R.drawable.heye02);
                    break;
                case 27:
                    loadFrame(R.drawable.honbao01, R.drawable.honbao02);
                    break;
                case 28:
                    loadFrame(R.drawable.honpg01, R.drawable.honpg02);
                    break;

                // 按名字选择内置的动图
                case 1001:
                    // Tests name against fixed strings from top to bottom; the first contained
                    // string picks the picture pair and text color, so a name containing two of
                    // them takes the earlier branch.
                    if (name.contains("赵丽颖")) {
                        textColor = Color.WHITE;
                        loadFrame(R.drawable.yingbao01, R.drawable.yingbao02);
                    } else if (name.contains("易烊千玺")) {
                        textColor = getResources().getColor(R.color.yiyangqianxi_text_color);
                        loadFrame(R.drawable.yiynagqianxi01, R.drawable.yiyangqianxi02);
                    } else if (name.contains("鹿晗")) {
                        textColor = getResources().getColor(R.color.yiyangqianxi_text_color);
                        loadFrame(R.drawable.luhan01, R.drawable.luhan02);
                    } else if (name.contains("张杰")) {
                        textColor = getResources().getColor(R.color.yiyangqianxi_text_color);
                        loadFrame(R.drawable.zhangjie02, R.drawable.zhangjie01);
                    } else if (name.contains("谢娜")) {
                        textColor = getResources().getColor(R.color.yiyangqianxi_text_color);
                        loadFrame(R.drawable.xiena02, R.drawable.xiena01);
                    } else if (name.contains("井柏然")) {
                        textColor = getResources().getColor(R.color.yiyangqianxi_text_color);
                        loadFrame(R.drawable.jingboran01, R.drawable.jingboran02);
                    } else if (name.contains("王源")) {
                        textColor = getResources().getColor(R.color.yiyangqianxi_text_color);
                        loadFrame(R.drawable.wangyuan01, R.drawable.wangyuan02);
                    } else if (name.contains("王俊凯")) {
                        textColor = getResources().getColor(R.color.white);
                        loadFrame(R.drawable.wangjunkai01, R.drawable.wangjunkai02);
                    } else if (name.contains("许嵩")) {
                        textColor = getResources().getColor(R.color.yiyangqianxi_text_color);
                        loadFrame(R.drawable.xusong, R.drawable.xusong02);
                    } else if (name.contains("王一博")) {
                        textColor = getResources().getColor(R.color.yiyangqianxi_text_color);
                        loadFrame(R.drawable.wangyibo01, R.drawable.wangyibo02);
                    } else if (name.contains("张艺兴")) {
                        textColor = getResources().getColor(R.color.yiyangqianxi_text_color);
                        loadFrame(R.drawable.zhangyixing01, R.drawable.zhangyixing02);
                    } else if (name.contains("王嘉尔")) {
                        textColor = getResources().getColor(R.color.yiyangqianxi_text_color);
                        loadFrame(R.drawable.wangjiaer01, R.drawable.wangjiaer02);
                    } else if (name.contains("吴亦凡")) {
                        textColor = getResources().getColor(R.color.yiyangqianxi_text_color);
                        loadFrame(R.drawable.wuyifan01, R.drawable.wuyifan02);
                    } else if (name.contains("杨超越")) {
                        textColor = getResources().getColor(R.color.yiyangqianxi_text_color);
                        loadFrame(R.drawable.yangchaoyue01, R.drawable.yangchaoyue02);
                    } else if (name.contains("蔡徐坤")) {
                        textColor = getResources().getColor(R.color.yiyangqianxi_text_color);
                        loadFrame(R.drawable.caixukun01, R.drawable.caixukun02);
                    } else if (name.contains("迪丽热巴")) {
                        textColor = getResources().getColor(R.color.yiyangqianxi_text_color);
                        loadFrame(R.drawable.dilireba01, R.drawable.dilireba02);
                    } else if (name.contains("宋茜")) {
                        textColor = getResources().getColor(R.color.yiyangqianxi_text_color);
                        loadFrame(R.drawable.sonxi01, R.drawable.sonxi02);
                    } else if (name.contains("邓伦")) {
                        textColor = getResources().getColor(R.color.yiyangqianxi_text_color);
                        loadFrame(R.drawable.denglun01, R.drawable.denglun02);
                    } else if (name.contains("王一博")) {
                        textColor = getResources().getColor(R.color.yiyangqianxi_text_color);
                        loadFrame(R.drawable.wangyibo01, R.drawable.wangyibo02);
                    } else if (name.contains("肖战")) {
                        textColor = getResources().getColor(R.color.yiyangqianxi_text_color);
                        loadFrame(R.drawable.xiaozhan01, R.drawable.xiaozhan02);
                    } else {
                        // No match: the generic picture at 0.5 scale. Passing the same id twice
                        // makes every call decode that one picture, so the frame never changes.
                        textColor = getResources().getColor(R.color.black);
                        loadFrameSmall(R.drawable.mingxing, R.drawable.mingxing);
                    }
                    break;
                default:
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }


    /**
     * Appends the first zongzi set at 0.7 scale; drawPairToSurface also calls it to refill a list
     * that does not hold exactly two tiles.
     */
    private void loadZongziBitmaps(List<Bitmap> list) {
        try {
            int[] zongziIds = new int[]{
                    R.drawable.zongzi_0,
                    R.drawable.zongzi_1
            };
            for (int j = 0; j < 2; j++) {
                int id = zongziIds[j];
                rawBitmap = BitmapFactory.decodeResource(getResources(), id);
                rawHeight = rawBitmap.getHeight();
                rawWidth = rawBitmap.getWidth();
                Bitmap bmp = Bitmap.createBitmap(rawBitmap, 0, 0, rawWidth, rawHeight, scaleMatrixLarge, true);
                list.add(bmp);
            }
        } catch (IllegalArgumentException e) {
            DeviceInitializer.showToast("暂不支持此机型");
        }
    }


    /**
     * Two-picture alternation between xiaoxiong_0 and xiaoxiong_1 at 0.6 scale, driven by the
     * shared cursor like loadFrame.
     */
    private void toggleXiaoxiong() {
        try {
            if (currentBitmapId == R.drawable.xiaoxiong_0 || currentBitmapId == 0) {
                currentBitmapId = R.drawable.xiaoxiong_0;
                rawBitmap = BitmapFactory.decodeResource(getResources(), currentBitmapId);
                rawHeight = rawBitmap.getHeight();
                rawWidth = rawBitmap.getWidth();
                bitmap = Bitmap.createBitmap(rawBitmap, 0, 0, rawWidth, rawHeight, scaleMatrixMid, true);
                bitmapWidth = bitmap.getWidth();
                bitmapHeight = bitmap.getHeight();
                currentBitmapId = R.drawable.xiaoxiong_1;
            } else if (currentBitmapId == R.drawable.xiaoxiong_1) {
                currentBitmapId = R.drawable.xiaoxiong_1;
                rawBitmap = BitmapFactory.decodeResource(getResources(), currentBitmapId);
                rawHeight = rawBitmap.getHeight();
                rawWidth = rawBitmap.getWidth();
                bitmap = Bitmap.createBitmap(rawBitmap, 0, 0, rawWidth, rawHeight, scaleMatrixMid, true);
                bitmapWidth = bitmap.getWidth();
                bitmapHeight = bitmap.getHeight();
                currentBitmapId = R.drawable.xiaoxiong_0;
            }
        } catch (IllegalArgumentException e) {
            DeviceInitializer.showToast("暂不支持此机型");
        }
    }


    /**
     * Flips between the transparent and black line paints on each call and returns the one now
     * current. In modes that call it once per pass, the line shows for about 450 ms and hides for
     * about 450 ms.
     */
    public Paint getLinePaint() {
        switch (linePaintState) {
            case 1:
                currentLinePaint = transparentLinePaint;
                linePaintState = 2;
                break;
            case 2:
                currentLinePaint = blackLinePaint;
                linePaintState = 1;
                break;
        }
        return currentLinePaint;
    }

    /**
     * Sets both text offsets and the whole style of both paints in one call: the first group of
     * arguments goes to textPaint, the last four to altTextPaint. An exception is swallowed,
     * leaving whatever was already set before it.
     */
    private void applyTextStyle(int offsetY, int offsetX, int textSize, Paint.Align align, int color,
                                Typeface typeface, Typeface altTypeface, int altTextSize,
                                Paint.Align altAlign, int altColor) {
        try {
            textOffsetY = offsetY;
            textOffsetX = offsetX;
            textPaint.setTextSize(textSize);
            textPaint.setTextAlign(align);
            textPaint.setColor(color);
            textPaint.setTypeface(typeface);
            altTextPaint.setTypeface(altTypeface);
            altTextPaint.setTextSize(altTextSize);
            altTextPaint.setTextAlign(altAlign);
            altTextPaint.setColor(altColor);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Restyles both text paints for the current mode, then flips paintState and returns the paint
     * chosen for the next draw. Offsets come from bitmapWidth and bitmapHeight, so this pass's
     * tile counts only if getBitmap ran first. A case that skips a setter, such as the typeface in
     * mode 5 or the offsets in mode 1, keeps what an earlier style left. Each call creates new
     * typefaces.
     */
    public Paint getPaint() {
        try {
            switch (mode) {
                case 0:
                    // Example for mode 0 with a 210 by 280 tile and scale 0.667: offsetY
                    // round(112.0) = 112, offsetX 105, sizes round(33.3) = 33 and round(40.0) =
                    // 40.
                    applyTextStyle(Math.round(0.4f * bitmapHeight), Math.round(0.5f * bitmapWidth),
                            Math.round(50 * scale), Paint.Align.CENTER, Color.RED,
                            Typeface.createFromAsset(getContext().getAssets(), fontAsset),
                            Typeface.createFromAsset(getContext().getAssets(), fontAsset),
                            Math.round(60 * scale), Paint.Align.CENTER, Color.RED);
                    break;
                case 1:
                    // Mode 1 keeps the previous offsets and alignment; only sizes, color and
                    // typeface change.
                    textPaint.setTextSize(Math.round(50 * scale));
                    textPaint.setColor(getResources().getColor(R.color.houbTextColor));
                    textPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontAsset));
                    altTextPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontAsset));
                    altTextPaint.setTextSize(Math.round(60 * scale));
                    altTextPaint.setColor(getResources().getColor(R.color.houbTextColor));
                    break;
                case 2:
                    textOffsetY = Math.round(0.4f * bitmapHeight);
                    textOffsetX = Math.round(0.5f * bitmapWidth);
                    textPaint.setTextSize(Math.round(46 * scale));
                    textPaint.setColor(getResources().getColor(R.color.jiaoyinTextColor));
                    textPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontAsset));
                    altTextPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontAsset));
                    altTextPaint.setTextSize(Math.round(50 * scale));
                    altTextPaint.setColor(getResources().getColor(R.color.jiaoyinTextColor));
                    break;
                case 3:
                    applyTextStyle(Math.round(0.6f * bitmapHeight), Math.round(0.5f * bitmapWidth),
                            Math.round(50 * scale), Paint.Align.CENTER, Color.WHITE,
                            Typeface.createFromAsset(getContext().getAssets(), fontAsset),
                            Typeface.createFromAsset(getContext().getAssets(), fontAsset),
                            Math.round(55 * scale), Paint.Align.CENTER, Color.WHITE);
                    break;
                case 4:
                    // Mode 4 adds a scaled 60 to 30% of the tile height: a 150 by 200 tile at
                    // scale 0.667 gives 60 + 40 = 100.
                    applyTextStyle(Math.round(0.3f * bitmapHeight) + Math.round(60 * scale),
                            Math.round(0.5f * bitmapWidth), Math.round(40 * scale), Paint.Align.CENTER,
                            getResources().getColor(R.color.jiaoyinColor),
                            Typeface.createFromAsset(getContext().getAssets(), fontAsset),
                            Typeface.createFromAsset(getContext().getAssets(), fontAsset),
                            Math.round(50 * scale), Paint.Align.CENTER,
                            getResources().getColor(R.color.jiaoyinColor));
                    break;

                case 5:
                    // Mode 5 sets no typeface, so it keeps the one the last styled mode set.
                    textOffsetY = Math.round(0.35f * bitmapHeight);
                    textOffsetX = Math.round(0.52f * bitmapWidth);
                    textPaint.setTextSize(Math.round(40 * scale));
                    textPaint.setColor(Color.BLACK);
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    altTextPaint.setTextSize(Math.round(45 * scale));
                    altTextPaint.setColor(Color.BLACK);
                    altTextPaint.setTextAlign(Paint.Align.CENTER);
                    break;

                case 6:
                    // Offset in two parts, 30% of the tile height plus a scaled 55: a 240 px tall
                    // tile at scale 0.667 gives 72 + 37 = 109.
                    textOffsetY = Math.round(0.3f * bitmapHeight) + Math.round(55 * scale);
                    textOffsetX = Math.round(0.5f * bitmapWidth);
                    textPaint.setTextSize(Math.round(50 * scale));
                    textPaint.setColor(Color.WHITE);
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    textPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontAsset));
                    altTextPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontAsset));
                    altTextPaint.setTextSize(Math.round(55 * scale));
                    altTextPaint.setColor(Color.WHITE);
                    altTextPaint.setTextAlign(Paint.Align.CENTER);
                    break;

                case 7:
                    textOffsetY = Math.round(0.2f * bitmapHeight) + Math.round(55 * scale);
                    textOffsetX = Math.round(0.5f * bitmapWidth);
                    textPaint.setTextSize(Math.round(45 * scale));
                    textPaint.setColor(Color.WHITE);
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    textPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontAsset));
                    altTextPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontAsset));
                    altTextPaint.setTextSize(Math.round(55 * scale));
                    altTextPaint.setColor(Color.WHITE);
                    altTextPaint.setTextAlign(Paint.Align.CENTER);
                    break;
                case 8:
                    // Mode 8 leaves textOffsetX alone; drawPairToSurface sets it to half the first
                    // tile width.
                    textOffsetY = Math.round(0.2f * bitmapHeight) + Math.round(55 * scale);
                    textPaint.setTextSize(Math.round(45 * scale));
                    textPaint.setColor(Color.WHITE);
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    textPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontAsset));
                    altTextPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontAsset));
                    altTextPaint.setTextSize(Math.round(55 * scale));
                    altTextPaint.setColor(Color.WHITE);
                    altTextPaint.setTextAlign(Paint.Align.CENTER);
                    break;
                case 9:
                    textOffsetY = Math.round(0.6f * bitmapHeight);
                    textOffsetX = Math.round(0.5f * bitmapWidth);
                    textPaint.setTextSize(Math.round(40 * scale));
                    textPaint.setColor(getResources().getColor(R.color.textBlack));
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    textPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontAsset));
                    altTextPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontAsset));
                    altTextPaint.setTextSize(Math.round(45 * scale));
                    altTextPaint.setColor(getResources().getColor(R.color.textBlack));
                    altTextPaint.setTextAlign(Paint.Align.CENTER);
                    break;
                case 10:
                    // Mode 10 places the text left of center at 40% of the tile width and low, at
                    // 80% of its height.
                    textOffsetY = Math.round(0.8f * bitmapHeight);
                    textOffsetX = Math.round(0.4f * bitmapWidth);
                    textPaint.setTextSize(Math.round(35 * scale));
                    textPaint.setColor(getResources().getColor(R.color.xiaolaoshuTextColor));
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    textPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontAsset));
                    altTextPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontAsset));
                    altTextPaint.setTextSize(Math.round(45 * scale));
                    altTextPaint.setColor(getResources().getColor(R.color.xiaolaoshuTextColor));
                    altTextPaint.setTextAlign(Paint.Align.CENTER);
                    break;
                case 11:
                    textOffsetY = Math.round(0.5f * bitmapHeight);
                    textOffsetX = Math.round(0.5f * bitmapWidth);
                    textPaint.setTextSize(Math.round(52 * scale));
                    textPaint.setColor(getResources().getColor(R.color.fensexqTextColor));
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    textPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontAsset));
                    altTextPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontAsset));
                    altTextPaint.setTextSize(Math.round(56 * scale));
                    altTextPaint.setColor(getResources().getColor(R.color.fensexqTextColor));
                    altTextPaint.setTextAlign(Paint.Align.CENTER);
                    break;
                case 12:
                    textOffsetY = Math.round(0.6f * bitmapHeight);
                    textOffsetX = Math.round(0.5f * bitmapWidth);
                    textPaint.setTextSize(Math.round(45 * scale));
                    textPaint.setColor(getResources().getColor(R.color.fensexqTextColor));
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    textPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontAsset));
                    altTextPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontAsset));
                    altTextPaint.setTextSize(Math.round(50 * scale));
                    altTextPaint.setColor(getResources().getColor(R.color.fensexqTextColor));
                    altTextPaint.setTextAlign(Paint.Align.CENTER);
                    break;
                case 13:
                    textOffsetY = Math.round(0.7f * bitmapHeight);
                    textOffsetX = Math.round(0.55f * bitmapWidth);
                    textPaint.setTextSize(Math.round(52 * scale));
                    textPaint.setColor(getResources().getColor(R.color.majiangTextGreen));
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    textPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontAsset));
                    altTextPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontAsset));
                    altTextPaint.setTextSize(Math.round(56 * scale));
                    altTextPaint.setColor(getResources().getColor(R.color.majiangTextGreen));
                    altTextPaint.setTextAlign(Paint.Align.CENTER);
                    break;
                case 14:
                    textOffsetY = Math.round(0.7f * bitmapHeight);
                    textOffsetX = Math.round(0.45f * bitmapWidth);
                    textPaint.setTextSize(Math.round(45 * scale));
                    textPaint.setColor(getResources().getColor(R.color.fensexqTextColor));
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    textPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontAsset));
                    altTextPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontAsset));
                    altTextPaint.setTextSize(Math.round(50 * scale));
                    altTextPaint.setColor(getResources().getColor(R.color.fensexqTextColor));
                    altTextPaint.setTextAlign(Paint.Align.CENTER);
                    break;
                case 15:
                    textOffsetY = Math.round(0.62f * bitmapHeight);
                    textOffsetX = Math.round(0.5f * bitmapWidth);
                    textPaint.setTextSize(Math.round(45 * scale));
                    textPaint.setColor(getResources().getColor(R.color.fensexqTextColor));
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    textPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontAsset));
                    altTextPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontAsset));
                    altTextPaint.setTextSize(Math.round(48 * scale));
                    altTextPaint.setColor(getResources().getColor(R.color.fensexqTextColor));
                    altTextPaint.setTextAlign(Paint.Align.CENTER);
                    break;
                case 16:
                    textOffsetY = Math.round(0.6f * bitmapHeight);
                    textOffsetX = Math.round(0.5f * bitmapWidth);
                    textPaint.setTextSize(Math.round(40 * scale));
                    textPaint.setColor(getResources().getColor(R.color.fensexqTextColor));
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    textPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontAsset));
                    altTextPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontAsset));
                    altTextPaint.setTextSize(Math.round(44 * scale));
                    altTextPaint.setColor(getResources().getColor(R.color.fensexqTextColor));
                    altTextPaint.setTextAlign(Paint.Align.CENTER);
                    break;
                case 17:
                    textOffsetY = Math.round(0.7f * bitmapHeight);
                    textOffsetX = Math.round(0.5f * bitmapWidth);
                    textPaint.setTextSize(Math.round(40 * scale));
                    textPaint.setColor(getResources().getColor(R.color.fensexqTextColor));
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    // The one getPaint case that uses fontAsset2.
                    textPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontAsset2));
                    altTextPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontAsset2));
                    altTextPaint.setTextSize(Math.round(48 * scale));
                    altTextPaint.setColor(getResources().getColor(R.color.fensexqTextColor));
                    altTextPaint.setTextAlign(Paint.Align.CENTER);
                    break;
                case 18:
                    textOffsetY = Math.round(0.85f * bitmapHeight);
                    textOffsetX = Math.round(0.45f * bitmapWidth);
                    textPaint.setTextSize(Math.round(40 * scale));
                    textPaint.setColor(getResources().getColor(R.color.textBlack));
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    textPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontAsset));
                    altTextPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontAsset));
                    altTextPaint.setTextSize(Math.round(44 * scale));
                    altTextPaint.setColor(getResources().getColor(R.color.textBlack));
                    altTextPaint.setTextAlign(Paint.Align.CENTER);
                    break;
                case 19:
                    textOffsetY = Math.round(0.6f * bitmapHeight);
                    textOffsetX = Math.round(0.5f * bitmapWidth);
                    textPaint.setTextSize(Math.round(45 * scale));
                    textPaint.setColor(Color.WHITE);
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    textPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontAsset));
                    altTextPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontAsset));
                    altTextPaint.setTextSize(Math.round(50 * scale));
                    altTextPaint.setColor(Color.WHITE);
                    altTextPaint.setTextAlign(Paint.Align.CENTER);
                    break;
                case 20:
                    textOffsetY = Math.round(0.75f * bitmapHeight);
                    textOffsetX = Math.round(0.5f * bitmapWidth);
                    textPaint.setTextSize(Math.round(45 * scale));
                    textPaint.setColor(Color.BLACK);
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    textPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontAsset));
                    altTextPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontAsset));
                    altTextPaint.setTextSize(Math.round(50 * scale));
                    altTextPaint.setColor(Color.BLACK);
                    altTextPaint.setTextAlign(Paint.Align.CENTER);
                    break;
                case 21:
                    textOffsetY = Math.round(0.8f * bitmapHeight);
                    textOffsetX = Math.round(0.5f * bitmapWidth);
                    textPaint.setTextSize(Math.round(40 * scale));
                    textPaint.setColor(Color.BLACK);
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    textPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontAsset));
                    altTextPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontAsset));
                    altTextPaint.setTextSize(Math.round(40 * scale));
                    altTextPaint.setColor(Color.BLACK);
                    altTextPaint.setTextAlign(Paint.Align.CENTER);
                    break;
                case 22:
                    textOffsetY = Math.round(0.7f * bitmapHeight);
                    textOffsetX = Math.round(0.5f * bitmapWidth);
                    textPaint.setTextSize(Math.round(45 * scale));
                    textPaint.setColor(Color.BLACK);
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    textPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontAsset));
                    altTextPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontAsset));
                    altTextPaint.setTextSize(Math.round(50 * scale));
                    altTextPaint.setColor(Color.BLACK);
                    altTextPaint.setTextAlign(Paint.Align.CENTER);
                    break;
                case 23:
                    textOffsetY = Math.round(0.65f * bitmapHeight);
                    textOffsetX = Math.round(0.5f * bitmapWidth);
                    textPaint.setTextSize(Math.round(45 * scale));
                    textPaint.setColor(Color.BLACK);
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    textPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontAsset));
                    altTextPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontAsset));
                    altTextPaint.setTextSize(Math.round(50 * scale));
                    altTextPaint.setColor(Color.BLACK);
                    altTextPaint.setTextAlign(Paint.Align.CENTER);
                    break;
                case 24:
                    textOffsetY = Math.round(0.65f * bitmapHeight);
                    textOffsetX = Math.round(0.5f * bitmapWidth);
                    textPaint.setTextSize(Math.round(45 * scale));
                    textPaint.setColor(Color.WHITE);
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    textPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontAsset));
                    altTextPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontAsset));
                    altTextPaint.setTextSize(Math.round(50 * scale));
                    altTextPaint.setColor(Color.WHITE);
                    altTextPaint.setTextAlign(Paint.Align.CENTER);
                    break;
                case 25:
                    textOffsetY = Math.round(0.55f * bitmapHeight);
                    // Modes 25 and 1001 place the text right of center, at 70% of the tile width.
                    textOffsetX = Math.round(0.70f * bitmapWidth);
                    textPaint.setTextSize(Math.round(45 * scale));
                    textPaint.setColor(getResources().getColor(R.color.yiyangqianxi_text_color));
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    textPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontAsset));
                    altTextPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontAsset));
                    altTextPaint.setTextSize(Math.round(50 * scale));
                    altTextPaint.setColor(getResources().getColor(R.color.yiyangqianxi_text_color));
                    altTextPaint.setTextAlign(Paint.Align.CENTER);
                    break;
                case 26:
                    textOffsetY = Math.round(0.2f * bitmapHeight) + Math.round(55 * scale);
                    textOffsetX = Math.round(0.5f * bitmapWidth);
                    textPaint.setTextSize(Math.round(45 * scale));
                    textPaint.setColor(Color.WHITE);
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    textPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontAsset));
                    altTextPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontAsset));
                    altTextPaint.setTextSize(Math.round(55 * scale));
                    altTextPaint.setColor(Color.WHITE);
                    altTextPaint.setTextAlign(Paint.Align.CENTER);
                    break;

                case 27:
                    textOffsetY = Math.round(0.3f * bitmapHeight) + Math.round(55 * scale);
                    textOffsetX = Math.round(0.5f * bitmapWidth);
                    textPaint.setTextSize(Math.round(45 * scale));
                    textPaint.setColor(getResources().getColor(R.color.houbTextColor));
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    textPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontAsset));
                    altTextPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontAsset));
                    altTextPaint.setTextSize(Math.round(55 * scale));
                    altTextPaint.setColor(getResources().getColor(R.color.houbTextColor));
                    altTextPaint.setTextAlign(Paint.Align.CENTER);
                    break;

                case 28:
                    textOffsetY = Math.round(0.65f * bitmapHeight);
                    textOffsetX = Math.round(0.5f * bitmapWidth);
                    textPaint.setTextSize(Math.round(45 * scale));
                    textPaint.setColor(Color.WHITE);
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    textPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontAsset));
                    altTextPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontAsset));
                    altTextPaint.setTextSize(Math.round(50 * scale));
                    altTextPaint.setColor(Color.WHITE);
                    altTextPaint.setTextAlign(Paint.Align.CENTER);
                    break;

                // 内置动图使用外部字体文件
                case 1001:
                    // Mode 1001 loads its font from the fontPath file and uses textColor, which
                    // getBitmap sets for the matched picture; renderLoop calls getBitmap first, so
                    // the color belongs to this pass's picture.
                    textOffsetY = Math.round(0.55f * bitmapHeight);
                    textOffsetX = Math.round(0.70f * bitmapWidth);
                    textPaint.setTextSize(Math.round(50 * scale));
                    textPaint.setColor(textColor);
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    textPaint.setTypeface(Typeface.createFromFile(fontPath));
                    altTextPaint.setTypeface(Typeface.createFromFile(fontPath));
                    altTextPaint.setTextSize(Math.round(60 * scale));
                    altTextPaint.setColor(textColor);
                    altTextPaint.setTextAlign(Paint.Align.CENTER);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.getMessage();
        }
        // The flip happens even when styling failed. paintState is static, so all instances share
        // one alternation.
        switch (paintState) {
            case 1:
                currentPaint = altTextPaint;
                paintState = 2;
                break;
            case 2:
                currentPaint = textPaint;
                paintState = 1;
                break;
        }
        return currentPaint;
    }

    /**
     * Writes the bitmap as a JPEG at quality 90 to path, replacing the file's content; open and
     * write errors are only printed.
     */
    private static void saveJpeg(Bitmap bitmap, String path) {
        try {
            FileOutputStream stream = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            stream.flush();
            stream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Composes one GIF frame for mode 2: four tiles per row alternating the two jiaoyin pictures,
     * one character on each. getBitmap swaps the pair first, so consecutive frames show the
     * pictures in opposite order.
     */
    private void composeJiaoyinText(String text) {
        try {
            getPaint();
            getBitmap();

            // Cell size comes from the jiaoyin tile getBitmap just put first.
            Bitmap bmp = jiaoyinBitmaps.get(0);
            int bw = bmp.getWidth();
            int bh = bmp.getHeight();

            // Canvas size: up to four characters fit one row plus a 10 px left margin; longer text
            // wraps at four per row with ceil(length / 4) rows. Example with 210 by 280 tiles: 3
            // characters give 640 by 280, 6 characters give 840 by 560.
            int w = 10 + bw * text.length();
            int h = bh;

            if (text.length() > 4) {
                w = bw * 4;
                if (text.length() % 4 == 0) {
                    h = bh * (text.length() / 4);
                } else {
                    h = bh * (text.length() / 4 + 1);
                }
            }

            // ARGB_8888 keeps full color for the JPEG and GIF output.
            composedBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            composeCanvas = new Canvas(composedBitmap);
            background.draw(composeCanvas);
            if (surfaceCanvas != null) {
                surfaceCanvas.drawColor(getResources().getColor(R.color.edit_text_color));
            }

            // The canvas is sized from the text argument but the loop draws the static text, so
            // when the two differ characters can land outside the canvas or leave rows empty.
            if (!TextUtils.isEmpty(MySurfaceView.text)) {
                char[] chars = MySurfaceView.text.toCharArray();
                for (int i = 0; i < chars.length; i++) {
                    String character = String.valueOf(chars[i]);
                    // Character i goes to column i % 4 and row i / 4. Example: i = 5 with 210 by
                    // 280 tiles puts the tile at (220, 280) and the text at (220 + textOffsetX,
                    // 280 + textOffsetY).
                    int x = 10 + (i % 4) * bw + textOffsetX;
                    int y = textOffsetY + (i / 4) * bh;
                    int ty = (i / 4) * bh;
                    // Tiles alternate by i % 2 while the whole frame's text uses one paint.
                    composeCanvas.drawBitmap(jiaoyinBitmaps.get(i % 2), 10 + (i % 4) * bw, ty, currentPaint);
                    composeCanvas.drawText(character, x, y, currentPaint);

                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Composes one GIF frame in which every character sits on the same tile. Because getPaint runs
     * before getBitmap, the offsets come from the tile of the previous call while the frame draws
     * the one just loaded.
     */
    private void composeText(String text) {
        try {
            getPaint();    //关键，改变Paint特征的入口
            getBitmap();    //也是个关键，改变了Bitmap

            int bw = bitmap.getWidth();
            int bh = bitmap.getHeight();


            int w = 10 + bw * text.length();
            int h = bh;

            if (text.length() > 4) {
                w = bw * 4;
                if (text.length() % 4 == 0) {
                    h = bh * (text.length() / 4);
                } else {
                    h = bh * (text.length() / 4 + 1);
                }
            }

            composedBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            composeCanvas = new Canvas(composedBitmap);
            background.draw(composeCanvas);
            if (surfaceCanvas != null) {
                surfaceCanvas.drawColor(getResources().getColor(R.color.edit_text_color));
            }

            if (MySurfaceView.text != null && !MySurfaceView.text.equals("")) {
                char[] chars = MySurfaceView.text.toCharArray();
                for (int i = 0; i < chars.length; i++) {
                    String character = String.valueOf(chars[i]);
                    int x = 10 + (i % 4) * bw + textOffsetX;
                    int y = textOffsetY + (i / 4) * bh;
                    int ty = (i / 4) * bh;
                    // Every cell draws the single tile just loaded by getBitmap.
                    composeCanvas.drawBitmap(bitmap, 10 + (i % 4) * bw, ty, currentPaint);
                    composeCanvas.drawText(character, x, y, currentPaint);
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Number of tiles the list-based modes cycle through: 4 for modes 3, 13 and 17, matching their
     * four-tile lists, and 3 otherwise, matching the three balloon tiles of mode 5. The index i %
     * getCount() stays inside a list only while its size is at least this count.
     */
    public int getCount() {
        int num;
        switch (mode) {
            case 3:
            case 13:
            case 17:
                num = 4;
                break;
            default:
                num = 3;
                break;
        }
        return num;
    }

    /**
     * Composes one frame for modes 3, 5, 13 and 17, taking tile i % getCount() from the given list
     * and flipping the paint before each character. With the extra flip for odd lengths, every
     * frame makes an odd number of flips, for 3 characters 1 + 3 + 1 = 5, so neighboring
     * characters use opposite paints and each character switches paint from one frame to the next.
     */
    private void composeTextWithBitmaps(String text, List<Bitmap> bitmaps) {
        getPaint();
        getBitmap();

        // Cell size comes from bitmap, which getBitmap set from the first picture of the mode's
        // set.
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();

        int w = 10 + bw * text.length();
        int h = bh;

        if (text.length() > 4) {
            w = bw * 4;
            if (text.length() % 4 == 0) {
                h = bh * (text.length() / 4);
            } else {
                h = bh * (text.length() / 4 + 1);
            }
        }

        composedBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        composeCanvas = new Canvas(composedBitmap);
        background.draw(composeCanvas);
        if (surfaceCanvas != null) {
            surfaceCanvas.drawColor(getResources().getColor(R.color.edit_text_color));   //给它一个背景
        }

        if (MySurfaceView.text != null && !MySurfaceView.text.equals("")) {
            char[] chars = MySurfaceView.text.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                String character = String.valueOf(chars[i]);
                int x = 10 + (i % 4) * bw + textOffsetX;
                int y = textOffsetY + (i / 4) * bh;
                int ty = (i / 4) * bh;
                getPaint();

                // Index within the list; getCount gives the list size this assumes.
                int index = i % getCount();
                Bitmap tile = bitmaps.get(index);

                // The tile x uses the same 10 px margin as the text x, so each character stays
                // aligned with its tile.
                composeCanvas.drawBitmap(tile, (i % 4) * bw + 10, ty, currentPaint);
                composeCanvas.drawText(character, x, y, currentPaint);
            }
        }

        if (text.length() % 2 != 0) {
            getPaint();
        }

    }

    /**
     * Exports the current text as a GIF and returns its absolute path, or null when the GIF file
     * cannot be opened. It pauses the preview, composes the frames, saves each as Pics/pic<i>.jpg
     * under external storage, encodes them into Gifs/myGif<millis>.gif and registers that file
     * with the media store. The mode parameter picks the compose method, while getBitmap and
     * getPaint still read the static mode.
     */
    public String generateGif(Context context, int mode, String text) {
        // A pass already under way still finishes. running is set back only when the method
        // reaches its end, so an exception escaping from here leaves the preview paused.
        running = false;
        frames.clear();
        // Must be set before composing, because every compose method draws it first.
        background = new ColorDrawable(Color.WHITE);

        int frameCount = 2;
        // Mode 4 cycles three pictures, so three frames show each once.
        if (mode == 4) {
            frameCount = 3;
        }
        // Each compose call runs getBitmap, which advances the frame cursor, so frame i shows the
        // next picture of the mode.
        for (int i = 0; i < frameCount; i += 1) {
            switch (mode) {
                case 0:
                    composeText(text);
                    break;
                case 3:
                    composeTextWithBitmaps(text, kapianBitmaps);
                    break;
                case 4:
                    composeText(text);
                    break;
                case 8:
                    composeZongziText(text);
                    break;
                case 2:
                    composeJiaoyinText(text);
                    break;

                case 5:
                    composeTextWithBitmaps(text, qiqiuBitmaps);
                    break;
                case 13:
                    composeTextWithBitmaps(text, majiangBitmaps);
                    break;

                case 17:
                    composeTextWithBitmaps(text, xiaojiBitmaps);
                    break;
                default:
                    composeText(text);
                    break;

            }

            // Assigned on every frame; the loop always runs at least twice, so storageDir is set
            // before the GIF folder path is built from it.
            storageDir = Environment.getExternalStorageDirectory().toString();
            File picDir = new File(storageDir + "/Pics/");
            if (!picDir.exists()) {
                picDir.mkdirs();
            }
            String picId = "pic" + i;
            picFile = new File(picDir, picId + ".jpg");
            // Frame files are named by index, so each export replaces the files an earlier export
            // wrote under the same names.
            if (picFile.exists()) {
                picFile.delete();
            }
            // composedBitmap is null only until some compose call first creates it; when
            // composeText or composeJiaoyinText fail before creating a new one, the previous
            // bitmap stays and is added again.
            if (composedBitmap != null) {
                frames.add(composedBitmap);
                saveJpeg(composedBitmap, picFile.getAbsolutePath());
            }
        }


        String gifFilePath = null;
        FileOutputStream fos;
        try {
            File gifDir = new File(storageDir + "/Gifs/");
            if (!gifDir.exists()) {
                gifDir.mkdirs();
            }

            String gifId = "myGif" + System.currentTimeMillis() + ".gif";
            File gifFile = new File(gifDir, gifId);
            // A missing or unwritable folder makes this throw FileNotFoundException, which skips
            // encoding and leaves the returned path null.
            fos = new FileOutputStream(gifFile);
            GifEncoder encoder = new GifEncoder();
            encoder.setOutput(fos);
            encoder.setFrameRate(2f);
            encoder.setRepeat(0);
            encoder.setBackgroundColor(new Color());
            // Frames are added in composition order.
            for (Bitmap frame : frames) {
                encoder.addFrame(frame);
            }

            Log.e("测试一下", "生成了新的GIF图片，图片路径为:" + gifFile.getPath());
            encoder.finish();
            // Set only after finish returns, so a non-null result means encoding went through.
            gifFilePath = gifFile.getAbsolutePath();


            // Decoding the finished file checks that it reads as an image; the decoded bitmap is
            // recycled at once, and the file is registered with the gallery only when decoding
            // succeeded.
            Bitmap bitmap = BitmapFactory.decodeFile(gifFilePath);
            if (bitmap != null) {
                bitmap.recycle();
                //通过广播来更新相册
                MediaStore.Images.Media.insertImage(context.getContentResolver(), gifFilePath, gifId, null);

                // API 19 and later scan the single file; older versions send a broadcast for the
                // whole folder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    //调用系统扫描文件
                    MediaScannerConnection.scanFile(context,
                            new String[]{gifFilePath},
                            null, new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String path, Uri uri) {
                                    //传播这个路径文件被扫描的广播给接收者
                                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                    mediaScanIntent.setData(uri);
                                    context.sendBroadcast(mediaScanIntent);
                                }
                            });
                } else {//SDK < 19
                    String fileDir = gifFile.getParent(); //取得文件所在的目录路径
                    File dir = new File(fileDir);
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                            Uri.fromFile(dir.getAbsoluteFile()))); //发送广播更新图库
                }

            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Resumes the preview, which continues from the cursor and paint state the export left
        // behind.
        running = true;
        return gifFilePath;
    }

    /**
     * Draws one preview pass with a single tile picture: fills the screen with the background
     * color, draws bitmap at each character's cell with the character on top, then a line after
     * the last tile. All characters share currentPaint, so the whole text switches paint from pass
     * to pass. The view's lock is what surfaceDestroyed waits on.
     */
    private void drawSurface() {
        synchronized (this) {
            // lockCanvas gives null when the surface is gone; then nothing is drawn, though the
            // character loop still runs.
            surfaceCanvas = holder.lockCanvas();
            if (surfaceCanvas != null) {
                surfaceCanvas.drawColor(getResources().getColor(R.color.edit_text_color));
            }
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();

            if (text != null && !text.equals("")) {
                char[] chars = text.toCharArray();
                for (int i = 0; i < chars.length; i++) {
                    String character = String.valueOf(chars[i]);
                    // Cells wrap at columns per row. Example: columns 4 and a 210 by 280 tile put
                    // i = 6 at (430, 280), with the text textOffsetX and textOffsetY further on.
                    int x = 10 + (i % columns) * w;
                    int tx = 10 + (i % columns) * w + textOffsetX;
                    int ty = (i / columns) * h + textOffsetY;
                    int by = (i / columns) * h;
                    if (surfaceCanvas != null) {
                        surfaceCanvas.drawBitmap(bitmap, x, by, currentPaint);
                        surfaceCanvas.drawText(character, tx, ty, currentPaint);
                    }
                }
                if (surfaceCanvas != null) {
                    // The line sits after the last tile as if the text were one row: with 3
                    // characters and 210 px tiles it is at x = 640, from y 20 down to the tile
                    // height minus 20.
                    surfaceCanvas.drawLine(10 + chars.length * bitmapWidth, 20, 10 + chars.length * bitmapWidth, bitmapHeight - 20, currentLinePaint);
                }
            } else if (text == null || text.equals("")) {
                if (surfaceCanvas != null) {
                    // With no text, only a short line at x = 10 from y 20 to 100 is drawn.
                    surfaceCanvas.drawLine(10, 20, 10, 100, currentLinePaint);
                }
            }
            // Posting is skipped when there is no canvas or the surface has become invalid.
            if (holder.getSurface().isValid() && surfaceCanvas != null) {
                holder.unlockCanvasAndPost(surfaceCanvas);
            }
        }
    }

    /**
     * Preview pass for modes 3, 13 and 17: character i gets tile i % getCount() from the list, and
     * getPaint runs after each character so neighbors alternate paints. renderLoop calls no
     * getPaint for these modes, so a pass makes n flips plus one when n is even, always an odd
     * total, and each character changes paint on the next pass. Example: 4 characters give 4 + 1 =
     * 5 flips.
     */
    private void drawToSurface(List<Bitmap> bitmaps) {
        synchronized (this) {
            surfaceCanvas = holder.lockCanvas();
            if (surfaceCanvas != null) {
                surfaceCanvas.drawColor(getResources().getColor(R.color.edit_text_color));

                if (text != null && !text.equals("")) {
                    int w = bitmap.getWidth();
                    int h = bitmap.getHeight();
                    char[] chars = text.toCharArray();
                    for (int i = 0; i < chars.length; i++) {
                        String character = String.valueOf(chars[i]);
                        int x = 10 + (i % columns) * w;
                        int tx = 10 + (i % columns) * w + textOffsetX;
                        int ty = (i / columns) * h + textOffsetY;
                        int by = (i / columns) * h;

                        int index = i % getCount();
                        Bitmap tile = bitmaps.get(index);

                        surfaceCanvas.drawBitmap(tile, x, by, currentPaint);
                        surfaceCanvas.drawText(character, tx, ty, currentPaint);
                        getPaint();
                    }
                    // The line uses this pass's tile width, so it follows the last tile as in
                    // drawSurface.
                    surfaceCanvas.drawLine(10 + chars.length * w, 20, 10 + chars.length * w, h - 20, currentLinePaint);
                } else if (text == null || text.equals("")) {
                    surfaceCanvas.drawLine(10, 20, 10, 100, currentLinePaint);
                }

                if (text != null && !text.equals("")) {
                    if (text.length() % 2 == 0) {
                        getPaint();    //自动改变样式之处！
                    }
                }
                holder.unlockCanvasAndPost(surfaceCanvas);
            }
        }
    }

    /**
     * Preview pass for mode 5 with the same layout as drawToSurface. renderLoop has already
     * flipped once this pass, so the extra flip here comes on odd lengths: 3 characters give 1 + 3
     * + 1 = 5 flips, an odd total again, so each character alternates between passes.
     */
    private void drawGridToSurface(List<Bitmap> bitmaps) {
        synchronized (this) {
            surfaceCanvas = holder.lockCanvas();
            if (surfaceCanvas != null) {
                surfaceCanvas.drawColor(getResources().getColor(R.color.edit_text_color));

                if (text != null && !text.equals("")) {
                    int w = bitmap.getWidth();
                    int h = bitmap.getHeight();
                    char[] chars = text.toCharArray();
                    for (int i = 0; i < chars.length; i++) {
                        String character = String.valueOf(chars[i]);
                        int x = 10 + (i % columns) * w;
                        int tx = 10 + (i % columns) * w + textOffsetX;
                        int ty = (i / columns) * h + textOffsetY;
                        int by = (i / columns) * h;

                        // A null list is rebuilt from the balloon pictures before it is indexed.
                        if (bitmaps == null) {
                            bitmaps = new ArrayList<>();
                            loadQiqiuBitmaps(bitmaps);
                        }
                        int index = i % getCount();
                        Bitmap tile = bitmaps.get(index);

                        surfaceCanvas.drawBitmap(tile, x, by, currentPaint);
                        surfaceCanvas.drawText(character, tx, ty, currentPaint);
                        getPaint();
                    }
                    surfaceCanvas.drawLine(10 + chars.length * w, 20, 10 + chars.length * w, h - 20, currentLinePaint);
                } else if (text == null || text.equals("")) {
                    surfaceCanvas.drawLine(10, 20, 10, 100, currentLinePaint);
                }

                if (text != null && !text.equals("")) {
                    if (text.length() % 2 != 0) {
                        getPaint();    //自动改变样式之处！
                    }
                }
                holder.unlockCanvasAndPost(surfaceCanvas);
            }
        }

    }


    /**
     * Composes one GIF frame for mode 8, alternating the two zongzi tiles along each row.
     * getBitmap switches zongziBitmaps to the other picture set before drawing, so the two
     * exported frames show different sets; canvas size follows the same four-per-row rule as
     * composeText.
     */
    private void composeZongziText(String text) {
        getPaint();
        getBitmap();

        Bitmap bmp = zongziBitmaps.get(0);
        int bw = bmp.getWidth();
        int bh = bmp.getHeight();

        int w = 10 + bw * text.length();
        int h = bh;

        if (text.length() > 4) {
            w = bw * 4;
            if (text.length() % 4 == 0) {
                h = bh * (text.length() / 4);
            } else {
                h = bh * (text.length() / 4 + 1);
            }
        }
        composedBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        composeCanvas = new Canvas(composedBitmap);
        background.draw(composeCanvas);
        if (surfaceCanvas != null) {
            surfaceCanvas.drawColor(getResources().getColor(R.color.edit_text_color));
        }

        if (MySurfaceView.text != null && !MySurfaceView.text.equals("")) {
            char[] chars = MySurfaceView.text.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                String character = String.valueOf(chars[i]);
                int x = 10 + (i % 4) * bw;
                int tx = textOffsetX + x;
                int ty = (i / 4) * bh + textOffsetY;
                int by = (i / 4) * bh;
                composeCanvas.drawBitmap(zongziBitmaps.get(i % 2), x, by, currentPaint);
                composeCanvas.drawText(character, tx, ty, currentPaint);
            }
        }
    }


    /**
     * Preview pass for mode 8: tiles alternate between the list's two entries by character index,
     * and each character is centered at half the first tile's width. A list that does not hold
     * exactly two tiles is cleared and refilled with the first zongzi set, which keeps i % 2 in
     * range.
     */
    private void drawPairToSurface(List<Bitmap> bitmaps) {
        synchronized (this) {
            surfaceCanvas = holder.lockCanvas();
            if (surfaceCanvas != null) {
                surfaceCanvas.drawColor(getResources().getColor(R.color.edit_text_color));
                if (bitmaps.size() != 2) {
                    if (bitmaps == null) {
                        bitmaps = new ArrayList<>();
                    } else {
                        bitmaps.clear();
                    }
                    loadZongziBitmaps(bitmaps);
                }
                Bitmap b0 = bitmaps.get(0);
                // Supplies the offset that getPaint leaves unset for mode 8: a 210 px tile gives
                // 105.
                textOffsetX = Math.round(b0.getWidth() * 0.5f);

                if (text != null && !text.equals("")) {
                    int w = b0.getWidth();
                    int h = b0.getHeight();
                    char[] chars = text.toCharArray();
                    for (int i = 0; i < chars.length; i++) {
                        String character = String.valueOf(chars[i]);
                        int x = 10 + (i % columns) * w;
                        int tx = 10 + (i % columns) * w + textOffsetX;
                        int ty = (i / columns) * h + textOffsetY;
                        int by = (i / columns) * h;
                        Log.e("test", "drawZZ: ----size为：" + bitmaps.size());
                        // Entry i % 2 alternates the two tiles along each row and, when columns is
                        // odd, shifts the pattern on the next row.
                        surfaceCanvas.drawBitmap(bitmaps.get(i % 2), x, by, currentPaint);
                        surfaceCanvas.drawText(character, tx, ty, currentPaint);

                    }
                    surfaceCanvas.drawLine(10 + chars.length * w, 20, 10 + chars.length * w, h - 20, currentLinePaint);
                } else if (text == null || text.equals("")) {
                    surfaceCanvas.drawLine(10, 20, 10, 100, currentLinePaint);
                }
                holder.unlockCanvasAndPost(surfaceCanvas);
            }
        }
    }

    /**
     * Preview pass for mode 2: same alternation and centering as drawPairToSurface, but without
     * the size check, so the list needs two tiles once the text has two or more characters.
     */
    private void drawTextToSurface(List<Bitmap> bitmaps) {
        synchronized (this) {
            surfaceCanvas = holder.lockCanvas();
            if (surfaceCanvas != null) {
                surfaceCanvas.drawColor(getResources().getColor(R.color.edit_text_color));
                Bitmap b0 = bitmaps.get(0);
                // Half the first tile width centers the character, since mode 2 styles both paints
                // with center alignment.
                textOffsetX = Math.round(b0.getWidth() * 0.5f);
                if (text != null && !text.equals("")) {
                    int w = b0.getWidth();
                    int h = b0.getHeight();

                    char[] chars = text.toCharArray();
                    for (int i = 0; i < chars.length; i++) {
                        String character = String.valueOf(chars[i]);
                        int x = 10 + (i % columns) * w;
                        int tx = 10 + (i % columns) * w + textOffsetX;
                        int ty = (i / columns) * h + textOffsetY;
                        int by = (i / columns) * h;

                        surfaceCanvas.drawBitmap(bitmaps.get(i % 2), x, by, currentPaint);
                        surfaceCanvas.drawText(character, tx, ty, currentPaint);
                    }
                    surfaceCanvas.drawLine(10 + chars.length * w, 20, 10 + chars.length * w, h - 20, currentLinePaint);
                } else if (text == null || text.equals("")) {
                    surfaceCanvas.drawLine(10, 20, 10, 100, currentLinePaint);
                }
                holder.unlockCanvasAndPost(surfaceCanvas);
            }
        }

    }


    /**
     * Reloads every tile list, sets both loop flags and starts a fresh render thread for the new
     * surface.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Reloading here gives each new surface freshly decoded tiles; initBitmaps clears the
        // lists first.
        initBitmaps();
        drawRunnable = new Runnable() {
            @Override
            public void run() {
                renderLoop();
            }
        };
        // A new thread is started each time. The previous one has ended in surfaceDestroyed.
        alive = true;
        running = true;
        thread = new Thread(drawRunnable);
        thread.start();
    }

    /**
     * Size changes need no handling: columns and scale come from the screen size, not the surface
     * size.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing alive ends the outer loop. A pass already under way finishes first, and its
        // draws are skipped when lockCanvas returns null. The thread is waited for outside the
        // lock its draws take, so it has ended before the surface is created again.
        synchronized (this) {
            running = false;
            alive = false;
        }
        try {
            // Waits for renderLoop to return; an interrupt while waiting is printed and the method
            // returns without waiting further.
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Render thread started by surfaceCreated and joined by surfaceDestroyed.
     */
    public Thread thread;
}
