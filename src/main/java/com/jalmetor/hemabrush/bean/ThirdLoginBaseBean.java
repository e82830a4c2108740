/*
 * Holds a reply of result and msg strings plus a ThirdLoginBean payload, exposed only through
 * getters.
 */
package com.jalmetor.hemabrush.bean;

public class ThirdLoginBaseBean {

    private String result;
    private String msg;
    private ThirdLoginBean data;

    public String getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public ThirdLoginBean getData() {
        return data;
    }

}
