/*
 * Read-only result of the version check, filled by Gson. It has no issucc field, so Gson ignores
 * the success flag in the answer.
 */
package com.gtdev5.geetolsdk.mylibrary.beans;

/**
 * Version check: {"issucc": true, "hasnew": true, "version": "1.1", "log": "what is new",
 * "down_url": "http://.../app.apk"}.
 */
public class GetNewBean {
    private boolean hasnew;
    private String version;
    private String log;
    private String down_url;

    public boolean isHasnew() {
        return hasnew;
    }

    public String getVersion() {
        return version;
    }

    public String getLog() {
        return log;
    }

    public String getDown_url() {
        return down_url;
    }
}
