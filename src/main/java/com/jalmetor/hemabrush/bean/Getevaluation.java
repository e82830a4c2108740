/*
 * Response wrapper with result and msg strings and one Talkevaluate object read from data.
 */
package com.jalmetor.hemabrush.bean;

public class Getevaluation {

    private String result;
    private String msg;
    private Talkevaluate data;


    public String getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public Talkevaluate getData() {
        return data;
    }

}
