/*
 * Wraps an invoice response: result and msg strings, plus Invoicelist entries read from the data
 * array.
 */
package com.jalmetor.hemabrush.bean;

import java.util.List;

public class Getuser_invoice {

    private String result;
    private String msg;
    private List<Invoicelist> data;

    public String getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public List<Invoicelist> getData() {
        return data;
    }

}
