/*
 * Read-only product record that Gson fills from the gds list of the update info. Prices stay
 * strings, so any arithmetic needs parsing first.
 */
package com.gtdev5.geetolsdk.mylibrary.beans;

/**
 * A VIP product: {"gid": 1, "name": "...", "remark": "...", "price": "...", "xwprice": "...",
 * "payway": "1,2"}; payway lists the payment ways (1 WeChat, 2 Alipay), xwprice is the WeChat price.
 */
public class Gds {
    private int gid;
    private String name;
    private String remark;
    private String price;
    private String xwprice;
    private String payway;

    public int getGid() {
        return gid;
    }

    public String getName() {
        return name;
    }

    public String getRemark() {
        return remark;
    }

    public String getPrice() {
        return price;
    }

    public String getXwprice() {
        return xwprice;
    }

    public String getPayway() {
        return payway;
    }
}
