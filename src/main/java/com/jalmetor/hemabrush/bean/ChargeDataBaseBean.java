/*
 * Holds a reply made of result and msg strings plus a ChargeDataBean payload, exposed only through
 * getters.
 */
package com.jalmetor.hemabrush.bean;

public class ChargeDataBaseBean {

    private String result;
    private String msg;
    private ChargeDataBean data;

    public String getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public ChargeDataBean getData() {
        return data;
    }

}
