/*
 * Read-only feedback record filled by Gson. addtime stays a string, so any sorting or formatting
 * must parse it first. status tells whether a feedback is waiting, replied or ended.
 */
package com.gtdev5.geetolsdk.mylibrary.beans;

/**
 * A feedback in the list: {"id": 1, "title": "...", "describe": "...", "type": "程序BUG",
 * "status": 0|1 waiting, 2 replied, 99 ended, "addtime": "yyyy-MM-dd HH:mm:ss"}.
 */
public class ServiceItemBean {
    private int id;
    private String title;
    private String describe;
    private String type;
    private int status;
    private String addtime;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescribe() {
        return describe;
    }

    public String getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public String getAddtime() {
        return addtime;
    }
}
