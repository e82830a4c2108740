/*
 * Holds a reply of result and msg strings plus a WeixinpayBean payload, read only through getters.
 */
package com.jalmetor.hemabrush.bean;

public class WeixinpayBaseBean {

    private String result;
    private String msg;
    private WeixinpayBean data;

    public String getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public WeixinpayBean getData() {
        return data;
    }

}
