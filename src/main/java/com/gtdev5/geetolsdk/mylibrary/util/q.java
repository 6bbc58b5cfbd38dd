package com.gtdev5.geetolsdk.mylibrary.util;

import com.gtdev5.geetolsdk.mylibrary.beans.AliOssBean;

/** The stored OSS parameters, under the short name some callers use. */
public class q {

    public static AliOssBean a() {
        return CommonUtils.getAliOssBean();
    }
}
