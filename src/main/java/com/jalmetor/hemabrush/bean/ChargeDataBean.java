/*
 * Gson fills orderNumber from the key named in the annotation, not from the field name.
 */
package com.jalmetor.hemabrush.bean;

import com.google.gson.annotations.SerializedName;

public class ChargeDataBean {

    @SerializedName("user_recharget_number")
    private String orderNumber;

    public String getOrderNumber() {
        return orderNumber;
    }
}
