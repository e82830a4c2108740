/*
 * Response wrapper holding result and msg plus a single OLpaypay object parsed from data.
 */
package com.jalmetor.hemabrush.bean;

public class Goolpaypay {

    private String result;
    private String msg;
    private OLpaypay data;

    public String getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public OLpaypay getData() {
        return data;
    }

}
