/*
 * Response wrapper pairing result and msg with one Detail object parsed from data.
 */
package com.jalmetor.hemabrush.bean;

public class Getorder_detail {

    private String result;
    private String msg;
    private Detail data;

    public String getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public Detail getData() {
        return data;
    }

}
