/*
 * Holds the same two values as PayDataBean, but the fields use the snake-case key names directly,
 * with no annotations.
 */
package com.jalmetor.hemabrush.bean;

public class Paybean {

    private String order_id;
    private String order_number;

    public String getOrder_id() {
        return order_id;
    }

    public String getOrder_number() {
        return order_number;
    }

}
