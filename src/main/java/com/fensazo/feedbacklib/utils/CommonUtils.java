/*
 * Builds plain HTTP URLs for objects in an OSS bucket from the endpoint held by the SDK's shared
 * AliOssBean, optionally adding a resize parameter. Each builder returns null whenever
 * getAliOssBean yields null.
 */
package com.fensazo.feedbacklib.utils;

import com.gtdev5.geetolsdk.mylibrary.beans.AliOssBean;

import static com.gtdev5.geetolsdk.mylibrary.util.CommonUtils.getAliOssBean;

public class CommonUtils {


    public static String getImgUrl(String bucketName,String key){
       AliOssBean aliOssBean = getAliOssBean();
        String imgUrl = null;
        if (aliOssBean != null) {
            imgUrl="http://"+bucketName+"."+aliOssBean.getEndpoint()+"/"+key;
        }
        return imgUrl;
    }

    public static String getHeadUrl( String bucketName,String key) {
        AliOssBean aliOssBean = getAliOssBean();
        String imgUrl = null;
        if (aliOssBean != null) {
            // Always uses a fixed 200 by 200 bound, whatever the source size.
            imgUrl = "http://" + bucketName + "." + aliOssBean.getEndpoint() + "/" + key + getImgProcess(200,200);
        }
        return imgUrl;
    }
    public static String getImgUrl( String bucketName,String key,int w,int h) {
        AliOssBean aliOssBean = getAliOssBean();
        String imgUrl = null;
        if (aliOssBean != null) {
            imgUrl = "http://" + bucketName + "." + aliOssBean.getEndpoint() + "/" + key + getImgProcess(w,h);
        }
        return imgUrl;
    }
    public static String getImgProcess(int w,int h){
        // m_lfit scales the image to fit inside w by h while keeping its aspect ratio; w=300,
        // h=200 gives "?x-oss-process=image/resize,m_lfit,w_300,h_200".
        return "?x-oss-process=image/resize,m_lfit,w_" + w + ",h_" + h;
    }
}
