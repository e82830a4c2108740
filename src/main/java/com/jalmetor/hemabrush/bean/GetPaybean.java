/*
 * Response wrapper with result and msg strings and a single Paybean object parsed from data.
 */
package com.jalmetor.hemabrush.bean;

public class GetPaybean {

    private String result;
    private String msg;
    private Paybean data;

    public String getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public Paybean getData() {
        return data;
    }

}
