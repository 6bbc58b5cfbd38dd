/*
 * Mutable holder for one file's name, path, numeric time, display date and size text. It is filled
 * either by the five-argument constructor or by the empty constructor plus setters. Nothing is
 * validated or converted, so the numeric time and the date string are kept apart and may disagree.
 */
package com.fensazo.feedbacklib.bean;

public class FileInfo {

    private String name;
    private String dates;
    private String path;
    private long time;
    private String fileSize;

    /**
     * Arguments come in the order name, time, path, date, fileSize, which differs from the field
     * order, so positional callers must follow it; date ends up in dates.
     */
    public FileInfo(String name, long time, String path, String date, String fileSize) {
        this.name = name;
        this.dates = date;
        this.path = path;
        this.time = time;
        this.fileSize = fileSize;
    }

    public FileInfo() {

    }

    public String getDates() {
        return dates;
    }
    public String getFileSize() {
        return fileSize;
    }
    public String getName() {
        return name;
    }
    public String getPath() {
        return path;
    }

    public long getTime() {
        return time;
    }

    public void setDates(String date) {
        this.dates = date;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setName(String name) {
        this.name = name;
    }
    public void setPath(String path) {
        this.path = path;
    }
    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "FileInfo{" +
                "dates='" + dates + '\'' +
                ", time=" + time +
                ", name='" + name + '\'' +
                ", path='" + path + '\'' +
                ", fileSize='" + fileSize + '\'' +
                '}';
    }
}
