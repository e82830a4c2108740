/*
 * Response wrapper with result and msg strings and one Reczbean object, not a list, under data.
 */
package com.jalmetor.hemabrush.bean;

public class Gget_recharge_list {

    private String result;
    private String msg;
    private Reczbean data;

    public String getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public Reczbean getData() {
        return data;
    }

}
