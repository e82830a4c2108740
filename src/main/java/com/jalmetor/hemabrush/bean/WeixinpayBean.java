/*
 * Gson maps the wx_order_create reply's data into these fields, and OLpayActivity copies each
 * getter into the matching PayReq field.
 */
package com.jalmetor.hemabrush.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 微信支付下单返回的参数，原样填入 PayReq
 */
public class WeixinpayBean {

    private String appid;
    private String partnerid;
    private String prepayid;
    /**
     * package is a Java keyword, so the JSON key "package" is mapped onto packageValue.
     */
    @SerializedName("package")
    private String packageValue;
    private String noncestr;
    private String timestamp;
    private String sign;

    public String getappid() {
        return appid;
    }

    public String getpartnerid() {
        return partnerid;
    }

    public String getprepayid() {
        return prepayid;
    }

    public String getpackageValue() {
        return packageValue;
    }

    public String getnoncestr() {
        return noncestr;
    }

    public String gettimestamp() {
        return timestamp;
    }

    public String getsign() {
        return sign;
    }

}
