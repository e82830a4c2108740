/*
 * Wraps a response of result, msg and a list of Area entries; the list is null when data is
 * absent.
 */
package com.jalmetor.hemabrush.bean;

import java.util.List;

public class GetArea {

    private String result;
    private String msg;
    private List<Area> data;

    public String getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public List<Area> getData() {
        return data;
    }

}
