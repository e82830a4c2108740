package com.jalmetor.hemabrush.bean;

/**
 * One invoice entry: its time and money, both kept as strings from JSON.
 */
public class Invoicelist {

    private String invoice_time;
    private String invoice_money;

    public String getInvoice_time() {
        return invoice_time;
    }

    public String getInvoice_money() {
        return invoice_money;
    }

}
