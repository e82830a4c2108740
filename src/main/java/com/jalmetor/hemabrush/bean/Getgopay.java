/*
 * Response wrapper whose data object becomes a Gopay, next to result and msg.
 */
package com.jalmetor.hemabrush.bean;

public class Getgopay {

    private String result;
    private String msg;
    private Gopay data;

    public String getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public Gopay getData() {
        return data;
    }

}
