/*
 * Holds the server's newest version; with no setters, the fields are filled only by
 * deserialization, so each name must match its key, and every value, versioncode included, stays a
 * string.
 */
package com.example.jituo.xkzt.bean;

/**
 * The newest version as Version.aspx reports it, read by Gson from the "version" array.
 */
public class VersionBean {
    /** Version code, compared as an integer with the installed one. */
    private String versioncode;
    /** Version name to show. */
    private String versionshow;
    private String content;
    private String downloadurl;

    public String getVersioncode() {
        return versioncode;
    }

    public String getVersionshow() {
        return versionshow;
    }

    public String getContent() {
        return content;
    }

    public String getDownloadurl() {
        return downloadurl;
    }
}
