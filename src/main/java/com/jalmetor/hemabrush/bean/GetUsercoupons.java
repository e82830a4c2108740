/*
 * Wraps a coupon response: result and msg, plus a list of Coupons parsed from the data array.
 */
package com.jalmetor.hemabrush.bean;

import java.util.List;

public class GetUsercoupons {

    private String result;
    private String msg;
    private List<Coupons> data;

    public String getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public List<Coupons> getData() {
        return data;
    }

}
