/*
 * Response wrapper with result and msg strings and a single Readypay object under data.
 */
package com.jalmetor.hemabrush.bean;

public class Getreadypay {

    private String result;
    private String msg;
    private Readypay data;

    public String getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public Readypay getData() {
        return data;
    }

}
