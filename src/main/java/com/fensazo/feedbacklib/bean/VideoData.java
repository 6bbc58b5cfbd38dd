/*
 * Mutable pair of a whole-second count and an image name. Both values must be given at creation,
 * since there is no empty constructor, and the setters can replace them later.
 */
package com.fensazo.feedbacklib.bean;

public class VideoData {

    private int seconds;
    private String imageName;

    public VideoData(int seconds, String imageName) {
        this.seconds=seconds;
        this.imageName=imageName;
    }

    public String getImageName() {
        return imageName;
    }

    public int getSeconds() {
        return seconds;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }
}
