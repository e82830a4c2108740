/*
 * Wraps a list response of result, msg and Likes entries parsed from the data array.
 */
package com.jalmetor.hemabrush.bean;

import java.util.List;

public class Getuserlike {

    private String result;
    private String msg;
    private List<Likes> data;

    public String getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public List<Likes> getData() {
        return data;
    }

}
