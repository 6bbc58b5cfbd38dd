/*
 * Single holder of the last UpdateBean. saveUpdateBean keeps it in memory and as JSON in the
 * preferences, and getUpdateBean loads that JSON back on first use after a restart. Both methods
 * are synchronized on the instance, so a save and a lazy load never overlap. The other getters are
 * views of the same bean.
 */
package com.gtdev5.geetolsdk.mylibrary.util;

import com.gtdev5.geetolsdk.mylibrary.beans.Gds;
import com.gtdev5.geetolsdk.mylibrary.beans.UpdateBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The last successful update info. It is also written to the preferences, so that a later start
 * without a connection goes on with it.
 */
public class SdkSession {
    private static final String KEY_UPDATE = "update_bean";
    private static final SdkSession INSTANCE = new SdkSession();
    private UpdateBean updateBean;

    private SdkSession() {
    }

    public static SdkSession getInstance() {
        return INSTANCE;
    }

    public synchronized void saveUpdateBean(UpdateBean bean) {
        updateBean = bean;
        PrefsManager.getInstance().putString(KEY_UPDATE, JsonUtils.toJson(bean));
    }

    public void setUpdateBean(UpdateBean bean) {
        saveUpdateBean(bean);
    }

    /** The kept update info, read back from the preferences after a restart; null when there is none. */
    public synchronized UpdateBean getUpdateBean() {
        if (updateBean == null) {
            // Empty or unreadable stored JSON leaves the field null, so the next call tries the
            // preferences again.
            updateBean = JsonUtils.fromJson(PrefsManager.getInstance().getString(KEY_UPDATE), UpdateBean.class);
        }
        return updateBean;
    }

    public UpdateBean getData() {
        return getUpdateBean();
    }

    /** The products of the update info; empty without one. */
    public List<Gds> getGdsList() {
        UpdateBean bean = getUpdateBean();
        // Without a product list a new empty list is returned on each call; with one, the bean's
        // own list is returned.
        return bean == null || bean.getGds() == null ? new ArrayList<Gds>() : bean.getGds();
    }

    /** WeChat app id of the update info; null without one. */
    public String getWechatAppId() {
        UpdateBean bean = getUpdateBean();
        return bean == null ? null : bean.getWx_appid();
    }
}
