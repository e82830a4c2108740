/*
 * Holds a reply of result and msg strings plus a list of businesseslist items, exposed only
 * through getters.
 */
package com.jalmetor.hemabrush.bean;

import java.util.List;

public class GetBusinesseslist {

    private String result;
    private String msg;
    private List<businesseslist> data;

    public String getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public List<businesseslist> getData() {
        return data;
    }

}
