/*
 * Plain data holder for one font entry: a numeric id, size and download count, plus a text name,
 * creation time, image and url, each with a getter and setter.
 */
package com.fensazo.feedbacklib;

public class FontInfo {

    private int id;
    private String ftname;
    private int size;
    private String ctime;
    private int downnum;
    private String img;
    private String url;

    public String getCtime() {
        return ctime;
    }

    public int getDownnum() {
        return downnum;
    }

    public String getFtname() {
        return ftname;
    }

    public int getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public int getSize() {
        return size;
    }

    public String getUrl() {
        return url;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public void setDownnum(int downnum) {
        this.downnum = downnum;
    }

    public void setFtname(String ftname) {
        this.ftname = ftname;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // Text fields are quoted and numbers are not, e.g. FontInfo{id=1, ftname='x', size=2,
        // ...}, listing all seven fields.
        return "FontInfo{" +
                "id=" + id +
                ", ftname='" + ftname + '\'' +
                ", size=" + size +
                ", ctime='" + ctime + '\'' +
                ", downnum=" + downnum +
                ", img='" + img + '\'' +
                ", url='" + url + '\'' +
                '}';
    }

}
