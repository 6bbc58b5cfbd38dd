/*
 * Holds the storage endpoint and bucket read from the OSS parameters answer, as read-only values.
 */
package com.gtdev5.geetolsdk.mylibrary.beans;

/** OSS upload parameters: {"endpoint": "oss.host", "bucketName": "bucket"}; files go to http://bucket.endpoint/key. */
public class AliOssBean {
    private String endpoint;
    private String bucketName;

    public String getEndpoint() {
        return endpoint;
    }

    public String getBucketName() {
        return bucketName;
    }
}
