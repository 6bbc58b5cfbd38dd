/*
 * Holds one recommended app as read from JSON; with no setters, the fields are filled by
 * reflection and their names must match the JSON keys exactly.
 */
package com.example.jituo.xkzt.bean;

/**
 * One recommended app of TjList.aspx, read by Gson from the "data" array.
 */
public class FuLiBean {
    private String tj_id;
    private String title;
    private String url;
    private String big_image;

    public String getTj_id() {
        return tj_id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getBig_image() {
        return big_image;
    }
}
