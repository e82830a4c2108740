/*
 * Wraps a list response: result and msg strings, plus a list of rechargelist entries read from the
 * data array.
 */
package com.jalmetor.hemabrush.bean;

import java.util.List;

public class Getuser_rechargelist {

    private String result;
    private String msg;
    private List<rechargelist> data;

    public String getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public List<rechargelist> getData() {
        return data;
    }

}
