/*
 * Holds one row of the style list in one of two shapes, chosen by constructor. One is a built-in
 * style with a drawable icon and no URLs. The other is a server font with image and file URLs and
 * a font id. needDown is set only by the server constructor, so it tells the two apart. Fields a
 * shape does not set keep their defaults of 0, null or false.
 */
package com.example.jituo.xkzt.bean;

/**
 * One entry of the main screen's style list: a MySurfaceView mode with its first picture as a
 * drawable icon, or a font from the server (needDown) with an image URL and the font file's URL.
 */
public class FontBean {

    private String fontName;
    private int fontIcon;
    private String fontImage;
    private String fontUrl;
    private int fontId;
    /**
     * The MySurfaceView mode the row switches to; every server font uses the same mode, so its
     * font file is what tells it apart.
     */
    private int mode;
    private boolean needDown;
    private boolean free;

    /**
     * A style drawn from the app's own pictures.
     */
    public FontBean(String fontName, int fontIcon, int mode, boolean free) {
        this.fontName = fontName;
        this.fontIcon = fontIcon;
        this.mode = mode;
        this.free = free;
    }

    /**
     * A server font, downloaded before use; fontImage and fontUrl are addresses on the server.
     */
    public FontBean(String fontName, String fontImage, String fontUrl, int fontId, int mode, boolean free) {
        this.fontName = fontName;
        this.fontImage = fontImage;
        this.fontUrl = fontUrl;
        this.fontId = fontId;
        this.mode = mode;
        this.free = free;
        this.needDown = true;
    }

    public String getFontName() {
        return fontName;
    }

    public int getFontIcon() {
        return fontIcon;
    }

    public String getFontImage() {
        return fontImage;
    }

    public String getFontUrl() {
        return fontUrl;
    }

    public int getFontId() {
        return fontId;
    }

    public int getMode() {
        return mode;
    }

    public boolean isNeedDown() {
        return needDown;
    }

    public boolean isFree() {
        return free;
    }
}
