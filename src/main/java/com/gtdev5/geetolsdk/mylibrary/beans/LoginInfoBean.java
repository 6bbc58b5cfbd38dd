/*
 * Read-only login answer filled by Gson; the answer's msg has no field here and is ignored. Data
 * holds the user id, key and head image of the account.
 */
package com.gtdev5.geetolsdk.mylibrary.beans;

/** Login answer: {"issucc": true, "msg": "...", "data": {"user_id": "...", "ukey": "...", "headimg": "..."}}. */
public class LoginInfoBean {
    private boolean issucc;
    private Data data;

    public boolean isIssucc() {
        return issucc;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String user_id;
        private String ukey;
        private String headimg;

        public String getUser_id() {
            return user_id;
        }

        public String getUkey() {
            return ukey;
        }

        public String getHeadimg() {
            return headimg;
        }
    }
}
