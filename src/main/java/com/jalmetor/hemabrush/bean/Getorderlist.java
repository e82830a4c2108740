/*
 * Wraps an order list response: result, msg and a list of orderlist entries from the data array.
 */
package com.jalmetor.hemabrush.bean;

import java.util.List;

public class Getorderlist {

    private String result;
    private String msg;
    private List<orderlist> data;

    public String getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public List<orderlist> getData() {
        return data;
    }

}
