/*
 * Single-field picture record; ImagePagerAdapter decides how to resolve its path.
 */
package com.gtdev5.geetolsdk.mylibrary.beans;

/** A picture of a feedback or reply: {"path": full OSS URL, or a path relative to the server}. */
public class ImageBean {
    private String path;

    public String getPath() {
        return path;
    }
}
