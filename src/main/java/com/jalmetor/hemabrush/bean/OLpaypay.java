/*
 * Holds only an order_number string, which has one getter and is never assigned here.
 */
package com.jalmetor.hemabrush.bean;

public class OLpaypay {

    private String order_number;

    public String getOrder_number() {
        return order_number;
    }

}
