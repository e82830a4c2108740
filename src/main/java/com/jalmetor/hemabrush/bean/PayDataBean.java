/*
 * Gson maps the JSON keys order_number and order_id onto the camel-case fields orderNumber and
 * orderId; a missing key leaves its getter returning null.
 */
package com.jalmetor.hemabrush.bean;

import com.google.gson.annotations.SerializedName;

public class PayDataBean {

    @SerializedName("order_number")
    private String orderNumber;
    @SerializedName("order_id")
    private String orderId;

    public String getOrderId() {
        return orderId;
    }

    public String getOrderNumber() {
        return orderNumber;
    }
}
