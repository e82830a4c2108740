/*
 * Wraps an appointment response: result and msg, plus Aappointment_list entries read from the data
 * array.
 */
package com.jalmetor.hemabrush.bean;

import java.util.List;

public class Getyuyue {

    private String result;
    private String msg;
    private List<Aappointment_list> data;

    public String getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public List<Aappointment_list> getData() {
        return data;
    }

}
