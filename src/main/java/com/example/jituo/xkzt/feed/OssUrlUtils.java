package com.example.jituo.xkzt.feed;

import com.gtdev5.geetolsdk.mylibrary.beans.AliOssBean;
import com.gtdev5.geetolsdk.mylibrary.util.CommonUtils;

public class OssUrlUtils {

    /**
     *
     * @param bucketName 桶名称
     * @param key        文件名（注意：非绝对路径）
     */

    public static String buildOssUrl(String bucketName, String key) {
        AliOssBean aliOssBean = CommonUtils.getAliOssBean();

        if (aliOssBean != null) {
            return "http://" + bucketName + "." + aliOssBean.getEndpoint() + "/" + key;

        }

        return null;
    }
}
