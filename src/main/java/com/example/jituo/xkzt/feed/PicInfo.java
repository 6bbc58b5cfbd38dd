/*
 * Pairs an object name in the bucket with the local file path that the upload reads; both are
 * fixed at construction, and a null path makes that picture's upload fail.
 */
package com.example.jituo.xkzt.feed;

/**
 * A picture to upload: its object name in the bucket and the local file it is read from.
 */
public class PicInfo {
    private final String name;
    private final String path;

    public PicInfo(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
