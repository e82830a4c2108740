/*
 * Response wrapper holding result and msg plus one Personal object parsed from data.
 */
package com.jalmetor.hemabrush.bean;

public class Geturser_info {

    private String result;
    private String msg;
    private Personal data;


    public String getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public Personal getData() {
        return data;
    }

}
