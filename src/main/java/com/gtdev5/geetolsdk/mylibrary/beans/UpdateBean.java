/*
 * Read-only update info filled by Gson. HttpUtils.getUpdate keeps it in SdkSession only when
 * issucc is true, and NewUtils.isOpenBySwt searches its switches there. Any list here may be null
 * when the answer leaves it out.
 */
package com.gtdev5.geetolsdk.mylibrary.beans;

import java.util.List;

/**
 * Update info of the device: {"issucc": true, "msg": "...", "vip": Vip, "gds": [Gds, ...],
 * "share_url": "...", "wx_appid": "...", "swt": [Swt, ...]}; wx_appid is the WeChat app id, empty when
 * WeChat pay is off; swt are the app's switches.
 */
public class UpdateBean {
    private boolean issucc;
    private String msg;
    private Vip vip;
    private List<Gds> gds;
    private String share_url;
    private String wx_appid;
    private List<Swt> swt;

    public boolean getIssucc() {
        return issucc;
    }

    public String getMsg() {
        return msg;
    }

    public Vip getVip() {
        return vip;
    }

    public List<Gds> getGds() {
        return gds;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getWx_appid() {
        return wx_appid;
    }

    public List<Swt> getSwt() {
        return swt;
    }
}
