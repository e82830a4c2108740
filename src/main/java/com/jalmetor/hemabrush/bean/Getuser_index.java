/*
 * Response wrapper whose data object is an Index, beside result and msg strings.
 */
package com.jalmetor.hemabrush.bean;

public class Getuser_index {

    private String result;
    private String msg;
    private Index data;

    public String getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public Index getData() {
        return data;
    }

}
