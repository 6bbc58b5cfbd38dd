/*
 * Mutable holder pairing an image's file name and path with its creation time kept as text. It is
 * set through the three-argument constructor or the setters, and nothing is validated.
 */
package com.fensazo.feedbacklib.bean;

public class ImageInfo {

    private String fileName;
    private String filePath;
    private String fileCreateTime;

    public ImageInfo(String fileName, String filePath, String fileCreateTime) {
        this.fileName = fileName;
        this.filePath = filePath;
        this.fileCreateTime = fileCreateTime;
    }

    /**
     * Leaves every field null until the setters run.
     */
    public ImageInfo() {

    }

    public String getFileCreateTime() {
        return fileCreateTime;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFileCreateTime(String fileCreateTime) {
        this.fileCreateTime = fileCreateTime;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Lists fileName, filePath and fileCreateTime, printing "null" for unset fields.
     */
    @Override
    public String toString() {
        return "ImageInfo{" +
                "fileName='" + fileName + '\'' +
                ", filePath='" + filePath + '\'' +
                ", fileCreateTime='" + fileCreateTime + '\'' +
                '}';
    }
}
